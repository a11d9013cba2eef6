/*
 * Holds document-wide PDF layout settings read from a global definition type. The constructor
 * registers each setting path with the PDFStyleDefinition base. Each getter then reads its path
 * back and falls back to a DEFAULT_ field when it gets null. The three font getters combine the
 * name, size, style and colour getters into an iText Font, match the name against FontFactory's
 * registered fonts, and cache the result in _globalProperties until release() clears it. The
 * show-empty-content flag can be forced for every instance through a static override. The
 * interactive-elements flag comes from a client property of the data document.
 */
package com.brirelin.pdf;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class GlobalDefinition extends PDFStyleDefinition implements PDF_XUI_TYPES {

	/**
	 * Fallbacks returned by the getters when a setting yields null; they are per-instance fields,
	 * not constants.
	 */
	private String DEFAULT_ORIENTATION = "portrait";

	private String DEFAULT_FONT_NAME = "HELVETICA";

	private String DEFAULT_FONT_TYPE = "NORMAL";

	/**
	 * Because of this default, isListPrintModeSerial is true when no list print mode is
	 * configured.
	 */
	private String DEFAULT_LIST_PRINT_MODE = PDF_XUI_GLOBAL_LIST_PRINT_MODE_SERIAL;

	private boolean DEFAULT_SHOW_RADIO_BUTTON = true;

	private Color DEFAULT_FONT_COLOR = Color.BLACK;

	/**
	 * iText measures in points (1/72 inch), so each default margin of 36 is half an inch.
	 */
	private int DEFAULT_MARGIN_TOP = 36;

	private int DEFAULT_MARGIN_BOTTOM = 36;

	private int DEFAULT_MARGIN_LEFT = 36;

	private int DEFAULT_MARGIN_RIGHT = 36;

	private int DEFAULT_FONT_SIZE = 12;

	private int DEFAULT_REDUCE_FONT_FOR_LEVEL = 1;

	private int DEFAULT_MIN_FONT_SIZE = 7;

	private int DEFAULT_LABEL_INDENT = 2;

	private int DEFAULT_CAPTION_INDENT = 2;

	private int DEFAULT_HEADER_INDENT_TOP = 0;

	private int DEFAULT_HEADER_INDENT_BOTTOM = 0;

	private int DEFAULT_SEPARATOR_INDENT_TOP = 0;

	private int DEFAULT_SEPARATOR_INDENT_BOTTOM = 0;

	private int DEFAULT_VERTICAL_TOP_INDENT = 2;

	private int DEFAULT_VERTICAL_BOTTOM_INDENT = 2;

	/**
	 * The two default column widths add up to 1.0; nothing here makes configured values keep that
	 * sum.
	 */
	private float DEFAULT_LABEL_COLUMN_WIDTH = 0.30f;

	private float DEFAULT_COMPONENT_COLUMN_WIDTH = 0.70f;

	private boolean DEFAULT_EXPAND_CHOICE = false;

	private boolean DEFAULT_SHOW_EMPTY_CONTENT = false;

	private boolean DEFAULT_PRINT_CHOICE_AS_HEADER = false;

	/**
	 * Cache keys in _globalProperties for the three built fonts.
	 */
	private final String LABEL_FONT = "LABEL_FONT";

	private final String CAPTION_FONT = "CAPTION_FONT";

	private final String COMPONENT_FONT = "COMPONENT_FONT";

	/**
	 * Stays true unless the data document's client property or setUseInteractiveElements changes
	 * it.
	 */
	private boolean _useInteractiveElements = true;

	private Document _DOM;

	/**
	 * Caches built Font objects under the keys above; release() sets it to null.
	 */
	private Hashtable _globalProperties = new Hashtable();

	/**
	 * Static, so it is shared by every instance; when it is non-null it overrides the configured
	 * show-empty-content value.
	 */
	private static Boolean defaultShowEmptyContent;

	public GlobalDefinition(Document DOM, Type globalDefType) {
		super();
		_DOM = DOM;
		// The client property is cast straight to Boolean, so a value of any other type throws
		// ClassCastException.
		Boolean printInteractiveElements = (Boolean) DOM.getClientProperty("PDF_PRINT_INTERACTIVE_ELEMENTS");
		if (printInteractiveElements != null) {
			_useInteractiveElements = printInteractiveElements.booleanValue();
		}
		// With a null type, _rootType is left unset and no setting paths are registered.
		if (globalDefType != null) {
			_rootType = globalDefType.getDOM().getRootType();
			initialize(globalDefType);
		}
	}

	/**
	 * @return Returns the orientation.
	 */
	public String getOrientation() {
		String orientation = getStringProperty(PDF_XUI_GLOBAL_ORIENTATION);
		if (orientation != null) {
			return orientation;
		}
		return DEFAULT_ORIENTATION;
	}

	public int getReduceFontForLevel() {
		Integer reduceLevel = getIntegerProperty(PDF_XUI_GLOBAL_FONT_REDUCEFONTFORLEVEL);
		if (reduceLevel != null) {
			return reduceLevel.intValue();
		}
		return DEFAULT_REDUCE_FONT_FOR_LEVEL;
	}

	public int getVerticalTopIndent() {
		Integer verticalTopIndent = getIntegerProperty(PDF_XUI_GLOBAL_VERTICAL_TOP_INDENT);
		if (verticalTopIndent != null) {
			return verticalTopIndent.intValue();
		}
		return DEFAULT_VERTICAL_TOP_INDENT;
	}

	public int getVerticalBottomIndent() {
		Integer verticalBottomIndent = getIntegerProperty(PDF_XUI_GLOBAL_VERTICAL_BOTTOM_INDENT);
		if (verticalBottomIndent != null) {
			return verticalBottomIndent.intValue();
		}
		return DEFAULT_VERTICAL_BOTTOM_INDENT;
	}

	public int getMinFontSize() {
		Integer minFontSize = getIntegerProperty(PDF_XUI_GLOBAL_FONT_MIN_FONT_SIZE);
		if (minFontSize != null) {
			return minFontSize.intValue();
		}
		return DEFAULT_MIN_FONT_SIZE;
	}

	public float getLabelColumnWidth() {
		Float labelColumnWidth = getFloatProperty(PDF_XUI_GLOBAL_LABEL_COLUMN_WIDTH);
		if (labelColumnWidth != null) {
			return labelColumnWidth.floatValue();
		}
		return DEFAULT_LABEL_COLUMN_WIDTH;
	}

	public float getComponentColumnWidth() {
		Float componentColumnWidth = getFloatProperty(PDF_XUI_GLOBAL_COMPONENT_COLUMN_WIDTH);
		if (componentColumnWidth != null) {
			return componentColumnWidth.floatValue();
		}
		return DEFAULT_COMPONENT_COLUMN_WIDTH;
	}

	public int getLabelIndent() {
		Integer labelIndent = getIntegerProperty(PDF_XUI_GLOBAL_LABEL_INDENT);
		if (labelIndent != null) {
			return labelIndent.intValue();
		}
		return DEFAULT_LABEL_INDENT;
	}

	public int getCaptionIndent() {
		Integer captionIndent = getIntegerProperty(PDF_XUI_GLOBAL_CAPTION_INDENT);
		if (captionIndent != null) {
			return captionIndent.intValue();
		}
		return DEFAULT_CAPTION_INDENT;
	}

	public int getHeaderIndentTop() {
		Integer indent = getIntegerProperty(PDF_XUI_GLOBAL_HEADER_INDENT_TOP);
		if (indent != null) {
			return indent.intValue();
		}
		return DEFAULT_HEADER_INDENT_TOP;
	}

	public int getHeaderIndentBottom() {
		Integer indent = getIntegerProperty(PDF_XUI_GLOBAL_HEADER_INDENT_BOTTOM);
		if (indent != null) {
			return indent.intValue();
		}
		return DEFAULT_HEADER_INDENT_BOTTOM;
	}

	public int getSeparatorIndentTop() {
		Integer indent = getIntegerProperty(PDF_XUI_GLOBAL_SEPARATOR_INDENT_TOP);
		if (indent != null) {
			return indent.intValue();
		}
		return DEFAULT_SEPARATOR_INDENT_TOP;
	}

	public int getSeparatorIndentBottom() {
		Integer indent = getIntegerProperty(PDF_XUI_GLOBAL_SEPARATOR_INDENT_BOTTOM);
		if (indent != null) {
			return indent.intValue();
		}
		return DEFAULT_SEPARATOR_INDENT_BOTTOM;
	}

	public String getCaptionFontName() {
		String fontName = getStringProperty(PDF_XUI_GLOBAL_CAPTION_FONT_NAME);
		if (fontName != null) {
			return fontName;
		}
		return DEFAULT_FONT_NAME;
	}

	public int getCaptionFontSize() {
		Integer fontSize = getIntegerProperty(PDF_XUI_GLOBAL_CAPTION_FONT_SIZE);
		if (fontSize != null) {
			return fontSize.intValue();
		}
		return DEFAULT_FONT_SIZE;
	}

	public String getCaptionFontType() {
		String fontType = getStringProperty(PDF_XUI_GLOBAL_CAPTION_FONT_STYLE);
		if (fontType != null) {
			// A configured style is lowercased before Font.getStyleValue sees it, for example
			// "BOLD" becomes "bold"; the default "NORMAL" is passed as it stands.
			return fontType.toLowerCase();
		}
		return DEFAULT_FONT_TYPE;
	}

	public Color getCaptionFontColor() {
		Color fontColor = getColorProperty(PDF_XUI_GLOBAL_CAPTION_FONT_COLOR);
		if (fontColor != null) {
			return fontColor;
		}
		return DEFAULT_FONT_COLOR;
	}

	public String getLabelFontName() {
		String fontName = getStringProperty(PDF_XUI_GLOBAL_LABEL_FONT_NAME);
		if (fontName != null) {
			return fontName;
		}
		return DEFAULT_FONT_NAME;
	}

	public int getLabelFontSize() {
		Integer fontSize = getIntegerProperty(PDF_XUI_GLOBAL_LABEL_FONT_SIZE);
		if (fontSize != null) {
			return fontSize.intValue();
		}
		return DEFAULT_FONT_SIZE;
	}

	public String getLabelFontType() {
		String fontType = getStringProperty(PDF_XUI_GLOBAL_LABEL_FONT_STYLE);
		if (fontType != null) {
			return fontType.toLowerCase();
		}
		return DEFAULT_FONT_TYPE;
	}

	public Color getLabelFontColor() {
		Color fontColor = getColorProperty(PDF_XUI_GLOBAL_LABEL_FONT_COLOR);
		if (fontColor != null) {
			return fontColor;
		}
		return DEFAULT_FONT_COLOR;
	}

	public String getComponentFontName() {
		String fontName = getStringProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_NAME);
		if (fontName != null) {
			return fontName;
		}
		return DEFAULT_FONT_NAME;
	}

	public int getComponentFontSize() {
		Integer fontSize = getIntegerProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_SIZE);
		if (fontSize != null) {
			return fontSize.intValue();
		}
		return DEFAULT_FONT_SIZE;
	}

	public String getComponentFontType() {
		String fontType = getStringProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_STYLE);
		if (fontType != null) {
			return fontType.toLowerCase();
		}
		return DEFAULT_FONT_TYPE;
	}

	public Color getComponentFontColor() {
		Color fontColor = getColorProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_COLOR);
		if (fontColor != null) {
			return fontColor;
		}
		return DEFAULT_FONT_COLOR;
	}

	public boolean showRadioButton() {
		Boolean showRadioButton = getBooleanProperty(PDF_XUI_GLOBAL_COMPONENT_SHOW_RADIO_BUTTON);
		if (showRadioButton != null) {
			return showRadioButton.booleanValue();
		}
		return DEFAULT_SHOW_RADIO_BUTTON;
	}

	public int getMarginTop() {
		Integer margin = getIntegerProperty(PDF_XUI_GLOBAL_MARGIN_TOP);
		if (margin != null) {
			return margin.intValue();
		}
		return DEFAULT_MARGIN_TOP;
	}

	public int getMarginBottom() {
		Integer margin = getIntegerProperty(PDF_XUI_GLOBAL_MARGIN_BOTTOM);
		if (margin != null) {
			return margin.intValue();
		}
		return DEFAULT_MARGIN_BOTTOM;
	}

	public int getMarginLeft() {
		Integer margin = getIntegerProperty(PDF_XUI_GLOBAL_MARGIN_LEFT);
		if (margin != null) {
			return margin.intValue();
		}
		return DEFAULT_MARGIN_LEFT;
	}

	public int getMarginRight() {
		Integer margin = getIntegerProperty(PDF_XUI_GLOBAL_MARGIN_RIGHT);
		if (margin != null) {
			return margin.intValue();
		}
		return DEFAULT_MARGIN_RIGHT;
	}

	/**
	 * Built once per instance and then served from the cache, so later setting changes are not
	 * picked up. With nothing configured, the font name is HELVETICA resolved through
	 * getFontAsString, the size is 12, the style comes from "NORMAL" and the colour is black. Must
	 * not be called after release(), because the cache map is then null.
	 */
	public Font getCustomLabelFont() {

		Font font = (Font) _globalProperties.get(LABEL_FONT);
		if (font == null) {

			int fontSize = getLabelFontSize();
			String fontName = getFontAsString(getLabelFontName());
			int fontType = Font.getStyleValue(getLabelFontType());

			Color fontColor = getLabelFontColor();
			font = FontFactory.getFont(fontName, fontSize, fontType, fontColor);
			_globalProperties.put(LABEL_FONT, font);
		}

		return font;
	}

	/**
	 * Same build-once caching as the label font, under the CAPTION_FONT key.
	 */
	public Font getCustomCaptionFont() {

		Font font = (Font) _globalProperties.get(CAPTION_FONT);
		if (font == null) {
			String fontName = getFontAsString(getCaptionFontName());
			int fontSize = getCaptionFontSize();
			int fontType = Font.getStyleValue(getCaptionFontType());

			Color fontColor = getCaptionFontColor();
			font = FontFactory.getFont(fontName, fontSize, fontType, fontColor);
			_globalProperties.put(CAPTION_FONT, font);
		}

		return font;
	}

	/**
	 * Same build-once caching as the label font, under the COMPONENT_FONT key.
	 */
	public Font getCustomComponentFont() {

		Font font = (Font) _globalProperties.get(COMPONENT_FONT);
		if (font == null) {
			String fontName = getFontAsString(getComponentFontName());
			int fontSize = getComponentFontSize();
			int fontType = Font.getStyleValue(getComponentFontType());

			Color fontColor = getComponentFontColor();
			font = FontFactory.getFont(fontName, fontSize, fontType, fontColor);
			_globalProperties.put(COMPONENT_FONT, font);
		}

		return font;
	}

	public boolean isExpandChoices() {
		Boolean isExpandChoices = getBooleanProperty(PDF_XUI_GLOBAL_EXPAND_CHOICES);
		if (isExpandChoices != null) {
			return isExpandChoices.booleanValue();
		}
		return DEFAULT_EXPAND_CHOICE;
	}

	/**
	 * The static override is checked before the configured setting, so once
	 * setShowEmptyContentDefault has been given a non-null value, the configured setting is
	 * ignored.
	 */
	public boolean showEmptyContent() {
		if (defaultShowEmptyContent != null) {
			return defaultShowEmptyContent.booleanValue();
		}
		Boolean showEmptyContent = getBooleanProperty(PDF_XUI_GLOBAL_SHOW_EMPTY_CONTENT);
		if (showEmptyContent != null) {
			return showEmptyContent.booleanValue();
		}
		return DEFAULT_SHOW_EMPTY_CONTENT;
	}

	/**
	 * Affects every instance, including ones already built; passing null brings back the
	 * per-definition setting.
	 */
	public static void setShowEmptyContentDefault(Boolean showEmptyContent) {
		defaultShowEmptyContent = showEmptyContent;
	}

	/**
	 * Matches the requested name without regard to case and returns the spelling FontFactory
	 * registered, so "helvetica" resolves to whatever name is registered for it. A name with no
	 * match, or a null name, falls back to DEFAULT_FONT_NAME.
	 */
	private String getFontAsString(String fontName) {
		Set fonts = FontFactory.getRegisteredFonts();
		Iterator it = fonts.iterator();
		String font = null;
		while (it.hasNext()) {
			String possibleFont = (String) it.next();
			if (possibleFont.equalsIgnoreCase(fontName)) {
				font = possibleFont;
				break;
			}
		}
		if (font == null) {
			font = DEFAULT_FONT_NAME;
		}
		return font;
	}

	/**
	 * Drops the cached fonts. After this call the getCustom*Font methods can no longer be used.
	 */
	@Override
	public void release() {
		if (_globalProperties != null) {
			_globalProperties.clear();
		}
		_globalProperties = null;
	}

	/**
	 * Each path registered here is the constant a getter reads, with the same type. A new setting
	 * has to be added in both places.
	 */
	private void initialize(Type globalDefType) {
		if (globalDefType != null) {
			setStringProperty(PDF_XUI_GLOBAL_ORIENTATION);
			setIntegerProperty(PDF_XUI_GLOBAL_FONT_REDUCEFONTFORLEVEL);
			setIntegerProperty(PDF_XUI_GLOBAL_FONT_MIN_FONT_SIZE);
			setIntegerProperty(PDF_XUI_GLOBAL_VERTICAL_TOP_INDENT);
			setIntegerProperty(PDF_XUI_GLOBAL_VERTICAL_BOTTOM_INDENT);
			setBooleanProperty(PDF_XUI_GLOBAL_EXPAND_CHOICES);
			
			// This path has no DEFAULT_ field; isFirstHeaderRowOnlyForFirstPage falls back to a
			// literal false.
			setBooleanProperty(PDF_XUI_GLOBAL_FIRST_ROW_ONLY_ONFIRSTPAGE);
			setBooleanProperty(PDF_XUI_GLOBAL_SHOW_EMPTY_CONTENT);
			setBooleanProperty(PDF_XUI_GLOBAL_PRINT_CHOICE_AS_HEADER);
			setStringProperty(PDF_XUI_GLOBAL_LIST_PRINT_MODE);
			setFloatProperty(PDF_XUI_GLOBAL_LABEL_COLUMN_WIDTH);
			setFloatProperty(PDF_XUI_GLOBAL_COMPONENT_COLUMN_WIDTH);

			setStringProperty(PDF_XUI_GLOBAL_CAPTION_FONT_NAME);
			setIntegerProperty(PDF_XUI_GLOBAL_CAPTION_FONT_SIZE);
			setStringProperty(PDF_XUI_GLOBAL_CAPTION_FONT_STYLE);
			setColorProperty(PDF_XUI_GLOBAL_CAPTION_FONT_COLOR);

			setIntegerProperty(PDF_XUI_GLOBAL_CAPTION_INDENT);
			setIntegerProperty(PDF_XUI_GLOBAL_HEADER_INDENT_TOP);
			setIntegerProperty(PDF_XUI_GLOBAL_HEADER_INDENT_BOTTOM);
			setIntegerProperty(PDF_XUI_GLOBAL_SEPARATOR_INDENT_TOP);
			setIntegerProperty(PDF_XUI_GLOBAL_SEPARATOR_INDENT_BOTTOM);

			setStringProperty(PDF_XUI_GLOBAL_LABEL_FONT_NAME);
			setIntegerProperty(PDF_XUI_GLOBAL_LABEL_FONT_SIZE);
			setStringProperty(PDF_XUI_GLOBAL_LABEL_FONT_STYLE);
			setColorProperty(PDF_XUI_GLOBAL_LABEL_FONT_COLOR);

			setIntegerProperty(PDF_XUI_GLOBAL_LABEL_INDENT);

			setStringProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_NAME);
			setIntegerProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_SIZE);
			setStringProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_STYLE);
			setColorProperty(PDF_XUI_GLOBAL_COMPONENT_FONT_COLOR);

			setIntegerProperty(PDF_XUI_GLOBAL_MARGIN_TOP);
			setIntegerProperty(PDF_XUI_GLOBAL_MARGIN_BOTTOM);
			setIntegerProperty(PDF_XUI_GLOBAL_MARGIN_RIGHT);
			setIntegerProperty(PDF_XUI_GLOBAL_MARGIN_LEFT);

			setBooleanProperty(PDF_XUI_GLOBAL_COMPONENT_SHOW_RADIO_BUTTON);

		}
	}

	/**
	 * The comparison is exact and case-sensitive: "Landscape" gives false. getOrientation falls
	 * back to "portrait", so it does not return null here.
	 */
	public boolean isOrientationLandscape() {
		if (getOrientation() != null && getOrientation().equals("landscape")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrintChoiceAsHeader() {
		Boolean printChoiceAsHeader = getBooleanProperty(PDF_XUI_GLOBAL_PRINT_CHOICE_AS_HEADER);
		if (printChoiceAsHeader != null) {
			return printChoiceAsHeader.booleanValue();
		}
		return DEFAULT_PRINT_CHOICE_AS_HEADER;
	}

	public boolean isFirstHeaderRowOnlyForFirstPage(){
		Boolean property = getBooleanProperty(PDF_XUI_GLOBAL_FIRST_ROW_ONLY_ONFIRSTPAGE);
		if(property != null){
			return property.booleanValue();
		}
		return false;
	}
	
	/**
	 * The three isListPrintMode methods below compare this value with equals, so a value that
	 * matches none of their constants makes all three false.
	 */
	public String getListPrintMode() {
		String listPrintMode = getStringProperty(PDF_XUI_GLOBAL_LIST_PRINT_MODE);
		if (listPrintMode != null) {
			return listPrintMode;
		}
		return DEFAULT_LIST_PRINT_MODE;
	}

	public boolean isListPrintModeSerial() {
		// Example: with nothing configured, the mode is the serial default, so this returns true
		// and the other two return false.
		return getListPrintMode().equals(PDF_XUI_GLOBAL_LIST_PRINT_MODE_SERIAL);
	}

	public boolean isListPrintModeTable() {
		return getListPrintMode().equals(PDF_XUI_GLOBAL_LIST_PRINT_MODE_TABLE);
	}

	public boolean isListPrintModeTableAndSerial() {
		return getListPrintMode().equals(PDF_XUI_GLOBAL_LIST_PRINT_MODE_BOTH);
	}

	public boolean useInteractiveElements() {
		return _useInteractiveElements;
	}

	public void setUseInteractiveElements(boolean useInteractiveElements) {
		_useInteractiveElements = useInteractiveElements;
	}

}
