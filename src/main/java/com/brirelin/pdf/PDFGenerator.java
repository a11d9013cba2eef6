/*
 * Renders a document model into PDF bytes with the com.lowagie.text PDF library, and optionally
 * writes them to a file that is then printed or shown. Every public print, preview and dialog
 * entry point ends in generate. generate builds or reuses a PDF layout DOM. It stores the layout
 * definition, the PDF document and the writer as client properties on the target DOM, switches the
 * global UI factory to PDFFactory and lets the root visualizer add itself. Its finally block
 * undoes all of that. Shared state is the lazily created singleton, the current DOMs, the last
 * temporary file path and a static list of written file names, which outlives each generator.
 */
package com.brirelin.pdf;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.BrowserControl;
import com.brirelin.core.xui.NLS;
import com.brirelin.pdf.ui.visualizers.AbstractView;
import com.brirelin.pdf.ui.visualizers.PDFFactory;
import com.brirelin.pdf.ui.visualizers.TableLayoutView;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * A PdfPageEvent is built with this generator on each new writer, which gives page events access
 * to this instance and its current DOM.
 */
public class PDFGenerator implements PDF_XUI_TYPES {

    /**
     * Cleared by release at the end of every generate, so getInstance hands out a fresh generator
     * afterwards.
     */
    private static PDFGenerator _singleton;

    /**
     * Static, so names of written files survive the reset of the singleton and can still be
     * deleted later.
     */
    private static Vector _pdfFileNames;

    /**
     * Target DOM of the current or last generation; getPrintInfo and addHeader read their
     * language, schema and fingerprint from it.
     */
    private Document _DOM;
    /**
     * Set only from generate's parameter, so while a layout DOM built by initializePDFXUIDOM is in
     * use this stays null.
     */
    private Document _pdfXuiDOM;

    // path of the temporary file used for printing and preview
    private String _temporaryPDFFilePath;

    // indicates if the pdf document was created in this generation process,
    // because only then the document is closed at the end of the generation
    private boolean _pdfDocumentCreated;

    /**
     * Client property keys on the target DOM; a document or writer already stored under these keys
     * is reused instead of created.
     */
    public static final String PDF_DOCUMENT_LOOKUP = "com.lowagie.text.Document";
    public static final String PROPERTY_PDF_WRITER_LOOKUP = "pdfWriter";
    public static final String PROPERTY_PAGE_BREAK_LISTENER = "pageBreakListener";

    public static final String PROPERTY_GROUPING_CONTAINER = "groupingTable";

    public static final String PROPERTY_AUTO_PAGEBREAK = "isAutoPageBreak";

