/*
 * Holds the exact element and attribute names looked up in a XUI file; Style, GlobalDefinition and
 * XUIDefinition implement the interface to use them unqualified. Matching against the DOM is exact
 * and case-sensitive, so changing a value changes which XUI files are understood.
 */
package com.brirelin.core.xui;

/**
 * Element and attribute names of the XUI file.
 */
public interface XUITypes {

  /**
   * Component elements are matched by local name directly under the XUI root, and one is picked
   * when its xpath equals the owning type's XPath with list indexes removed.
   */
  public static final String XUI_COMPONENT = "component";
  public static final String XUI_XPATH = "xpath";
  public static final String XUI_TABLE_INFO = "tableInfo";
  public static final String XUI_TABLE_INFO_PDF = "tableInfoPDF";

  /**
   * Attributes of a component element, read by Style.
   */
  public static final String XUI_PRINTABLE = "printable";
  public static final String XUI_VISIBLE = "visible";
  public static final String XUI_PDF_PAGE_BREAK = "pdfPageBreak";
  public static final String XUI_PRINTING_LABEL = "printingLabel";
  public static final String XUI_LABEL_TEXT = "labelText";
  public static final String XUI_CAPTION_TITLE = "captionTitle";
  public static final String XUI_LABEL_CHOICE_TEXT = "labelChoiceText";
  public static final String XUI_LABEL_VISIBLE = "labelVisible";
  public static final String XUI_SHOW_AS_LABEL = "showAsLabel";
  /**
   * These two attribute names begin with "is", unlike their constants.
   */
  public static final String XUI_LABEL_MULTI = "isLabelMulti";
  public static final String XUI_PRINT_LABEL_ONLY = "printLabelOnly";
  public static final String XUI_COMPONENT_MULTI = "isComponentMulti";
  public static final String XUI_LABEL_ICON = "labelIcon";
  public static final String XUI_BOOLEAN_VIEW = "booleanView";
  public static final String XUI_CAPTION_OCCURRENCE = "captionOccurrence";
  public static final String XUI_PRINT_CHOICE_AS_HEADER = "printChoiceAsHeader";
  public static final String XUI_LABEL_COLUMN_WIDTH = "labelColumnWidth";
  public static final String XUI_COMPONENT_COLUMN_WIDTH = "componentColumnWidth";
  public static final String XUI_CODE_SET = "codeSet";
  public static final String XUI_LIST_PRINT_MODE = "listPrintMode";
  public static final String XUI_PRINTING_FORMULA = "printingFormula";
  public static final String XUI_KEYREF_SELECTION_LINE_INFO = "keyRefSelectionLineInfo";

  /**
   * Attributes of the global element, read by GlobalDefinition, which also reads the two column
   * widths above as form-wide defaults.
   */
  public static final String XUI_DATE_FORMAT = "dateFormat";
  public static final String XUI_DATE_TIME_FORMAT = "dateTimeFormat";
  public static final String XUI_TIME_FORMAT = "timeFormat";
  public static final String XUI_SHOW_FIXED_VALUES = "showAndSerializeFixedValues";
  public static final String XUI_REQUIRED_FIELD_COLOR = "requiredFieldColor";
}
