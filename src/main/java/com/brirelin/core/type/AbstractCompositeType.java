package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * A complex element: its attributes and child elements, possibly a choice among them.
 */
public abstract class AbstractCompositeType extends AbstractType implements CompositeType {

  /**
   * Children in insertion order; getComposites and getDirectChildren hand out this same list, so
   * an addition shows through both.
   */
  private List _composites = new ArrayList();

  private boolean _choice;

  private boolean _recursive;

  /**
   * Stays null until setChoosenType is called.
   */
  private Type _choosenType;

  protected AbstractCompositeType(Document DOM, Type parent, String name, SchemaElement schemaElement,
      boolean isChoice, boolean isRecursive) {
    // A composite is never an attribute.
    super(DOM, parent, name, schemaElement, false);
    _choice = isChoice;
    _recursive = isRecursive;
  }

  public boolean isComposite() {
    return true;
  }

  public boolean isChoice() {
    return _choice;
  }

  /** Its declaration repeats an ancestor's, so it was built from the instance only. */
  public boolean isRecursive() {
    return _recursive;
  }

  public List getComposites() {
    return _composites;
  }

  public List getDirectChildren() {
    return _composites;
  }

  public void addComposite(Type type) {
    _composites.add(type);
  }

  /** The alternative of a choice that the instance holds. */
  public Type getChoosenType() {
    return _choosenType;
  }

  public void setChoosenType(Type type) {
    _choosenType = type;
  }
}
