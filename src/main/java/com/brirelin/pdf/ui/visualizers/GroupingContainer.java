/*
 * Pairs a PDF table with the model type whose content it holds; both are stored as given and
 * returned by the getters.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.lowagie.text.pdf.PdfPTable;

public class GroupingContainer {

	PdfPTable containerTable;
	Type containerType;
	
	public GroupingContainer(PdfPTable table, Type conType){
		this.containerTable = table;
		this.containerType = conType;
	}


	public PdfPTable getContainerTable() {
		return containerTable;
	}

	public Type getContainerType() {
		return containerType;
	}
	
} // EOF: GroupingContainer
