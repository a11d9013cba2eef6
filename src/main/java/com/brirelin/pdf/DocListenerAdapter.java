/*
 * Turns an HTML string into an iText Phrase. getHTMLContentPhrase prepares the text with
 * TextTools, then hands it to iText's HtmlParser together with a DocListenerAdapter that wraps the
 * target phrase. The parser reports each parsed element through add(Element), which appends it to
 * that phrase. Every other listener callback does nothing, and the ones returning boolean return
 * false.
 */
package com.brirelin.pdf;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.TextTools;
import com.lowagie.text.DocListener;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Watermark;
import com.lowagie.text.html.HtmlParser;

import java.io.StringReader;

public class DocListenerAdapter implements DocListener {

	/**
	 * Receives every element the parser emits; it may be null, in which case elements are dropped.
	 */
	private Phrase _htmlContentElement;

	public DocListenerAdapter(Phrase p) {
		_htmlContentElement = p;
	}

	public boolean add(Watermark watermark) {
		return false;
	}

	public void clearTextWrap() throws DocumentException {

	}

	public void close() {

	}

	public boolean newPage() throws DocumentException {
		return false;
	}

	public void open() {

	}

	public void removeWatermark() {

	}

	public void resetFooter() {

	}

	public void resetHeader() {

	}

	public void resetPageCount() {

	}

	public void setFooter(HeaderFooter footer) {

	}

	public void setHeader(HeaderFooter header) {
	}

	public boolean setMarginMirroring(boolean marginMirroring) {
		return false;
	}

	public boolean setMargins(float marginLeft, float marginRight, float marginTop, float marginBottom) {
		return false;
	}

	public void setPageCount(int pageN) {

	}

	public boolean setPageSize(Rectangle pageSize) {
		return false;
	}

	/**
	 * Returns true when no phrase is wrapped, so the element is dropped without a failure. Any
	 * Throwable raised by Phrase.add is swallowed and turned into false.
	 */
	public boolean add(Element element) throws DocumentException {
		try {
			if (_htmlContentElement != null) {
				_htmlContentElement.add(element);
			}
			return true;
		} catch (Throwable e) {
			// nothing to do
			return false;
		}
	}

	public static Phrase getHTMLContentPhrase(String content, Font font) {
		// An unstyled fallback, so a phrase exists even if the font-taking constructor below
		// throws.
		Phrase phrase = new Phrase();
		// The phrase is made with the font, which iText applies to the parsed chunks. A failure
		// only logs a warning, and parsing goes on with the phrase's default font.
		try {
			phrase = new Phrase("", font);
		} catch (Throwable t) {
			LogRegistry.getInstance().warn(DocListenerAdapter.class, "can't set itext font, maybe another jar version!");
        }
		content = TextTools.createHTMLString(content);
        StringReader sr = new StringReader(content);
		HtmlParser htmlParser = new HtmlParser();
		// The adapter writes into the same phrase object, so once go returns, the returned phrase
		// holds the parsed content.
		htmlParser.go(new DocListenerAdapter(phrase), sr);
		return phrase;
	}

}
