package com.brirelin.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.TypePathExecuter;

import org.junit.Test;

/**
 * Printing a whole form, or one part of it, with the built-in layout.
 */
public class PrintFormTest {

  @Test
  public void printsEveryFilledFieldUnderItsCaptionInInstanceOrder() throws Exception {
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.order(null)));
    Forms.assertInOrder(text, new String[] { "customer", "id C-17", "name Ada Lovelace", "orderDate 05.03.2026",
        "express", "delivery", "12 St James's Square, London", "note Ring twice", "Leave at the door", "items",
        "item (1)", "product Gears", "quantity 3", "price 2.5", "item (2)", "product Punched cards",
        "Printed on:", "Page 1 of 1" });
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
  }
}
