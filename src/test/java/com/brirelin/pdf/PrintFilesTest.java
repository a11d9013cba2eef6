/*
 * Tests preview, printing on the default printer and printing with a dialog. Each action writes a
 * numbered PDF into user.home and launches an external command. The commands found on PATH log
 * each call to the file named by STUBS_LOG, in lines with size= and head= fields. user.home is
 * redirected to a fresh temporary folder for each test and restored afterwards, as is the default
 * locale. The file also checks German footer and boolean texts and HTML in labels.
 */
package com.brirelin.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Preview, printing and the generated files, through the host stand-ins in stubs/ (on PATH, logging
 * to $STUBS_LOG); the footer's and labels' texts.
 */
public class PrintFilesTest {

  @Rule
  public TemporaryFolder _home = new TemporaryFolder();

  /**
   * Saved so that tearDown can restore this JVM-wide property for the tests that follow.
   */
  private String _oldHome;

  private Locale _oldLocale;

  @Before
  public void setUp() {
    _oldHome = System.getProperty("user.home");
    _oldLocale = Locale.getDefault();
    // Generated PDFs land in user.home, as the paths asserted below show.
    System.setProperty("user.home", _home.getRoot().getPath());
  }

  @After
  public void tearDown() {
    System.setProperty("user.home", _oldHome);
    Locale.setDefault(_oldLocale);
  }

  /** The stand-in's log line for that file, waited for as the stand-in runs on its own. */
  private String logLine(String fileName) throws Exception {
    // The launched command runs on its own, so the log is polled 100 times, 100 ms apart, for
    // about 10 seconds before failing.
    File log = new File(System.getenv("STUBS_LOG"));
    for (int i = 0; i < 100; i++) {
      if (log.exists()) {
        for (String line : Files.readAllLines(log.toPath())) {
          if (line.contains(fileName)) {
            return line;
          }
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no stand-in was started for " + fileName);
  }

  private String lastFile() {
    // The newest generated name is the last one in the list.
    String[] names = PDFGenerator.getInstance().getGeneratedPDFFileNames();
    return names[names.length - 1];
  }

  @Test
  public void previewOpensTheWrittenFileInTheViewer() throws Exception {
    PDFGenerator.getInstance().printPreview(Forms.order(null));
    String name = lastFile();
    // Names follow the form order(N).pdf: the root element's name with a number in brackets.
    assertTrue(name, name.matches("order\\(\\d+\\)\\.pdf"));
    String line = logLine(name);
    // The viewer is opened through xdg-open with the full path in the home folder. The log line
    // ends with the file's first bytes, the PDF header.
    assertTrue(line, line.startsWith("xdg-open " + new File(_home.getRoot(), name).getPath() + " size="));
    assertTrue(line, line.endsWith("head=%PDF-"));
  }

  @Test
  public void previewWithALayoutAsText() throws Exception {
    PDFGenerator.getInstance().printPreview(Forms.order(null), "<PDF_XUI><global orientation='landscape'/></PDF_XUI>");
    assertTrue(logLine(lastFile()).startsWith("xdg-open "));
  }

  @Test
  public void printOnDefaultPrinterStartsAcrobatReader() throws Exception {
    // A home folder with a space in its name checks that the path reaches the command in one
    // piece.
    File home = _home.newFolder("my home");
    System.setProperty("user.home", home.getPath());
    PDFGenerator.getInstance().printOnDefaultPrinter(Forms.order(null));
    String name = lastFile();
    String line = logLine(name);
    // Printing on the default printer starts acrord32 through cmd.exe with /p and /h.
    assertTrue(line, line.startsWith("cmd.exe /C start acrord32 /p /h " + new File(home, name).getPath()));
    assertTrue(line, line.endsWith("head=%PDF-"));
  }

  @Test
  public void printWithDialogEmbedsThePrintScript() throws Exception {
    PDFGenerator.getInstance().printWithDialog(Forms.order(null));
    String name = lastFile();
    // Printing with a dialog starts the reader without /p. The document itself carries a
    // JavaScript action that calls print(true).
    assertTrue(logLine(name).startsWith("cmd.exe /C start acrord32 /h "));
    PDDocument document = PDDocument.load(new File(_home.getRoot(), name));
    try {
      PDActionJavaScript script = document.getDocumentCatalog().getNames().getJavaScript().getNames().values()
          .iterator().next();
      assertEquals("this.print(true);\r", script.getAction());
    } finally {
      document.close();
    }
  }

  @Test
  public void listsAndDeletesTheGeneratedFiles() throws Exception {
    PDFGenerator.getInstance().printPreview(Forms.order(null));
    // A short pause between the two previews, which must produce two separate files.
    Thread.sleep(2);
    PDFGenerator.getInstance().printPreview(Forms.order(null));
    String[] names = PDFGenerator.getInstance().getGeneratedPDFFileNames();
    String[] written = _home.getRoot().list();
    Arrays.sort(written);
    String[] lastTwo = { names[names.length - 2], names[names.length - 1] };
    Arrays.sort(lastTwo);
    // Only the last two listed names are compared, matched against the files in this test's fresh
    // home.
    assertArrayEquals(lastTwo, written);
    PDFGenerator.getInstance().deleteGeneratedPDFFiles();
    // Deleting removes the generated files from disk.
    assertEquals(0, _home.getRoot().list().length);
  }

  @Test
  public void germanFooterAndBooleanTexts() throws Exception {
    // Footer and boolean texts follow the default locale: "Gedruckt am", "Seite 1 von 1" and "Ja"
    // for true.
    Locale.setDefault(Locale.GERMAN);
    // The label texts are escaped inside the XUI attributes. The first holds markup, which is
    // rendered, so no <b> is printed. The second is plain text with & and <, which prints
    // literally.
    Document dom = Forms.order(_home.newFolder("form"), "<xui>"
        + "<component xpath='/order/customer/express' booleanView='radio'/>"
        + "<component xpath='/order/customer/name' labelText='&lt;b&gt;Full name&lt;/b&gt;'/>"
        + "<component xpath='/order/customer/country' labelText='Land &amp; Leute &lt;3'/></xui>");
    String text = Forms.text(PDFGenerator.getInstance().print(dom));
    Forms.assertInOrder(text, new String[] { "Full name Ada Lovelace", "Land & Leute <3 GB", "express Ja",
        "Gedruckt am:", "Seite 1 von 1" });
    assertFalse(text.contains("<b>"));
  }
}
