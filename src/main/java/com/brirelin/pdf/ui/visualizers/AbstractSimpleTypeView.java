/*
 * Lays out a simple-typed model value as a two-column PDF table: a label column and an editor
 * column whose content the subclass supplies through createEditorComponent. defaultBuild has three
 * outcomes. A show-as-label style gives an HTML phrase of the raw value, a printable node gives
 * the label-plus-editor table, and any other node gives an empty one-column table; on the normal
 * path the result goes into both _element and _componentElement. The label uses a font from the
 * global PDF definition and may carry an icon scaled to that font above an optional grey rule.
 * Helper methods resolve label text, codeset-mapped display values and key-reference line info.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.pdf.DocListenerAdapter;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.Cell;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.net.URL;

/** Abstract super class for renderer of simple types. */
public abstract class AbstractSimpleTypeView extends AbstractView {

  private Phrase _htmlContentElement;

  /**  PDF component for this simple type renderer. */
  protected PdfPTable _component;

  /**  PDF component element for this simple type renderer. */
  protected Element _componentElement;

  /**
   * Without a PDF definition it returns before building anything, so _element and
   * _componentElement keep their prior values.
   */
  protected void defaultBuild() {
    final PDFDefinition pdfDefinition = getPdfDefinition();
    if (pdfDefinition == null) {
      return;
    }
    Font labelFont = new Font();
    labelFont.setSize(getLabelFontSize());
    labelFont.setColor(getGlobalPDFDefinition().getLabelFontColor());
    labelFont.setFamily(getGlobalPDFDefinition().getLabelFontName());
    labelFont.setStyle(getGlobalPDFDefinition().getLabelFontType());
    // A show-as-label value is rendered as HTML in the label font, with null treated as an empty
    // string.
    if (getModel().getStyle().showAsLabel()) {
      String s = ((SimpleType) getModel()).getValue();
      if(s == null) { s = ""; }
      
      _element = DocListenerAdapter.getHTMLContentPhrase(s, labelFont);
      addToPDFDoc(_element, false);
      _componentElement = _element;
    } else if (isPrintable(getModel())){
      try {
        if (pdfDefinition == null) {
          LogRegistry.getInstance().error(getClass(), "Couldn't initialize PDFDefinition!");
          return;
        }
        //---------------------------------------------------------------------
        // Step 1: create renderer for label:
        //---------------------------------------------------------------------

        // create a simple view container with 2 columns:
        PdfPTable simpleTypeViewHolder = new PdfPTable(2);
        simpleTypeViewHolder.setWidthPercentage(100);
        simpleTypeViewHolder.getDefaultCell().setPadding(0);
        simpleTypeViewHolder.getDefaultCell().setBorder(Cell.NO_BORDER);
        simpleTypeViewHolder.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        simpleTypeViewHolder.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);        

        // set column widths:
        float labelWidth = pdfDefinition.getGlobalDefinition().getLabelColumnWidth();
        float componentWidth =
          pdfDefinition.getGlobalDefinition().getComponentColumnWidth();
        // Per-node widths replace the global ones only when the style's value differs from the
        // DOM's global column width.
        if (getModel().getStyle().getLabelColumnWidth() !=
              getModel().getDOM().getGlobalDefinition().getLabelColumnWidth()) {
          labelWidth = getModel().getStyle().getLabelColumnWidth();
        }
        if (getModel().getStyle().getComponentColumnWidth() !=
              getModel().getDOM().getGlobalDefinition().getComponentColumnWidth()) {
          componentWidth = getModel().getStyle().getComponentColumnWidth();
        }
        boolean labelUnderline = true;
        // A boolean shown as a checkbox with a multi-line label gives almost all width to the
        // label, 0.97 against 0.03. Print-label-only, checked next, overrides any widths with 1.0
        // and 0 and drops the underline.
        if (getModel().isSimple() && ((SimpleType) getModel()).isBoolean() && 
               getModel().getStyle().isLabelMulti() && getModel().getStyle().isBooleanViewCheckBox()) {
          labelWidth = (float)0.97;
          componentWidth = (float)0.03; 
        }
        if (getModel().getStyle().printLabelOnly()) {
          labelWidth = (float)1.0;
          componentWidth = (float)0;
          labelUnderline = false;
        }
        float[] headerwidths = {labelWidth,componentWidth};
        // setWidths takes relative values, so the pair need not add up to 100.
        simpleTypeViewHolder.setWidths(headerwidths);        

        // get indent for label:
        int labelIndent = getLabelIndent();

        int verticalTopIndent = pdfDefinition.getGlobalDefinition().getVerticalTopIndent();
        int verticalBottomIndent = pdfDefinition.getGlobalDefinition().getVerticalBottomIndent();
        
        // create a simple label:
        String labelText = getLabelText();
        String labelIconName = getModel().getStyle().getLabelIcon();
        // A label cell is built only when the label is visible and there is text or an icon. An
        // icon-only label gets a single space as its text so the phrase is not empty.
        if (getModel().getStyle().isLabelVisible() &&
            (((labelText != null) && (labelText.length() > 0)) ||
              ((labelIconName != null) && (labelIconName.length() > 0)))) {
          PdfPCell label = null;
          PdfPCell labelIconCell = null;
          PdfPTable labelContent = null;
          if (labelText == null) { labelText = " "; }
          else if (labelText.equals("")) { labelText = " "; }          

          Phrase labelPhrase = DocListenerAdapter.getHTMLContentPhrase(labelText, labelFont);
          label = new PdfPCell(labelPhrase);
          label.setVerticalAlignment(Element.ALIGN_TOP);
          label.setBorder(Cell.NO_BORDER);
          label.setPadding(0);
          label.setNoWrap(false);

          // get icon as image:
          float labelIconWidth = (float)0.0;
          if (labelIconName != null && labelIconName.length() > 0) {
            Image icon = null;
            try {
              URL url = ImageHelper.getInstance().getImageUrl(labelIconName);
              if (url != null) {
                icon = Image.getInstance(url);
              }
            } catch (Exception e) {
              // A missing or unreadable icon only logs a warning, and the label is drawn without
              // it.
              LogRegistry.getInstance().warn(getClass(), "Couldn't find image: " + labelIconName);
            }

            // scale image:
            if (icon != null) {
              // scale the icon to the height of the label font
              float fontHeight = labelFont.size();
              float iconHeight = icon.height();
              float iconWidth = icon.width();
              // The icon is scaled to the font height with its aspect ratio kept. A 10-point font
              // and an icon 20 high and 40 wide give a factor of 2 and a 20 by 10 box, and 23
              // points are reserved including a 3-point gap.
              float factor = iconHeight / fontHeight;
              float qotientHeight = fontHeight;
              float qotientWidth = iconWidth / factor;

              labelIconWidth = qotientWidth + (float)3.0;
              icon.scaleToFit(qotientWidth, qotientHeight);

              labelIconCell = new PdfPCell(icon);
              labelIconCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
              labelIconCell.setBorder(Cell.NO_BORDER);
              labelIconCell.setPadding(0);
              labelIconCell.setNoWrap(true);
            }
          }

          // create cell with line below it:
          PdfPTable labelCellContent = new PdfPTable(1);
          labelCellContent.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
          labelCellContent.getDefaultCell().setBorder(Cell.NO_BORDER);
          labelCellContent.getDefaultCell().setPadding(0);
          labelCellContent.getDefaultCell().setFixedHeight(labelFont.size() + (float)2);
          labelCellContent.addCell(label);
          PdfPCell empty = new PdfPCell(new Phrase(""));
          empty.setBorder(Cell.NO_BORDER);
          empty.setPadding(0);
          empty.setFixedHeight((float)2.0);
          labelCellContent.addCell(empty);
          PdfPCell addLine = new PdfPCell(new Phrase(""));
          addLine.setPadding(0);
          if (labelUnderline) {
            addLine.setBorder(Cell.TOP);
            addLine.setBorderWidth((float)0.5);
            addLine.setBorderColor(new Color(210,210,210));
          } else {
            addLine.setBorder(Cell.NO_BORDER);
          }
          labelCellContent.addCell(addLine);

          // integrate label icon column:
          if (labelIconCell != null) {
            // The icon sits in a first column of almost zero relative width. The label stack goes
            // in the second column, padded left by the reserved icon width so the text starts
            // after the icon. A failure of setTotalWidth is ignored.
            labelContent = new PdfPTable(2);

            float[] widths = new float[2];
            widths[0] = (float)0.0001;
            widths[1] = (float)99.0;
            try { labelContent.setTotalWidth(widths); } catch(Exception e) { }

            labelContent.getDefaultCell().setBorder(Cell.NO_BORDER);
            labelContent.getDefaultCell().setPadding(0);
            labelContent.addCell(labelIconCell);
            labelContent.getDefaultCell().setPaddingLeft(labelIconWidth);
            labelContent.addCell(labelCellContent);       // integrate label cell
          } else {
            labelContent = new PdfPTable(1);
            labelContent.getDefaultCell().setBorder(Cell.NO_BORDER);
            labelContent.getDefaultCell().setPadding(0);
            labelContent.addCell(labelCellContent);       // label cell
          }

          // add label container to simple type view holder:
          PdfPCell labelContainer = new PdfPCell(labelContent);
          labelContainer.setBorder(Cell.NO_BORDER);
          labelContainer.setVerticalAlignment(Element.ALIGN_TOP);
          labelContainer.setPaddingTop(verticalTopIndent);
          labelContainer.setPaddingBottom(verticalBottomIndent);
          labelContainer.setPaddingLeft(labelIndent);
          labelContainer.setPaddingRight(2);
          simpleTypeViewHolder.addCell(labelContainer);
        } else {
          // an empty label cell, as iText drops a row that is not complete
          simpleTypeViewHolder.addCell("");
        }

        //---------------------------------------------------------------------
        // Step 2: create renderer for editor component:
        //---------------------------------------------------------------------

        // create cell for editor component:
        if ((_component = createEditorComponent()) != null) {
          simpleTypeViewHolder.addCell(_component);
        }

        addToPDFDoc(simpleTypeViewHolder, false);
        _element = simpleTypeViewHolder;
        _componentElement = simpleTypeViewHolder;
      } catch (Exception e) {
        LogRegistry.getInstance().error(getClass(),"Error while building SimpleTypeView. Reason: "+e.getLocalizedMessage());
        e.printStackTrace(System.out);
      }
    }
    else {
      
      
      
      // A non-printable node still gets an empty one-column table, so callers find a non-null
      // element.
      _element = new PdfPTable(1);
      _componentElement = _element;
    }
      
  }

  /**
   * Returns the editor table from the last printable build. It is null before a build, when the
   * subclass returned none, or after release.
   */
  public PdfPTable getSimpleTypeComponent() {
    return _component;
  }

  public Element getSimpleTypeComponentElement() {
    return _componentElement;
  }

  /**
   * Creates editor component to display or edit data of a simple type.
   *
   * @return editor component to display or edit data of a simple type.
   */
  protected abstract PdfPTable createEditorComponent();

  /**
   * Creates a new Font on each call, sized by getComponentFontSize and taking color, family and
   * style from the global definition.
   */
  public com.lowagie.text.Font getComponentFont() {
    Font componentFont = new Font();
    componentFont.setSize(getComponentFontSize());
    componentFont.setColor(getGlobalPDFDefinition().getComponentFontColor());
    componentFont.setFamily(getGlobalPDFDefinition().getComponentFontName());
    componentFont.setStyle(getGlobalPDFDefinition().getComponentFontType());
    return componentFont;
  }

  /**
   * Gets local language label text.
   *
   * @return local language label text.
   */
  public String getLabelText() {
    // A printing label wins over every other source. After that, simple nodes use their label
    // text, SimpleTypeList nodes use the label of their editing type, and other nodes use their
    // caption title. A null model yields null.
    if (getModel() != null) {
      String labelText = null;
      String printingLabel = getModel().getStyle().getPrintingLabel();
      if (printingLabel != null) {
        labelText = printingLabel;
      } else if (getModel().isSimple()) {
        labelText = getModel().getStyle().getLabelText();
      } else {
        if (getModel() instanceof SimpleTypeList) {
          labelText = ((ListType) getModel()).getEditingType().getStyle().getLabelText();
        } else {
          labelText = getModel().getStyle().getCaptionTitleLabel();
        }
      }
      return labelText;
    }
    return null;
  }

  protected String getValue() {
    // Assumes the model is a SimpleType; any other model type throws ClassCastException.
    final SimpleType st = (SimpleType) getModel();
    return st.getValue();
  }

  /**
   * Gets the visual (user recognizable) representation of the simple type value. If the style contains
   * a link for a codeset, then the plain XML value (code value) is used to search for the human readable
   * label. Otherwise the plain value is returned as it is.
   *
   * @param type Arbitrary simple type.
   *
   * @return Visual (user recognizable) representation of the simple type value.
   */
  protected String getVisualValue(Type type) {
    // Null and non-simple types give an empty string, while a simple type without a value gives
    // null.
    String text = "";
    if (type == null) {
      return text;
    }
    if (!(type.isSimple())) {
      return text;
    }
    text = ((SimpleType) type).getValue();

    // if a codeset is used, the value is treated as code and mapped to its text value.

    if ((text != null) && type.getStyle().isUsingCodeSet()) {
      String codeSetName = type.getStyle().getCodeSetName();
      if (codeSetName != null) {
        // The code is looked up in the schema's code tables for the DOM's language. When no text
        // is found, the raw code is kept and a warning is logged.
        String newValue =
          type.getDOM().getSchema().getCodeTables().getText(
            type, 
            codeSetName, 
            text, 
            type.getDOM().getLanguage());
        if (newValue == null) {
          LogRegistry.getInstance().warn(getClass(),"Couldn't find value (" + text + ") for codeset " + codeSetName);
        } else {
          text = newValue;
        }
      }
    }
    return text;
  }

  /**
   * Returns null unless the node is a simple key reference whose referenced key type exists. With
   * a line-info formula in the style, that formula is evaluated against the referenced key field.
   * Without one, or when evaluation throws FormulaException, the key field's display value is
   * used.
   */
  public String getReferencedKeyLineInfo(final Type node) {
    String newValue = null;
    if (node == null) {
      return newValue;
    }
    if (!(node.isSimple())) {
      return newValue;
    }
    if (!(node.isKeyRef())) {
      return newValue;
    }
    Type keyRefSelectorType = node;

    final Type keyField = ((SimpleType) node).getReferencedKeyType();
    if (keyField == null) {
      return newValue;
    }
    // if there is a key reference selector info, then evaluate its formula
    // to get the line info of the referenced key field.

    if (keyRefSelectorType != null) {
      if (keyRefSelectorType.getStyle().hasKeyRefSelectionLineInfoFE()) {
        FormulaExpression fe =
          new FormulaExpression(
            null,
            keyRefSelectorType.getStyle().getKeyRefSelectionLineInfoFE());
        fe.setSource(keyField);
        try {
          newValue = fe.evaluate();
        } catch (FormulaException fex) {
          LogRegistry.getInstance().error(getClass(),fex.getMessage());
          newValue = keyField.getDisplayValue();
        }
      } else {
        newValue = keyField.getDisplayValue();
      }
    }
    return newValue;
  }

  /* (non-Javadoc)
   * @see com.brirelin.pdf.ui.visualizers.AbstractView#release()
   */
  public void release() {
    // The parent release runs first, then the editor table reference is dropped.
    super.release();
    _component = null;
  }
}