    /**
     * Returns the PDF bytes only when this call created the writer; with a writer already in the
     * client property the result is null, and any exception also yields null.
     */
    private ByteArrayOutputStream generate(Document DOM, Document pdfXUIDOM,
            Type printType, boolean showPrintDialog) {
        com.lowagie.text.Document pdfDocument = null;
        _DOM = DOM;

        // Set on every run, before anything is rendered.
        _DOM.putClientProperty(PROPERTY_AUTO_PAGEBREAK, "true");
        // Stores the caller's layout DOM, which is still null when one is built below, so
        // addHeader then skips its NLS swap.
        setPDFXUIDom(pdfXUIDOM);
        ByteArrayOutputStream outputStream = null;
        // Without a caller-supplied layout, one is built from the PDF XUI named in the target
        // DOM's fingerprint.
        if (pdfXUIDOM == null) {
            pdfXUIDOM = initializePDFXUIDOM(DOM);
        }
        if (pdfXUIDOM != null){
            // The layout DOM shares the target's texts and gets a back reference to it under
            // TARGET-DOM.
            pdfXUIDOM.setNLS(DOM.getNLS());
            pdfXUIDOM.putClientProperty("TARGET-DOM", DOM);
            
            PDFDefinition newPDFDefinition = new PDFDefinition(DOM,pdfXUIDOM);
            
            // PDFDefinition is shared with the visualizers through this client property and read
            // back in the try block. If no PDF XUI DOM could be built, the lookup returns null and
            // the later getGlobalDefinition call fails; the catch below then returns null.
            _DOM.putClientProperty(PDF_XUI_DEFINITION, newPDFDefinition);
            
        }
        // Saved here and restored at the end of the finally block, because the factory name is a
        // process-wide setting.
        String oldFactory = BrireLinProperties.getInstance().getUIFactoryClassName();

        try {
            Visualizer rootVisualizer;
            
            // Makes visualizers created during rendering PDF views rather than the normal UI ones.
            BrireLinProperties.getInstance().setUIFactoryClassName(PDFFactory.class.getName());
            PDFDefinition pdfDefinition = (PDFDefinition)_DOM.getClientProperty(PDF_XUI_DEFINITION);
            // A document already stored on the DOM lets this run add into it; the ownership flag
            // then stays false so this run does not close it.
            pdfDocument = (com.lowagie.text.Document) _DOM
                    .getClientProperty(PDF_DOCUMENT_LOOKUP);
            if (pdfDocument == null) {

                // Landscape uses A4 rotated; otherwise the library's default page size is used,
                // with the margins from the global definition in both cases.
                if (pdfDefinition.getGlobalDefinition().isOrientationLandscape()) {
                    pdfDocument = new com.lowagie.text.Document(PageSize.A4
                            .rotate());
                } else {
                    pdfDocument = new com.lowagie.text.Document();
                }

                pdfDocument
                        .setMargins(pdfDefinition.getGlobalDefinition().getMarginLeft(),
                                pdfDefinition.getGlobalDefinition().getMarginRight(),
                                pdfDefinition.getGlobalDefinition().getMarginTop(),
                                pdfDefinition.getGlobalDefinition()
                                        .getMarginBottom());
                // Removed again in the finally block only when this run created the document.
                _DOM.putClientProperty(PDF_DOCUMENT_LOOKUP, pdfDocument);
                _pdfDocumentCreated = true;
            } else {
                _pdfDocumentCreated = false;
            }

            // In editor mode the XUI URL comes from the target's XUI document fingerprint instead
            // of its own fingerprint.
            if (BrireLinProperties.getInstance().isRunningAsXUIEditor()) {
                pdfXUIDOM.putClientProperty("xui-url", DOM.getXUIDocument()
                        .getFingerPrint().getXUIURL());
            } else {
                pdfXUIDOM.putClientProperty("xui-url", DOM.getFingerPrint()
                        .getXUIURL());
            }

            // Routes render requests to the PDF factory for this run only; the finally block sets
            // it back to null.
            _DOM.setRenderRequestVisualizerFactory(PDFFactory.getInstance());
            
            PdfWriter writer = (PdfWriter) _DOM
                    .getClientProperty(PROPERTY_PDF_WRITER_LOOKUP);
            // A new writer bound to a fresh byte stream is what makes the method return bytes. Any
            // grouping table stored by an earlier run is cleared with it.
            if (writer == null) {
                outputStream = new ByteArrayOutputStream();
                writer = PdfWriter.getInstance(pdfDocument, outputStream);
                _DOM.putClientProperty(PROPERTY_PDF_WRITER_LOOKUP, writer);

                _DOM.removeClientProperty(PROPERTY_GROUPING_CONTAINER);

                PdfPageEvent pageEvent = new PdfPageEvent(this, pdfDefinition);
                writer.setPageEvent(pageEvent);

            } else if (writer.getPageEvent() == null) {
                PdfPageEvent pageEvent = new PdfPageEvent(this, pdfDefinition);
                writer.setPageEvent(pageEvent);
            }
            // A document that is already open keeps its footer and is not opened twice.
            if (!pdfDocument.isOpen()) {
                pdfDocument.setFooter(new FooterLine());
                pdfDocument.open();
            }
            if (showPrintDialog) {
                // embeds a script that opens the print dialog when the pdf is opened
                try {
                    PdfAction jAction = PdfAction
                            .javaScript("this.print(true);\r", writer);
                    writer.addJavaScript(jAction);
                } catch (Exception ex) {
                    LogRegistry.getInstance().warn(getClass(),
                            "Couldn't write javascript to pdf writer!");
                }
            }
            // The visualizer for the requested type, the root type by default, is cast to
            // AbstractView and adds its whole subtree to the open document.
            rootVisualizer = PDFFactory.getInstance().getVisualizer(printType);
            
            ( (AbstractView)rootVisualizer).addToPDFDoc(null,true);
            
        } catch (DocumentException de) {
            // Both handlers only print the message and drop the stream, so callers see null and
            // createPrintFile then fails.
            System.err.println(de.getMessage());
            outputStream = null;
        } catch (java.lang.Exception e) {
            System.err.println(e.getMessage());
            outputStream = null;
        } finally {
            // The writer property is always removed, so the next run creates a new writer unless a
            // caller stores one again.
            _DOM.setRenderRequestVisualizerFactory(null);
            _DOM.removeClientProperty(PROPERTY_PDF_WRITER_LOOKUP);
            // Closing the document finishes writing the PDF into outputStream, so this must happen
            // before the stream is returned.
            if (_pdfDocumentCreated) {
                pdfDocument.close();
                DOM.removeClientProperty(PDF_DOCUMENT_LOOKUP);
            }
            // The definition stored at the start is released and removed whether or not rendering
            // succeeded.
            PDFDefinition pdfDefinition = (PDFDefinition)_DOM.getClientProperty(PDF_XUI_DEFINITION);
            if (pdfDefinition != null)
                pdfDefinition.release();
            DOM.removeClientProperty(PDF_XUI_DEFINITION);
            // The factory cache for this DOM is cleared before release resets the singleton, the
            // temporary path and the layout reference.
            resetFactory();
            release();
            // Outside the editor the layout DOM is released even when the caller supplied it, so a
            // caller cannot reuse it after this call.
            if (pdfXUIDOM != null
                    && !BrireLinProperties.getInstance().isRunningAsXUIEditor()) {
                pdfXUIDOM.release();
            }
            BrireLinProperties.getInstance().setUIFactoryClassName(
                    oldFactory);
        }

        return outputStream;
    }

