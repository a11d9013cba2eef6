package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.pdf.HeaderDefinition;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;

import java.util.Iterator;

/**
 * Lays the cells of a PDF layout's header into an iText table, each cell at the place its
 * dimension gives. The model is the printed form's root, the source of the cells' formulas.
 */
public class TableLayoutView extends AbstractCompositeView {

  private HeaderDefinition _headerDefinition;

  private Table _pdfTable;

  public TableLayoutView(HeaderDefinition headerDefinition, Type targetRootType) {
    _headerDefinition = headerDefinition;
    setModel(targetRootType);
  }

  protected void defaultBuild() {
    FormLayoutInfo layoutInfo = _headerDefinition == null ? null : _headerDefinition.getTableLayoutInfo();
    // Nothing is built then, and getPdfTable stays null.
    if (layoutInfo == null || layoutInfo.getColumnWidths().length == 0 || layoutInfo.getCells().isEmpty()) {
      return;
    }
    try {
      // Sized from the layout: one column per width, one row per row height.
      Table table = new Table(layoutInfo.getColumnWidths().length, layoutInfo.getRows().size());
      table.setWidths(getCellWidthsInPercent(layoutInfo.getColumnWidths()));
      table.setWidth(100f);
      table.setBorder(Rectangle.NO_BORDER);
      table.setDefaultCellBorder(Rectangle.NO_BORDER);
      // Fills the grid positions that no cell takes, so the grid stays whole.
      table.setAutoFillEmptyCells(true);
      for (Iterator it = layoutInfo.getCells().iterator(); it.hasNext();) {
        TableCell cell = (TableCell) it.next();
        CellConstraint constraint = new CellConstraint(cell.getDimension(), layoutInfo);
        // The row comes from gridY, the column from gridX.
        table.addCell(CellFactory.createCell(cell, constraint, getModel()), constraint.getGridY(),
            constraint.getGridX());
      }
      // Set only after every cell is added, so a failure leaves the earlier value.
      _pdfTable = table;
    } catch (DocumentException ex) {
      // The failure is only logged, not rethrown.
      LogRegistry.getInstance().error(getClass(), ex.toString() + " while building the table layout");
    }
  }

  /** null when the layout has no columns or cells. */
  public Table getPdfTable() {
    return _pdfTable;
  }

  public void release() {
    super.release();
    _pdfTable = null;
    _headerDefinition = null;
  }
}
