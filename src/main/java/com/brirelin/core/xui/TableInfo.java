package com.brirelin.core.xui;

import com.brirelin.core.type.ListType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The columns of a list printed as a table: the XUI's <code>tableInfo</code> or
 * <code>tableInfoPDF</code>, one {@link ColumnInfo} per <code>column</code>.
 */
public class TableInfo {

  private List _lineInfos = new ArrayList();

  /** A table without columns: its list's table is headed by the editing type's children. */
  public TableInfo(ListType list) {
  }

  public TableInfo(Element tableInfoElement) {
    for (Node child = tableInfoElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        // getLocalName is null for nodes made without namespaces, so the node name stands in.
        String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
        // Other child elements are ignored.
        if ("column".equals(name)) {
          _lineInfos.add(new ColumnInfo((Element) child));
        }
      }
    }
  }

  /** @return the ColumnInfos, in XUI order; never null. */
  public List getLineInfos() {
    return _lineInfos;
  }

  /** Gives each column one FormulaExpression per item of <code>list</code>, and the list to its context formula. */
  public void updateLineInfos(ListType list) {
    // Every column's previous expressions are replaced.
    for (Iterator it = _lineInfos.iterator(); it.hasNext();) {
      ((ColumnInfo) it.next()).updateFormulaExpressions(list);
    }
  }
}
