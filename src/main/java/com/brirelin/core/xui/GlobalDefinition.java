/*
 * Reads form-wide settings as attributes of the XUI's global element, each with a built-in default
 * when the attribute is absent. Nothing is cached: every getter reads and parses again, so each
 * date getter builds a new DateFormat. The language starts from the application properties and can
 * be replaced in memory.
 */
package com.brirelin.core.xui;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.w3c.dom.Element;

/**
 * The form-wide settings of a XUI file's "global" element.
 */
public class GlobalDefinition implements XUITypes {

  private Element _global;

  private String _language;

  public GlobalDefinition(Element global) {
    _global = global;
    _language = BrireLinProperties.getInstance().getLanguage();
  }

  public String getLanguage() {
    return _language;
  }

  public void setLanguage(String language) {
    _language = language;
  }

  public float getLabelColumnWidth() {
    // Only an absent attribute takes the default; present text that is not a number makes
    // parseFloat throw NumberFormatException.
    return Float.parseFloat(get(XUI_LABEL_COLUMN_WIDTH, "0.3"));
  }

  public float getComponentColumnWidth() {
    return Float.parseFloat(get(XUI_COMPONENT_COLUMN_WIDTH, "0.7"));
  }

  public DateFormat getDateFormat() {
    return new SimpleDateFormat(get(XUI_DATE_FORMAT, "dd.MM.yyyy"));
  }

  public DateFormat getDateTimeFormat() {
    return new SimpleDateFormat(get(XUI_DATE_TIME_FORMAT, "dd.MM.yyyy HH:mm"));
  }

  public DateFormat getTimeFormat() {
    return new SimpleDateFormat(get(XUI_TIME_FORMAT, "HH:mm"));
  }

  public boolean showAndSerializeFixedValues() {
    // Boolean.valueOf is true only for "true" ignoring case, so any other text reads as false.
    return Boolean.valueOf(get(XUI_SHOW_FIXED_VALUES, "false")).booleanValue();
  }

  /** "r,g,b" */
  public Color getSchemaRequiredFieldColor() {
    return parseColor(get(XUI_REQUIRED_FIELD_COLOR, "255,255,200"));
  }

  /** "r,g,b" */
  public static Color parseColor(String rgb) {
    // Needs three comma-separated integers, e.g. "255,255,200" gives red 255, green 255, blue 200;
    // fewer parts throw ArrayIndexOutOfBoundsException, extra parts are ignored.
    String[] parts = rgb.split(",");
    return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
        Integer.parseInt(parts[2].trim()));
  }

  private String get(String attribute, String defaultValue) {
    String value = XUIDefinition.getAttribute(_global, attribute);
    // getAttribute also returns null for a null element, so a null global element yields every
    // default.
    return value == null ? defaultValue : value;
  }
}
