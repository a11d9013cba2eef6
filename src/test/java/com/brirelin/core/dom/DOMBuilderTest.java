/*
 * Builds one type tree in setUp from an inline schema, an inline instance and a minimal XUI file,
 * then checks which type classes the builder picks, values taken from the schema, choices,
 * recursion, serializable and required flags, and XPath look-ups. The schema and XUI are written
 * to a temporary folder because the builder takes their URLs; the instance is read from a
 * StringReader. Each test gets a fresh tree, and the type helper resolves paths from the root.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.pdf.Forms;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The type tree that DOMBuilder makes of a schema and an instance, and the XPath look-ups on it.
 */
public class DOMBuilderTest {

  /**
   * One shop element covers a group with optional children, a fixed and a required attribute, a
   * repeated complex element, a repeated simple element, a recursive named type holding a nested
   * sequence, a choice, a repeated attribute-only element, an xs:any wildcard, and a key with a
   * keyref.
   */
  private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='shop'><xs:complexType><xs:sequence>"
      + "<xs:element name='info'><xs:complexType><xs:sequence>"
      + "<xs:element name='title' type='xs:string'/><xs:element name='open' type='xs:boolean' minOccurs='0'/>"
      + "<xs:element name='since' type='xs:date' minOccurs='0'/><xs:element name='currency' default='EUR'"
      + " type='xs:string' minOccurs='0'/><xs:element name='kind' minOccurs='0'><xs:simpleType>"
      + "<xs:restriction base='xs:string'><xs:enumeration value='a'/><xs:enumeration value='b'/>"
      + "</xs:restriction></xs:simpleType></xs:element></xs:sequence>"
      + "<xs:attribute name='version' type='xs:string' fixed='1.0'/>"
      + "<xs:attribute name='lang' type='xs:language' use='required'/></xs:complexType></xs:element>"
      + "<xs:element name='product' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
      + "<xs:element name='id' type='xs:string'/><xs:element name='name' type='xs:string'/>"
      + "</xs:sequence></xs:complexType></xs:element>"
      + "<xs:element name='tag' type='xs:string' minOccurs='0' maxOccurs='unbounded'/>"
      + "<xs:element name='section' type='sectionType' minOccurs='0' maxOccurs='unbounded'/>"
      + "<xs:element name='payment'><xs:complexType><xs:choice>"
      + "<xs:element name='card'><xs:complexType><xs:sequence><xs:element name='number' type='xs:string'/>"
      + "</xs:sequence></xs:complexType></xs:element><xs:element name='cash' type='xs:string'/>"
      + "</xs:choice></xs:complexType></xs:element>"
      + "<xs:element name='order' minOccurs='0' maxOccurs='unbounded'><xs:complexType>"
      + "<xs:attribute name='product' type='xs:string'/></xs:complexType></xs:element>"
      + "<xs:any namespace='##other' processContents='skip' minOccurs='0'/>"
      + "</xs:sequence></xs:complexType>"
      + "<xs:key name='productKey'><xs:selector xpath='product'/><xs:field xpath='id'/></xs:key>"
      + "<xs:keyref name='productRef' refer='productKey'><xs:selector xpath='order'/>"
      + "<xs:field xpath='@product'/></xs:keyref></xs:element>"
      + "<xs:complexType name='sectionType'><xs:sequence><xs:sequence>"
      + "<xs:element name='heading' type='xs:string'/></xs:sequence>"
      + "<xs:element name='section' type='sectionType' minOccurs='0' maxOccurs='unbounded'/>"
      + "</xs:sequence></xs:complexType></xs:schema>";

  /**
   * The instance leaves open, currency and kind out, has two products, two tags and two orders,
   * nests one section in another and picks card in the choice; only the first order's product
   * matches a product id. The processing instruction before the root is read into the fingerprint.
   */
  private static final String XML = "<?SEQUENCE_ID 4711?><shop><info lang='en'><title>Shop</title><since>2026-01-31</since>"
      + "</info><product><id>p1</id><name>Gears</name></product><product><id>p2</id><name>Cards</name></product>"
      + "<tag>x</tag><tag>y</tag><section><heading>A</heading><section><heading>A.1</heading></section></section>"
      + "<payment><card><number>42</number></card></payment><order product='p2'/><order product='p9'/></shop>";

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  private Document _dom;

  private Type _root;

  /**
   * Relative paths start at the root type, so "info" means /shop/info.
   */
  private Type type(String xpath) {
    return TypePathExecuter.getInstance().getTypeForXPath(_root, xpath);
  }

  @Before
  public void setUp() throws Exception {
    // The XUI file only names a PDF XUI, which the fingerprint reports.
    _dom = DOMBuilder.getInstance().build(null, Forms.write(_folder.getRoot(), "shop.xsd", XSD).toURI().toURL(),
        new StringReader(XML), Forms.write(_folder.getRoot(), "shop.xui", "<xui pdf='shop-pdf.xml'/>").toURI()
            .toURL(), "shop");
    _root = _dom.getRootType();
  }

