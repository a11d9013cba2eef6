/*
 * Prints order forms through PDFGenerator and checks the text extracted from the PDF. The first
 * test checks how several XUI component settings change one order. The second checks a key
 * reference whose printed line is built by an XPath in the XUI. Each test writes its inputs into a
 * fresh temporary folder, so the tests share no files.
 */
package com.brirelin.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A form's XUI changes how it prints.
 */
public class StyleTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void xuiSettingsChangeThePrintedForm() throws Exception {
    File dir = _folder.getRoot();
    Files.copy(new File(Forms.EXAMPLE, "order_codes.properties").toPath(), new File(dir, "order_codes.properties")
        .toPath());
    // The country code set's English text comes from this file, so it is the only source of the
    // Great Britain wording checked below.
    Forms.write(dir, "order_codes_en.properties", "country.GB=Great Britain\n");
    Document dom = Forms.order(dir, "<xui><global dateFormat='yyyy/MM/dd'/>"
        + "<component xpath='/order/customer' captionOccurrence='never'/>"
        + "<component xpath='/order/customer/@id' printable='never'/>"
        + "<component xpath='/order/customer/name' showAsLabel='true'/>"
        + "<component xpath='/order/customer/orderDate' labelText='Ordered on'/>"
        + "<component xpath='/order/customer/country' labelText='Country' codeSet='country'/>"
        + "<component xpath='/order/customer/express' booleanView='radio'/>"
        + "<component xpath='/order/customer/remark' printable='always'/></xui>");
    String text = Forms.text(PDFGenerator.getInstance().print(dom));
    Forms.assertInOrder(text, new String[] { "Ada Lovelace", "Ordered on 2026/03/05", "Country Great Britain",
        "express Yes", "remark", "delivery" });
    // The customer caption is suppressed by captionOccurrence and the id value C-17 by printable
    // never. The name prints as a bare label, so no name caption comes before it.
    assertFalse(text, text.contains("customer"));
    assertFalse(text, text.contains("C-17"));
    assertFalse(text, text.contains("name Ada"));
  }

  @Test
  public void keyRefLineInfoFromTheXUI() throws Exception {
    File dir = _folder.getRoot();
    // Customers are keyed by their id attribute, and buyer refers to that key through the keyref.
    Forms.write(dir, "shop.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='shop'>"
        + "<xs:complexType><xs:sequence><xs:element name='customer' maxOccurs='unbounded'><xs:complexType>"
        + "<xs:sequence><xs:element name='name' type='xs:string'/></xs:sequence><xs:attribute name='id'"
        + " type='xs:string'/></xs:complexType></xs:element><xs:element name='buyer' type='xs:string'/>"
        + "</xs:sequence></xs:complexType><xs:key name='customerKey'><xs:selector xpath='customer'/>"
        + "<xs:field xpath='@id'/></xs:key><xs:keyref name='buyerRef' refer='customerKey'><xs:selector xpath='.'/>"
        + "<xs:field xpath='buyer'/></xs:keyref></xs:element></xs:schema>");
    Forms.write(dir, "shop.xml", "<shop><customer id='C-1'><name>Ada Lovelace</name></customer>"
        + "<customer id='C-2'><name>Charles Babbage</name></customer><buyer>C-2</buyer></shop>");
    // The line info is evaluated on the referenced key field, the id attribute, so ../name is that
    // customer's name and . is the id. Buyer C-2 therefore prints as Charles Babbage (C-2) rather
    // than the bare id.
    Forms.write(dir, "shop.xui", "<xui><component xpath='/shop/buyer'"
        + " keyRefSelectionLineInfo=\"concat(../name, ' (', ., ')')\"/></xui>");
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.build(dir, "shop.xsd", "shop.xml", "shop.xui",
        "shop")));
    Forms.assertInOrder(text, new String[] { "buyer Charles Babbage (C-2)" });
  }
}