    /**
     * Drops the PDFFactory cache kept for the current target DOM.
     */
    private void resetFactory(){
        PDFFactory.getInstance().releaseCache(_DOM);
    }
    
    /**
     * Afterwards getInstance creates a new generator, while this object stays usable;
     * createPrintFile sets the path again after each print.
     */
    private void release() {
        _singleton = null;
        _temporaryPDFFilePath = null;
        setPDFXUIDom(null);
    }

    /**
     * Created lazily on first use and again after each generation's release.
     */
    public static PDFGenerator getInstance() {
        if (_singleton == null) {
            _singleton = new PDFGenerator();
        }
        return _singleton;
    }

    /**
     * Adds the header table and a caption rule under it. It returns early after page one when the
     * first header row is limited to the first page, or when there is neither a global nor a
     * header definition.
     */
    public void addHeader(com.lowagie.text.Document pdfDocument,
                          PDFDefinition pdfDefinition, PdfWriter writer,
                          boolean isDocumentOpen) {
        if (pdfDefinition.getGlobalDefinition() != null
                && pdfDefinition.getGlobalDefinition().isFirstHeaderRowOnlyForFirstPage()
                && pdfDocument.getPageNumber() > 1) {
            return;
        }

        if (pdfDefinition.getGlobalDefinition() == null
                && pdfDefinition.getHeaderDefinition() == null) {
            return;
        }
        // The header is built with texts for the current application language, swapped onto the
        // layout DOM only while the header view is built.
        String language = BrireLinProperties.getInstance().getLanguage();
        NLS nls = new NLS(_DOM.getSchema().getURL(), _DOM.getFingerPrint(),
                language);
        NLS oldNLS = null;
        if (getPDFXUIDom()!=null){
            oldNLS = getPDFXUIDom().getNLS();
            getPDFXUIDom().setNLS(nls);
        }
        try {
            HeaderDefinition headerDefinition = pdfDefinition.getHeaderDefinition();
            // The header layout is resolved against the target DOM's root type.
            TableLayoutView headerView = new TableLayoutView(headerDefinition,_DOM.getRootType());
            if (headerView.getPdfTable() != null) {
                // With a closed document nothing is added, though the view is still built and
                // released.
                if (isDocumentOpen) {

                    if (pdfDefinition.getGlobalDefinition().isFirstHeaderRowOnlyForFirstPage() && pdfDocument.getPageNumber() > 1 ){
                        headerView.getPdfTable().deleteRow(0);
                    }

                    pdfDocument.add(headerView.getPdfTable());
                    // The caption is a full-width one-column table whose only cell holds an empty
                    // phrase with a 1pt bottom border and 5pt bottom padding, so it draws as a
                    // horizontal rule.
                    PdfPTable captionHolderTable = new PdfPTable(1);
                    captionHolderTable.setWidthPercentage(100f);
                    PdfPCell captionTitleCell = new PdfPCell(new Phrase("",pdfDefinition.getGlobalDefinition().getCustomCaptionFont()));
                    captionTitleCell.setPadding(0f);
                    captionTitleCell.setPaddingBottom(5f);
                    captionTitleCell.setBorderWidth(1f);
                    captionTitleCell.setBorder(Rectangle.BOTTOM);
                    captionHolderTable.addCell(captionTitleCell);
                    // The rule is wrapped in a borderless cell with 2pt top and 10pt bottom
                    // padding, putting fixed space above and below the line.
                    PdfPCell captionIndentCell = new PdfPCell(captionHolderTable);
                    captionIndentCell.setBorder(Rectangle.NO_BORDER);
                    captionIndentCell.setPaddingTop(2f);
                    captionIndentCell.setPaddingBottom(10f);
                    captionIndentCell.setPaddingLeft(0f);
                    captionIndentCell.setPaddingRight(0f);
                    PdfPTable captionTable = new PdfPTable(1);
                    captionTable.setWidthPercentage(100f);
                    captionTable.addCell(captionIndentCell);
                    pdfDocument.add(captionTable);
                }
            } else {
                // Without a header table a one-column Table is added instead.
                pdfDocument.add(new Table(1));
            }
            // The NLS is restored and the view released on success; on a DocumentException the NLS
            // is restored and the factory cache cleared.
            if (getPDFXUIDom()!=null)
                getPDFXUIDom().setNLS(oldNLS);
            headerView.release();
        } catch (DocumentException ex) {
            LogRegistry.getInstance().error(getClass(),
                    ex.toString() + ": while building header!");
            if (getPDFXUIDom()!=null)
                getPDFXUIDom().setNLS(oldNLS);
            resetFactory();
        }
    }

