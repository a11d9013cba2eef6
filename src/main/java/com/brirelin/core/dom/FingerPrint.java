package com.brirelin.core.dom;

import java.net.URL;
import java.util.Hashtable;

import org.apache.xerces.xni.parser.XMLEntityResolver;

/**
 * Where a form came from: its XUI URL, the PDF layout its XUI names, the entity resolver it was
 * loaded with and the instance's processing instructions.
 */
public class FingerPrint {

  private URL _xuiURL;

  /**
   * The attribute's text as written; nothing is loaded from it here.
   */
  private String _includedPDFXUI;

  /**
   * Only stored; DOMBuilder does not use it to load the schema or the XUI.
   */
  private XMLEntityResolver _entityResolver;

  /**
   * Target -> data; a later instruction with the same target replaces the earlier one.
   */
  private Hashtable _processingInstructions = new Hashtable();

  public FingerPrint(URL xuiURL, String includedPDFXUI, XMLEntityResolver entityResolver) {
    _xuiURL = xuiURL;
    _includedPDFXUI = includedPDFXUI;
    _entityResolver = entityResolver;
  }

  public URL getXUIURL() {
    return _xuiURL;
  }

  /** The XUI root's "pdf" attribute, null when absent. */
  public String getIncludedPDFXUI() {
    return _includedPDFXUI;
  }

  public XMLEntityResolver getEntityResolver() {
    return _entityResolver;
  }

  /** The data of the instance's processing instruction of that target, e.g. SEQUENCE_ID. */
  public String getProcessingInstruction(String name) {
    return (String) _processingInstructions.get(name);
  }

  public void putProcessingInstruction(String name, String data) {
    _processingInstructions.put(name, data);
  }
}
