package com.brirelin.core.xui;

import java.util.ArrayList;
import java.util.List;

/**
 * A table layout: row heights, column widths and the cells placed on them.
 */
public class FormLayoutInfo {

  private Boolean _isOptional;

  private String _id;

  private List _rows = new ArrayList();

  private List _columns = new ArrayList();

  private List _cells = new ArrayList();

  public void setIsOptional(Boolean isOptional) {
    _isOptional = isOptional;
  }

  public void setId(String id) {
    _id = id;
  }

  public void addRow(double height) {
    _rows.add(Double.valueOf(height));
  }

  /** The row heights, as Double. */
  public List getRows() {
    // The live list; its size is the table's row count.
    return _rows;
  }

  public void addColumn(double width) {
    _columns.add(Double.valueOf(width));
  }

  /**
   * A fresh array each call, so changing it does not alter the layout; it is empty when no columns
   * were added.
   */
  public double[] getColumnWidths() {
    double[] widths = new double[_columns.size()];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = ((Double) _columns.get(i)).doubleValue();
    }
    return widths;
  }

  public void addCell(TableCell cell) {
    _cells.add(cell);
  }

  /** The TableCells, in layout order. */
  public List getCells() {
    return _cells;
  }
}
