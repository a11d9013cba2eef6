/*
 * Answers how one type is shown and printed by reading attributes of its XUI component on each
 * call, falling back to fixed defaults, to the type's name, or to the form's GlobalDefinition for
 * column widths. Only the two table layouts are parsed once, in the constructor. Label visibility
 * can be overridden in memory, and the PDF indent and font-size fields stay at -1 until a PDF view
 * sets them. A null component is allowed: every attribute then reads as absent.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import org.w3c.dom.Element;

/**
 * How one type is shown and printed, read from its XUI component; every setting has a default
 * when the XUI says nothing. The PDF indents and font sizes are set by the PDF views only.
 */
public class Style implements XUITypes {

  private Type _type;

  private Element _component;

  private Boolean _labelVisible;

  private TableInfo _tableInfo;

  private TableInfo _tableInfoPDF;

  private int _pdfCaptionIndent = -1;

  private int _pdfLabelIndent = -1;

  private float _pdfCaptionFontSize = -1;

  private float _pdfLabelFontSize = -1;

  private float _pdfComponentFontSize = -1;

  public Style(Type type, Element component) {
    _type = type;
    _component = component;
    // getChildElement returns null for a null component, so a type without a component gets no
    // table info.
    Element tableInfo = XUIDefinition.getChildElement(component, XUI_TABLE_INFO);
    if (tableInfo != null) {
      _tableInfo = new TableInfo(tableInfo);
    }
    tableInfo = XUIDefinition.getChildElement(component, XUI_TABLE_INFO_PDF);
    if (tableInfo != null) {
      _tableInfoPDF = new TableInfo(tableInfo);
    }
  }

  private String get(String attribute) {
    return XUIDefinition.getAttribute(_component, attribute);
  }

  /**
   * An absent attribute gives the default; present text is true only when it is "true" ignoring
   * case, so a misspelt value reads false even where the default is true.
   */
  private boolean is(String attribute, boolean defaultValue) {
    String value = get(attribute);
    return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
  }

  /** always, never, ifIsVisible, ifIsSerializable or ifIsVisibleAndSerializable (default). */
  public String getPrintable() {
    String printable = get(XUI_PRINTABLE);
    return printable == null ? "ifIsVisibleAndSerializable" : printable;
  }

  public boolean isVisibleAtRuntime() {
    return is(XUI_VISIBLE, true);
  }

  public boolean forcePDFPageBreak() {
    return is(XUI_PDF_PAGE_BREAK, false);
  }

  public String getPrintingLabel() {
    return get(XUI_PRINTING_LABEL);
  }

  public String getLabelText() {
    String labelText = get(XUI_LABEL_TEXT);
    return labelText == null ? _type.getName() : labelText;
  }

  public String getCaptionTitleLabel() {
    String caption = get(XUI_CAPTION_TITLE);
    // Falls back in a chain: captionTitle, then labelText, then the type's name.
    return caption == null ? getLabelText() : caption;
  }

  public String getLabelChoiceText() {
    String text = get(XUI_LABEL_CHOICE_TEXT);
    return text == null ? getLabelText() : text;
  }

  public boolean isLabelVisible() {
    // Once setLabelVisible has been called its value wins over the XUI for the life of this Style;
    // nothing resets it to null.
    return _labelVisible == null ? is(XUI_LABEL_VISIBLE, true) : _labelVisible.booleanValue();
  }

  public void setLabelVisible(boolean labelVisible) {
    _labelVisible = Boolean.valueOf(labelVisible);
  }

  public boolean showAsLabel() {
    return is(XUI_SHOW_AS_LABEL, false);
  }

  public boolean isLabelMulti() {
    return is(XUI_LABEL_MULTI, false);
  }

  public boolean printLabelOnly() {
    return is(XUI_PRINT_LABEL_ONLY, false);
  }

  public boolean isComponentMulti() {
    return is(XUI_COMPONENT_MULTI, false);
  }

  public String getLabelIcon() {
    return get(XUI_LABEL_ICON);
  }

