/*
 * Lazily created singleton that maps each model type to its PDF visualizer. Both group-list kinds
 * get a ListView, groups get their group views, simple type lists get their list view, and simple
 * types get a boolean or string view. Recursive and virtual types get no view. The iText Document
 * is read from the core DOM's client properties, keyed by the Document class name.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.lowagie.text.Document;

public class PDFFactory extends TypeVisualizerFactory {
	static private PDFFactory _singleton = null;
	public final String RENDERER_ID="PDF";
	
	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	static public TypeVisualizerFactory getInstance() {
		if (_singleton == null)
			_singleton = new PDFFactory();
		return _singleton;
	}

	private PDFFactory() {
		// singleton
	}

	/**
	 * Only delegates to the superclass, unchanged.
	 */
	public Visualizer getVisualizer(Type type, Type viewHolderType,
			boolean lazyInit, boolean usePlugin) {
		
		return super.getVisualizer(type, viewHolderType, lazyInit, usePlugin);
	}
	
	
	public Visualizer createRecursiveView(AbstractCompositeType type, Type context) {
		return null;
	}

	public Visualizer createView(ComplexGroup type, Type context) {
		return new ComplexGroupView(type);
	}

	public Visualizer createView(ComplexGroupList type, Type context) {
		return new ListView(type);
	}

	public Visualizer createView(SimpleGroup type, Type context) {
		return new SimpleGroupView(type);
	}

	public Visualizer createView(SimpleGroupList type, Type context) {
		return new ListView(type);
	}

	/**
	 * Null or non-simple types get no view. A type with a fixed value is skipped unless the DOM's
	 * global definition says to show and serialize fixed values.
	 */
	public Visualizer createView(SimpleType simpleType, Type context) {
		if (simpleType == null || !simpleType.isSimple())
			return null;

		if ((simpleType.getFixedValue() != null)
				&&
				// fixed element
				!(simpleType.getFixedValue() != null &&
				simpleType.getDOM().getGlobalDefinition().showAndSerializeFixedValues())) {
			return null;
		}

		// Boolean types get SimpleTypeBooleanView, and everything else, including shown fixed
		// values, gets the string view.
		if (simpleType.isBoolean())
			return new SimpleTypeBooleanView(simpleType);
		else
			return new SimpleTypeStringView(simpleType);
	}

	public Visualizer createView(SimpleTypeList type, Type context) {
		return new SimpleTypeListView(type);
	}


	public Visualizer createView(VirtualType type, Type context) {
		return null;
	}


	public Document getDocument(com.brirelin.core.dom.Document dom) {
		return (Document) dom.getClientProperty(Document.class.getName());
	}

	public Visualizer createRecursiveView(Type type, Type context) {
		return null;
	}

	public boolean isPDFFactory() {
		return true;
	}

	public String getRendererID() {
		return RENDERER_ID;
	}
}
