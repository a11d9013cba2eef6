package com.brirelin.core.type;

import java.util.List;

/**
 * A type made of child elements and attributes.
 */
public interface CompositeType extends Type {

  /** The attributes, then the child elements, in schema order. */
  public List getComposites();
}
