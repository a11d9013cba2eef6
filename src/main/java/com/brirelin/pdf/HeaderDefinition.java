/*
 * Header table layout taken from a header definition type; with a null type, nothing is
 * initialized.
 */
package com.brirelin.pdf;

import com.brirelin.core.type.Type;

public class HeaderDefinition
        extends PDFStyleDefinition {
    public HeaderDefinition(Type headerDefType) {
        super();
        if (headerDefType != null) {
            _rootType = headerDefType.getDOM().getRootType();
            initializeTableLayout(headerDefType);
        }
    }
}
