package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * One column of a list's table, read from the XUI:
 * <code>&lt;column namePDF="Product" width="200" formula="product" icon="..." contextFormula="..."/&gt;</code>.
 */
public class ColumnInfo {

  private String _namePDF;

  /**
   * -1 means unset, and stays so when the width attribute is blank or not a number.
   */
  private int _lineWidth = -1;

  private String _formula;

  private String _iconExpression;

  private String _contextFormula;

  /** One FormulaExpression per list item, see {@link #updateFormulaExpressions(ListType)}. */
  private List _formulaExpressions = new ArrayList();

  private FormulaExpression _contextFormulaExpression;

  public ColumnInfo(Element columnElement) {
    _namePDF = XUIDefinition.getAttribute(columnElement, "namePDF");
    _formula = getFormulaAttribute(columnElement, "formula");
    _iconExpression = getFormulaAttribute(columnElement, "icon");
    _contextFormula = getFormulaAttribute(columnElement, "contextFormula");
    String width = XUIDefinition.getAttribute(columnElement, "width");
    if (width != null && width.trim().length() > 0) {
      try {
        // Trimmed, so " 200 " gives 200; a bad value is only logged.
        _lineWidth = Integer.parseInt(width.trim());
      } catch (NumberFormatException ex) {
        LogRegistry.getInstance().warn(ColumnInfo.class, "Column '" + _namePDF + "': bad width '" + width + "'");
      }
    }
  }

  /** An absent or empty formula is none. */
  private static String getFormulaAttribute(Element element, String name) {
    String formula = XUIDefinition.getAttribute(element, name);
    // A whitespace-only value counts as absent; any other value is kept untrimmed.
    return formula == null || formula.trim().length() == 0 ? null : formula;
  }

  public String getNamePDF() {
    return _namePDF;
  }

  /** @return the column's width, -1 when unset. */
  public int getLineWidth() {
    return _lineWidth;
  }

  /** @return one FormulaExpression per list item, empty when the column has no formula. */
  public List getFormulaExpressions() {
    return _formulaExpressions;
  }

  /** @return the icon formula's text, null when there is none. */
  public String getIconExpression() {
    return _iconExpression;
  }

  /** @return the context formula, with the list as source after an update; null when there is none. */
  public FormulaExpression getContextFormulaExpression() {
    return _contextFormulaExpression;
  }

  /** Replaces the formula expressions by one per item of <code>list</code>, and sources the context formula. */
  void updateFormulaExpressions(ListType list) {
    // A new list each time, so a list handed out earlier keeps the old expressions.
    _formulaExpressions = new ArrayList();
    if (_formula != null) {
      // Item i of the list gets expression i, with that item as its source.
      for (Iterator it = list.getList().iterator(); it.hasNext();) {
        _formulaExpressions.add(new FormulaExpression((Type) it.next(), _formula));
      }
    }
    // Without a context formula the expression stays null.
    if (_contextFormula != null) {
      _contextFormulaExpression = new FormulaExpression(list, _contextFormula);
    }
  }
}
