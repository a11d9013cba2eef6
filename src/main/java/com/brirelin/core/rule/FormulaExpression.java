package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.math.BigDecimal;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathEvaluationResult;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathNodes;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XPath 1.0 expression evaluated against a form, with a type of the form as context node.
 * <p>
 * Each evaluation mirrors the form's type tree in a W3C DOM: a composite becomes an element holding
 * its attributes (those with a value) and its child elements, a list one element per item (named as
 * the list), a simple element an element whose text is its value. The JDK's javax.xml.xpath
 * evaluates the expression over it, and the nodes it selects are mapped back to their types.
 */
public class FormulaExpression {

  private Type _source;

  private String _expression;

  /** Mirror node -> Type, of the last evaluation's mirror. */
  private Map _typeByNode;

  /** Type -> mirror node, of the last evaluation's mirror. */
  private Map _nodeByType;

  public FormulaExpression(Type source, String expression) {
    _source = source;
    _expression = expression;
  }

  public Type getSource() {
    return _source;
  }

  public void setSource(Type source) {
    _source = source;
  }

  public String getExpression() {
    return _expression;
  }

  /**
   * @return the result as text: a node gives its type's display value ("" for an empty node-set),
   *         a whole number prints without ".0".
   */
  public String evaluate() throws FormulaException {
    XPathEvaluationResult result = evaluateXPath();
    switch (result.type()) {
      case NODESET:
      case NODE:
        Type type = getResultType(result);
        // A selected text node or attribute maps to its owning type, so this is that type's
        // display value, not the raw node text.
        String text = type == null ? null : type.getDisplayValue();
        return text == null ? "" : text;
      case NUMBER:
        // XPath numbers are doubles: "2 + 4" gives 6.0, returned as "6".
        return formatNumber(((Number) result.value()).doubleValue());
      default:
        return String.valueOf(result.value());
    }
  }

  /**
   * @return the Type of the first selected node (null for an empty node-set), else the String,
   *         Double or Boolean.
   */
  public Object evaluateObject() throws FormulaException {
    XPathEvaluationResult result = evaluateXPath();
    switch (result.type()) {
      case NODESET:
      case NODE:
        return getResultType(result);
      case NUMBER:
        // Always a Double, whatever Number subclass the evaluator returns.
        return Double.valueOf(((Number) result.value()).doubleValue());
      default:
        return result.value();
    }
  }

  private XPathEvaluationResult evaluateXPath() throws FormulaException {
    if (_expression == null) {
      throw new FormulaException("No formula expression given (source: " + _source + ")");
    }
    if (_source == null) {
      throw new FormulaException("Formula '" + _expression + "' has no source type");
    }
    try {
      Node context = buildMirror();
      // A new XPath for each call; no variable or function resolver is set, so the expression can
      // use only the form and XPath 1.0 functions.
      XPathEvaluationResult result = XPathFactory.newDefaultInstance().newXPath().evaluateExpression(_expression,
          context);
      if (result == null) {
        throw new FormulaException("Formula '" + _expression + "' gave no result");
      }
      return result;
    } catch (XPathExpressionException ex) {
      throw new FormulaException("Cannot evaluate formula '" + _expression + "': " + causeText(ex), ex);
    } catch (ParserConfigurationException ex) {
      throw new FormulaException("Cannot evaluate formula '" + _expression + "': " + ex.getMessage(), ex);
    } catch (RuntimeException ex) {
      throw new FormulaException("Cannot evaluate formula '" + _expression + "': " + ex, ex);
    }
  }

  private static String causeText(XPathExpressionException ex) {
    if (ex.getMessage() != null) {
      return ex.getMessage();
    }
    return ex.getCause() != null ? ex.getCause().toString() : ex.toString();
  }

