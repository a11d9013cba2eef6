/*
 * Defines string constants naming the PDF XUI style settings as relative paths. Each path is built
 * by appending to a base constant, e.g. "global" + "/@orientation" gives "global/@orientation".
 * The caption, label and component font paths each append "/@name", "/@size", "/@style" and
 * "/@color" to their own font element. The three list print mode values are plain words rather
 * than paths.
 */
package com.brirelin.pdf;

public interface PDF_XUI_TYPES {
  
   // <------- XUI Namespace for PDF XUI ------->
  // XUI root element
  public static final String PDF_XUI_DEFINITION = "PDF_XUI_DEFINITION";

  // XUI first level childs
  public static final String PDF_XUI = "PDF_XUI";
  /**
   * Base of every global path below. They are concatenated from it as compile-time constants, so
   * classes that use them must be recompiled after it changes.
   */
  public static final String PDF_XUI_GLOBAL = "global";
  
  /**
   * A "@" segment marks an attribute, so this path resolves to the orientation attribute of the
   * global element.
   */
  public static final String PDF_XUI_GLOBAL_ORIENTATION = PDF_XUI_GLOBAL + "/@orientation";
  
  public static final String PDF_XUI_GLOBAL_FONT_REDUCEFONTFORLEVEL = PDF_XUI_GLOBAL + "/@reduceFontForLevel";
  public static final String PDF_XUI_GLOBAL_FONT_MIN_FONT_SIZE = PDF_XUI_GLOBAL + "/@minFontSize";
  public static final String PDF_XUI_GLOBAL_VERTICAL_TOP_INDENT = PDF_XUI_GLOBAL + "/@verticalTopIndent";
  public static final String PDF_XUI_GLOBAL_VERTICAL_BOTTOM_INDENT = PDF_XUI_GLOBAL + "/@verticalBottomIndent";
  public static final String PDF_XUI_GLOBAL_EXPAND_CHOICES = PDF_XUI_GLOBAL + "/@expandChoices";
  //  general
  public static final String PDF_XUI_GLOBAL_LABEL_COLUMN_WIDTH = PDF_XUI_GLOBAL + "/@labelColumnWidth";
  public static final String PDF_XUI_GLOBAL_COMPONENT_COLUMN_WIDTH = PDF_XUI_GLOBAL + "/@componentColumnWidth";
  public static final String PDF_XUI_GLOBAL_SHOW_EMPTY_CONTENT = PDF_XUI_GLOBAL + "/@showEmptyContent";
  public static final String PDF_XUI_GLOBAL_PRINT_CHOICE_AS_HEADER = PDF_XUI_GLOBAL + "/@printChoiceAsHeader";
  public static final String PDF_XUI_GLOBAL_FIRST_ROW_ONLY_ONFIRSTPAGE = PDF_XUI_GLOBAL + "/@firstHeaderRowOnlyOnFirstPage";
  //  list styled
  public static final String PDF_XUI_GLOBAL_LIST_PRINT_MODE = PDF_XUI_GLOBAL + "/@listPrintMode";
  /**
   * Possible values of the listPrintMode attribute; "tableAndSerial" is the name for using both
   * table and serial printing.
   */
  public static final String PDF_XUI_GLOBAL_LIST_PRINT_MODE_SERIAL = "serial";
  public static final String PDF_XUI_GLOBAL_LIST_PRINT_MODE_TABLE = "table";
  public static final String PDF_XUI_GLOBAL_LIST_PRINT_MODE_BOTH = "tableAndSerial";
  
