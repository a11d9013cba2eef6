/*
 * Turns an XML Schema and an optional instance into the form's tree of types. build loads the
 * schema with Xerces, finds the named global element, reads the XUI file if it exists and stores
 * the instance's top-level processing instructions in the FingerPrint, then descends from the root
 * declaration through buildElement. During the descent a stack of complex types on the current
 * path flags recursion, and each element declaring identity constraints is recorded so that
 * resolveKeyRefs can link keyref fields to key fields once the whole tree exists. The NLS is
 * attached last, because it needs the language that Document reads from the XUI's global settings.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SchemaElement;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.XUIDefinition;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;

import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSValue;
import org.apache.xerces.xs.XSWildcard;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;

/**
 * Builds a form's type tree from its schema (read with Xerces' XSModel), filled from its instance:
 * every declared element and attribute gets a type, present in the instance or not.
 */
public class DOMBuilder {

  private static DOMBuilder _singleton;

  public static DOMBuilder getInstance() {
    if (_singleton == null) {
      _singleton = new DOMBuilder();
    }
    return _singleton;
  }

  /** @param xml the instance; null: every value is empty */
  public Document build(XMLEntityResolver resolver, URL xsd, Reader xml, URL xui, String rootName)
      throws Exception {
    // The reader is parsed with DOMHelper, so both overloads share one path; a null reader stays
    // null and every value is built empty.
    return build(resolver, xsd, xml == null ? null : DOMHelper.createDocument(new InputSource(xml)), xui, rootName);
  }

