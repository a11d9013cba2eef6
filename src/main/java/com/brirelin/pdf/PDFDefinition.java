/*
 * Builds the PDF layout definitions from a configuration document. The constructor looks up the
 * global and header types by path under that document's root type and wraps them in a
 * GlobalDefinition and a HeaderDefinition. The data document is passed on to the global one. Both
 * definitions stay null when the configuration document or its root type is null, so callers must
 * handle null getters.
 */
package com.brirelin.pdf;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

public class PDFDefinition implements PDF_XUI_TYPES {

	private Document _DOM;

	private GlobalDefinition _globalDefinition;

	private HeaderDefinition _headerDefinition;

	public PDFDefinition(Document DOM, Document pdfXuiDOM) {
		super();
		_DOM = DOM;
		// Only nulls the two definitions, which are still null at this point; initialize then
		// fills them.
		release();
		initialize(pdfXuiDOM);
	}

	public Document getDOM() {
		return _DOM;
	}

	public GlobalDefinition getGlobalDefinition() {
		return _globalDefinition;
	}

	public HeaderDefinition getHeaderDefinition() {
		return _headerDefinition;
	}

	/**
	 * Drops the global and header definitions.
	 */
	public void release() {
		_globalDefinition = null;
		_headerDefinition = null;
	}

	private void initialize(Document pdfXuiDOM) {
		if (pdfXuiDOM != null) {
			Type rootType = pdfXuiDOM.getRootType();
			if (rootType != null) {
				Type globalDefType = TypePathExecuter.getInstance().getTypeForXPath(rootType, PDF_XUI_GLOBAL);
				// Built even when the path lookup returns null; GlobalDefinition then registers no
				// settings.
				_globalDefinition = new GlobalDefinition(_DOM, globalDefType);
				Type headerDefType = TypePathExecuter.getInstance().getTypeForXPath(rootType, PDF_XUI_HEADER, true, false);
				_headerDefinition = new HeaderDefinition(headerDefType);
			}
		}
	}

}