    /**
     * Builds the PDF layout DOM from the internal PDF schema and XUI plus an instance document.
     * The instance comes from the fingerprint's entity resolver when there is one, otherwise from
     * a URL resolved against the XUI URL. Returns null if the build throws.
     */
    private Document initializePDFXUIDOM(Document dom) {
        Document pdfXUIDOM = null;
        String pdfXUIName = dom.getFingerPrint().getIncludedPDFXUI();
        org.w3c.dom.Document xmlDOM = null;

        URL pdfInstanceURL = null;

        if (dom.getFingerPrint().getEntityResolver() != null) {

            XMLEntityResolver resolver = dom.getFingerPrint().getEntityResolver();
            try {
                // The included PDF XUI name is passed as the literal system id; the resolver
                // decides what it maps to.
                XMLInputSource xmlIS = resolver
                        .resolveEntity(new XMLResourceIdentifierImpl(
                                null, pdfXUIName,
                                null, null));
                // Only the byte stream of the resolved source is read; a null source leaves the
                // instance document null.
                if (xmlIS != null) {
                    InputStream is = xmlIS.getByteStream();
                    xmlDOM = DOMHelper.createDocument(is);
                }

            } catch (Exception e) {
                // Load failures are only logged, and the build below still runs with a null
                // instance document.
                LogRegistry.getInstance().warn(getClass(),
                        "Error while initialize PDF from EntityResolver: "
                                + pdfXUIName);
            }

        } else if (dom.getFingerPrint().getXUIURL() != null
                && pdfXUIName != null) {
            pdfInstanceURL = URLHelper.getUserURL(dom.getFingerPrint()
                    .getXUIURL(), pdfXUIName);
            if (pdfInstanceURL != null) {
                try {
                    xmlDOM = DOMHelper.createDocument(pdfInstanceURL);
                } catch (java.lang.Throwable t) {
                    LogRegistry.getInstance().warn(getClass(),
                            "Error while initialize PDF from URL"
                                    + pdfInstanceURL.toExternalForm());
                }
            }
        }

        try {

            // Schema and XUI come from internal resources via URLHelper, unlike createPdfXuiDOM,
            // which uses the class loader.
            URL pdfURL = URLHelper.getInternalURL("pdf.xsd");
            URL pdfXUIURL = URLHelper.getInternalURL("pdf.xui");
            pdfXUIDOM = DOMBuilder.getInstance().build(null,
                    pdfURL, xmlDOM, pdfXUIURL, PDF_XUI);

        } catch (java.lang.Throwable t) {
            LogRegistry.getInstance().warn(getClass(),
                    "error while initializing XUI PDF DOM");
            LogRegistry.getInstance().warn(getClass(),
                    "--> " + t.getMessage());
        }

        return pdfXUIDOM;

    }

