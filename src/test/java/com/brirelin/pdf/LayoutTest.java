/*
 * Prints the order form through PDFGenerator with a PDF layout given in one of three ways. The
 * layout can be XML text, a Document built against the internal pdf schema, or a file named by the
 * XUI's pdf attribute and found beside it. Each test calls form to write a changed instance, the
 * XUI, a properties file and the layout into a temporary folder. It then reads the PDF back with
 * PDFBox to check rotation, fonts, AcroForm fields, images and the order of texts, including a
 * header table on later pages.
 */
package com.brirelin.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.util.URLHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Printing with a PDF layout: given as XML text, as a DOM, or the one the form's XUI names, and
 * its header table.
 */
public class LayoutTest {

  /**
   * Sets landscape pages, empty content shown and choices printed as headers. It also gives
   * caption and label fonts so that the page's font resources can be checked.
   */
  private static final String LAYOUT = "<PDF_XUI><global orientation='landscape' showEmptyContent='true'"
      + " printChoiceAsHeader='true'><caption><font name='TIMES-ROMAN' size='16'/></caption>"
      + "<label><font name='COURIER' size='9'/></label><margin><left>90</left></margin></global></PDF_XUI>";

  /**
   * A format string whose %s takes the firstHeaderRowOnlyOnFirstPage flag. It defines four row
   * heights and two half-width columns. The texts appear in the order 1,1 then 2,1 then 1,2, so a
   * dimension reads as column,row.
   */
  private static final String HEADER = "<PDF_XUI><global firstHeaderRowOnlyOnFirstPage='%s'/><header>"
      + "<row>20</row><row>30</row><row>40</row><row>10</row><column>0.5</column><column>0.5</column>"
      + "<cell><dimension>1,1</dimension><type><label/></type></cell>"
      + "<cell><dimension>2,1</dimension><type><label xpath='/order/customer/name'/></type></cell>"
      + "<cell><dimension>1,2</dimension><type><formulaExpression formula=\"concat('Customer: ', "
      + "/order/customer/name)\"/></type></cell>"
      + "<cell><dimension>2,2</dimension><type><image url='logo.gif'/></type></cell>"
      + "<cell><dimension>1,3,2</dimension><type><barCode/></type></cell>"
      + "<cell><dimension>1,4,2</dimension><type><separator_classic/></type></cell></header></PDF_XUI>";

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  /** The order form with an empty remark and express flag, the given XUI and files beside it. */
  private Document form(String xui, String layout) throws Exception {
    // The rule gives each test its own temporary folder, so files written here do not carry over
    // to other tests.
    File dir = _folder.getRoot();
    String xml = new String(Files.readAllBytes(new File(Forms.EXAMPLE, "order.xml").toPath()), "UTF-8");
    StringBuffer notes = new StringBuffer();
    for (int i = 1; i <= 60; i++) {
      notes.append("<note>note " + i + "</note>");
    }
    // Removing <express>true</express> leaves express empty alongside the empty remark, so
    // showEmptyContent turns both into form fields. Replacing the single note with 60 notes makes
    // the output run past one page for the header tests.
    Forms.write(dir, "order.xml", xml.replace("<express>true</express>", "").replace("<note>Ring twice</note>",
        notes.toString()));
    Forms.write(dir, "order.xui", xui);
    // Supplies the text for header cell 1,1, whose label has no xpath; the key names the cell by
    // its dimension.
    Forms.write(dir, "order_en.properties", "tableLayout.1,1=Order confirmation\n");
    Forms.write(dir, "layout.xml", layout);
    // Any small GIF will do for the header image; it is copied under the name the layout's image
    // url uses.
    Files.copy(new File("src/main/resources/com/brirelin/pdf/images/files/checkBoxSelected_20x20.gif").toPath(),
        new File(dir, "logo.gif").toPath());
    // The schema is read from the example folder, while the instance and the XUI come from the
    // temporary folder, where layout.xml was also written.
    return DOMBuilder.getInstance().build(null, new File(Forms.EXAMPLE, "order.xsd").toURI().toURL(),
        new StringReader(new String(Files.readAllBytes(new File(dir, "order.xml").toPath()), "UTF-8")),
        new File(dir, "order.xui").toURI().toURL(), "order");
  }

  private void assertLayoutApplied(ByteArrayOutputStream pdf) throws Exception {
    PDDocument document = Forms.load(pdf);
    try {
      PDPage page = document.getPage(0);
      // Landscape orientation shows up as a page rotation of 90.
      assertEquals(90, page.getRotation());
      List fonts = new ArrayList();
      // Collects the base font names from the first page's resources. The layout's TIMES-ROMAN and
      // COURIER appear there as Times-Roman and Courier.
      for (COSName name : page.getResources().getFontNames()) {
        fonts.add(page.getResources().getFont(name).getName());
      }
      assertTrue(fonts.toString(), fonts.contains("Times-Roman") && fonts.contains("Courier"));
      List names = new ArrayList();
      // Empty fields printed because of showEmptyContent become AcroForm fields: a text field (Tx)
      // for remark and a button (Btn) for the boolean express.
      for (PDField field : document.getDocumentCatalog().getAcroForm().getFields()) {
        names.add(field.getFullyQualifiedName() + ":" + field.getFieldType());
      }
      assertTrue(names.toString(), names.contains("/order/customer/remark:Tx"));
      assertTrue(names.toString(), names.contains("/order/customer/express:Btn"));
    } finally {
      document.close();
    }
    String text = Forms.text(pdf);
    // With printChoiceAsHeader, the chosen branch's name stands before its content.
    assertTrue(text, text.contains("delivery - 12 St James's Square, London"));
  }

