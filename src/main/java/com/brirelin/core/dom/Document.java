package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.XUIDefinition;

import java.util.Hashtable;

/**
 * A loaded form: its type tree, schema, XUI settings, translations and client properties.
 */
public class Document {

  private Type _rootType;

  private Schema _schema;

  private FingerPrint _fingerPrint;

  private GlobalDefinition _globalDefinition;

  private NLS _nls;

  private org.w3c.dom.Document _xuiDOM;

  /**
   * Each document has its own controller and with it its own formula evaluator.
   */
  private Controller _controller = new Controller();

  private TypeVisualizerFactory _renderRequestVisualizerFactory;

  /**
   * Hashtable rejects null keys and values; putClientProperty turns a null value into a removal.
   */
  private Hashtable _clientProperties = new Hashtable();

  public Document(Schema schema, FingerPrint fingerPrint, org.w3c.dom.Document xuiDOM) {
    _schema = schema;
    _fingerPrint = fingerPrint;
    _xuiDOM = xuiDOM;
    // With no XUI, GlobalDefinition is built from a null lookup and supplies the defaults,
    // including the language.
    _globalDefinition = new GlobalDefinition(XUIDefinition.getChildElement(xuiDOM == null ? null
        : xuiDOM.getDocumentElement(), "global"));
  }

  public Type getRootType() {
    return _rootType;
  }

  public void setRootType(Type rootType) {
    _rootType = rootType;
  }

  public Schema getSchema() {
    return _schema;
  }

  public FingerPrint getFingerPrint() {
    return _fingerPrint;
  }

  /** The parsed XUI file of the form, null when it has none. */
  public org.w3c.dom.Document getXUIDOM() {
    return _xuiDOM;
  }

  /** The XUI editor's document; there is no editor here, so null. */
  public Document getXUIDocument() {
    return null;
  }

  public GlobalDefinition getGlobalDefinition() {
    return _globalDefinition;
  }

  public String getLanguage() {
    // Comes from the XUI global definition; DOMBuilder reads it once to create the NLS.
    return _globalDefinition.getLanguage();
  }

  public NLS getNLS() {
    return _nls;
  }

  public void setNLS(NLS nls) {
    _nls = nls;
  }

  public Controller getController() {
    return _controller;
  }

  public void setRenderRequestVisualizerFactory(TypeVisualizerFactory factory) {
    _renderRequestVisualizerFactory = factory;
  }

  public Object getClientProperty(Object key) {
    return _clientProperties.get(key);
  }

  /** A null value removes the property. */
  public void putClientProperty(Object key, Object value) {
    if (value == null) {
      _clientProperties.remove(key);
    } else {
      _clientProperties.put(key, value);
    }
  }

  public void removeClientProperty(Object key) {
    _clientProperties.remove(key);
  }

  /** Drops the tree and the client properties; the document is not used afterwards. */
  public void release() {
    // Schema, NLS, controller and XUI DOM are kept; only the tree, properties and factory are
    // dropped.
    _clientProperties.clear();
    _rootType = null;
    _renderRequestVisualizerFactory = null;
  }
}
