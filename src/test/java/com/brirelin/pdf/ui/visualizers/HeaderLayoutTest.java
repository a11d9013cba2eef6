package com.brirelin.pdf.ui.visualizers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.pdf.Forms;
import com.brirelin.pdf.HeaderDefinition;
import com.brirelin.pdf.PDFGenerator;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Table;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The header table's layout, and the view cache the factory keeps per DOM.
 */
public class HeaderLayoutTest {

  private static final String HEADER = "<PDF_XUI><header><row>20</row><row>30,1</row><column>100</column>"
      + "<column>300</column>%s</header></PDF_XUI>";

  private static final String CELLS = "<cell><dimension>2,1</dimension><type><formulaExpression"
      + " formula=\"concat('Order ', count(/order/items/item))\"/></type></cell>"
      + "<cell><dimension>1,1,R,B</dimension><type><label xpath='/order/customer/name'/></type></cell>"
      + "<cell><dimension>1,2,2</dimension><type><separator_classic/></type></cell>";

  private HeaderDefinition header(Document target, String cells) throws Exception {
    Document layout = DOMBuilder.getInstance().build(null, URLHelper.getInternalURL("pdf.xsd"),
        new StringReader(String.format(HEADER, cells)), null, "PDF_XUI");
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
    assertArrayEquals(new float[] { 25f, 75f }, table.getProportionalWidths(), 0.01f);
    Cell name = (Cell) table.getElement(0, 0);
    assertEquals("name", text(name));
    assertEquals(Element.ALIGN_RIGHT, name.horizontalAlignment());
    assertEquals(Element.ALIGN_BOTTOM, name.verticalAlignment());
    assertEquals(20f, name.leading(), 0f);
    assertEquals("Order 2", text((Cell) table.getElement(0, 1)));
    assertEquals(2, ((Cell) table.getElement(1, 0)).colspan());
  }

  @Test
  public void dimensionsGiveSpansAndAlignments() {
    FormLayoutInfo layoutInfo = new FormLayoutInfo();
    layoutInfo.addRow(10);
    layoutInfo.addRow(25);
    CellConstraint spans = new CellConstraint("2,2,3,4", layoutInfo);
    assertEquals("X:1, Y:1, COLSPAN:3, ROWSPAN:3, HALIGN:" + Element.ALIGN_CENTER + ", VALIGN:"
        + Element.ALIGN_MIDDLE, spans.toString());
    assertEquals(25.0, spans.getRowHeight(), 0);
    CellConstraint clamped = new CellConstraint("1,1,0,0", layoutInfo);
    assertEquals(1, clamped.getGridWidth());
    assertEquals(1, clamped.getGridHeight());
  }

  @Test
  public void aHeaderWithoutCellsPrintsNoTable() throws Exception {
    Document target = Forms.order(null);
    assertNull(new TableLayoutView(header(target, ""), target.getRootType()).getPdfTable());
    assertTrue(Forms.text(PDFGenerator.getInstance().print(Forms.order(null), String.format(HEADER, "")))
        .startsWith("customer id C-17"));
  }

  /** Counts the views it makes; each view is only its model. */
  private static class CountingFactory extends TypeVisualizerFactory {
    List _made = new ArrayList();

    private Visualizer make(final Type type) {
      Visualizer view = new Visualizer() {
        public Type getModel() {
          return type;
        }

        public void release() {
          _made.remove(this);
        }
      };
      _made.add(view);
      return view;
    }

    public Visualizer createRecursiveView(AbstractCompositeType type, Type context) {
      return null;
    }

    public Visualizer createView(ComplexGroup type, Type context) {
      return make(type);
    }

    public Visualizer createView(ComplexGroupList type, Type context) {
      return make(type);
    }

    public Visualizer createView(SimpleGroup type, Type context) {
      return make(type);
    }

    public Visualizer createView(SimpleGroupList type, Type context) {
      return make(type);
    }

    public Visualizer createView(SimpleType type, Type context) {
      return make(type);
    }

    public Visualizer createView(SimpleTypeList type, Type context) {
      return make(type);
    }

    public Visualizer createView(VirtualType type, Type context) {
      return make(type);
    }
  }

  @Test
  public void oneViewPerTypeAndDOMUntilTheCacheIsReleased() throws Exception {
    CountingFactory factory = new CountingFactory();
    Document first = Forms.order(null);
    Document second = Forms.order(null);
    Type customer = TypePathExecuter.getInstance().getTypeForXPath(first.getRootType(), "customer");
    Visualizer view = factory.getVisualizer(customer);
    assertSame(view, factory.getVisualizer(customer));
    assertSame(customer, view.getModel());
    Visualizer other = factory.getVisualizer(TypePathExecuter.getInstance().getTypeForXPath(second.getRootType(),
        "customer"));
    assertNotSame(view, other);
    assertTrue(factory.getVisualizer(TypePathExecuter.getInstance().getTypeForXPath(first.getRootType(),
        "items/item").getParent()).getModel() instanceof SimpleGroupList);
    factory.releaseCache(first);
    assertEquals(1, factory._made.size());
    assertSame(other, factory._made.get(0));
    assertNotSame(view, factory.getVisualizer(customer));
  }
}
