/*
 * Checks how AbstractView.isPrintable decides, per schema type, whether a field is printed. The
 * decision combines each component's printable mode from the XUI, the field's visibility and
 * content, and the layout's global showEmptyContent flag. Each test first calls form, which builds
 * the form document and layout and points a bare view at the root type. The type helper then
 * resolves paths relative to that root.
 */
package com.brirelin.pdf.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.URLHelper;
import com.brirelin.pdf.PDFDefinition;

import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that decide what a view prints.
 */
public class PrintableRulesTest {

  private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='f'><xs:complexType><xs:sequence>"
      + "<xs:element name='a' type='xs:string' minOccurs='0'/><xs:element name='b' type='xs:string' minOccurs='0'/>"
      + "<xs:element name='fixed' type='xs:string' fixed='x' minOccurs='0'/>"
      + "<xs:element name='flag' type='xs:boolean' minOccurs='0'/>"
      + "<xs:element name='g' minOccurs='0'><xs:complexType><xs:sequence>"
      + "<xs:element name='c' type='xs:string' minOccurs='0'/></xs:sequence></xs:complexType></xs:element>"
      + "<xs:element name='l' type='xs:string' minOccurs='0' maxOccurs='unbounded'/>"
      + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  /**
   * Set by form, so every test must call form before using type or isPrintable.
   */
  private AbstractView _view;

  private Type type(String xpath) {
    return TypePathExecuter.getInstance().getTypeForXPath(_view.getModel(), xpath);
  }

  /** A view on the form's root, printing with a layout whose global showEmptyContent is given. */
  private void form(String xml, String xui, boolean showEmptyContent) throws Exception {
    File dir = _folder.getRoot();
    Document dom = DOMBuilder.getInstance().build(null, com.brirelin.pdf.Forms.write(dir, "f.xsd", XSD).toURI()
        .toURL(), new StringReader(xml), com.brirelin.pdf.Forms.write(dir, "f.xui", xui).toURI().toURL(), "f");
    Document layout = DOMBuilder.getInstance().build(null, URLHelper.getInternalURL("pdf.xsd"), new StringReader(
        "<PDF_XUI><global showEmptyContent='" + showEmptyContent + "'/></PDF_XUI>"), null, "PDF_XUI");
    // The view reaches the layout's settings, including showEmptyContent, through this property on
    // the form document.
    dom.putClientProperty("PDF_XUI_DEFINITION", new PDFDefinition(dom, layout));
    // defaultBuild is left empty so the view builds no output and only its printable rules are
    // exercised.
    _view = new AbstractView() {
      protected void defaultBuild() {
      }
    };
    _view.setModel(dom.getRootType());
  }

  @Test
  public void eachPrintableMode() throws Exception {
    form("<f><a>1</a><fixed>x</fixed><flag>false</flag><g><c>3</c></g></f>",
        "<xui><component xpath='/f/a' printable='never'/><component xpath='/f/b' printable='always'/>"
            + "<component xpath='/f/g' printable='ifIsVisible' visible='false'/>"
            + "<component xpath='/f/g/c' printable='ifIsSerializable'/></xui>", false);
    assertFalse(_view.isPrintable(type("a")));
    // b has no element in the data, yet printable always still prints it.
    assertTrue(_view.isPrintable(type("b")));
    // g holds content but is invisible, so ifIsVisible hides it. Its child c still prints under
    // ifIsSerializable despite the parent's visibility.
    assertFalse(_view.isPrintable(type("g")));
    assertTrue(_view.isPrintable(type("g/c")));
    // the default, ifIsVisibleAndSerializable: a fixed value or an optional unchecked checkbox is not printed
    assertEquals("ifIsVisibleAndSerializable", type("fixed").getStyle().getPrintable());
    assertFalse(_view.isPrintable(type("fixed")));
    assertFalse(_view.isPrintable(type("flag")));
    // l has no entries in the data, so the default mode leaves it out, while the root itself stays
    // printable.
    assertFalse(_view.isPrintable(type("l")));
    assertTrue(_view.isPrintable(_view.getModel()));
  }

  @Test
  public void showEmptyContentPrintsEmptySimpleTypesOnly() throws Exception {
    form("<f/>", "<xui><component xpath='/f/b' printable='ifIsSerializable'/></xui>", true);
    // With showEmptyContent true, the absent a prints under the default mode and b under
    // ifIsSerializable. The repeating l with no entries still does not print.
    assertTrue(_view.isPrintable(type("a")));
    assertTrue(_view.isPrintable(type("b")));
    assertFalse(_view.isPrintable(type("l")));
  }
}
