package com.brirelin.core.type;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds types by XPath 1.0 location paths: relative to a context type or absolute from the root,
 * with the steps "name", "name[n]", "name[predicate]", "@name", "*", ".", ".." and "//". A list's
 * items are steps of its element name. A predicate other than a whole number keeps the types for
 * which it is true as an XPath over the form (see FormulaExpression) with the type as context.
 */
public class TypePathExecuter {

  private static TypePathExecuter _singleton;

  /**
   * Lazy and unsynchronized; the instance holds no state, so any extra instance behaves the same.
   */
  public static TypePathExecuter getInstance() {
    if (_singleton == null) {
      _singleton = new TypePathExecuter();
    }
    return _singleton;
  }

  public Type getTypeForXPath(Type context, String xpath) {
    return getTypeForXPath(context, xpath, false, false);
  }

  /**
   * @return the first type found, or with onlySerializable the first serializable one; null when
   *         there is none (logged with warnIfMissing).
   */
  public Type getTypeForXPath(Type context, String xpath, boolean onlySerializable, boolean warnIfMissing) {
    // processXPath gives document order, so the first match is returned; an empty result or no
    // serializable match gives null.
    for (Iterator it = processXPath(context, xpath).iterator(); it.hasNext();) {
      Type type = (Type) it.next();
      if (!onlySerializable || type.isSerializable()) {
        return type;
      }
    }
    if (warnIfMissing) {
      LogRegistry.getInstance().warn(getClass(), "No type for " + xpath + " from " + context);
    }
    return null;
  }

  /** @return the types the path selects, in document order. */
  public List processXPath(Type context, String xpath) {
    List current = new ArrayList();
    // A null context or path selects nothing instead of failing.
    if (context == null || xpath == null) {
      return current;
    }
    String path = xpath.trim();
    if (path.startsWith("/")) {
      Type root = context;
      // Climbs to the root so an absolute path works from any context type.
      while (root.getParent() != null) {
        root = root.getParent();
      }
      // the document node's only child is the root element
      ListType documentNode = new SimpleTypeList(null, null, null, null);
      documentNode.addItem(root);
      current.add(documentNode);
      // The leading "/" is consumed here; a path of just "/" then has a single empty step and
      // returns the document node itself.
      path = path.substring(1);
      if (path.startsWith("/")) {
        // A leading "//" replaces the document node by the root and every element below it; lists
        // are left out, their items kept.
        current = descendantsOrSelf(current);
        path = path.substring(1);
      }
    } else {
      current.add(context);
    }
    // a "/" inside a predicate's brackets does not end the step
    List steps = new ArrayList();
    // depth counts nested brackets, e.g. a[b/c]/d splits into a[b/c] and d.
    int depth = 0;
    int start = 0;
    for (int i = 0; i < path.length(); i++) {
      char c = path.charAt(i);
      if (c == '[') {
        depth++;
      } else if (c == ']') {
        depth--;
      } else if (c == '/' && depth == 0) {
        steps.add(path.substring(start, i));
        start = i + 1;
      }
    }
    steps.add(path.substring(start));
    for (int i = 0; i < steps.size(); i++) {
      String step = (String) steps.get(i);
      // An empty step comes from "//" inside the path and expands to descendants-or-self; a
      // trailing one from a final "/" is ignored, so "a/" selects like "a".
      if (step.length() == 0) {
        if (i < steps.size() - 1) {
          current = descendantsOrSelf(current);
        }
      } else {
        current = step(current, step);
      }
    }
    return current;
  }

  private List step(List contexts, String step) {
    int index = -1;
    String predicate = null;
    int bracket = step.indexOf('[');
    // bracket > 0 needs a name before "["; everything between the first "[" and the final "]" is
    // one predicate, so a[1][2] has the predicate "1][2".
    if (bracket > 0 && step.endsWith("]")) {
      predicate = step.substring(bracket + 1, step.length() - 1).trim();
      step = step.substring(0, bracket);
      // Only a trimmed run of digits is a position; anything else, such as last() or 2+1, goes
      // through isTrue.
      if (predicate.matches("\\d+")) {
        index = Integer.parseInt(predicate);
        predicate = null;
      }
    }
    List result = new ArrayList();
    for (Iterator it = contexts.iterator(); it.hasNext();) {
      Type context = (Type) it.next();
      List matches = new ArrayList();
      if (step.equals(".")) {
        matches.add(context);
      } else if (step.equals("..")) {
        Type parent = context.getParent();
        // ".." from a list item skips the list and lands on the element that holds it, since lists
        // are not nodes of this XPath view.
        if (parent != null && parent.isList()) {
          parent = parent.getParent();
        }
        if (parent != null) {
          matches.add(parent);
        }
      } else {
        for (Iterator children = context.getDirectChildren().iterator(); children.hasNext();) {
          Type child = (Type) children.next();
          // A list under a non-list context stands for its items: matching the list's name yields
          // each item. A list context, like the document node, matches its items by their own
          // names.
          if (child.isList() && !context.isList()) {
            if (matches(child, step)) {
              matches.addAll(((ListType) child).getList());
            }
          } else if (matches(child, step)) {
            matches.add(child);
          }
        }
      }
      // Positions count per context after name matching, so item[2] picks the second item under
      // each context; a position past the end adds nothing.
      if (index > 0) {
        if (index <= matches.size()) {
          result.add(matches.get(index - 1));
        }
      } else if (predicate != null) {
        // The predicate runs once for each candidate, with that candidate as its context.
        for (Iterator candidates = matches.iterator(); candidates.hasNext();) {
          Type candidate = (Type) candidates.next();
          if (isTrue(predicate, candidate)) {
            result.add(candidate);
          }
        }
      } else {
        result.addAll(matches);
      }
    }
    return result;
  }

  /** @return the predicate's XPath boolean value with the candidate as context; false when it fails. */
  private boolean isTrue(String predicate, Type candidate) {
    try {
      // boolean() applies XPath truth rules, e.g. a non-empty node-set or a non-zero number is
      // true.
      return "true".equals(new FormulaExpression(candidate, "boolean(" + predicate + ")").evaluate());
    } catch (FormulaException ex) {
      LogRegistry.getInstance().warn(getClass(), "Predicate [" + predicate + "] selects nothing: " + ex.getMessage());
      return false;
    }
  }

  private boolean matches(Type type, String step) {
    if (step.startsWith("@")) {
      // "@*" matches any attribute; element steps never match attributes, and attribute steps
      // never match elements.
      return type.isAttribute() && (step.equals("@*") || step.substring(1).equals(type.getName()));
    }
    return !type.isAttribute() && (step.equals("*") || step.equals(type.getName()));
  }

  private List descendantsOrSelf(List types) {
    List result = new ArrayList();
    for (Iterator it = types.iterator(); it.hasNext();) {
      addDescendantsOrSelf((Type) it.next(), result);
    }
    return result;
  }

  private void addDescendantsOrSelf(Type type, List result) {
    // Pre-order walk, so results stay in document order; a list itself is not a node, only its
    // items.
    if (!type.isList()) {
      result.add(type);
    }
    for (Iterator it = type.getDirectChildren().iterator(); it.hasNext();) {
      Type child = (Type) it.next();
      // Attributes and anything below them are never descendants here.
      if (!child.isAttribute()) {
        addDescendantsOrSelf(child, result);
      }
    }
  }
}
