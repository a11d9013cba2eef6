package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XUI settings of one type: the XUI "component" whose xpath equals the type's XPath with the
 * list indexes left out, and the type's Style built from it.
 */
public class XUIDefinition implements XUITypes {

  private Type _type;

  private Style _style;

  public XUIDefinition(Type type) {
    _type = type;
  }

  public Style getStyle() {
    // Built on first use and kept, so later XUI changes are not seen.
    if (_style == null) {
      _style = new Style(_type, findComponent());
    }
    return _style;
  }

  private Element findComponent() {
    // Without a DOM or a XUI the component is null and the Style uses its defaults.
    if (_type.getDOM() == null || _type.getDOM().getXUIDOM() == null) {
      return null;
    }
    // For example "/shop/product[2]/name" becomes "/shop/product/name", so all items share one
    // component.
    String xpath = _type.getXPathLocation().replaceAll("\\[\\d+\\]", "");
    Element root = _type.getDOM().getXUIDOM().getDocumentElement();
    // Only the root's direct children are searched; the first match wins.
    for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && XUI_COMPONENT.equals(node.getLocalName())
          && xpath.equals(((Element) node).getAttribute(XUI_XPATH))) {
        return (Element) node;
      }
    }
    return null;
  }

  /** The first child element of that name, null when there is none or parent is null. */
  public static Element getChildElement(Element parent, String name) {
    if (parent != null) {
      for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element && name.equals(node.getLocalName())) {
          return (Element) node;
        }
      }
    }
    return null;
  }

  /** The attribute's value, null when the element or the attribute is absent. */
  public static String getAttribute(Element element, String name) {
    // getAttribute gives "" for an absent attribute, hence the hasAttribute check.
    if (element != null && element.hasAttribute(name)) {
      return element.getAttribute(name);
    }
    return null;
  }
}