  /** "checkBox" (default), else radio buttons. */
  public boolean isBooleanViewCheckBox() {
    String view = get(XUI_BOOLEAN_VIEW);
    // Any other value, an empty one included, means radio buttons.
    return view == null || view.equals("checkBox");
  }

  public boolean isCaptionOccurrenceNever() {
    return "never".equals(get(XUI_CAPTION_OCCURRENCE));
  }

  /** null when the XUI does not set it. */
  public Boolean printChoiceAsHeader() {
    String value = get(XUI_PRINT_CHOICE_AS_HEADER);
    // Three states: null leaves the choice to the caller, else true only for "true" ignoring case.
    return value == null ? null : Boolean.valueOf(value);
  }

  public float getLabelColumnWidth() {
    String width = get(XUI_LABEL_COLUMN_WIDTH);
    // A component's own width replaces the form-wide one, which defaults to 0.3 here and 0.7 for
    // the component column; non-numeric text makes parseFloat throw.
    return width == null ? _type.getDOM().getGlobalDefinition().getLabelColumnWidth() : Float.parseFloat(width);
  }

  public float getComponentColumnWidth() {
    String width = get(XUI_COMPONENT_COLUMN_WIDTH);
    return width == null ? _type.getDOM().getGlobalDefinition().getComponentColumnWidth()
        : Float.parseFloat(width);
  }

  public boolean isUsingCodeSet() {
    // An empty codeSet attribute still counts, since only an absent attribute gives null.
    return getCodeSetName() != null;
  }

  public String getCodeSetName() {
    return get(XUI_CODE_SET);
  }

  /** Makes the code tables read this code set's file again. */
  public void reinitializeCodeSetValues() {
    if (isUsingCodeSet()) {
      // The call is given no set name; when the component names no code set nothing is reloaded.
      _type.getDOM().getSchema().getCodeTables().reinitialize();
    }
  }

  public String getListPrintMode() {
    return get(XUI_LIST_PRINT_MODE);
  }

  public boolean isListPrintModeSerial() {
    // The three list print modes exclude each other; an absent or unknown mode makes all three
    // false.
    return "serial".equals(getListPrintMode());
  }

  public boolean isListPrintModeTable() {
    return "table".equals(getListPrintMode());
  }

  public boolean isListPrintModeTableAndSerial() {
    return "tableAndSerial".equals(getListPrintMode());
  }

  public String getPrintingFormula() {
    return get(XUI_PRINTING_FORMULA);
  }

  public boolean hasKeyRefSelectionLineInfoFE() {
    return getKeyRefSelectionLineInfoFE() != null;
  }

  public String getKeyRefSelectionLineInfoFE() {
    return get(XUI_KEYREF_SELECTION_LINE_INFO);
  }

  public String getDisplayValue() {
    return _type.getDisplayValue();
  }

  public TableInfo getTableInfo() {
    return _tableInfo;
  }

  public TableInfo getTableInfoPDF() {
    return _tableInfoPDF;
  }

  public int getPDFCaptionIndent() {
    return _pdfCaptionIndent;
  }

  public void setPDFCaptionIndent(int indent) {
    _pdfCaptionIndent = indent;
  }

  public int getPDFLabelIndent() {
    return _pdfLabelIndent;
  }

  public void setPDFLabelIndent(int indent) {
    _pdfLabelIndent = indent;
  }

  public float getPDFCaptionFontSize() {
    return _pdfCaptionFontSize;
  }

  public void setPDFCaptionFontSize(float size) {
    _pdfCaptionFontSize = size;
  }

  public float getPDFLabelFontSize() {
    return _pdfLabelFontSize;
  }

  public void setPDFLabelFontSize(float size) {
    _pdfLabelFontSize = size;
  }

  public float getPDFComponentFontSize() {
    return _pdfComponentFontSize;
  }

  public void setPDFComponentFontSize(float size) {
    _pdfComponentFontSize = size;
  }
}
