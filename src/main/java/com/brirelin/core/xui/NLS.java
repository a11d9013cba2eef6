package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.type.Type;

import java.net.URL;
import java.util.Properties;

/**
 * A form's translations, read from "<name>_<language>.properties" beside its XUI file, or beside
 * its schema when it has no XUI; a key is "<category>.<id>".
 */
public class NLS {

  private Properties _translations = new Properties();

  public NLS(URL schemaURL, FingerPrint fingerPrint, String language) {
    // A XUI URL in the fingerprint wins over the schema URL.
    URL base = fingerPrint != null && fingerPrint.getXUIURL() != null ? fingerPrint.getXUIURL() : schemaURL;
    if (base != null) {
      String name = base.toExternalForm();
      // For example "file:/d/layout.xui" with "en" gives "file:/d/layout_en.properties".
      name = name.substring(0, name.lastIndexOf('.')) + "_" + language + ".properties";
      CodeTables.load(_translations, name);
    }
  }

  /** @return the translation of category.id, else defaultText. */
  public String getTranslation(Type type, String context, String category, String id, String defaultText) {
    // For example category "tableLayout" and id "1,1" look up "tableLayout.1,1".
    return _translations.getProperty(category + "." + id, defaultText);
  }
}
