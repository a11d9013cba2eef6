/*
 * A composite node built only through AbstractCompositeType's constructor, adding nothing;
 * TypeVisualizerFactory gives this class its own createView.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * A complex element holding groups or lists.
 */
public class ComplexGroup extends AbstractCompositeType {

  public ComplexGroup(Document DOM, Type parent, String name, SchemaElement schemaElement, boolean isChoice,
      boolean isRecursive) {
    super(DOM, parent, name, schemaElement, isChoice, isRecursive);
  }
}
