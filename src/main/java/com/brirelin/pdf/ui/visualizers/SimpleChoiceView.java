/*
 * Renders the chosen alternative of a choice model into the PDF in one of two modes: an underlined
 * heading that joins the caption label and the choice text, or a radio-style row with an icon cell
 * beside the text. The constructor stores the model and builds at once. defaultBuild and
 * createEditorComponent both ask printChoiceAsHeader which mode applies, and a style setting there
 * overrides the global PDF definition.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class SimpleChoiceView extends AbstractSimpleTypeView {
   /**
    * Model returned by getModel; it must be set before defaultBuild runs, and release sets it back
    * to null.
    */
   private Type _choiceType = null;

   public SimpleChoiceView(Type choiceType) {
      _choiceType = choiceType;
      // Builds during construction, which is why _choiceType is assigned first.
      defaultBuild();
   }

   @Override
   public Type getModel() {
      return _choiceType;
   }

   @Override
   protected void defaultBuild() {
      // Models that are not printable produce nothing. In header mode the caption table is handed
      // straight to addToPDFDoc; otherwise the inherited build runs.
      if (isPrintable(getModel())) {
         if (printChoiceAsHeader()) {
            addToPDFDoc(createEditorComponent(), false);
         } else {
            super.defaultBuild();
         }
      }
   }

   @Override
   protected PdfPTable createEditorComponent() {
      // Stays null, and the method then returns null, unless a chosen type exists and its style
      // has a label choice text.
      String choiceText = null;
      if (_choiceType != null) {
         Type selectedType = _choiceType.getChoosenType();
         if (selectedType != null) {
            choiceText = selectedType.getStyle().getLabelChoiceText();
            if (choiceText != null) {
               // if choice is a simple field check if referenced key-ref
               // exists!!!
               if (selectedType.isSimple()) {
                  // Key-ref line info replaces the label text when it is found; when it is null
                  // the label text is kept.
                  String referencedKeyLineInfo = getReferencedKeyLineInfo(selectedType);
                  if (referencedKeyLineInfo != null) {
                     choiceText = referencedKeyLineInfo;
                  }
               } // otherwise show the display value of the selected type
               // unless choices are expanded
               else if (!selectedType.isKeyRef() && !getGlobalPDFDefinition().isExpandChoices()) {
                  // Non-simple, non-key-ref choices print their display value while choices are
                  // not expanded; otherwise the label text stays.
                  choiceText = selectedType.getDisplayValue();
               }
            }
         }
      }
      if (choiceText != null) {
         // A printing formula replaces whatever text was chosen above with its evaluated result.
         // getModel() is non-null here because choiceText can only be set when _choiceType is.
         if (getModel().getStyle().getPrintingFormula() != null) {
            choiceText = getModel().getDOM().getController().getMathEvaluator().evaluateExternal(getModel(),
                  getModel().getStyle().getPrintingFormula());
         }
         if (printChoiceAsHeader()) {
            String captionText = getCaptionLabelText();
            // For example, caption "Address" and choice "Home" print as "Address - Home".
            choiceText = captionText + " - " + choiceText;
            Font captionFont = getCaptionFont();
            int captionIndent = getCaptionIndent();
            int separatorIndentTop = getGlobalPDFDefinition().getSeparatorIndentTop();
            int separatorIndentBottom = getGlobalPDFDefinition().getSeparatorIndentBottom();
            PdfPTable captionHolderTable = new PdfPTable(1);
            PdfPCell captionTitleCell = new PdfPCell(new Phrase(choiceText, captionFont));
            captionTitleCell.setPadding(0f);
            // The inner cell gets only a 1-point bottom border, with 4 points between the text and
            // that line, which draws the underline beneath the heading.
            captionTitleCell.setPaddingBottom(4f);
            captionTitleCell.setBorderWidth(1f);
            captionTitleCell.setBorder(Rectangle.BOTTOM);
            captionHolderTable.addCell(captionTitleCell);
            PdfPCell captionIndentCell = new PdfPCell(captionHolderTable);
            captionIndentCell.setBorder(Rectangle.NO_BORDER);
            captionIndentCell.setPaddingTop(separatorIndentTop);
            captionIndentCell.setPaddingBottom(separatorIndentBottom);
            captionIndentCell.setPaddingLeft(captionIndent);
            captionIndentCell.setPaddingRight(0f);
            PdfPTable captionTable = new PdfPTable(1);
            captionTable.setWidthPercentage(100);
            captionTable.addCell(captionIndentCell);
            return captionTable;
         } else {
            // create a table that looked like an radio button hook
            Font componentFont = getComponentFont();
            float fontSize = componentFont.size();
            PdfPTable pdfTable = new PdfPTable(2);
            // Relative widths 0.0001 and 99 give the text column nearly all of the row; the gap
            // after the icon comes from the text cell's left padding.
            float[] widths = new float[] { 0.0001f, 99f };
            try {
               pdfTable.setTotalWidth(widths);
            } catch (Exception ex) {
            }
            pdfTable.getDefaultCell().setPadding(0);
            pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            // taking radio button icon
            String imageName = IMAGE_RADIO_BUTTON_SELECTED;
            int height = (int) fontSize;
            int width = (int) fontSize;
            // With a 10-point font the icon is requested at 10 by 10 and the text starts 12 points
            // in. Without radio buttons, the empty image is used with -1 sizes and no padding.
            float paddingLeft = fontSize * 1.2f;
            if (!getGlobalPDFDefinition().showRadioButton()) {
               imageName = IMAGE_EMPTY;
               height = -1;
               width = -1;
               paddingLeft = 0f;
            }
            PdfPCell imageCell = getImageCell(imageName, height, width);
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.setPadding(0);
            // The extra fontSize / 6 pushes the icon down further than the text, by about 1.7
            // points at a 10-point font.
            imageCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent() + fontSize / 6f);
            imageCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
            imageCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
            pdfTable.addCell(imageCell);
            PdfPCell cell = new PdfPCell(new Phrase(choiceText, getComponentFont()));
            cell.setVerticalAlignment(Rectangle.ALIGN_TOP);
            cell.setPadding(0);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPaddingLeft(paddingLeft);
            cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
            cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
            pdfTable.addCell(cell);
            PdfPTable indentTable = new PdfPTable(1);
            indentTable.setWidthPercentage(100);
            PdfPCell indentCell = new PdfPCell(pdfTable);
            indentCell.setBorder(PdfPCell.NO_BORDER);
            indentCell.setPadding(0);
            indentCell.setPaddingLeft(2);
            indentTable.addCell(indentCell);
            return indentTable;
         }
      }
      return null;
   }

   private boolean printChoiceAsHeader() {
      // check style definition
      Boolean printChoiceAsHeader = getModel().getStyle().printChoiceAsHeader();
      // A style value, true or false, wins; only when the style leaves it null does the global PDF
      // definition decide.
      if (printChoiceAsHeader == null) {
         // check global settings
         return getGlobalPDFDefinition().isPrintChoiceAsHeader();
      }
      return printChoiceAsHeader;
   }

   @Override
   public void release() {
      super.release();
      _choiceType = null;
   }
}
