/*
 * Prints each entry of a simple-type list as its own row in a full-width one-column table, using
 * the visual value of every entry.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;
import java.util.List;

public class SimpleTypeListView extends AbstractSimpleTypeView {

   public SimpleTypeListView(SimpleTypeList simpleTypeList) {
      setModel(simpleTypeList);
   }

   @Override
   protected PdfPTable createEditorComponent() {
      PdfPTable pdfTable = new PdfPTable(1);
      pdfTable.setWidthPercentage(100);
      pdfTable.getDefaultCell().setPadding(0);
      pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
      // Without a list model the table is returned empty rather than null.
      if (getModel() != null && getModel().isList()) {
         List list = ((ListType) getModel()).getList();
         // reinitialize the code set values of the editing type
         if (((ListType) getModel()).getEditingType() != null)
            ((ListType) getModel()).getEditingType().getStyle().reinitializeCodeSetValues();
         Iterator listIterator = list.iterator();
         while (listIterator.hasNext()) {
            SimpleType simpleType = (SimpleType) listIterator.next();
            // Null entries and entries without a value get no row, so an empty list yields an
            // empty table.
            if (simpleType != null && simpleType.getValue() != null) {
               String value = getVisualValue(simpleType);
               PdfPCell cell = new PdfPCell(new Phrase(value, getComponentFont()));
               cell.setVerticalAlignment(Rectangle.ALIGN_TOP);
               cell.setBorder(Rectangle.NO_BORDER);
               cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
               cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
               pdfTable.addCell(cell);
            }
         }
      }
      return pdfTable;
   }
}
