package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.Style;
import com.brirelin.core.xui.XUIDefinition;

import java.util.List;

/**
 * A node of a form's type tree: an element or attribute declared by the schema, filled from the
 * instance.
 */
public interface Type {

  public Document getDOM();

  public Type getParent();

  /** The element's or attribute's name, as declared in the schema. */
  public String getName();

  public XUIDefinition getXUIDefinition();

  public Style getStyle();

  public SchemaElement getSchemaElement();

  public boolean isSimple();

  public boolean isComposite();

  public boolean isList();

  public boolean isChoice();

  public boolean isAttribute();

  public boolean isRoot();

  public boolean isKeyRef();

  /**
   * AbstractType counts the root, list items and types without a schema declaration as required.
   */
  public boolean isRequired();

  /**
   * In AbstractType, true when some descendant simple type has a non-empty value.
   */
  public boolean isSerializable();

  /** The chosen alternative of a choice, else null. */
  public Type getChoosenType();

  /**
   * In AbstractType, null for the root and for the first of its parent's children.
   */
  public Type getPreviousSibling();

  public boolean isDerivedFrom(Type type);

  /**
   * Positions are 1-based and match the steps TypePathExecuter resolves, e.g.
   * /order/items/item[2].
   */
  public String getXPathLocation();

  public String getVisualName();

  public String getDisplayValue();

  /** Child elements and attributes of a composite, the items of a list, empty for a simple type. */
  public List getDirectChildren();

  public Type getDirectChild(String name);

  public String getDirectChildValue(String name);
}
