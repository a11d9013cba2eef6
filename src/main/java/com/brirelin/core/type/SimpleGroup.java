package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * A complex element whose children are all single simple types.
 */
public class SimpleGroup extends AbstractCompositeType {

  public SimpleGroup(Document DOM, Type parent, String name, SchemaElement schemaElement, boolean isChoice,
      boolean isRecursive) {
    // Whether it is a choice or recursive is fixed here and never changes.
    super(DOM, parent, name, schemaElement, isChoice, isRecursive);
  }
}
