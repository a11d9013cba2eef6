/*
 * Keeps one Visualizer per type for each DOM. getVisualizer looks the type up in the cache of the
 * type's DOM, and only on a miss calls createVisualizer. createVisualizer dispatches on the type's
 * class to one of the abstract create methods that a subclass supplies. A DOM's views live until
 * releaseCache removes that DOM's cache and calls release on each view.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;

import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates the view of a type by the type's kind and keeps it: each DOM has its own cache, so a
 * second request for a type returns the view made first (a view may do its work, such as
 * printing, when it is made).
 */
public abstract class TypeVisualizerFactory {

  /**
   * Maps a DOM to its cache; each cache is an IdentityHashMap, so types are matched by identity,
   * not equals.
   */
  private Hashtable _caches = new Hashtable();

  public Visualizer getVisualizer(Type type) {
    return getVisualizer(type, null, false, false);
  }

  /**
   * viewHolderType reaches createVisualizer as the context only on the first request for a type; a
   * later call with another holder gets the cached view unchanged.
   */
  public Visualizer getVisualizer(Type type, Type viewHolderType, boolean lazyInit, boolean usePlugin) {
    if (type == null) {
      return null;
    }
    Map views = getCache(type.getDOM());
    // Tests containsKey rather than the fetched value, so a null view cached for a type of no
    // handled kind is returned without calling createVisualizer again.
    if (views.containsKey(type)) {
      return (Visualizer) views.get(type);
    }
    Visualizer view = createVisualizer(type, viewHolderType);
    views.put(type, view);
    return view;
  }

  private Map getCache(Document dom) {
    Map views = (Map) _caches.get(dom);
    if (views == null) {
      views = new IdentityHashMap();
      _caches.put(dom, views);
    }
    return views;
  }

  private Visualizer createVisualizer(Type type, Type context) {
    // The recursive test comes first, so a recursive ComplexGroup or SimpleGroup gets
    // createRecursiveView instead of its createView.
    if (type instanceof AbstractCompositeType && ((AbstractCompositeType) type).isRecursive()) {
      return createRecursiveView((AbstractCompositeType) type, context);
    } else if (type instanceof ComplexGroup) {
      return createView((ComplexGroup) type, context);
    } else if (type instanceof SimpleGroup) {
      return createView((SimpleGroup) type, context);
    } else if (type instanceof ComplexGroupList) {
      return createView((ComplexGroupList) type, context);
    } else if (type instanceof SimpleGroupList) {
      return createView((SimpleGroupList) type, context);
    } else if (type instanceof SimpleTypeList) {
      return createView((SimpleTypeList) type, context);
    } else if (type instanceof SimpleType) {
      return createView((SimpleType) type, context);
    } else if (type instanceof VirtualType) {
      return createView((VirtualType) type, context);
    }
    // Any other kind of type gives null, which getVisualizer still caches.
    return null;
  }

  /** Releases the views made for that DOM and forgets them. */
  public void releaseCache(Document dom) {
    // The cache is removed before its views are released, so a later getVisualizer for this DOM
    // builds fresh views.
    Map views = (Map) _caches.remove(dom);
    if (views != null) {
      for (Iterator it = views.values().iterator(); it.hasNext();) {
        Visualizer view = (Visualizer) it.next();
        // Skips the null views cached for types of no handled kind.
        if (view != null) {
          view.release();
        }
      }
    }
  }

  public abstract Visualizer createRecursiveView(AbstractCompositeType type, Type context);

  public abstract Visualizer createView(ComplexGroup type, Type context);

  public abstract Visualizer createView(ComplexGroupList type, Type context);

  public abstract Visualizer createView(SimpleGroup type, Type context);

  public abstract Visualizer createView(SimpleGroupList type, Type context);

  public abstract Visualizer createView(SimpleType type, Type context);

  public abstract Visualizer createView(SimpleTypeList type, Type context);

  public abstract Visualizer createView(VirtualType type, Type context);
}