  /** @param xml the instance; null: every value is empty */
  public Document build(XMLEntityResolver resolver, URL xsd, org.w3c.dom.Document xml, URL xui, String rootName)
      throws Exception {
    XSModel model = new XSImplementationImpl().createXSLoader(null).loadURI(xsd.toExternalForm());
    // A null model is turned into an exception here rather than failing later on getComponents.
    if (model == null) {
      throw new IllegalArgumentException("Couldn't read schema " + xsd);
    }
    XSElementDeclaration rootDeclaration = null;
    XSNamedMap declarations = model.getComponents(XSConstants.ELEMENT_DECLARATION);
    // Every global element declaration is scanned; should two share the name, the last one found
    // wins.
    for (int i = 0; i < declarations.getLength(); i++) {
      if (declarations.item(i).getName().equals(rootName)) {
        rootDeclaration = (XSElementDeclaration) declarations.item(i);
      }
    }
    if (rootDeclaration == null) {
      throw new IllegalArgumentException("No global element " + rootName + " in " + xsd);
    }
    org.w3c.dom.Document xuiDOM = null;
    // A missing or absent XUI is not an error: Document then gets a null XUI DOM and the
    // FingerPrint a null pdf layout.
    if (xui != null && URLHelper.doesUrlExist(xui)) {
      xuiDOM = DOMHelper.createDocument(xui);
    }
    FingerPrint fingerPrint = new FingerPrint(xui, xuiDOM == null ? null
        : XUIDefinition.getAttribute(xuiDOM.getDocumentElement(), "pdf"), resolver);
    Element rootElement = null;
    if (xml != null) {
      // Only processing instructions that are direct children of the document node are recorded; a
      // later one with the same target replaces an earlier one.
      for (Node node = xml.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof ProcessingInstruction) {
          fingerPrint.putProcessingInstruction(((ProcessingInstruction) node).getTarget(),
              ((ProcessingInstruction) node).getData());
        }
      }
      rootElement = xml.getDocumentElement();
    }
    Document dom = new Document(new Schema(xsd), fingerPrint, xuiDOM);
    List identityOwners = new ArrayList();
    // The root always occurs exactly once and has no default or fixed value; identityOwners
    // gathers the constrained elements met during the descent.
    dom.setRootType(buildElement(dom, null, rootDeclaration, new SchemaElement(1, 1, null, null), rootElement,
        new ArrayList(), identityOwners));
    // Key references are resolved only now, because a keyref may point at a key built later in the
    // descent.
    resolveKeyRefs(identityOwners);
    dom.setNLS(new NLS(xsd, fingerPrint, dom.getLanguage()));
    return dom;
  }

  /**
   * Builds the type of one declaration from its instance element, which is null when absent.
   * Simple content gives a SimpleType holding the element's text; complex content gives a
   * SimpleGroup when every child is a single simple element, else a ComplexGroup. ancestorTypes is
   * pushed before the children and popped after them, so it must stay balanced across the
   * recursion.
   */
  private Type buildElement(Document dom, Type parent, XSElementDeclaration declaration, SchemaElement schemaElement,
      Element element, List ancestorTypes, List identityOwners) {
    XSTypeDefinition typeDefinition = declaration.getTypeDefinition();
    XSSimpleTypeDefinition simpleTypeDefinition = getSimpleContent(typeDefinition);
    if (simpleTypeDefinition != null) {
      return new SimpleType(dom, parent, declaration.getName(), schemaElement, false,
          getBuiltInType(simpleTypeDefinition), getEnumeration(simpleTypeDefinition),
          element == null ? null : element.getTextContent());
    }
    XSComplexTypeDefinition complexType = (XSComplexTypeDefinition) typeDefinition;
    // A complex type already on the path marks recursion: such a group gets only the attributes
    // and children present in the instance. For a type "node" containing "node", the inner group
    // exists only where the instance has one, so the schema's recursion cannot expand endlessly.
    boolean recursive = ancestorTypes.contains(complexType);
    // Only a top-level xs:choice counts; a choice nested in a sequence is flattened by
    // getParticles and not seen here.
    boolean choice = complexType.getParticle() != null
        && complexType.getParticle().getTerm() instanceof XSModelGroup
        && ((XSModelGroup) complexType.getParticle().getTerm()).getCompositor() == XSModelGroup.COMPOSITOR_CHOICE;
    List particles = getParticles(complexType);
    AbstractCompositeType group = hasOnlySingleSimpleChildren(particles)
        ? (AbstractCompositeType) new SimpleGroup(dom, parent, declaration.getName(), schemaElement, choice, recursive)
        : new ComplexGroup(dom, parent, declaration.getName(), schemaElement, choice, recursive);
    if (declaration.getIdentityConstraints().getLength() > 0) {
      identityOwners.add(new Object[] { group, declaration });
    }
    XSObjectList attributeUses = complexType.getAttributeUses();
    for (int i = 0; i < attributeUses.getLength(); i++) {
      XSAttributeUse use = (XSAttributeUse) attributeUses.item(i);
      XSAttributeDeclaration attribute = use.getAttrDeclaration();
      String value = element != null && element.hasAttribute(attribute.getName())
          ? element.getAttribute(attribute.getName()) : null;
      // The attribute use's own value constraint is taken first, the declaration's as fallback; a
      // required attribute gets minOccurs 1, else 0, and maxOccurs is always 1.
      if (!recursive || value != null) {
        String[] constraint = getConstraint(use.getConstraintType(), use.getValueConstraintValue());
        if (constraint == null) {
          constraint = getConstraint(attribute.getConstraintType(), attribute.getValueConstraintValue());
        }
        group.addComposite(new SimpleType(dom, group, attribute.getName(), new SchemaElement(use.getRequired() ? 1
            : 0, 1, constraint == null ? null : constraint[0], constraint == null ? null : constraint[1]), true,
            getBuiltInType(attribute.getTypeDefinition()), getEnumeration(attribute.getTypeDefinition()), value));
      }
    }
    // Pushed after the attributes and before the children, so only descendants see this type as an
    // ancestor.
    ancestorTypes.add(complexType);
    for (Iterator it = particles.iterator(); it.hasNext();) {
      XSParticle particle = (XSParticle) it.next();
      // A wildcard becomes a VirtualType with no declaration, hence no default or fixed value.
      if (particle.getTerm() instanceof XSWildcard) {
        group.addComposite(new VirtualType(dom, group, toSchemaElement(particle, choice, null)));
        continue;
      }
      XSElementDeclaration childDeclaration = (XSElementDeclaration) particle.getTerm();
      // Matched on local name only; instance elements not named by a particle are never built.
      List childElements = getChildElements(element, childDeclaration.getName());
      if (recursive && childElements.isEmpty()) {
        continue;
      }
      SchemaElement childSchemaElement = toSchemaElement(particle, choice, childDeclaration);
      Type child;
      // Each instance element becomes an item; a further item built from no element serves as the
      // editing type, and its fresh identityOwners list keeps its constraints out of key
      // resolution.
      if (childSchemaElement.isMultiple()) {
        ListType list = createList(dom, group, childDeclaration, childSchemaElement);
        for (Iterator items = childElements.iterator(); items.hasNext();) {
          list.addItem(buildElement(dom, list, childDeclaration, childSchemaElement, (Element) items.next(),
              ancestorTypes, identityOwners));
        }
        list.setEditingType(buildElement(dom, list, childDeclaration, childSchemaElement, null, ancestorTypes,
            new ArrayList()));
        child = list;
      } else {
        // For a single occurrence only the first matching instance element is used; further ones
        // are ignored.
        Element childElement = childElements.isEmpty() ? null : (Element) childElements.get(0);
        child = buildElement(dom, group, childDeclaration, childSchemaElement, childElement, ancestorTypes,
            identityOwners);
        // In a choice the first alternative present in the instance becomes the chosen type; with
        // none present it stays unset.
        if (choice && childElement != null && group.getChoosenType() == null) {
          group.setChoosenType(child);
        }
      }
      group.addComposite(child);
    }
    ancestorTypes.remove(ancestorTypes.size() - 1);
    return group;
  }

  /**
   * Picks the list class by the same rule as the group in buildElement: simple content, then
   * single simple children only, else a complex group list.
   */
  private ListType createList(Document dom, Type parent, XSElementDeclaration declaration, SchemaElement schemaElement) {
    if (getSimpleContent(declaration.getTypeDefinition()) != null) {
      return new SimpleTypeList(dom, parent, declaration.getName(), schemaElement);
    }
    if (hasOnlySingleSimpleChildren(getParticles((XSComplexTypeDefinition) declaration.getTypeDefinition()))) {
      return new SimpleGroupList(dom, parent, declaration.getName(), schemaElement);
    }
    return new ComplexGroupList(dom, parent, declaration.getName(), schemaElement);
  }

  /** The content's element and wildcard particles, nested model groups flattened. */
  private List getParticles(XSComplexTypeDefinition complexType) {
    List particles = new ArrayList();
    if (complexType.getParticle() != null) {
      collectParticles(complexType.getParticle(), particles);
    }
    return particles;
  }

  /** Element and wildcard particles; nested model groups are flattened into their group. */
  private void collectParticles(XSParticle particle, List particles) {
    // The order of the schema is kept but nested compositors and their occurrences are lost:
    // sequence(a, choice(b, c)) gives [a, b, c].
    if (particle.getTerm() instanceof XSModelGroup) {
      XSObjectList children = ((XSModelGroup) particle.getTerm()).getParticles();
      for (int i = 0; i < children.getLength(); i++) {
        collectParticles((XSParticle) children.item(i), particles);
      }
    } else {
      particles.add(particle);
    }
  }

  /**
   * Also true for an empty list, so a type with only attributes becomes a SimpleGroup; a wildcard,
   * a repeatable particle or a child with complex content makes it false.
   */
  private boolean hasOnlySingleSimpleChildren(List particles) {
    for (Iterator it = particles.iterator(); it.hasNext();) {
      XSParticle particle = (XSParticle) it.next();
      if (!(particle.getTerm() instanceof XSElementDeclaration)
          || particle.getMaxOccursUnbounded() || particle.getMaxOccurs() > 1
          || getSimpleContent(((XSElementDeclaration) particle.getTerm()).getTypeDefinition()) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Every member of a choice gets minOccurs 0, since only one of them is needed, and an unbounded
   * maxOccurs becomes -1: minOccurs="1" maxOccurs="unbounded" inside a choice gives (0, -1).
   */
  private SchemaElement toSchemaElement(XSParticle particle, boolean inChoice, XSElementDeclaration declaration) {
    String[] constraint = declaration == null ? null
        : getConstraint(declaration.getConstraintType(), declaration.getValueConstraintValue());
    return new SchemaElement(inChoice ? 0 : particle.getMinOccurs(),
        particle.getMaxOccursUnbounded() ? -1 : particle.getMaxOccurs(),
        constraint == null ? null : constraint[0], constraint == null ? null : constraint[1]);
  }

  /** @return {default, fixed}, or null when there is no value constraint */
  private String[] getConstraint(short constraintType, XSValue value) {
    if (value == null || constraintType == XSConstants.VC_NONE) {
      return null;
    }
    // The normalized text goes into slot 1 for a fixed value and slot 0 for a default:
    // default="EUR" gives {"EUR", null}.
    String text = value.getNormalizedValue();
    return constraintType == XSConstants.VC_FIXED ? new String[] { null, text } : new String[] { text, null };
  }

  /**
   * Simple types are returned as they are, complex types with simple content give their simple
   * type, and element-only, mixed or empty content gives null.
   */
  private XSSimpleTypeDefinition getSimpleContent(XSTypeDefinition typeDefinition) {
    if (typeDefinition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
      return (XSSimpleTypeDefinition) typeDefinition;
    }
    XSComplexTypeDefinition complexType = (XSComplexTypeDefinition) typeDefinition;
    if (complexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
      return complexType.getSimpleType();
    }
    return null;
  }

  /** The name of the first XML Schema built-in type on the derivation chain, e.g. "date". */
  private String getBuiltInType(XSTypeDefinition typeDefinition) {
    for (XSTypeDefinition type = typeDefinition; type != null; type = type.getBaseType()) {
      // Anonymous types are skipped while walking base types: a named type restricting xs:decimal
      // yields "decimal".
      if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(type.getNamespace()) && !type.getAnonymous()) {
        return type.getName();
      }
      // A type that is its own base ends the walk, which would otherwise never stop.
      if (type.getBaseType() == type) {
        break;
      }
    }
    return null;
  }

  /**
   * Null rather than an empty array when the type lists no values; the values are as written in
   * the schema.
   */
  private String[] getEnumeration(XSSimpleTypeDefinition typeDefinition) {
    StringList enumeration = typeDefinition.getLexicalEnumeration();
    if (enumeration == null || enumeration.getLength() == 0) {
      return null;
    }
    String[] values = new String[enumeration.getLength()];
    for (int i = 0; i < values.length; i++) {
      values[i] = enumeration.item(i);
    }
    return values;
  }

  /**
   * Direct children only, in document order; local names exist only in a namespace-aware DOM such
   * as DOMHelper builds.
   */
  private List getChildElements(Element element, String name) {
    List elements = new ArrayList();
    if (element != null) {
      for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element && name.equals(node.getLocalName())) {
          elements.add(node);
        }
      }
    }
    return elements;
  }

  /**
   * Links each xs:keyref field to the xs:key field with the same value, both found from the
   * element that declares the keyref.
   */
  private void resolveKeyRefs(List identityOwners) {
    // Only keyref constraints are handled, and their key's fields are also searched from the
    // owner, so a key must be reachable from the element declaring the keyref. The first key whose
    // non-null value equals the field's wins: a field "A7" among keys "A3" and "A7" links to the
    // second; with no match the reference is set to null.
    for (Iterator it = identityOwners.iterator(); it.hasNext();) {
      Object[] owner = (Object[]) it.next();
      Type ownerType = (Type) owner[0];
      XSNamedMap constraints = ((XSElementDeclaration) owner[1]).getIdentityConstraints();
      for (int i = 0; i < constraints.getLength(); i++) {
        XSIDCDefinition keyRef = (XSIDCDefinition) constraints.item(i);
        if (keyRef.getCategory() != XSIDCDefinition.IC_KEYREF) {
          continue;
        }
        List keyFields = getFields(ownerType, keyRef.getRefKey());
        for (Iterator fields = getFields(ownerType, keyRef).iterator(); fields.hasNext();) {
          SimpleType field = (SimpleType) fields.next();
          Type referenced = null;
          for (Iterator keys = keyFields.iterator(); keys.hasNext() && referenced == null;) {
            SimpleType key = (SimpleType) keys.next();
            if (key.getValue() != null && key.getValue().equals(field.getValue())) {
              referenced = key;
            }
          }
          field.setReferencedKeyType(referenced);
        }
      }
    }
  }

  /**
   * Only the first field path of the constraint is used; for each selected type the first match
   * counts, and one that is not simple is skipped.
   */
  private List getFields(Type owner, XSIDCDefinition constraint) {
    List fields = new ArrayList();
    String fieldPath = constraint.getFieldStrs().item(0);
    List selected = TypePathExecuter.getInstance().processXPath(owner, constraint.getSelectorStr());
    for (Iterator it = selected.iterator(); it.hasNext();) {
      List found = TypePathExecuter.getInstance().processXPath((Type) it.next(), fieldPath);
      if (!found.isEmpty() && ((Type) found.get(0)).isSimple()) {
        fields.add(found.get(0));
      }
    }
    return fields;
  }
}
