package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Code sets of a schema, read from "<schema>_codes_<language>.properties" beside it (fallback
 * "<schema>_codes.properties"); a key is "<codeSetName>.<code>".
 */
public class CodeTables {

  private URL _schemaURL;

  /**
   * Language -> Properties, filled on first look-up; a language with no files still stores an
   * empty table, so the files are not searched again.
   */
  private Hashtable _tables = new Hashtable();

  public CodeTables(URL schemaURL) {
    _schemaURL = schemaURL;
  }

  /** @return the code's text, null when the code set holds no such code. */
  public String getText(Type type, String codeSetName, String code, String language) {
    return getTable(language).getProperty(codeSetName + "." + code);
  }

  /** Forgets what was read, so the files are read again on the next look-up. */
  public void reinitialize() {
    _tables.clear();
  }

  private Properties getTable(String language) {
    Properties table = (Properties) _tables.get(language);
    if (table == null) {
      table = new Properties();
      if (_schemaURL != null) {
        String base = _schemaURL.toExternalForm();
        // Cuts at the last dot: ".../order.xsd" becomes ".../order_codes", then
        // ".../order_codes_de.properties".
        base = base.substring(0, base.lastIndexOf('.')) + "_codes";
        // The fallback is read only when the language file cannot be loaded; the two are never
        // merged.
        if (!load(table, base + "_" + language + ".properties")) {
          load(table, base + ".properties");
        }
      }
      _tables.put(language, table);
    }
    return table;
  }

  /** Reads the properties file at that URL into properties; false when it is absent or unreadable. */
  public static boolean load(Properties properties, String url) {
    try {
      URL propertiesURL = URLHelper.getUserURL(url);
      if (propertiesURL != null && URLHelper.doesUrlExist(propertiesURL)) {
        InputStream is = propertiesURL.openStream();
        try {
          // Read through a UTF-8 Reader rather than Properties' ISO-8859-1 stream default.
          properties.load(new InputStreamReader(is, "UTF-8"));
        } finally {
          is.close();
        }
        return true;
      }
    } catch (Exception e) {
      // Any failure is only logged, so look-ups in that table return null.
      LogRegistry.getInstance().warn(CodeTables.class, e + " while reading " + url);
    }
    return false;
  }
}
