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
    assertFalse(text, text.contains("customer"));
    assertFalse(text, text.contains("C-17"));
    assertFalse(text, text.contains("name Ada"));
  }
}
