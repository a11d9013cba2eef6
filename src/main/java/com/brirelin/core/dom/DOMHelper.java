/*
 * Parses XML into a W3C DOM through a new namespace-aware JAXP factory on each call; the stream
 * and URL overloads wrap their input in an InputSource and share one parse path. DOMBuilder relies
 * on the namespace awareness, matching instance children by local name.
 */
package com.brirelin.core.dom;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Namespace-aware JAXP parsing.
 */
public class DOMHelper {

  public static org.w3c.dom.Document createDocument(InputStream is) throws Exception {
    return createDocument(new InputSource(is));
  }

  public static org.w3c.dom.Document createDocument(URL url) throws Exception {
    return createDocument(new InputSource(url.toExternalForm()));
  }

  public static org.w3c.dom.Document createDocument(InputSource source) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    return builder.parse(source);
  }
}
