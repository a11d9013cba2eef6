package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with maxOccurs > 1: one item per instance element, and an empty editing type.
 */
public abstract class ListType extends AbstractType {

  /**
   * Items in instance order; getList and getDirectChildren return this same list.
   */
  private List _list = new ArrayList();

  private Type _editingType;

  protected ListType(Document DOM, Type parent, String name, SchemaElement schemaElement) {
    super(DOM, parent, name, schemaElement, false);
  }

  public boolean isList() {
    return true;
  }

  public List getList() {
    return _list;
  }

  public List getDirectChildren() {
    return _list;
  }

  public void addItem(Type item) {
    _list.add(item);
  }

  /** An empty item, the template for new entries. */
  public Type getEditingType() {
    // Null until setEditingType is called; the template is not one of getDirectChildren.
    return _editingType;
  }

  public void setEditingType(Type editingType) {
    _editingType = editingType;
  }
}
