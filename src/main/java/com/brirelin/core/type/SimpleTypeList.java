/*
 * A ListType adding nothing; processXPath also builds one holding just the root as document node.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

/**
 * A list of simple types.
 */
public class SimpleTypeList extends ListType {

  public SimpleTypeList(Document DOM, Type parent, String name, SchemaElement schemaElement) {
    super(DOM, parent, name, schemaElement);
  }
}
