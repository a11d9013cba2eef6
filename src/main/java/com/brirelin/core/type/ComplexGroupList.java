/*
 * A ListType adding no behaviour; its class alone selects its view in TypeVisualizerFactory.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * A list of complex groups.
 */
public class ComplexGroupList extends ListType {

  public ComplexGroupList(Document DOM, Type parent, String name, SchemaElement schemaElement) {
    super(DOM, parent, name, schemaElement);
  }
}
