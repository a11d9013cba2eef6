/*
 * Tests URLHelper and TextTools. URLHelper resolves user URLs against a base form URL, passes
 * absolute URLs through unchanged and resolves a bare name against the working directory. It also
 * builds language-suffixed file names and tells whether internal and user resources exist.
 * TextTools wraps text in HTML.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import org.junit.Test;

/**
 * URL resolution and language suffixes, HTML text.
 */
public class UtilTest {

  @Test
  public void urlsAndLanguageSuffixes() throws Exception {
    URL base = new URL("file:/forms/order.xui");
    // The relative name replaces the last segment of the base path, as standard URL resolution
    // does.
    assertEquals("file:/forms/images/logo.gif", URLHelper.getUserURL(base, "images/logo.gif").toExternalForm());
    assertEquals("http://host/logo.gif", URLHelper.getUserURL(base, "http://host/logo.gif").toExternalForm());
    assertEquals(new File("logo.gif").toURI().toURL(), URLHelper.getUserURL("logo.gif"));
    // The language code goes before the extension after an underscore, so logo.gif with "de"
    // becomes logo_de.gif. This works for path strings and for URLs alike.
    assertEquals("images/logo_de.gif", URLHelper.createFileNameWithSuffix("images/logo.gif", "de", null));
    assertEquals("file:/forms/logo_de.gif", URLHelper.createFileNameWithSuffix(new URL("file:/forms/logo.gif"),
        "de", null));
    assertEquals("order(1).pdf", URLHelper.extractFileName("/home/me/order(1).pdf"));
    // pdf.xsd is on the classpath, so its internal URL exists. An unknown internal name gives null
    // rather than a URL to a missing file.
    assertTrue(URLHelper.doesUrlExist(URLHelper.getInternalURL("pdf.xsd")));
    assertFalse(URLHelper.doesUrlExist(URLHelper.getUserURL(base, "missing.gif")));
    assertNull(URLHelper.getInternalURL("missing.xsd"));
    assertTrue(ImageHelper.getImageUrl("com/brirelin/core/images/files/transp.gif").toExternalForm().startsWith("file:"));
  }

  @Test
  public void plainTextIsEscapedAndMarkupKept() {
    // Plain text has & and < escaped. Text that already holds markup is kept as it is. Both
    // results are wrapped in html and body.
    assertEquals("<html><body>Tom &amp; Jerry &lt;3</body></html>", TextTools.createHTMLString("Tom & Jerry <3"));
    assertEquals("<html><body><b>Name</b></body></html>", TextTools.createHTMLString("<b>Name</b>"));
    assertEquals("order", TextTools.replace("order.xsd", ".xsd", ""));
  }
}