    /**
     * Returns the localized "Printed on:" text, falling back to the given default, followed by the
     * current time as day.month.year hour:minute in 24-hour form. It relies on _DOM being set by a
     * generation.
     */
    public String getPrintInfo() {
        String printedOn = GUIComponentNLS
                .getInstance().getNLSText(
                        _DOM.getLanguage(),
                        "pdf_print_info_printed_on",
                        "Printed on:");

        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date date = new Date();
        String currentDateTime = formatter.format(date);

        String printInfo = printedOn + " " + currentDateTime;
        return printInfo;
    }

    public Document getDOM() {
        return _DOM;
    }

    /**
     * With the default texts, page 3 gives "Page 3 of ", ending in a space and with no total.
     */
    public static String getPageInfo(int pageNumber, String language) {
        String page = GUIComponentNLS.getInstance().getNLSText(language,
                "pdf_page_info_page", "Page");

        String of = GUIComponentNLS.getInstance().getNLSText(language,
                "pdf_page_info_of", "of");

        String pageInfo = page + " " + pageNumber + " " + of + " ";
        return pageInfo;
    }

    /**
     * Prints with the layout from the DOM's fingerprint.
     */
    public void printOnDefaultPrinter(Document DOM) {
        printOnDefaultPrinter(DOM, (Document) null);
    }

    public void printOnDefaultPrinter(Document DOM, Document pdfXUIDOM) {

        // The file is written first so _temporaryPDFFilePath is set before the command line uses
        // it. The command assumes Windows, and the path is passed as one argument.
        if (!createPrintFile(DOM, print(DOM, pdfXUIDOM))) {
            return;
        }
        try {
            // Windows 95 and 98 start the reader through command.com; every other system name uses
            // cmd.exe. Both pass /p for printing and /h.
            String osName = System.getProperty("os.name");
            // Workaround for windows 95/98
            if ((osName.equals("Windows 95") || osName.equals("Windows 98"))) {
                Runtime.getRuntime().exec(new String[] {
                        "command.com", "/C", "start", "acrord32", "/p", "/h",
                                _temporaryPDFFilePath });
            } else {
                Runtime.getRuntime().exec(new String[] {
                        "cmd.exe", "/C", "start", "acrord32", "/p", "/h",
                                _temporaryPDFFilePath });
            }
        } catch (java.io.IOException ex) {
            LogRegistry.getInstance().error(getClass(),
                    ex + " while printing pdf file");
        }
    }