  /** Builds the mirror of the source's form and returns the source's context node. */
  private Node buildMirror() throws FormulaException, ParserConfigurationException {
    Document dom = _source.getDOM();
    Type root = dom == null ? null : dom.getRootType();
    if (root == null) {
      throw new FormulaException("Formula '" + _expression + "': the source " + _source + " belongs to no form");
    }
    // The whole form is mirrored again on every evaluation, so the cost grows with the form's
    // size, not the expression's.
    org.w3c.dom.Document mirror = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
    // Keyed by object identity, whatever equals the types or nodes define.
    _typeByNode = new IdentityHashMap();
    _nodeByType = new IdentityHashMap();
    // The document node maps to the root, so "/" resolves to the root type.
    _typeByNode.put(mirror, root);
    append(mirror, mirror, root, root.getName());

    // A list, an attribute without value or a type not mirrored takes its nearest mirrored ancestor.
    for (Type type = _source; type != null; type = type.getParent()) {
      Node node = (Node) _nodeByType.get(type);
      if (node != null) {
        return node;
      }
    }
    return mirror;
  }

  private void append(org.w3c.dom.Document mirror, Node parent, Type type, String name) {
    if (type.isList()) {
      for (Iterator it = type.getDirectChildren().iterator(); it.hasNext();) {
        // A list gets no node of its own: its items go directly under the list's parent with the
        // list's name, so "order/item" selects every item.
        append(mirror, parent, (Type) it.next(), type.getName());
      }
    } else if (type.isAttribute()) {
      String value = type.isSimple() ? ((SimpleType) type).getValue() : null;
      // An attribute without a value is not mirrored, so "count(@x)" is 0 until the attribute is
      // set.
      if (value != null && parent instanceof Element) {
        Attr attr = mirror.createAttributeNS(null, name);
        attr.setValue(value);
        ((Element) parent).setAttributeNodeNS(attr);
        map(attr, type);
      }
    } else if (type.isComposite()) {
      Element element = mirror.createElementNS(null, name);
      parent.appendChild(element);
      map(element, type);
      for (Iterator it = type.getDirectChildren().iterator(); it.hasNext();) {
        Type child = (Type) it.next();
        append(mirror, element, child, child.getName());
      }
    } else if (type.isSimple()) {
      Element element = mirror.createElementNS(null, name);
      String value = ((SimpleType) type).getValue();
      // Null and "" both give an element without text, whose string value is "".
      if (value != null && value.length() > 0) {
        element.appendChild(mirror.createTextNode(value));
      }
      parent.appendChild(element);
      map(element, type);
    }
    // anything else (xs:any) has no described content and is not mirrored
  }

  private void map(Node node, Type type) {
    _typeByNode.put(node, type);
    _nodeByType.put(type, node);
  }

  /** The type of the first selected node, or of its nearest mirrored ancestor (e.g. for a text node). */
  private Type getResultType(XPathEvaluationResult result) {
    Node node = null;
    if (result.value() instanceof XPathNodes) {
      XPathNodes nodes = (XPathNodes) result.value();
      if (nodes.size() > 0) {
        try {
          // get throws only for an index out of range, which the size check excludes.
          node = nodes.get(0);
        } catch (XPathException ex) {
          return null;
        }
      }
    } else if (result.value() instanceof Node) {
      node = (Node) result.value();
    }
    while (node != null) {
      Type type = (Type) _typeByNode.get(node);
      if (type != null) {
        return type;
      }
      // An Attr has no parent node in the DOM, so the way up is its owner element.
      node = node instanceof Attr ? ((Attr) node).getOwnerElement() : node.getParentNode();
    }
    return null;
  }

  /** Whole numbers without ".0" (6.0 -> "6"), others in plain notation (2.5 -> "2.5"), NaN -> "NaN". */
  private static String formatNumber(double number) {
    // BigDecimal cannot hold NaN or infinity; these print as "NaN" and "Infinity".
    if (Double.isNaN(number) || Double.isInfinite(number)) {
      return String.valueOf(number);
    }
    // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1"; toPlainString prints
    // 1e10 as "10000000000".
    return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
  }
}
