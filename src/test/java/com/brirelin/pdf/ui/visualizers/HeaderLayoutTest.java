/*
 * Builds PDF header layouts from an inline PDF_XUI string against the internal pdf.xsd. Through
 * TableLayoutView, it checks how each cell's dimension, alignment and content map onto the
 * resulting iText table. It also checks that a header with no cells yields no table.
 */
package com.brirelin.pdf.ui.visualizers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.URLHelper;
import com.brirelin.pdf.Forms;
import com.brirelin.pdf.HeaderDefinition;
import com.brirelin.pdf.PDFGenerator;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Table;

import java.io.StringReader;

import org.junit.Test;

/**
 * The header table's layout.
 */
public class HeaderLayoutTest {

  private static final String HEADER = "<PDF_XUI><header><row>20</row><row>30,1</row><column>100</column>"
      + "<column>300</column>%s</header></PDF_XUI>";

  /**
   * A dimension gives column, then row, then a column span or a horizontal and vertical alignment.
   * 2,1 lands at row 0, column 1; 1,1,R,B at row 0, column 0, aligned right and bottom; 1,2,2
   * spans both columns of row 1.
   */
  private static final String CELLS = "<cell><dimension>2,1</dimension><type><formulaExpression"
      + " formula=\"concat('Order ', count(/order/items/item))\"/></type></cell>"
      + "<cell><dimension>1,1,R,B</dimension><type><label xpath='/order/customer/name'/></type></cell>"
      + "<cell><dimension>1,2,2</dimension><type><separator_classic/></type></cell>";

  private HeaderDefinition header(Document target, String cells) throws Exception {
    Document layout = DOMBuilder.getInstance().build(null, URLHelper.getInternalURL("pdf.xsd"),
        new StringReader(String.format(HEADER, cells)), null, "PDF_XUI");
    // Header formulas and labels resolve against the target form through this property. For
    // example, the formula counts the order's two items to give Order 2.
    layout.putClientProperty("TARGET-DOM", target);
    return new HeaderDefinition(TypePathExecuter.getInstance().getTypeForXPath(layout.getRootType(), "header"));
  }

  private static String text(Cell cell) {
    StringBuffer text = new StringBuffer();
    for (Object chunk : cell.getChunks()) {
      text.append(((Chunk) chunk).content());
    }
    return text.toString();
  }

  @Test
  public void cellsArePlacedByTheirDimension() throws Exception {
    Document target = Forms.order(null);
    Table table = new TableLayoutView(header(target, CELLS), target.getRootType()).getPdfTable();
    assertEquals(2, table.columns());
    // Column widths are relative, so 100 and 300 out of 400 give 25 and 75 percent.
    assertArrayEquals(new float[] { 25f, 75f }, table.getProportionalWidths(), 0.01f);
    Cell name = (Cell) table.getElement(0, 0);
    assertEquals("name", text(name));
    assertEquals(Element.ALIGN_RIGHT, name.horizontalAlignment());
    assertEquals(Element.ALIGN_BOTTOM, name.verticalAlignment());
    // The first row's height of 20 becomes the cell's leading.
    assertEquals(20f, name.leading(), 0f);
    assertEquals("Order 2", text((Cell) table.getElement(0, 1)));
    assertEquals(2, ((Cell) table.getElement(1, 0)).colspan());
  }

  @Test
  public void aHeaderWithoutCellsPrintsNoTable() throws Exception {
    Document target = Forms.order(null);
    assertNull(new TableLayoutView(header(target, ""), target.getRootType()).getPdfTable());
    // With an empty header, the printed text starts directly with the form body.
    assertTrue(Forms.text(PDFGenerator.getInstance().print(Forms.order(null), String.format(HEADER, "")))
        .startsWith("customer id C-17"));
  }
}