  @Test
  public void layoutAsTextSetsPageFontsFormFieldsAndChoiceHeaders() throws Exception {
    // The XUI names no layout, so only the layout text passed to print applies.
    assertLayoutApplied(PDFGenerator.getInstance().print(form("<xui/>", ""), LAYOUT));
  }

  @Test
  public void layoutAsDOM() throws Exception {
    // The layout is itself built as a form, against the internal pdf.xsd and pdf.xui with the root
    // PDF_XUI.
    Document layout = DOMBuilder.getInstance().build(null, URLHelper.getInternalURL("pdf.xsd"),
        new StringReader(LAYOUT), URLHelper.getInternalURL("pdf.xui"), "PDF_XUI");
    assertLayoutApplied(PDFGenerator.getInstance().print(form("<xui/>", ""), layout));
  }

  @Test
  public void headerTableOnEveryPage() throws Exception {
    ByteArrayOutputStream pdf = PDFGenerator.getInstance().print(
        form("<xui pdf='layout.xml'><component xpath='/order/customer/name' labelText='Customer name'/></xui>",
            String.format(HEADER, "false")));
    PDDocument document = Forms.load(pdf);
    try {
      // The 60 notes push the output onto at least a second page.
      assertTrue(document.getNumberOfPages() > 1);
      int images = 0;
      // Counts the image XObjects on page one. The assertion message accounts for them as the
      // header logo and the choice's radio mark.
      for (COSName name : document.getPage(0).getResources().getXObjectNames()) {
        images += document.getPage(0).getResources().isImageXObject(name) ? 1 : 0;
      }
      assertEquals("the logo and the choice's radio mark", 2, images);
    } finally {
      document.close();
    }
    // The header's xpath label shows the XUI component's labelText, and the formula cell evaluates
    // concat against the instance.
    String[] header = { "Order confirmation", "Customer name", "Customer: Ada Lovelace", "4711" };
    // The same sequence appears on pages 1 and 2, because firstHeaderRowOnlyOnFirstPage is false.
    Forms.assertInOrder(Forms.text(pdf, 1, 1), header);
    Forms.assertInOrder(Forms.text(pdf, 2, 2), header);
  }

  @Test
  public void firstHeaderRowOnlyOnFirstPage() throws Exception {
    ByteArrayOutputStream pdf = PDFGenerator.getInstance().print(form("<xui pdf='layout.xml'/>",
        String.format(HEADER, "true")));
    // With the flag set to true, row 1 (the text from the properties file) appears on page 1 only.
    assertTrue(Forms.text(pdf, 1, 1).contains("Order confirmation"));
    assertFalse(Forms.text(pdf, 2, 2).contains("Order confirmation"));
  }

  @Test
  public void theFormsOwnLayoutThroughItsEntityResolver() throws Exception {
    // Called only to write layout.xml and the other files into the temporary folder; the returned
    // form is not used.
    form("<xui/>", String.format(HEADER, "false"));
    // Maps a literal system id to a file in the temporary folder, and returns null when no such
    // file exists.
    XMLEntityResolver resolver = new XMLEntityResolver() {
      public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws java.io.IOException {
        File file = new File(_folder.getRoot(), id.getLiteralSystemId());
        return file.exists() ? new XMLInputSource(null, null, null, new FileInputStream(file), null) : null;
      }
    };
    // The form is built with this resolver and an XUI that names layout.xml. Printing it without a
    // layout argument still shows the header, as the expected texts confirm.
    Document dom = DOMBuilder.getInstance().build(resolver, new File(Forms.EXAMPLE, "order.xsd").toURI().toURL(),
        new StringReader("<order><customer><name>Ada</name></customer></order>"),
        Forms.write(_folder.getRoot(), "other.xui", "<xui pdf='layout.xml'/>").toURI().toURL(), "order");
    String text = Forms.text(PDFGenerator.getInstance().print(dom));
    // The header's formula and barcode texts come first, then the body with only the name filled
    // in.
    Forms.assertInOrder(text, new String[] { "Customer: Ada", "CODE39-1234567890", "customer", "name Ada" });
  }

  @Test
  public void theExamplesOwnLayout() throws Exception {
    // The example's own order.xui carries a layout whose header text comes before the body.
    String text = Forms.text(PDFGenerator.getInstance().print(Forms.order("order.xui")));
    Forms.assertInOrder(text, new String[] { "Order confirmation", "Order of 2 items", "Customer", "Country United Kingdom" });
  }
}
