/*
 * A ListType with no behaviour of its own; TypeVisualizerFactory picks its view by this class.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * A list of simple groups.
 */
public class SimpleGroupList extends ListType {

  public SimpleGroupList(Document DOM, Type parent, String name, SchemaElement schemaElement) {
    super(DOM, parent, name, schemaElement);
  }
}
