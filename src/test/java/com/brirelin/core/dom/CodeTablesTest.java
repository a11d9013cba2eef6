/*
 * Checks how code texts and translations are found in properties files beside a form's schema or
 * XUI, all in a temporary folder. Each test writes its properties files first, then builds
 * CodeTables or NLS from URLs of schema and XUI files that are never written, since only their
 * names locate the files beside them.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirelin.core.xui.NLS;
import com.brirelin.pdf.Forms;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Code sets and translations found beside a form's files.
 */
public class CodeTablesTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void theLanguagesFileElseTheFallback() throws Exception {
    File dir = _folder.getRoot();
    Forms.write(dir, "f_codes_de.properties", "country.GB=Vereinigtes K\u00f6nigreich\n");
    Forms.write(dir, "f_codes.properties", "country.GB=United Kingdom\n");
    CodeTables codeTables = new CodeTables(new File(dir, "f.xsd").toURI().toURL());
    assertEquals("Vereinigtes K\u00f6nigreich", codeTables.getText(null, "country", "GB", "de"));
    // No French file exists, so the language-free file answers; an unknown code gives null.
    assertEquals("United Kingdom", codeTables.getText(null, "country", "GB", "fr"));
    assertNull(codeTables.getText(null, "country", "XX", "fr"));
    Forms.write(dir, "f_codes.properties", "country.GB=UK\n");
    // Rewriting the file alone changes nothing: texts stay as first loaded until reinitialize.
    assertEquals("United Kingdom", codeTables.getText(null, "country", "GB", "fr"));
    codeTables.reinitialize();
    assertEquals("UK", codeTables.getText(null, "country", "GB", "fr"));
  }

  @Test
  public void translationsBesideTheXUIElseBesideTheSchema() throws Exception {
    File dir = _folder.getRoot();
    Forms.write(dir, "f_en.properties", "tableLayout.1,1=Schema's\n");
    Forms.write(dir, "layout_en.properties", "tableLayout.1,1=XUI's\n");
    URL schema = new File(dir, "f.xsd").toURI().toURL();
    FingerPrint withXUI = new FingerPrint(new File(dir, "layout.xui").toURI().toURL(), null, null);
    // With a XUI URL in the fingerprint, NLS reads layout_en beside it and ignores f_en.
    assertEquals("XUI's", new NLS(schema, withXUI, "en").getTranslation(null, null, "tableLayout", "1,1", null));
    // Without a XUI URL the schema's name is used.
    assertEquals("Schema's", new NLS(schema, new FingerPrint(null, null, null), "en").getTranslation(null, null,
        "tableLayout", "1,1", null));
    // No layout_de file exists, so the given default comes back.
    assertEquals("none", new NLS(schema, withXUI, "de").getTranslation(null, null, "tableLayout", "1,1", "none"));
  }
}
