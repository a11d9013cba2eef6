package com.brirelin.core.dom;

import java.net.URL;

/**
 * The form's XML Schema and its code tables.
 */
public class Schema {

  private URL _url;

  private CodeTables _codeTables;

  public Schema(URL url) {
    _url = url;
    // The code tables share the schema URL and read their files only on the first look-up.
    _codeTables = new CodeTables(url);
  }

  public URL getURL() {
    return _url;
  }

  public CodeTables getCodeTables() {
    return _codeTables;
  }
}
