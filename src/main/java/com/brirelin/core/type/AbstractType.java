/*
 * Holds the state every node of the type tree shares and gives the default answers that subclasses
 * override: not simple, not composite, not a list, no children. Walks up the tree (required axis,
 * ancestry, XPath location, previous sibling) go through getParent. Walks down (display value,
 * serializability, child lookup) go through getDirectChildren, so a subclass that overrides
 * getDirectChildren changes all of them. The XUI definition is built on first use and then kept.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.Style;
import com.brirelin.core.xui.XUIDefinition;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Common state of every type: name, parent, DOM, schema declaration and XUI definition.
 */
public abstract class AbstractType implements Type {

  protected String _name;

  protected Type _parent;

  protected Document _DOM;

  protected SchemaElement _schemaElement;

  private boolean _attribute;

  private XUIDefinition _xuiDefinition;

  protected AbstractType(Document DOM, Type parent, String name, SchemaElement schemaElement, boolean isAttribute) {
    _DOM = DOM;
    _parent = parent;
    _name = name;
    _schemaElement = schemaElement;
    _attribute = isAttribute;
  }

  public Document getDOM() {
    return _DOM;
  }

  public Type getParent() {
    return _parent;
  }

  public String getName() {
    return _name;
  }

  public XUIDefinition getXUIDefinition() {
    // Built on the first request and reused, so getStyle and getVisualName always read the same
    // definition.
    if (_xuiDefinition == null) {
      _xuiDefinition = new XUIDefinition(this);
    }
    return _xuiDefinition;
  }

  public Style getStyle() {
    return getXUIDefinition().getStyle();
  }

  public SchemaElement getSchemaElement() {
    return _schemaElement;
  }

  public boolean isSimple() {
    return false;
  }

  public boolean isComposite() {
    return false;
  }

  public boolean isList() {
    return false;
  }

  public boolean isChoice() {
    return false;
  }

  public boolean isAttribute() {
    return _attribute;
  }

  public boolean isRoot() {
    return _parent == null;
  }

  public boolean isKeyRef() {
    return false;
  }

  /** minOccurs >= 1, or use="required" for an attribute; the root and list items are required. */
  public boolean isRequired() {
    // A type with no schema declaration counts as required. An item whose parent is a list is
    // required even when the list's declaration has minOccurs 0.
    return _schemaElement == null || _schemaElement.getMinOccurs() >= 1
        || (_parent != null && _parent.isList());
  }

  /** It and every ancestor are required. */
  public boolean isMandatoryAxis() {
    // Walks from this type up to the root, and the first optional type on the way gives false.
    for (Type type = this; type != null; type = type.getParent()) {
      if (!type.isRequired()) {
        return false;
      }
    }
    return true;
  }

  public Type getChoosenType() {
    return null;
  }

  public Type getPreviousSibling() {
    if (_parent == null) {
      return null;
    }
    List siblings = _parent.getDirectChildren();
    // The position comes from indexOf, so the first child, or a type not among its parent's
    // children, has no previous sibling.
    int index = siblings.indexOf(this);
    return index > 0 ? (Type) siblings.get(index - 1) : null;
  }

  public boolean isDerivedFrom(Type type) {
    for (Type current = this; current != null; current = current.getParent()) {
      if (current == type) {
        return true;
      }
    }
    return false;
  }

  /** Absolute, with 1-based indexes for list items: /order/items/item[2]/product */
  public String getXPathLocation() {
    // Attributes get an "@" step, as in XPath.
    String step = isAttribute() ? "@" + _name : _name;
    if (_parent == null) {
      return "/" + step;
    }
    if (_parent.isList()) {
      // A list item adds no name step, only its 1-based position among the list's items. For
      // example, the second item of a list at /order/items/item gives /order/items/item[2].
      return _parent.getXPathLocation() + "[" + (_parent.getDirectChildren().indexOf(this) + 1) + "]";
    }
    return _parent.getXPathLocation() + "/" + step;
  }

  public String getVisualName() {
    return getStyle().getCaptionTitleLabel();
  }

  /** The non-empty display values of the children, joined by ", ". */
  public String getDisplayValue() {
    StringBuffer buffer = new StringBuffer();
    for (Iterator it = getDirectChildren().iterator(); it.hasNext();) {
      String value = ((Type) it.next()).getDisplayValue();
      // Null or empty child values are skipped, so no empty entry or doubled ", " appears, and a
      // type without children gives "".
      if (value != null && value.length() > 0) {
        if (buffer.length() > 0) {
          buffer.append(", ");
        }
        buffer.append(value);
      }
    }
    return buffer.toString();
  }

  public boolean isSerializable() {
    // True as soon as one child is serializable; with no children, the default here, the result is
    // false.
    for (Iterator it = getDirectChildren().iterator(); it.hasNext();) {
      if (((Type) it.next()).isSerializable()) {
        return true;
      }
    }
    return false;
  }

  public List getDirectChildren() {
    // The default for types without children. It is the shared immutable empty list, so callers
    // must not add to it.
    return Collections.EMPTY_LIST;
  }

  public Type getDirectChild(String name) {
    for (Iterator it = getDirectChildren().iterator(); it.hasNext();) {
      Type child = (Type) it.next();
      // Only elements match, so an attribute of the same name is skipped, and the first match in
      // child order wins.
      if (!child.isAttribute() && name.equals(child.getName())) {
        return child;
      }
    }
    return null;
  }

  public String getDirectChildValue(String name) {
    Type child = getDirectChild(name);
    // A composite or list child of that name gives null, not text.
    if (child != null && child.isSimple()) {
      return ((SimpleType) child).getValue();
    }
    return null;
  }

  public String toString() {
    // Includes the XPath location, which walks every ancestor.
    return getClass().getName() + "[" + getXPathLocation() + "]";
  }
}
