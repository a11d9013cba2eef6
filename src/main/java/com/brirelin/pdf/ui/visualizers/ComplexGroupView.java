/*
 * Visualizes a complex group by registering it as the composite view's model.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;

public class ComplexGroupView extends AbstractCompositeView{

	public ComplexGroupView(ComplexGroup complexGroup) {
		super();
		setModel(complexGroup);
	}
}
