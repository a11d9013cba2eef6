/*
 * Prints the example order with the built-in layout, either whole or one part chosen by an XPath
 * type, and checks the order of the text. A schema whose only element has a fixed value shows that
 * a part with nothing to view gives null instead of a PDF.
 */
package com.brirelin.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.TypePathExecuter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Printing a whole form, or one part of it, with the built-in layout.
 */
public class PrintFormTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void printsEveryFilledFieldUnderItsCaptionInInstanceOrder() throws Exception {
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.order(null)));
    // Captions and values follow the instance order; the date prints as day.month.year, and the
    // English footer closes the page.
    Forms.assertInOrder(text, new String[] { "customer", "id C-17", "name Ada Lovelace", "orderDate 05.03.2026",
        "express", "delivery", "12 St James's Square, London", "note Ring twice", "Leave at the door", "items",
        "item (1)", "product Gears", "quantity 3", "price 2.5", "item (2)", "product Punched cards",
        "Printed on:", "Page 1 of 1" });
    // The empty remark and the unchosen pickup branch are left out.
    assertFalse(text.contains("remark"));
    assertFalse(text.contains("pickup"));
  }

  @Test
  public void printsOnlyThePartAsked() throws Exception {
    Document dom = Forms.order(null);
    String text = Forms.text(PDFGenerator.getInstance().print(dom,
        TypePathExecuter.getInstance().getTypeForXPath(dom.getRootType(), "/order/items/item[2]")));
    Forms.assertInOrder(text, new String[] { "item (2)", "product Punched cards", "quantity 100", "price 0.1" });
    assertFalse(text.contains("Gears"));
    assertFalse(text.contains("customer"));
    assertTrue(text.contains("Page 1 of 1"));
    text = Forms.text(PDFGenerator.getInstance().print(dom,
        TypePathExecuter.getInstance().getTypeForXPath(dom.getRootType(), "/order/items/item[product='Punched cards']")));
    Forms.assertInOrder(text, new String[] { "item (2)", "product Punched cards", "quantity 100" });
    assertFalse(text.contains("Gears"));
    // a fixed value has no view: the failed print gives no PDF
    Forms.write(_folder.getRoot(), "fixed.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='version' type='xs:string'"
        + " fixed='2'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
    // With no instance and no XUI, the form holds only what the schema defines.
    Document fixed = Forms.build(_folder.getRoot(), "fixed.xsd", null, null, "order");
    // Printing the fixed version element gives null.
    assertNull(PDFGenerator.getInstance().print(fixed,
        TypePathExecuter.getInstance().getTypeForXPath(fixed.getRootType(), "version")));
  }
}
