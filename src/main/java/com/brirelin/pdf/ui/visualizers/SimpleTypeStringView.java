/*
 * Prints a simple string, date, date-time or time value as a single wrapping text cell. When there
 * is no value to show and interactive elements are enabled, it prints an empty cell carrying a
 * fillable form field instead. Key-ref line info takes precedence over the visual value, and ISO
 * dates and times are reformatted with the global formats.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinDateTools;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.text.ParseException;

public class SimpleTypeStringView extends AbstractSimpleTypeView {
   public SimpleTypeStringView(SimpleType simpleType) {
      setModel(simpleType);
   }

   @Override
   protected PdfPTable createEditorComponent() {
      PdfPTable pdfTable = null;
      PdfWriter writer = getPDFWriter();
      String value = getReferencedKeyLineInfo(getModel());
      // if no keyref line info query value
      if (value == null)
         value = getVisualValue(getModel());
      if (value != null) {
         try {
            // Date and date-time are exclusive here, but the time check runs independently; each
            // parses the ISO text and writes it in the global format.
            if (((SimpleType) getModel()).isDate()) {
               value = getModel().getDOM().getGlobalDefinition().getDateFormat().format(
                     BrireLinDateTools.isoDateFormat.parse(value));
            } else if (((SimpleType) getModel()).isDateTime()) {
               value = getModel().getDOM().getGlobalDefinition().getDateTimeFormat().format(
                     BrireLinDateTools.isoDateTimeFormat.parse(value));
            }
            if (((SimpleType) getModel()).isTime()) {
               value = getModel().getDOM().getGlobalDefinition().getTimeFormat().format(
                     BrireLinDateTools.isoTimeFormat.parse(value));
            }
         } catch (ParseException e) {
            // values that cannot be parsed are kept unformatted
         }
      }
      pdfTable = new PdfPTable(1);
      pdfTable.setWidthPercentage(100);
      pdfTable.getDefaultCell().setPadding(0);
      pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

      // When empty content is shown, fields hidden at runtime drop their value, so they fall into
      // the form-field branch or print blank.
      if (getGlobalPDFDefinition().showEmptyContent() && !getModel().getStyle().isVisibleAtRuntime())
         value = null;
      if (value == null && getGlobalPDFDefinition().useInteractiveElements()) {

         PdfPCell bottomLineCell = new PdfPCell(new Phrase(""));
         bottomLineCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
         bottomLineCell.setBorder(Rectangle.NO_BORDER);

         bottomLineCell.setCellEvent(new SimpleInteractiveFormElement((SimpleType) getModel(), getDocument(), writer,
               getModel().getXPathLocation()));
         pdfTable.addCell(bottomLineCell);
      } else {

         // A printing formula replaces the value here, after the date formatting above.
         if (getModel().getStyle().getPrintingFormula() != null) {
            value = getModel().getDOM().getController().getMathEvaluator().evaluateExternal(getModel(),
                  getModel().getStyle().getPrintingFormula());
         }
         // A null formula result, or a null value with interactive elements off, prints as an
         // empty cell.
         if (value == null)
            value = "";

         // cut off values that exceed a max length (more than 5000 characters):
         if (value.length() > 5000) {
            // Example: a 6000-character value keeps its first 4997 characters and gains "...",
            // giving exactly 5000.
            value = value.substring(0, 4997);
            value = value + "...";
         }

         Phrase phrase = new Phrase(value, getComponentFont());
         PdfPCell cell = new PdfPCell(phrase);
         cell.setNoWrap(false);
         cell.setVerticalAlignment(Rectangle.ALIGN_TOP);
         cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
         cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
         cell.setBorder(Rectangle.NO_BORDER);
         pdfTable.addCell(cell);
      }
      // The table is also kept in the inherited _componentElement before being returned.
      _componentElement = pdfTable;
      return pdfTable;
   }
}
