package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * An element of simple content or an attribute, holding the instance's text.
 */
public class SimpleType extends AbstractType {

  private String _value;

  private String _builtInType;

  private String[] _enumeration;

  private Type _referencedKeyType;

  private boolean _keyRef;

  /**
   * @param builtInType the XML Schema built-in type it derives from, e.g. "date"
   * @param enumeration its enumeration facets, null or empty when it has none
   */
  public SimpleType(Document DOM, Type parent, String name, SchemaElement schemaElement, boolean isAttribute,
      String builtInType, String[] enumeration, String value) {
    super(DOM, parent, name, schemaElement, isAttribute);
    _builtInType = builtInType;
    _enumeration = enumeration;
    _value = value;
  }

  public boolean isSimple() {
    return true;
  }

  /** @return the instance's value, null when the instance has none. */
  public String getValue() {
    return _value;
  }

  public String getFixedValue() {
    // Null when there is no schema declaration.
    return _schemaElement == null ? null : _schemaElement.getFixedValue();
  }

  public boolean isBoolean() {
    // Exact, case-sensitive comparison, so a null built-in type makes all four of these tests
    // false.
    return "boolean".equals(_builtInType);
  }

  public boolean isDate() {
    return "date".equals(_builtInType);
  }

  public boolean isDateTime() {
    return "dateTime".equals(_builtInType);
  }

  public boolean isTime() {
    return "time".equals(_builtInType);
  }

  public String[] getEnumeration() {
    return _enumeration;
  }

  /** A simple type with enumeration facets is a choice among them. */
  public boolean isChoice() {
    // A null array and a zero-length array both mean no enumeration.
    return _enumeration != null && _enumeration.length > 0;
  }

  public boolean isSerializable() {
    // An empty string counts as no value, just like null.
    return _value != null && _value.length() > 0;
  }

  public boolean isKeyRef() {
    return _keyRef;
  }

  public Type getReferencedKeyType() {
    return _referencedKeyType;
  }

  /** Marks this field as an xs:keyref field pointing at the given key field (null: no match). */
  public void setReferencedKeyType(Type keyType) {
    // Marks it a keyref even for a null keyType, so isKeyRef can be true while
    // getReferencedKeyType is null.
    _keyRef = true;
    _referencedKeyType = keyType;
  }

  public String getVisualName() {
    return getStyle().getLabelText();
  }

  /** The value, or its code set's text when the style names a code set. */
  public String getDisplayValue() {
    // A null value skips the code table lookup; a value the table has no text for is shown as it
    // is.
    if (_value != null && getStyle().isUsingCodeSet()) {
      String text = getDOM().getSchema().getCodeTables().getText(this, getStyle().getCodeSetName(), _value,
          getDOM().getLanguage());
      if (text != null) {
        return text;
      }
    }
    return _value;
  }
}
