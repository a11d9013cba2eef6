package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * Stands for an xs:any wildcard: content the schema does not describe.
 */
public class VirtualType extends AbstractType {

  public VirtualType(Document DOM, Type parent, SchemaElement schemaElement) {
    // Every wildcard is named "any", so a path step "any" selects it.
    super(DOM, parent, "any", schemaElement, false);
  }
}
