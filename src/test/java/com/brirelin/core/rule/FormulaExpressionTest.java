/*
 * Tests FormulaExpression on the example order form. setUp builds a fresh Document before each
 * test. Each test resolves a context Type by an XPath relative to the root type and evaluates a
 * formula against it. evaluate gives the result as text; evaluateObject gives a Java value, or the
 * Type that a single node points at. A formula that cannot be parsed must raise FormulaException,
 * while the controller's math evaluator returns null for the same input.
 */
package com.brirelin.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.pdf.Forms;

import org.junit.Before;
import org.junit.Test;

/**
 * Formulas evaluated as XPath over the example's order form.
 */
public class FormulaExpressionTest {

  private Document _dom;

  /**
   * Paths resolve relative to the root type, so "items/item[1]" names the first item under the
   * order element.
   */
  private Type type(String xpath) {
    return TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath);
  }

  @Before
  public void setUp() throws Exception {
    // The form is rebuilt before every test, so no test sees changes that another made to the DOM.
    _dom = Forms.order("order.xui");
  }

  @Test
  public void evaluateGivesTextAndEvaluateObjectTheResult() throws Exception {
    Type item = type("items/item[1]");
    // Item 1 has quantity 3 and price 2.5, so the product is 7.5. evaluate renders it as the text
    // "7.5" and evaluateObject returns it as a Double.
    assertEquals("7.5", new FormulaExpression(item, "quantity * price").evaluate());
    assertEquals(Double.valueOf(7.5), new FormulaExpression(item, "quantity * price").evaluateObject());
    // An absolute path ignores the context item and sums over all items: 3 + 100 = 103, given as
    // text with no fraction.
    assertEquals("103", new FormulaExpression(item, "sum(/order/items/item/quantity)").evaluate());
    assertEquals("Gears", new FormulaExpression(item, "product").evaluate());
    // A path that selects one node returns that node's own Type, the same instance the path helper
    // resolves.
    assertSame(type("items/item[1]/product"), new FormulaExpression(item, "product").evaluateObject());
    // a node gives its type's display value: the code set's text
    assertEquals("United Kingdom", new FormulaExpression(item, "/order/customer/country").evaluate());
    // The parent step followed by an attribute step reads the id attribute of customer.
    assertEquals("C-17", new FormulaExpression(type("customer/name"), "../@id").evaluate());
    // A comparison yields a Boolean; here 3 > 2.
    assertEquals(Boolean.TRUE, new FormulaExpression(item, "quantity > 2").evaluateObject());
    assertEquals("x", new FormulaExpression(item, "'x'").evaluateObject());
  }

  @Test
  public void aBadExpressionThrows() {
    try {
      // "name[" leaves a predicate unclosed, so parsing fails before any node is read.
      new FormulaExpression(type("customer"), "name[").evaluate();
      fail();
    } catch (FormulaException ex) {
      // The message carries the formula text, so the failing formula can be found.
      assertTrue(ex.getMessage().contains("name["));
    }
    // The external evaluation path reports the same bad formula as null instead of throwing.
    assertNull(_dom.getController().getMathEvaluator().evaluateExternal(type("customer"), "name["));
  }
}
