package com.brirelin.pdf;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Builds the forms the tests print and reads the PDFs back.
 */
public class Forms {

  /**
   * Relative to the working directory, so the tests must run from the project root.
   */
  public static final File EXAMPLE = new File("example");

  /** The example's order form, with the XUI of that name in example/ (null: none). */
  public static Document order(String xui) throws Exception {
    // Reads the files in place; the overload below copies them first for tests that write beside
    // the form.
    return build(EXAMPLE, "order.xsd", "order.xml", xui, "order");
  }

  /** The example's order form and instance copied into dir, with this XUI. */
  public static Document order(File dir, String xui) throws Exception {
    for (String name : new String[] { "order.xsd", "order.xml" }) {
      // Files.copy throws if the target exists, so dir must not already hold these names.
      java.nio.file.Files.copy(new File(EXAMPLE, name).toPath(), new File(dir, name).toPath());
    }
    write(dir, "order.xui", xui);
    return build(dir, "order.xsd", "order.xml", "order.xui", "order");
  }

  /** A form from dir; xml and xui may be null. */
  public static Document build(File dir, String xsd, String xml, String xui, String root) throws Exception {
    // Schema and XUI go by URL, so names they reference resolve against dir.
    return DOMBuilder.getInstance().build(null, new File(dir, xsd).toURI().toURL(),
        xml == null ? null : new java.io.FileReader(new File(dir, xml)),
        xui == null ? null : new File(dir, xui).toURI().toURL(), root);
  }

  public static File write(File dir, String name, String content) throws IOException {
    File file = new File(dir, name);
    Writer writer = new FileWriter(file);
    writer.write(content);
    writer.close();
    return file;
  }

  public static PDDocument load(ByteArrayOutputStream pdf) throws IOException {
    return PDDocument.load(pdf.toByteArray());
  }

  /**
   * The text of pages from..to (1-based) without the diagonal watermark, white space folded to
   * single blanks.
   */
  public static String text(ByteArrayOutputStream pdf, int from, int to) throws IOException {
    PDDocument document = load(pdf);
    try {
      PDFTextStripper stripper = new PDFTextStripper() {
        protected void processTextPosition(TextPosition text) {
          // Keeps upright text (no shear) and text turned 90° for landscape (no x scale); the
          // diagonal watermark has both and is dropped.
          if (text.getTextMatrix().getShearX() == 0 || text.getTextMatrix().getScaleX() == 0) {
            super.processTextPosition(text);
          }
        }
      };
      // Position order makes the text follow the page layout, which assertInOrder relies on.
      stripper.setSortByPosition(true);
      stripper.setStartPage(from);
      stripper.setEndPage(to);
      // Folding line breaks and cell gaps lets expectations such as "name Ada Lovelace" match.
      return stripper.getText(document).replaceAll("\\s+", " ");
    } finally {
      document.close();
    }
  }

  public static String text(ByteArrayOutputStream pdf) throws IOException {
    // An end page past the last means every page.
    return text(pdf, 1, Integer.MAX_VALUE);
  }

  /** Asserts that the parts stand in the text in this order. */
  public static void assertInOrder(String text, String[] parts) {
    int from = 0;
    for (int i = 0; i < parts.length; i++) {
      int at = text.indexOf(parts[i], from);
      org.junit.Assert.assertTrue("'" + parts[i] + "' after position " + from + " in: " + text, at >= 0);
      // The next search starts after this match, so parts cannot overlap and a repeated part needs
      // a second occurrence.
      from = at + parts[i].length();
    }
  }
}
