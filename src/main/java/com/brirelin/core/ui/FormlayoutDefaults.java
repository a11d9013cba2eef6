package com.brirelin.core.ui;

/**
 * Row height and column width of a table layout row or column that gives none.
 */
public class FormlayoutDefaults {

  private static FormlayoutDefaults _singleton;

  public static FormlayoutDefaults getInstance() {
    if (_singleton == null) {
      // Lazy and unsynchronized; the object has no state, so a second instance would answer the
      // same.
      _singleton = new FormlayoutDefaults();
    }
    return _singleton;
  }

  public String getDefaultRowHeightAsString() {
    // Fixed text, the same on every call.
    return "20";
  }

  public String getDefaultColWidthAsString() {
    return "80";
  }
}