    /**
     * Writes the stream to the user's home directory and returns whether that worked. A schema
     * file orders.xsd written at millisecond 12345 gives orders(12345).pdf, which is recorded for
     * later deletion.
     */
    private boolean createPrintFile(Document DOM, ByteArrayOutputStream stream) {
        try {

            String homeDirectory = System.getProperty("user.home");

            if (homeDirectory != null && DOM != null
                    && DOM.getSchema() != null
                    && DOM.getSchema().getURL() != null
                    && DOM.getSchema().getURL().getFile() != null) {

                String schemaName = URLHelper.extractFileName(DOM.getSchema()
                        .getURL().getFile());

                // Only a trailing .xsd triggers the replace.
                if (schemaName.endsWith(".xsd")) {
                    schemaName = TextTools.replace(schemaName, ".xsd", "");
                }

                String fileName = schemaName + "(" + System.currentTimeMillis()
                        + ")" + ".pdf";
                addFileName(fileName);
                _temporaryPDFFilePath = homeDirectory + File.separator
                        + fileName;
            }

            // Used when no home directory or schema URL file is available; this fallback name is
            // not recorded in the file list.
            if (_temporaryPDFFilePath == null
                    || _temporaryPDFFilePath.length() == 0) {
                // init with default value
                _temporaryPDFFilePath = homeDirectory + File.separator + "tempPDFFile.pdf";
            }

            File tempFile = new File(_temporaryPDFFilePath);
            // If print returned null, this throws; the catch below logs it and returns false, so
            // the caller starts no viewer.
            try (FileOutputStream output = new FileOutputStream(tempFile)) {
                output.write(stream.toByteArray());
                output.flush();
            }
            // Any Throwable, including a null stream from a failed print, ends in the log calls
            // below and false.
            return true;

        } catch (java.lang.Throwable t) {
            LogRegistry.getInstance().warn(getClass(),
                    "error while printing DOM");
            LogRegistry.getInstance().warn(getClass(),
                    "--> " + t.getMessage());
        }
        return false;
    }

    /**
     * Shows the PDF built with the layout from the DOM's fingerprint.
     */
    public void printPreview(Document DOM) {
        printPreview(DOM, (Document) null);
    }

    public void printPreview(Document DOM, Document pdfXUIDOM) {
        if (createPrintFile(DOM, print(DOM, pdfXUIDOM))) {
            // Opens the written file through BrowserControl, and only when it was written.
            BrowserControl.displayURL(_temporaryPDFFilePath);
        }
    }

    /**
     * The layout here is given as XML text and parsed by createPdfXuiDOM; a parse failure leaves
     * it null, so the fingerprint's layout is used.
     */
    public void printPreview(Document DOM, String pdfXUIDOM) {

        if (createPrintFile(DOM, print(DOM, createPdfXuiDOM(pdfXUIDOM)))) {
            BrowserControl.displayURL(_temporaryPDFFilePath);
        }

    }

    /**
     * These overloads all reach the four-argument print with no print dialog script unless stated.
     */
    public ByteArrayOutputStream print(Document DOM) {
        return print(DOM, (Document) null);
    }

    public ByteArrayOutputStream print(Document DOM, Type printType) {
        return print(DOM, (Document) null, printType, false);
    }

    public ByteArrayOutputStream print(Document DOM, Document pdfXUIDOM) {
        return print(DOM, pdfXUIDOM, null, false);
    }

    public ByteArrayOutputStream print(Document DOM, String pdfXUIDOM) {
        return print(DOM, createPdfXuiDOM(pdfXUIDOM), null, false);
    }

    public ByteArrayOutputStream print(Document DOM, Document pdfXUIDOM,
                                       Type printType, boolean showPrintDialogOnStart) {
        // A null type means the whole document is printed from its root type.
        if (printType == null) {
            printType = DOM.getRootType();
        }
        return generate(DOM, pdfXUIDOM, printType, showPrintDialogOnStart);
    }

    /**
     * Uses the layout from the DOM's fingerprint.
     */
    public void printWithDialog(Document DOM) {
        printWithDialog(DOM, null);
    }

