/*
 * Prints a boolean model either as a checkbox or as a radio-style row showing a localized yes or
 * no. createEditorComponent chooses between a static checkbox image and an empty cell that carries
 * a SimpleInteractiveFormElement, which adds a real form field when the cell is laid out. The
 * interactive form is used only when empty content is shown and interactive elements are enabled.
 * A missing value yields an empty checkbox or no component at all.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

public class SimpleTypeBooleanView extends AbstractSimpleTypeView {
   public SimpleTypeBooleanView(SimpleType simpleType) {
      setModel(simpleType);
   }

   @Override
   protected PdfPTable createEditorComponent() {
      String value = getValue();
      if (value != null) {
         boolean asCheckBox = getModel().getStyle().isBooleanViewCheckBox();
         // create a table that looked like an radio button hook
         Font componentFont = getComponentFont();
         float fontSize = componentFont.size();
         // The text defaults to the yes label; only a value exactly equal to "false" switches it
         // to the no label, and a printing formula then overrides either one.
         String booleanText = GUIComponentNLS.getInstance().getNLSText(getModel().getDOM().getLanguage(), "button_yes",
               "Yes");
         if (value.equals("false"))
            booleanText = GUIComponentNLS.getInstance().getNLSText(getModel().getDOM().getLanguage(), "button_no", "No");
         if (getModel().getStyle().getPrintingFormula() != null) {
            booleanText = getModel().getDOM().getController().getMathEvaluator().evaluateExternal(getModel(),
                  getModel().getStyle().getPrintingFormula());
         }
         PdfPTable indentTable = new PdfPTable(1);
         indentTable.setWidthPercentage(100);
         if (asCheckBox) {
            // create check box
            if (getGlobalPDFDefinition().showEmptyContent() && value.equalsIgnoreCase("false")
                  && getGlobalPDFDefinition().useInteractiveElements()) {
               createInteractiveCheckBox(indentTable);
            } else {
               createCheckBox(value, indentTable);
            }
         } else {
            // create radio buttons

            PdfPTable pdfTable = new PdfPTable(2);
            // Same layout as the choice view: a near-zero icon column and a text column taking
            // almost the whole width, with the gap set by the text cell's left padding.
            float[] widths = new float[] { 0.0001f, 99f };
            try {
               pdfTable.setTotalWidth(widths);
            } catch (Exception ex) {
            }
            pdfTable.getDefaultCell().setPadding(0);
            pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            // taking radio button icon
            PdfPCell imageCell = null;
            String imageName = IMAGE_RADIO_BUTTON_SELECTED;
            // With a 12-point font the icon is 12 by 12, the text is padded 14.4 points from the
            // left, and the icon is lowered 2 points more than the text. Without radio buttons,
            // the empty image is used with -1 sizes and no padding.
            int height = (int) fontSize;
            int width = (int) fontSize;
            float paddingLeft = fontSize * 1.2f;
            if (!getGlobalPDFDefinition().showRadioButton()) {
               imageName = IMAGE_EMPTY;
               height = -1;
               width = -1;
               paddingLeft = 0f;
            }
            imageCell = getImageCell(imageName, height, width);
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.setPadding(0);
            imageCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent() + fontSize / 6f);
            imageCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
            imageCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
            pdfTable.addCell(imageCell);

            PdfPCell cell = new PdfPCell(new Phrase(booleanText, getComponentFont()));
            cell.setVerticalAlignment(Rectangle.ALIGN_TOP);
            cell.setPadding(0);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPaddingLeft(paddingLeft);
            cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
            cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
            pdfTable.addCell(cell);

            PdfPCell indentCell = new PdfPCell(pdfTable);
            indentCell.setBorder(PdfPCell.NO_BORDER);
            indentCell.setPadding(0);
            indentCell.setPaddingLeft(2);
            indentTable.addCell(indentCell);
         }
         return indentTable;
      } else if (getGlobalPDFDefinition().showEmptyContent()) {
         PdfPTable indentTable = new PdfPTable(1);
         indentTable.setWidthPercentage(100);
         if (getGlobalPDFDefinition().useInteractiveElements()) {
            createInteractiveCheckBox(indentTable);
         } else {
            createCheckBox(value, indentTable);
         }
         return indentTable;
      } else
         return null;
   }

   private void createCheckBox(String value, PdfPTable indentTable) {
      try {
         PdfPCell imageCell = null;
         // A null value is drawn as unchecked; only "true", ignoring case, selects the checked
         // image, always at 14 by 14.
         if (value == null)
            value = "false";
         if (value.equalsIgnoreCase("true")) {
            imageCell = getImageCell(IMAGE_CHECKBOX_SELECTED, 14, 14);
         } else {
            imageCell = getImageCell(IMAGE_CHECKBOX_UNSELECTED, 14, 14);
         }
         PdfPTable pdfTable = new PdfPTable(1);
         pdfTable.getDefaultCell().setPadding(0);
         pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

         imageCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
         imageCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
         imageCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
         imageCell.setBorder(Rectangle.NO_BORDER);
         pdfTable.addCell(imageCell);

         PdfPCell indentCell = new PdfPCell(pdfTable);
         indentCell.setBorder(PdfPCell.NO_BORDER);
         indentCell.setPadding(0);
         indentCell.setPaddingLeft(0);
         indentTable.addCell(indentCell);
      } catch (Exception ex) {
         LogRegistry.getInstance().error(this.getClass(), ex.toString() + " while creating editor component");
      }
   }

   private void createInteractiveCheckBox(PdfPTable indentTable) {
      PdfWriter writer = getPDFWriter();
      PdfPCell bottomLineCell = new PdfPCell();
      bottomLineCell.setBorder(PdfPCell.NO_BORDER);
      bottomLineCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
      bottomLineCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
      bottomLineCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
      // The cell has no content. At layout time the event, named by the model's XPath location,
      // adds the form field over it, and SimpleInteractiveFormElement.cellLayout chooses the field
      // kind.
      bottomLineCell.setCellEvent(new SimpleInteractiveFormElement((SimpleType) getModel(), getDocument(), writer,
            getModel().getXPathLocation()));
      indentTable.addCell(bottomLineCell);
   }
}
