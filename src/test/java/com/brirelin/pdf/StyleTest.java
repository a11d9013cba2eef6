package com.brirelin.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A form's XUI changes how it prints.
 */
public class StyleTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  private Locale _oldLocale = Locale.getDefault();

  @After
  public void tearDown() {
    Locale.setDefault(_oldLocale);
  }

  @Test
  public void xuiSettingsChangeThePrintedForm() throws Exception {
    Locale.setDefault(Locale.ENGLISH);
    File dir = _folder.getRoot();
    for (String name : new String[] { "order.xsd", "order.xml", "order_codes.properties" }) {
      Files.copy(new File(Forms.EXAMPLE, name).toPath(), new File(dir, name).toPath());
    }
    Forms.write(dir, "order_codes_en.properties", "country.GB=Great Britain\n");
    Forms.write(dir, "order.xui", "<xui><global dateFormat='yyyy/MM/dd'/>"
        + "<component xpath='/order/customer' captionOccurrence='never'/>"
        + "<component xpath='/order/customer/@id' printable='never'/>"
        + "<component xpath='/order/customer/name' showAsLabel='true'/>"
        + "<component xpath='/order/customer/orderDate' labelText='Ordered on'/>"
        + "<component xpath='/order/customer/country' labelText='Country' codeSet='country'/>"
        + "<component xpath='/order/customer/express' booleanView='radio'/>"
        + "<component xpath='/order/customer/remark' printable='always'/></xui>");
    Document dom = Forms.build(dir, "order.xsd", "order.xml", "order.xui", "order");
    String text = Forms.text(PDFGenerator.getInstance().print(dom));
    Forms.assertInOrder(text, new String[] { "Ada Lovelace", "Ordered on 2026/03/05", "Country Great Britain",
        "express Yes", "remark", "delivery" });
    assertFalse(text, text.contains("customer"));
    assertFalse(text, text.contains("C-17"));
    assertFalse(text, text.contains("name Ada"));
  }
}
