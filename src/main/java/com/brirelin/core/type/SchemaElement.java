package com.brirelin.core.type;

/**
 * What the schema declares for one element or attribute: its occurrences and value constraints.
 */
public class SchemaElement {

  private String _defaultValue;

  private String _fixedValue;

  private int _minOccurs;

  private int _maxOccurs;

  /** @param maxOccurs -1 for unbounded */
  public SchemaElement(int minOccurs, int maxOccurs, String defaultValue, String fixedValue) {
    _minOccurs = minOccurs;
    _maxOccurs = maxOccurs;
    _defaultValue = defaultValue;
    _fixedValue = fixedValue;
  }

  public String getDefaultValue() {
    return _defaultValue;
  }

  public String getFixedValue() {
    return _fixedValue;
  }

  /**
   * AbstractType.isRequired compares this with 1, so 0 means optional.
   */
  public int getMinOccurs() {
    return _minOccurs;
  }

  public boolean isMultiple() {
    // Unbounded (-1) or more than one makes a list; maxOccurs 0 or 1 does not.
    return _maxOccurs == -1 || _maxOccurs > 1;
  }
}