    public void setPDFXUIDom(Document pdfXUIDocument ){
        _pdfXuiDOM = pdfXUIDocument;
    }

    public Document getPDFXUIDom(){
        return _pdfXuiDOM;
    }

    /**
     * Embeds the print-dialog script and opens the reader without /p, so printing starts from the
     * dialog in the opened PDF.
     */
    public void printWithDialog(Document DOM, Document pdfXUIDOM) {
        if (!createPrintFile(DOM, print(DOM, pdfXUIDOM, null, true))) {
            return;
        }
        try {
            String osName = System.getProperty("os.name");
            // Workaround for windows 95/98
            if ((osName.equals("Windows 95") || osName.equals("Windows 98"))) {
                Runtime.getRuntime().exec(new String[] {
                        "command.com", "/C", "start", "acrord32", "/h",
                                _temporaryPDFFilePath });
            } else {
                Runtime.getRuntime().exec(new String[] {
                        "cmd.exe", "/C", "start", "acrord32", "/h",
                                _temporaryPDFFilePath });
            }
        } catch (java.io.IOException ex) {
            LogRegistry.getInstance().error(getClass(),
                    ex + " while printing pdf file");
        }
    }

    /**
     * Deletes each recorded file under the current home directory and ignores whether deletion
     * succeeded. The list is not cleared, so the names stay reported afterwards.
     */
    public void deleteGeneratedPDFFiles() {

        if (_pdfFileNames != null) {
            String homeDirectory = System.getProperty("user.home");
            if (homeDirectory != null) {
                Iterator iterator = _pdfFileNames.iterator();
                while (iterator.hasNext()) {
                    String currentFileName = (String) iterator.next();
                    if (currentFileName != null) {
                        String absolutePath = homeDirectory + File.separator
                                + currentFileName;
                        File tempFile = new File(absolutePath);
                        tempFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns null when no named file was ever written, otherwise an array of the recorded names
     * in write order.
     */
    public String[] getGeneratedPDFFileNames() {
        if (_pdfFileNames != null) {
            return (String[]) _pdfFileNames.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Created on first recorded file and shared by every generator instance.
     */
    private Vector getPDFFileNames() {
        if (_pdfFileNames == null) {
            _pdfFileNames = new Vector();
        }
        return _pdfFileNames;
    }

    private void addFileName(String path) {
        getPDFFileNames().add(path);
    }

    /**
     * Builds a layout DOM from XML text, with the schema and XUI loaded through the class loader.
     * It sets the application language and an NLS taken from the XUI document's fingerprint, or
     * the DOM's own when there is none. Failures are logged and may return null.
     */
    private Document createPdfXuiDOM(String pdfXML){
        Document pdfXuiDocument = null;
        try {
            ClassLoader cl = getClass().getClassLoader();
            URL pdfURL = cl.getResource("pdf.xsd");
            URL pdfXUIURL = cl.getResource("pdf.xui");
            StringReader pdfReader = null;
            // A null string passes a null reader to the builder rather than an empty one.
            if (pdfXML != null) {
                 pdfReader = new StringReader(pdfXML);
            }

            pdfXuiDocument = DOMBuilder.getInstance().build(null, pdfURL,
                    pdfReader, pdfXUIURL, PDF_XUI);
            String language = BrireLinProperties.getInstance().getLanguage();
            pdfXuiDocument.getGlobalDefinition().setLanguage(language);
            FingerPrint fingerprint = null;
            if (pdfXuiDocument.getXUIDocument() == null) {
                fingerprint = pdfXuiDocument.getFingerPrint();
            } else {
                fingerprint = pdfXuiDocument.getXUIDocument().getFingerPrint();
            }
            
            NLS nls = new NLS(null, fingerprint, language);
            pdfXuiDocument.setNLS(nls);
        
        } catch (Throwable t) {
            LogRegistry.getInstance().warn(getClass(),
                    "Error while creating PDF-DOM: " + t.getLocalizedMessage());
        }
        
        return pdfXuiDocument;
    }
    
    
}
