/*
 * An empty, unnumbered footer that only draws a 0.5-point rule along its top edge.
 */
package com.brirelin.pdf;

import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;

public class FooterLine extends HeaderFooter {

	public FooterLine() {
		super(new Phrase(""), false);
		setBorder(Rectangle.TOP);
		setBorderWidth(0.5f);
	}

}
