/*
 * Builds iText table cells for form-layout cells: createCell picks the cell text, chooses a
 * builder by the cell's label type, then applies the alignment, leading and spans from a
 * CellConstraint. Label, header and separator cells hold a phrase in a font merged from the cell's
 * settings and a default. Image cells resolve the image location through the target document's
 * client properties or entity resolver, and bar-code cells draw a Code 39 image with the PDF
 * writer stored on the target document. Image and bar-code failures are logged and leave an empty,
 * borderless cell instead of throwing.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xui.TableCell;
import com.brirelin.pdf.PDFGenerator;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

public class CellFactory {

    /**
     * The model may be null for text cells, but the barCode and image branches call model.getDOM()
     * and so need a model.
     */
    public static Cell createCell(TableCell xuiTableCell, CellConstraint cellConstraint, Type model) throws BadElementException {
        Cell cell = null;
        String labelText = null;
        Font labelFont = null;

        if (xuiTableCell.getLabel() != null) {
            labelText = xuiTableCell.getLabel();
        }
        // A formula result replaces the static label; if evaluation fails the error is logged and
        // the static label, possibly null, is kept.
        if (xuiTableCell.getFormula() != null && model != null) {
            xuiTableCell.getFormula().setSource(model);
            try {
                labelText = xuiTableCell.getFormula().evaluate();
            } catch (FormulaException ex) {
                LogRegistry.getInstance().error(CellFactory.class, ex.toString());
            }
        }

        // The font is built even for cell types that do not use it.
        labelFont = createLabelFont(xuiTableCell);

        // Label-type strings are matched exactly except separator_modern, which also matches any
        // longer type starting with that text; unknown types get an empty cell.
        if (xuiTableCell.getLabelType().equals("barCode")) {
            cell = createBarCodeCell(xuiTableCell, cellConstraint, model.getDOM().getLanguage());
        } else if (xuiTableCell.getLabelType().equals("label")) {
            cell = createLabelCell(labelText, cellConstraint, labelFont);
        } else if (xuiTableCell.getLabelType().equals("formulaExpression")) {
            cell = createLabelCell(labelText, cellConstraint, labelFont);
        } else if (xuiTableCell.getLabelType().equals("header")) {
            cell = createHeaderCell(labelText, labelFont);
        } else if (xuiTableCell.getLabelType().equals("image")) {
            // Without a URL the image type falls back to an empty cell.
            if (xuiTableCell.getURL() != null) {
                cell = createImageCell(xuiTableCell, cellConstraint, model.getDOM().getLanguage());
            } else {
                cell = new Cell(true);
            }
        } else if (xuiTableCell.getLabelType().startsWith("separator_modern")) {
            cell = createSeparatorCell(labelText, labelFont);
        } else if (xuiTableCell.getLabelType().equals("separator_classic")) {
            cell = createSeparatorCell(labelText, labelFont);
        } else {
// just return an empty Cell
            cell = new Cell(true);
        }

        // Alignment, leading and spans are set after the type-specific builder, so every branch,
        // including the empty-cell fallbacks, gets the same layout values.
        cell.setVerticalAlignment(cellConstraint.getVAlign());
        cell.setHorizontalAlignment(cellConstraint.getHAlign());

        // Row heights below 1.0, such as 0.0, leave the cell's leading untouched.
        if (cellConstraint.getRowHeight() >= 1.0)
            cell.setLeading((float) cellConstraint.getRowHeight());

        // Spans come straight from the constraint, which keeps both at 1 or more.
        cell.setColspan(cellConstraint.getGridWidth());
        cell.setRowspan(cellConstraint.getGridHeight());

        return cell;
    }

    private static Cell createImageCell(TableCell headerCell, CellConstraint cellConstraint, String language) throws BadElementException {
        // Starts from an empty cell so a failed lookup still yields a cell.
        Cell cell = new Cell(true);
        String url = headerCell.getURL();
// try to create image cell
        if (url != null) {
            try {
                Image image = null;
                // The target DOM is read from a client property of the cell type's DOM and may be
                // null; then only the base-URL resolution and a direct URL load are used.
                Document targetDOM = (Document) headerCell.getType().getDOM().getClientProperty("TARGET-DOM");
                // Without an entity resolver, the URL is first checked under the target's resource
                // path and, when that candidate is absent or does not exist, resolved against the
                // requested URL; only the latter replaces url.
                if (targetDOM != null && targetDOM.getFingerPrint().getEntityResolver() == null) {
                    //test absolute image url to find the image
                    URL httpRequestedURL = null;
                    String resourcePath = (String) targetDOM.getClientProperty("eforms.resourcePath");
                    if (resourcePath != null && resourcePath.length() > 0) {
                        // The resource path and the image name are joined with a slash before
                        // being turned into a URL.
                        httpRequestedURL = URLHelper.getUserURL(resourcePath + "/" + url);
                    }
                    if (httpRequestedURL == null || !URLHelper.doesUrlExist(httpRequestedURL)) {
                        // try the requested URL
                        httpRequestedURL = (URL) targetDOM.getClientProperty("requestedURL");
                        if (httpRequestedURL != null) {
                            URL tempURL = URLHelper.getUserURL(httpRequestedURL, url);
                            if (tempURL != null && URLHelper.doesUrlExist(tempURL)) {
                                url = tempURL.toExternalForm();
                            }
                        }
                    }
                }
                // When no resolver is used, url is finally resolved against the layout's base URL,
                // so a relative name becomes absolute here.
                if (targetDOM == null || targetDOM.getFingerPrint().getEntityResolver() == null) {
// XUI base URL
                    URL xuiBaseURL = (URL) headerCell.getType().getDOM().getClientProperty("xui-url");
                    if (xuiBaseURL != null) {
                        URL tempURL = URLHelper.getUserURL(xuiBaseURL, url);
                        if (tempURL != null) {
                            url = tempURL.toExternalForm();
                        }
                    }
                }

                java.awt.Image img = null;

                if (img == null) {
                    // With an entity resolver, the language-suffixed name is tried first and the
                    // plain name second; both read the byte stream fully into an iText image, and
                    // any throwable is logged without aborting.
                    if (targetDOM != null && targetDOM.getFingerPrint().getEntityResolver() != null) {
// try to get XMLEntityResolver
                        XMLEntityResolver resolver = targetDOM.getFingerPrint().getEntityResolver();
                        try {
                            String languageURLName = URLHelper.createFileNameWithSuffix(url, language, null);
                            XMLInputSource xmlIS = resolver.resolveEntity(new XMLResourceIdentifierImpl(null, languageURLName, null, null));
                            if (xmlIS != null && xmlIS.getByteStream() != null) {// image with language suffix
                                InputStream is = xmlIS.getByteStream();
                                image = Image.getInstance(FileHelper.read(is));
                            } else {
                                xmlIS = resolver.resolveEntity(new XMLResourceIdentifierImpl(null, url, null, null));
                                if (xmlIS != null && xmlIS.getByteStream() != null) {
                                    InputStream is = xmlIS.getByteStream();
                                    image = Image.getInstance(FileHelper.read(is));
                                }
                            }
                        } catch (Throwable e) {

                            LogRegistry.getInstance().warn(CellFactory.class, "Error while initialize image from EntityResolver: " + url);
                        }
                    } else {
                        // The plain URL is kept as the fallback; if it is null and the language
                        // variant does not exist, no image is created.
                        URL imageURL = URLHelper.getUserURL(url);
                        String languageURLName = null;
                        if (imageURL == null) {
// maybe an external file
                            languageURLName = URLHelper.createFileNameWithSuffix(url, language, null);
                        } else {
                            languageURLName = URLHelper.createFileNameWithSuffix(imageURL, language, null);
                        }
                        // The language-specific URL wins when that image exists.
                        URL languageURL = URLHelper.getUserURL(languageURLName);
                        if (languageURL != null && URLHelper.doesUrlExist(languageURL)) {
                            imageURL = languageURL;
                        }
                        if (imageURL != null) {
                            // Image.getInstance loads the image from the URL; a failure there is
                            // caught below.
                            image = Image.getInstance(imageURL);
                        }
                    }
                } else {
                    image = Image.getInstance(img, (Color) null);
                }


                // The image alignment mirrors the constraint's horizontal alignment, with anything
                // unrecognised centred.
                if (image != null) {
                    if (cellConstraint != null) {
                        switch (cellConstraint.getHAlign()) {
                            case PdfPCell.ALIGN_LEFT:
                                image.setAlignment(Image.LEFT);
                                break;
                            case PdfPCell.ALIGN_CENTER:
                                image.setAlignment(Image.MIDDLE);
                                break;
                            case PdfPCell.ALIGN_RIGHT:
                                image.setAlignment(Image.RIGHT);
                                break;
                            default:
                                image.setAlignment(Image.MIDDLE);
                                break;
                        }
                    }

// create the image cell
                    cell = new Cell(image);
                }
            } catch (Exception ex) {
                // Any other failure leaves the empty cell and logs the final, possibly resolved,
                // url.
                LogRegistry.getInstance().warn(CellFactory.class, "Couldn't find image: " + url);
            }
        }
        // Borders are removed for both image and empty results.
        cell.setBorderWidth(0.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    private static Cell createBarCodeCell(TableCell headerCell, CellConstraint cellConstraint, String language) throws BadElementException {
        Cell cell = new Cell(true);
        String url = headerCell.getURL();
        try {
            Document targetDOM = (Document) headerCell.getType().getDOM().getClientProperty("TARGET-DOM");
            // The target DOM and its writer must be present; a missing one raises an exception
            // that is caught below, leaving an empty cell.
            PdfWriter writer = (PdfWriter) targetDOM.getClientProperty(PDFGenerator.PROPERTY_PDF_WRITER_LOOKUP);
            com.lowagie.text.Document pdfDocument = (com.lowagie.text.Document) targetDOM.getClientProperty(PDFGenerator.PDF_DOCUMENT_LOOKUP);
            PdfContentByte cb = writer.getDirectContent();

            // A fixed placeholder code is used unless the target's fingerprint carries a
            // SEQUENCE_ID processing instruction.
            String barCodeText = "CODE39-1234567890";
            if (targetDOM.getFingerPrint().getProcessingInstruction("SEQUENCE_ID") != null)
                barCodeText = targetDOM.getFingerPrint().getProcessingInstruction("SEQUENCE_ID");

            Barcode39 code39 = new Barcode39();
            code39.setCode(barCodeText);
            // Hides the asterisk start/stop characters in the human-readable text under the bars.
            code39.setStartStopText(false);

            // Null bar and text colours make iText draw with its defaults; the image is then
            // wrapped in a zero-offset chunk so it can sit in a phrase.
            Image image = code39.createImageWithBarcode(cb, null, null);
            Phrase barCodePhrase = new Phrase(new Chunk(image, 0f, 0f));

            if (image != null) {
                if (cellConstraint != null) {
                    switch (cellConstraint.getHAlign()) {
                        case PdfPCell.ALIGN_LEFT:
                            image.setAlignment(Image.LEFT);
                            break;
                        case PdfPCell.ALIGN_CENTER:
                            image.setAlignment(Image.MIDDLE);
                            break;
                        case PdfPCell.ALIGN_RIGHT:
                            image.setAlignment(Image.RIGHT);
                            break;
                        default:
                            image.setAlignment(Image.MIDDLE);
                            break;
                    }
                }

// create the image cell
                cell = new Cell(barCodePhrase);
            }
        } catch (Exception ex) {
            LogRegistry.getInstance().warn(CellFactory.class, "Couldn't find image: " + url);
        }
        cell.setBorderWidth(0.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * A gray background marks a header; text is added only when both text and font are present.
     */
    private static Cell createHeaderCell(String labelText, Font headerFont) throws BadElementException {
        Cell cell = null;

        cell = new Cell(true);
        cell.setBackgroundColor(Color.GRAY);

        if (labelText != null && headerFont != null) {
            Phrase phrase = new Phrase(labelText, headerFont);
            cell.addElement(phrase);
        }

        return cell;
    }

    /**
     * Draws only a thin bottom line of 0.5 points, giving a rule under the optional text.
     */
    public static Cell createSeparatorCell(String labelText, Font headerFont) throws BadElementException {
        Cell cell = null;

        cell = new Cell(true);
        cell.setBorderWidth(0.5f);
        cell.setBorder(Rectangle.BOTTOM);

        if (labelText != null && headerFont != null) {
            Phrase phrase = new Phrase(labelText, headerFont);
            cell.addElement(phrase);
        }

        return cell;
    }

    private static Cell createXPathCell(TableCell xpathCell, Type model) throws BadElementException {
        List types = TypePathExecuter.getInstance().processXPath(model, xpathCell.getLabel());

        Cell cell;
        Type type = null;
        if (types != null && !types.isEmpty()) {
            type = (Type) types.get(0);

            if (type.isSimple()) {
                AbstractSimpleTypeView simpleTypeView = (AbstractSimpleTypeView) PDFFactory.getInstance().getVisualizer(type);
                if (simpleTypeView.getSimpleTypeComponent() != null)
                    cell = new Cell(simpleTypeView.getSimpleTypeComponent());
                else // so that it is, at least, _something_ in that cell
                    cell = new Cell(true);
            } else {
                AbstractView view = (AbstractView) PDFFactory.getInstance().getVisualizer(type);
                cell = new Cell(view.getPdfElement());
            }
        } else {// nothing to display
            cell = new Cell(true);
        }

        return cell;
    }

    private static Cell createLabelCell(String labelText, CellConstraint cellConstraint, Font labelFont) throws BadElementException {
        Cell cell = null;

        // A missing text or font yields an empty cell instead of an empty phrase.
        if (labelText != null && labelFont != null) {
            cell = new Cell(new Phrase(labelText, labelFont));
            if (cellConstraint.getGridWidth() > 1)
                cell.setNoWrap(false);
            else
                cell.setNoWrap(false);
        } else {
// just return an empty Cell
            cell = new Cell(true);
        }
        return cell;
    }

    /**
     * Each attribute falls back to the default label font on its own, so a cell that sets only
     * size 12 gets the default family, style and colour at size 12.
     */
    private static Font createLabelFont(TableCell tableCell) {

        Font defaultFont = AbstractView.DEFAULT_LABEL_FONT;

        Font font = new Font();

        String family = tableCell.getLabelFontName();
        String fontStyle = tableCell.getLabelFontStyle();
        Integer fontSize = tableCell.getLabelFontSize();
        Color color = tableCell.getLabelFontColor();

        if (family != null) {
            font.setFamily(family);
        } else {
            font.setFamily(defaultFont.getFamilyname());
        }

        if (fontStyle != null) {
            font.setStyle(fontStyle);
        } else {
            font.setStyle(defaultFont.style());
        }

        if (fontSize != null) {
            font.setSize(fontSize.floatValue());
        } else {
            font.setSize(defaultFont.size());
        }

        if (color != null) {
            font.setColor(color);
        } else {
            font.setColor(defaultFont.color());
        }

        return font;
    }

}
