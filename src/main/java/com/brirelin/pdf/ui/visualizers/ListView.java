/*
 * Renders a list-typed model into the PDF in one of three ways, depending on the print mode: as
 * one table with a row-number column and one row per item, as a sequence of per-item views, or
 * both. defaultBuild checks the model and adds an optional caption, then createEditorComponent
 * picks the header source. It computes the column widths once and reuses that width array for the
 * header row and every item row. Cell text comes from per-column formulas when the table info has
 * line infos, otherwise from each item's direct children, and addCellValue turns "true" and
 * "false" into checkbox images.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.pdf.PDFGenerator;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListView extends AbstractView {

	public ListView(Type listModel) {
		setModel(listModel);
	}

	/**
	 * Nothing is emitted for a missing, null, empty or non-printable list, so an empty list gets
	 * no caption either. A caption is added only in serial mode, for a non-root model whose style
	 * does not forbid captions.
	 */
	protected void defaultBuild() {

		if (getModel() == null || ((ListType) getModel()).getList() == null
				|| ((ListType) getModel()).getList().size() <= 0 || !isPrintable(getModel())) {
			return;
		}

		if (isPrintModeSerial() && !getModel().isRoot() && !getModel().getStyle().isCaptionOccurrenceNever())
			addCaption();

		createEditorComponent();

	}

	protected void createEditorComponent() {

		List list = ((ListType) getModel()).getList();

		// The table is built whenever the mode is not serial, and the per-item pass below runs
		// whenever the mode is not table, so a mode that is neither runs both.
		if (!isPrintModeSerial()) {

			// This is the outer single-column borderless wrapper. listDataTable inside it collects
			// the caption block, the header row and one nested table per item as its rows.
			PdfPTable listContainerTable = new PdfPTable(1);
			listContainerTable.setWidthPercentage(100);
			listContainerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			PdfPTable listDataTable = new PdfPTable(1);
			listDataTable.setWidthPercentage(100);

			// A PDF-specific table info takes precedence over the general one, and if neither
			// exists a default is derived from the list itself, so header is non-null from here
			// on.
			TableInfo header = getModel().getStyle().getTableInfo();
			if (getModel().getStyle().getTableInfoPDF() != null) {
				header = getModel().getStyle().getTableInfoPDF();
			}
			if (header == null) {
				header = new TableInfo((ListType) getModel());
			}

			header.updateLineInfos((ListType) getModel());

			List columnHeaders = null;
			List lineInfos = null;

			float pageWidth = getDocument().getPageSize().width();
			int indent = getCaptionIndent();

			Font titleFont = getCaptionFont();
			Font lineInfoFont = getLabelFont();
			Font cellFont = getComponentFont();

			Color titleBackgroundColor = new Color(130, 130, 130);
			Color columnHeaderBackgroundColor = new Color(230, 230, 230);

			// Line infos (ColumnInfo objects carrying formulas) take priority as the column
			// source. Plain string labels from the editing type's children are used only when
			// there are no line infos, and exactly one of the two lists drives the rest of the
			// method.
			if (header != null && header.getLineInfos() != null && header.getLineInfos().size() > 0) {
				lineInfos = header.getLineInfos();
			} else {
				Type editingType = ((ListType) getModel()).getEditingType();
				if (editingType != null) {
					columnHeaders = buildColumnHeaders(columnHeaders, editingType);
				}
			}

			boolean hasLineInfos = lineInfos != null && lineInfos.size() > 0;
			boolean hasColumnHeaders = columnHeaders != null && columnHeaders.size() > 0;

			try {

				// With neither source there are no columns, so nothing is added for the table at
				// all, not even the caption.
				if (hasColumnHeaders || hasLineInfos) {

					PdfPTable captionHolderTable = new PdfPTable(1);

					captionHolderTable.setWidthPercentage(100);
					captionHolderTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

					// A positive top indent inserts a borderless spacer table of that fixed height
					// above the title.
					if (getGlobalPDFDefinition().getHeaderIndentTop() > 0) {
						PdfPTable topIndentTable = new PdfPTable(1);
						topIndentTable.getDefaultCell().setFixedHeight(getGlobalPDFDefinition().getHeaderIndentTop());
						topIndentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
						topIndentTable.addCell("");
						captionHolderTable.addCell(topIndentTable);
					}

					// The style's printing label overrides the caption label text.
					String printLabel = getModel().getStyle().getPrintingLabel();
					if (printLabel == null)
						printLabel = getCaptionLabelText();

					PdfPCell captionTitleCell = new PdfPCell(new Phrase(printLabel, titleFont));
					captionTitleCell.setBackgroundColor(titleBackgroundColor);
					captionTitleCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);

					captionHolderTable.addCell(captionTitleCell);

					PdfPCell captionIndentCell = new PdfPCell(captionHolderTable);
					captionIndentCell.setBorder(Rectangle.NO_BORDER);
					captionIndentCell.setPaddingLeft(indent);

					listDataTable.addCell(captionIndentCell);

					int columns = 0;

					// The first column holds the 1-based row number and is sized to fit its digits
					// plus one: 120 items at label font size 10 give (3 + 1) * 10 = 40. The page
					// width minus the indent and this column is shared by the data columns.
					String listSize = String.valueOf(list.size());
					int emptyColumnWidth = (int) (getLabelFontSize() * (listSize.length() + 1));
					float totalColumnWidth = pageWidth - indent - emptyColumnWidth;

					float[] listItemTableWidths = null;

					// From here columnHeaders refers to the ColumnInfo list when line infos exist,
					// so the header loop and the width array cover the same columns.
					if (hasLineInfos) {
						columnHeaders = lineInfos;
					}

					// One extra column holds the row number. listItemTableWidths is shared by the
					// header table and every item table, so their columns line up vertically.
					columns = columnHeaders.size() + 1;
					listItemTableWidths = new float[columns];

					listItemTableWidths[0] = emptyColumnWidth;

					PdfPTable columnHeaderTable = new PdfPTable(columns);
					columnHeaderTable.setWidthPercentage(100);

					if (hasLineInfos) {
						buildListItemTableWidths(lineInfos, totalColumnWidth, listItemTableWidths);
					} else {
						// Without line infos every data column gets an equal share, for example
						// 480 over 4 columns gives 120 each.
						for (int i = 0; i < columnHeaders.size(); i++) {
							listItemTableWidths[i + 1] = totalColumnWidth / columnHeaders.size();
						}
					}

					// setWidths throws DocumentException when the array length differs from the
					// column count. That exception is caught below and only logged, and the list
					// table is then not added to the document.
					columnHeaderTable.setWidths(listItemTableWidths);

					PdfPCell columnHeaderEmptyCell = new PdfPCell(new Phrase(""));

					columnHeaderEmptyCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP
							| Rectangle.BOTTOM);
					columnHeaderEmptyCell.setBackgroundColor(columnHeaderBackgroundColor);

					// A blank grey cell sits above the row-number column.
					columnHeaderTable.addCell(columnHeaderEmptyCell);

					buildColumnHeaderCells(lineInfos, lineInfoFont, columnHeaderBackgroundColor, columnHeaderTable,
							columnHeaders.iterator());

					PdfPCell indentCell = new PdfPCell(columnHeaderTable);
					indentCell.setPaddingLeft(indent);
					indentCell.setBorder(Rectangle.NO_BORDER);

					listDataTable.addCell(indentCell);

					Iterator tableIterator = list.iterator();
					// listItemIndex is the row position used to pick the matching formula
					// expression from each ColumnInfo, and it advances once per row.
					int listItemIndex = 0;

					while (tableIterator.hasNext()) {

						Type listItem = (Type) tableIterator.next();

						PdfPTable listItemTable = new PdfPTable(columns);
						listItemTable.setWidthPercentage(100);
						listItemTable.setWidths(listItemTableWidths);

						int index = list.indexOf(listItem);
						PdfPCell indexCell = new PdfPCell(new Phrase("" + (index + 1), lineInfoFont));
						indexCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
						indexCell.setHorizontalAlignment(Element.ALIGN_CENTER);

						listItemTable.addCell(indexCell);

						List cellValues = listItem.getDirectChildren();

						// With line infos each cell is computed from a column definition rather
						// than taken from the item's children, so the loop runs once per column.
						if (lineInfos != null) {
							cellValues = lineInfos;
						}

						for (int i = 0; i < cellValues.size(); i++) {

							addCellValue(lineInfos, cellFont, listItemIndex, listItem, listItemTable, cellValues, i);

						}

						// Each row is wrapped in a borderless cell with the same left indent as
						// the header, which keeps rows aligned under it.
						indentCell = new PdfPCell(listItemTable);
						indentCell.setPaddingLeft(indent);
						indentCell.setBorder(Rectangle.NO_BORDER);

						listDataTable.addCell(indentCell);

						listItemIndex++;
					}

					listContainerTable.addCell(listDataTable);

					addToPDFDoc(listContainerTable, false);

				}

			} catch (DocumentException ex) {
				LogRegistry.getInstance().error(getClass(),
						"Error while adding component to document: " + ex.toString());
			}
		}

		// In the per-item pass, each non-null item inherits this view's indents and its caption,
		// label and component font sizes before a visualizer is requested from the factory. The
		// returned visualizer is not stored here.
		if (!isPrintModeTable()) {

			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				Type nextListItemType = (Type) iterator.next();

				if (nextListItemType != null) {
					setIndents(nextListItemType, getLabelIndent(), getCaptionIndent());

					nextListItemType.getStyle().setPDFCaptionFontSize(getCaptionFontSize());
					nextListItemType.getStyle().setPDFLabelFontSize(getLabelFontSize());
					nextListItemType.getStyle().setPDFComponentFontSize(getComponentFontSize());

					PDFFactory.getInstance().getVisualizer(nextListItemType);

				}
			}
		}
	}

	/**
	 * Computes one cell's text and optional icon for the row at listItemIndex and appends the
	 * resulting cell to listItemTable, so calls must come in column order.
	 */
	private void addCellValue(List lineInfos, Font cellFont, int listItemIndex, Type listItem,
			PdfPTable listItemTable, List cellValues, int cellIndex) {
		String cellValue = null;
		String iconName = null;
		FormulaExpression formulaExpression = null;

		if (lineInfos != null) {

			ColumnInfo lineInfo = (ColumnInfo) cellValues.get(cellIndex);

			// The expression is chosen by the row position listItemIndex. A FormulaException here
			// is swallowed, leaving the text null, which turns into an empty cell below.
			if (lineInfo.getFormulaExpressions().size() > 0) {
				formulaExpression = (FormulaExpression) lineInfo.getFormulaExpressions().get(listItemIndex);

				try {
					Object cellObject = formulaExpression.evaluateObject();

					if (cellObject instanceof Type) {
						cellValue = ((Type) cellObject).getDisplayValue();
					} else {
						cellValue = cellObject != null ? cellObject.toString() : "";
					}

				} catch (FormulaException ex) {
				}
			}

			// The icon formula is evaluated against the list item itself. A failure is logged, and
			// the cell then falls back to plain text.
			String iconFormula = lineInfo.getIconExpression();

			if (iconFormula != null) {
				FormulaExpression formEx = new FormulaExpression(listItem, iconFormula);

				try {
					iconName = formEx.evaluate();
				} catch (FormulaException ex) {
					LogRegistry.getInstance().error(getClass(), ex.toString());
				}
			}

			// A context formula that has an expression replaces any value computed above.
			FormulaExpression contextFormEx = lineInfo.getContextFormulaExpression();

			if (contextFormEx != null && contextFormEx.getExpression() != null) {
				try {
					cellValue = contextFormEx.evaluate();
				} catch (FormulaException ex) {
					LogRegistry.getInstance().error(getClass(), ex.toString());
				}
			}

		} else {

			// Without line infos the cell index walks the item's direct children. Simple children
			// show their value, complex ones their style's display value, and null children an
			// empty cell.
			Type type = (Type) cellValues.get(cellIndex);

			if (type != null) {
				if (type.isSimple()) {
					cellValue = ((SimpleType) type).getValue();
				} else {
					cellValue = type.getStyle().getDisplayValue();
				}
			}
		}

		// Null and the literal text "null" in any letter case both print as an empty cell.
		if (cellValue == null || cellValue.equalsIgnoreCase("null")) {
			cellValue = "";
		}

		PdfPCell valueCell = null;

		// Only the exact, case-sensitive strings "false" and "true" become unchecked and checked
		// checkbox images, square at the label font size, so "TRUE" stays text.
		if (cellValue.equals("false")) {
			valueCell = getImageCell(IMAGE_CHECKBOX_UNSELECTED,
					(int) getLabelFontSize(), (int) getLabelFontSize());
			valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			valueCell.setPaddingTop(listItemTable.getDefaultCell().getPaddingTop());
		} else if (cellValue.equals("true")) {
			valueCell = getImageCell(IMAGE_CHECKBOX_SELECTED,
					(int) getLabelFontSize(), (int) getLabelFontSize());
			valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			valueCell.setPaddingTop(listItemTable.getDefaultCell().getPaddingTop());
		} else if (iconName != null) {

			// Icon and text go side by side in a borderless, unpadded two-column table, and any
			// exception from setTotalWidth is ignored.
			PdfPTable iconValueTable = new PdfPTable(2);
			float[] widths = new float[] { 0.0001f, 99f };

			try {
				iconValueTable.setTotalWidth(widths);
			} catch (Exception ex) {
				// ignore
			}
			iconValueTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			iconValueTable.getDefaultCell().setPadding(0);

			PdfPCell iconCell = getImageCell(iconName, (int) getLabelFontSize(), (int) getLabelFontSize());
			iconCell.setPaddingTop(listItemTable.getDefaultCell().getPaddingTop());
			iconCell.setBorder(Rectangle.NO_BORDER);

			PdfPCell valCell = new PdfPCell(new Phrase(cellValue, cellFont));
			valCell.setNoWrap(false);
			// Left padding of one label font size keeps the text clear of the icon.
			valCell.setPaddingLeft((int) getLabelFontSize());
			valCell.setBorder(Rectangle.NO_BORDER);

			iconValueTable.addCell(iconCell);
			iconValueTable.addCell(valCell);

			valueCell = new PdfPCell(iconValueTable);

		} else {
			valueCell = new PdfPCell(new Phrase(cellValue, cellFont));
			valueCell.setNoWrap(false);

			// Check, if an empty valueCell is defined for an optional element. If
			// so decorate it with interactive form features
			if ((cellValue == null || cellValue.length() == 0) && formulaExpression != null
					&& formulaExpression.getSource().isSimple() && getGlobalPDFDefinition().useInteractiveElements()) {

				// The condition requires a formula expression, so only line-info cells can get the
				// form element. The cell event receives the simple source type, the document, the
				// writer stored as a DOM client property, and the source's XPath location.
				PdfWriter writer = (PdfWriter) getModel().getDOM().getClientProperty(PDFGenerator.PROPERTY_PDF_WRITER_LOOKUP);
				SimpleType st = (SimpleType) formulaExpression.getSource();
				valueCell.setCellEvent(new SimpleInteractiveFormElement(st, getDocument(), writer, st
						.getXPathLocation()));
			}
		}
		if (valueCell != null) {
			valueCell.setVerticalAlignment(Element.ALIGN_TOP);
			listItemTable.addCell(valueCell);
		}
	}

	/**
	 * Appends one header cell per column, using getNamePDF from each ColumnInfo when line infos
	 * exist and the string label otherwise, with null becoming an empty label. It must run after
	 * the blank row-number cell so the labels land in the data columns.
	 */
	private void buildColumnHeaderCells(List lineInfos, Font lineInfoFont, Color columnHeaderBackgroundColor,
			PdfPTable columnHeaderTable, Iterator columnHeadersIterator) {

		while (columnHeadersIterator.hasNext()) {
			String headerLabel = null;

			if (lineInfos != null) {
				ColumnInfo lineInfo = (ColumnInfo) columnHeadersIterator.next();

				if (lineInfo != null) {
					headerLabel = lineInfo.getNamePDF();
				}
			} else {
				headerLabel = (String) columnHeadersIterator.next();
			}

			if (headerLabel == null) {
				headerLabel = "";
			}

			PdfPCell columnHeaderCell = new PdfPCell(new Phrase(headerLabel, lineInfoFont));
			columnHeaderCell.setBackgroundColor(columnHeaderBackgroundColor);
			columnHeaderCell.setVerticalAlignment(Element.ALIGN_TOP);
			columnHeaderCell.setNoWrap(false);

			columnHeaderTable.addCell(columnHeaderCell);
		}
	}

	/**
	 * Fills listItemTableWidths[1..n] in proportion to each column's line width, where -1 means
	 * 100. The sum starts at 1, so the divisor is never zero even when every entry is null.
	 * Example: total 500 with widths 100, -1 and 50 gives a sum of 251 and a factor of about
	 * 1.992, so the columns get 199, 199 and a last width of 500 - 398 = 102.
	 */
	private void buildListItemTableWidths(List lineInfos, float totalColumnWidth, float[] listItemTableWidths) {

		int totalLineInfoWidth = 1;

		int[] lineInfoWidths = new int[lineInfos.size()];

		for (int i = 0; i < lineInfos.size(); i++) {

			ColumnInfo lineInfo = (ColumnInfo) lineInfos.get(i);

			// A null entry keeps width 0 and adds nothing to the sum.
			if (lineInfo != null) {
				int lineWidth = lineInfo.getLineWidth();

				if (lineWidth == -1) {
					lineWidth = 100;
				}

				lineInfoWidths[i] = lineWidth;

				totalLineInfoWidth += lineWidth;
			}
		}

		float columnWidthFactor = totalColumnWidth / totalLineInfoWidth;

		int totalWidth = 0;

		for (int i = 0; i < lineInfoWidths.length; i++) {
			int lineInfoWidth = 0;

			// the last column takes the remaining width, so that the table
			// lines up with the right side
			if (i == lineInfoWidths.length - 1) {
				lineInfoWidth = (int) (totalColumnWidth - totalWidth);
			} else {
				// Truncation to int drops the fractions here, and that loss is what the last
				// column absorbs.
				lineInfoWidth = (int) (lineInfoWidths[i] * columnWidthFactor);
			}

			totalWidth += lineInfoWidth;
			listItemTableWidths[i + 1] = lineInfoWidth;
		}
	}

	/**
	 * Builds labels from the simple children's label text or the complex children's caption title.
	 * A null label is kept, so there is one header for each child. Returns the passed list
	 * unchanged when there are no children.
	 */
	private List buildColumnHeaders(List columnHeaders, Type editingType) {

		List childs = editingType.getDirectChildren();

		if (childs != null) {
			columnHeaders = new ArrayList();

			for (int i = 0; i < childs.size(); i++) {

				Type headerType = (Type) childs.get(i);

				// Null children are skipped rather than producing an entry, so the result can be
				// shorter than the child list. An empty child list yields an empty list, which
				// counts as having no headers.
				if (headerType != null) {

					String columnHeader = null;

					if (headerType.isSimple()) {
						columnHeader = headerType.getStyle().getLabelText();
					} else {
						columnHeader = headerType.getStyle().getCaptionTitleLabel();
					}

					columnHeaders.add(columnHeader);
				}
			}
		}
		return columnHeaders;
	}

	/**
	 * A non-null list print mode on the model's style overrides the global PDF definition, and the
	 * same rule applies to the two checks below.
	 */
	private boolean isPrintModeSerial() {
		String printMode = getModel().getStyle().getListPrintMode();

		if (printMode==null) 
			return getGlobalPDFDefinition().isListPrintModeSerial();
		else
			return getModel().getStyle().isListPrintModeSerial();
	}

	private boolean isPrintModeTable() {
		String printMode = getModel().getStyle().getListPrintMode();

		if (printMode==null) 
			return getGlobalPDFDefinition().isListPrintModeTable();
		else
			return getModel().getStyle().isListPrintModeTable();
	}

	private boolean isPrintModeTableAndSerial() {
		String printMode = getModel().getStyle().getListPrintMode();

		if (printMode==null) 
			return getGlobalPDFDefinition().isListPrintModeTableAndSerial();
		else
			return getModel().getStyle().isListPrintModeTableAndSerial();
	}

}
