/*
 * Turns a comma-separated cell position string into zero-based grid coordinates, spans and PDF
 * cell alignments, and looks up the cell's row height in the form layout. The constructor parses
 * first and reads the row list only afterwards, because the row index comes from the parsed second
 * token. What each token means depends on its position, so the getters simply expose the result of
 * that single pass.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.xui.FormLayoutInfo;
import com.lowagie.text.pdf.PdfPCell;

import java.util.StringTokenizer;

public class CellConstraint {

    private int _gridX;
    private int _gridY;
    private int _gridWidth = 1;
    private int _gridHeight = 1;
    private int _vAlign = PdfPCell.ALIGN_TOP; // default = top
    private int _hAlign = PdfPCell.ALIGN_LEFT; // default = left
    private double _rowHeight = 0.0;

    /**
     * Positions of the tokens in the dimension string, counted from 1; positions 3 and 5 both feed
     * the horizontal settings and 4 and 6 the vertical ones, and tokens past the sixth are
     * ignored.
     */
    private static final int COLUMN_TOKEN = 1;
    private static final int ROW_TOKEN = 2;
    private static final int HALIGN_TOKEN = 5;
    private static final int VALIGN_TOKEN = 6;
    private static final int ROWSPAN_TOKEN = 4;
    private static final int COLSPAN_TOKEN = 3;

    /**
     * The row list of layoutInfo must hold a Double at the parsed zero-based row index.
     */
    public CellConstraint(String dimension, FormLayoutInfo layoutInfo) {
        parseDimensionString(dimension);

// setting the row height
        _rowHeight = ((Double) layoutInfo.getRows().get(getGridY())).doubleValue();

    }

    private void parseDimensionString(String dimension) {
        // StringTokenizer drops empty tokens, so in "1,,3" the "3" is counted as the row token,
        // not the third.
        StringTokenizer tokenizer = new StringTokenizer(dimension, ",");
        int tokenNr = 1;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (tokenNr == COLUMN_TOKEN) {
                try {
                    _gridX = Integer.parseInt(token);
                    // The string is one-based; for example "3" becomes column 2, and a non-number
                    // falls back to 0.
                    _gridX--;
                } catch (NumberFormatException ex) {
                    _gridX = 0;
                }
            } else if (tokenNr == ROW_TOKEN) {
                try {
                    _gridY = Integer.parseInt(token);
                    _gridY--;
                } catch (NumberFormatException ex) {
                    _gridY = 0;
                }
            } else if (tokenNr == HALIGN_TOKEN || tokenNr == COLSPAN_TOKEN) {
                try {
                    int endCol = Integer.parseInt(token);
                    _gridWidth = endCol;
                    _hAlign = PdfPCell.ALIGN_CENTER;
                    if (_gridWidth < 1) {
                        _gridWidth = 1;
                    }
                } catch (NumberFormatException ex) {
                    if (token.equalsIgnoreCase("L")) {
                        _hAlign = PdfPCell.ALIGN_LEFT;
                    } else if (token.equalsIgnoreCase("R")) {
                        _hAlign = PdfPCell.ALIGN_RIGHT;
                    } else if (token.equalsIgnoreCase("C")) {
                        _hAlign = PdfPCell.ALIGN_CENTER;
                    } else if (token.equalsIgnoreCase("F")) {
                        _hAlign = PdfPCell.ALIGN_CENTER;
                    }
                }
            } else if (tokenNr == VALIGN_TOKEN || tokenNr == ROWSPAN_TOKEN) {
                try {
                    int endRow = Integer.parseInt(token);
                    // The end row is compared with the already zero-based start row, so "1,3,1,5"
                    // gives a height of 5 - 2 = 3; a number also forces middle alignment.
                    _gridHeight = endRow - _gridY;
                    _vAlign = PdfPCell.ALIGN_MIDDLE;
                    if (_gridHeight < 1) {
                        _gridHeight = 1;
                    }
                } catch (NumberFormatException ex) {
                    if (token.equalsIgnoreCase("T")) {
                        _vAlign = PdfPCell.ALIGN_TOP;
                    } else if (token.equalsIgnoreCase("B")) {
                        _vAlign = PdfPCell.ALIGN_BOTTOM;
                    } else if (token.equalsIgnoreCase("C")) {
                        _vAlign = PdfPCell.ALIGN_MIDDLE;
                    } else if (token.equalsIgnoreCase("F")) {
                        _vAlign = PdfPCell.ALIGN_MIDDLE;
                    }
                }
            }

            tokenNr++;
        }

    }

    public int getGridX() {
        return _gridX;
    }

    public int getGridY() {
        return _gridY;
    }

    public int getGridHeight() {
        return _gridHeight;
    }

    public int getGridWidth() {
        return _gridWidth;
    }

    public int getHAlign() {
        return _hAlign;
    }

    public int getVAlign() {
        return _vAlign;
    }

    @Override
    public String toString() {
        String stringRepr = "X:" + getGridX() + ", " +
                "Y:" + getGridY() + ", " +
                "COLSPAN:" + getGridWidth() + ", " +
                "ROWSPAN:" + getGridHeight() + ", " +
                "HALIGN:" + getHAlign() + ", " +
                "VALIGN:" + getVAlign();

        return stringRepr;
    }

    public double getRowHeight() {
        return _rowHeight;
    }
}