  @Test
  public void eachDeclarationBecomesItsKindOfType() {
    assertTrue(_root instanceof ComplexGroup);
    assertTrue(type("info") instanceof SimpleGroup);
    assertTrue(type("info/@lang").isAttribute());
    assertTrue(type("/shop/product") instanceof SimpleGroup);
    // A repeated element sits under a list type chosen by its content: groups of simple children,
    // attribute-only ones included, get SimpleGroupList, simple values SimpleTypeList, the
    // recursive section ComplexGroupList.
    assertTrue(type("product").getParent() instanceof SimpleGroupList);
    assertTrue(type("tag").getParent() instanceof SimpleTypeList);
    assertTrue(type("section").getParent() instanceof ComplexGroupList);
    assertTrue(type("order").getParent() instanceof SimpleGroupList);
    // The xs:any wildcard becomes a VirtualType as the root's last child.
    assertTrue(_root.getDirectChildren().get(_root.getDirectChildren().size() - 1) instanceof VirtualType);
    // a nested sequence is flattened into its group
    assertEquals("heading", ((Type) type("section").getDirectChildren().get(0)).getName());
    // absent from the instance, still a type
    assertNull(((SimpleType) type("info/open")).getValue());
    ListType products = (ListType) type("product").getParent();
    // The list holds only the instance's two items; its editing type is a separate item without
    // values.
    assertEquals(2, products.getList().size());
    assertFalse(products.getList().contains(products.getEditingType()));
    assertNull(products.getEditingType().getDirectChildValue("id"));
  }

  @Test
  public void simpleTypesFromTheSchema() {
    SimpleType since = (SimpleType) type("info/since");
    assertTrue(since.isDate() && !since.isBoolean());
    assertTrue(((SimpleType) type("info/open")).isBoolean());
    assertEquals("1.0", ((SimpleType) type("info/@version")).getFixedValue());
    // The default stays on the schema element, since currency is absent from the instance.
    assertEquals("EUR", type("info/currency").getSchemaElement().getDefaultValue());
    assertTrue(type("info/kind").isChoice());
    assertEquals(Arrays.asList("a", "b"), Arrays.asList(((SimpleType) type("info/kind")).getEnumeration()));
    // The processing instruction is kept by its name.
    assertEquals("4711", _dom.getFingerPrint().getProcessingInstruction("SEQUENCE_ID"));
    // Taken from the pdf attribute of the XUI root.
    assertEquals("shop-pdf.xml", _dom.getFingerPrint().getIncludedPDFXUI());
  }

  @Test
  public void aChoiceHoldsTheAlternativeInTheInstance() {
    Type payment = type("payment");
    assertTrue(payment.isChoice());
    // The chosen type is the alternative present in the instance, yet both alternatives stay
    // children.
    assertSame(type("payment/card"), payment.getChoosenType());
    assertEquals(2, payment.getDirectChildren().size());
    // The alternative not chosen is not serializable.
    assertFalse(type("payment/cash").isSerializable());
    // A sequence group has no chosen type.
    assertNull(type("info").getChoosenType());
  }

  @Test
  public void aRecursiveDeclarationIsBuiltFromTheInstanceOnly() {
    AbstractCompositeType outer = (AbstractCompositeType) type("section");
    AbstractCompositeType inner = (AbstractCompositeType) type("section/section");
    assertFalse(outer.isRecursive());
    // Only the repeated use inside sectionType is marked recursive; the inner section has no
    // section in the instance, so none is built under it.
    assertTrue(inner.isRecursive());
    assertEquals("A.1", inner.getDirectChildValue("heading"));
    assertNull(inner.getDirectChild("section"));
  }

  @Test
  public void serializableRequiredAndMandatoryAxis() {
    assertTrue(type("info").isSerializable());
    // An optional element absent from the instance is not serializable, while the tag list is.
    assertFalse(type("info/open").isSerializable());
    assertTrue(type("tag").getParent().isSerializable());
    assertTrue(type("info/title").isRequired());
    assertFalse(type("info/open").isRequired());
    // use='required' makes an attribute required; the fixed attribute without it is not.
    assertTrue(type("info/@lang").isRequired());
    assertFalse(type("info/@version").isRequired());
    assertTrue(((AbstractType) type("info/title")).isMandatoryAxis());
    // title is a mandatory axis; number, below the card alternative of the choice, is not.
    assertFalse(((AbstractType) type("payment/card/number")).isMandatoryAxis());
  }

  @Test
  public void xpathLocationsAndLookups() {
    Type name = type("product[2]/name");
    assertEquals("Cards", ((SimpleType) name).getValue());
    // List items carry 1-based indexes in their locations; the list itself has none.
    assertEquals("/shop/product[2]/name", name.getXPathLocation());
    // An unindexed step resolves to the first of the two orders.
    assertEquals("/shop/order[1]/@product", type("order/@product").getXPathLocation());
    assertEquals("/shop/tag", type("tag").getParent().getXPathLocation());
    // An absolute path ignores the start type; a relative one climbs from it with "..".
    assertSame(type("info/title"), TypePathExecuter.getInstance().getTypeForXPath(name, "/shop/info/title"));
    // Two ".." steps from a product's name reach shop, where product[1] resolves.
    assertSame(type("product[1]/id"), TypePathExecuter.getInstance().getTypeForXPath(name, "../../product[1]/id"));
    assertEquals(2, TypePathExecuter.getInstance().processXPath(_root, "product").size());
    // "//heading" finds both headings, the nested one included.
    assertEquals(2, TypePathExecuter.getInstance().processXPath(_root, "//heading").size());
    // With these two flags the absent info/open gives null, whereas the two-argument look-up
    // returns its type.
    assertNull(TypePathExecuter.getInstance().getTypeForXPath(_root, "info/open", true, false));
    assertNull(type("nothing/here"));
    assertTrue(name.isDerivedFrom(_root) && !_root.isDerivedFrom(name));
    // A list item's previous sibling is the item before it.
    assertSame(type("product[1]"), type("product[2]").getPreviousSibling());
    // info's display value joins the lang attribute and the present child values with ", ",
    // leaving out the absent open, currency and kind.
    assertEquals("en, Shop, 2026-01-31", type("info").getDisplayValue());
  }
}
