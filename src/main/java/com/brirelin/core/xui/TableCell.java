package com.brirelin.core.xui;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.awt.Color;

/**
 * One cell of a table layout: the chosen element of its "type" (label, header, image, barCode,
 * separator_classic, separator_modern or formulaExpression), its settings and its font.
 */
public class TableCell {

  private Type _cellType;

  private String _dimension;

  private String _text;

  private FormulaExpression _formula;

  /**
   * @param pdfRoot the layout's root type, the formula's first source
   * @param chosenCellType the chosen alternative of the cell's "type"
   */
  public TableCell(Type pdfRoot, Type chosenCellType, String dimension) {
    _cellType = chosenCellType;
    _dimension = dimension;
    // The formula is built once here with the layout root as its source; the other settings are
    // read anew from the cell type on each call.
    String formula = getValue("@formula");
    if (formula != null) {
      _formula = new FormulaExpression(pdfRoot, formula);
    }
  }

  private String getValue(String path) {
    Type type = TypePathExecuter.getInstance().getTypeForXPath(_cellType, path);
    // Paths are relative to the chosen cell type; a missing or non-simple type gives null.
    return type != null && type.isSimple() ? ((SimpleType) type).getValue() : null;
  }

  public Type getType() {
    return _cellType;
  }

  public String getDimension() {
    return _dimension;
  }

  /** label, header, image, barCode, separator_classic, separator_modern or formulaExpression */
  public String getLabelType() {
    // Empty, not null, when there is no cell type.
    return _cellType == null ? "" : _cellType.getName();
  }

  public void setText(String text) {
    _text = text;
  }

  public String getLabel() {
    // Only what setText stored; null until then.
    return _text;
  }

  public FormulaExpression getFormula() {
    return _formula;
  }

  public boolean hasFormula() {
    return _formula != null;
  }

  public boolean isXPathLabel() {
    return getXPath() != null;
  }

  public String getXPath() {
    return getValue("@xpath");
  }

  public String getURL() {
    return getValue("@url");
  }

  public String getLabelFontName() {
    return getValue("font/@name");
  }

  public String getLabelFontStyle() {
    return getValue("font/@style");
  }

  public Integer getLabelFontSize() {
    String size = getValue("font/@size");
    // A size that is not an integer throws NumberFormatException.
    return size == null ? null : Integer.valueOf(size);
  }

  /** "r,g,b" */
  public Color getLabelFontColor() {
    String color = getValue("font/@color");
    return color == null ? null : GlobalDefinition.parseColor(color);
  }
}
