/*
 * Prints lists as tables and checks formulas in table columns and printing formulas on fields.
 * Table mode is set either per component in the XUI or globally through listPrintMode. Each test
 * reads the PDF text back in order.
 */
package com.brirelin.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.TypePathExecuter;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lists printed as tables, and formulas in tables and fields.
 */
public class ListTableTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void xuiColumnsWithComputedValues() throws Exception {
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.order("order.xui")));
    // The XUI's columns include a computed Total: 3 × 2.5 = 7.5 and 100 × 0.1 = 10.0. Each row
    // starts with its item number.
    Forms.assertInOrder(text, new String[] { "Items", "Item", "Product Quantity Total", "1 Gears 3 7.5",
        "2 Punched cards 100 10.0" });
    // In table mode the items are not also printed one by one under their own captions.
    assertFalse(text.contains("Item (1)"));
  }

  @Test
  public void globalTableModeHeadsTheColumnsWithTheItemsChildren() throws Exception {
    // Without an XUI, global table mode heads the columns with the item's child element names.
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.order(null),
        "<PDF_XUI><global listPrintMode='table'/></PDF_XUI>"));
    Forms.assertInOrder(text, new String[] { "items", "item", "product quantity price", "1 Gears 3 2.5",
        "2 Punched cards 100 0.1" });
    assertFalse(text.contains("item (1)"));
  }

  @Test
  public void tableAndSerialPrintsBoth() throws Exception {
    // tableAndSerial prints the table first, then each item again under its own caption.
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.order(null),
        "<PDF_XUI><global listPrintMode='tableAndSerial'/></PDF_XUI>"));
    Forms.assertInOrder(text, new String[] { "product quantity price", "1 Gears 3 2.5", "item (1)",
        "product Gears", "item (2)" });
  }

  @Test
  public void printingFormulaAndBooleanCells() throws Exception {
    // printingFormula replaces the printed value: concat turns the name into "Ada Lovelace
    // (C-17)". The Bulk column's formula yields a boolean for each row.
    Document dom = Forms.order(_folder.getRoot(), "<xui><component xpath='/order/customer/name' printingFormula=\"concat(., ' (', ../@id, ')')\"/>"
        + "<component xpath='/order/items/item' listPrintMode='table'><tableInfoPDF>"
        + "<column namePDF='Product' formula='product'/><column namePDF='Bulk' formula='quantity &gt; 50'/>"
        + "</tableInfoPDF></component></xui>");
    Forms.assertInOrder(Forms.text(PDFGenerator.getInstance().print(dom)), new String[] {
        "name Ada Lovelace (C-17)", "Product Bulk", "1 Gears", "2 Punched cards" });
    // Printing only the items part, the Bulk column's boolean results are not shown as the word
    // true. Page one still holds at least one XObject.
    ByteArrayOutputStream items = PDFGenerator.getInstance().print(dom,
        TypePathExecuter.getInstance().getTypeForXPath(dom.getRootType(), "items"));
    assertFalse(Forms.text(items).contains("true"));
    PDDocument document = Forms.load(items);
    try {
      assertTrue(document.getPage(0).getResources().getXObjectNames().iterator().hasNext());
    } finally {
      document.close();
    }
  }
}