  // Caption styles
  public static final String PDF_XUI_GLOBAL_CAPTION_FONT = PDF_XUI_GLOBAL + "/caption/font";
  public static final String PDF_XUI_GLOBAL_CAPTION_FONT_NAME = PDF_XUI_GLOBAL_CAPTION_FONT + "/@name";
  public static final String PDF_XUI_GLOBAL_CAPTION_FONT_SIZE = PDF_XUI_GLOBAL_CAPTION_FONT + "/@size";
  public static final String PDF_XUI_GLOBAL_CAPTION_FONT_STYLE = PDF_XUI_GLOBAL_CAPTION_FONT + "/@style";
  public static final String PDF_XUI_GLOBAL_CAPTION_FONT_COLOR = PDF_XUI_GLOBAL_CAPTION_FONT + "/@color";
  public static final String PDF_XUI_GLOBAL_CAPTION_INDENT = PDF_XUI_GLOBAL + "/caption/@captionIndent";
  public static final String PDF_XUI_GLOBAL_HEADER_INDENT_TOP = PDF_XUI_GLOBAL + "/caption/@headerIndentTop";
  public static final String PDF_XUI_GLOBAL_HEADER_INDENT_BOTTOM = PDF_XUI_GLOBAL + "/caption/@headerIndentBottom";
  public static final String PDF_XUI_GLOBAL_SEPARATOR_INDENT_TOP = PDF_XUI_GLOBAL + "/caption/@separatorIndentTop";
  public static final String PDF_XUI_GLOBAL_SEPARATOR_INDENT_BOTTOM = PDF_XUI_GLOBAL + "/caption/@separatorIndentBottom";

  // Label styles
  public static final String PDF_XUI_GLOBAL_LABEL_FONT = PDF_XUI_GLOBAL + "/label/font";
  public static final String PDF_XUI_GLOBAL_LABEL_FONT_NAME = PDF_XUI_GLOBAL_LABEL_FONT + "/@name";
  public static final String PDF_XUI_GLOBAL_LABEL_FONT_SIZE = PDF_XUI_GLOBAL_LABEL_FONT + "/@size";
  public static final String PDF_XUI_GLOBAL_LABEL_FONT_STYLE = PDF_XUI_GLOBAL_LABEL_FONT + "/@style";
  public static final String PDF_XUI_GLOBAL_LABEL_FONT_COLOR = PDF_XUI_GLOBAL_LABEL_FONT + "/@color";
  /**
   * Label indent hangs off the label element, mirroring the caption indent path.
   */
  public static final String PDF_XUI_GLOBAL_LABEL_INDENT = PDF_XUI_GLOBAL + "/label/@labelIndent";

  // Component styles
  public static final String PDF_XUI_GLOBAL_COMPONENT_FONT = PDF_XUI_GLOBAL + "/component/font";
  /**
   * Unlike the font attributes beside it, showRadioButton is a child element path with no "@"
   * segment.
   */
  public static final String PDF_XUI_GLOBAL_COMPONENT_SHOW_RADIO_BUTTON = PDF_XUI_GLOBAL + "/component/showRadioButton";
  public static final String PDF_XUI_GLOBAL_COMPONENT_FONT_NAME = PDF_XUI_GLOBAL_COMPONENT_FONT + "/@name";
  public static final String PDF_XUI_GLOBAL_COMPONENT_FONT_SIZE = PDF_XUI_GLOBAL_COMPONENT_FONT + "/@size";
  public static final String PDF_XUI_GLOBAL_COMPONENT_FONT_STYLE = PDF_XUI_GLOBAL_COMPONENT_FONT + "/@style";
  public static final String PDF_XUI_GLOBAL_COMPONENT_FONT_COLOR = PDF_XUI_GLOBAL_COMPONENT_FONT + "/@color";
  
  // Margin styles
  public static final String PDF_XUI_GLOBAL_MARGIN_TOP = PDF_XUI_GLOBAL + "/margin/top";
  public static final String PDF_XUI_GLOBAL_MARGIN_BOTTOM = PDF_XUI_GLOBAL + "/margin/bottom";
  public static final String PDF_XUI_GLOBAL_MARGIN_LEFT = PDF_XUI_GLOBAL + "/margin/left";
  public static final String PDF_XUI_GLOBAL_MARGIN_RIGHT = PDF_XUI_GLOBAL + "/margin/right";

  /**
   * Header and footer are first-level names like "global" and are not prefixed by it.
   */
  public static final String PDF_XUI_HEADER = "header";
  public static final String PDF_XUI_FOOTER = "footer";
}
