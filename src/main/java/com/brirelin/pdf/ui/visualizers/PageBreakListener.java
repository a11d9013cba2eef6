/*
 * Lets a component decide, from document, writer, grouping table, element and type, whether a page
 * break is needed.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfWriter;

public interface PageBreakListener {
	public boolean needsPageBreak(Document document, Element groupingTable,
			Object element, PdfWriter writer, Type type);

}
