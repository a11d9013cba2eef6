/*
 * Base class for visualizers that turn a typed model node into iText PDF elements. Each view's
 * shared state lives in client properties on the model's DOM: the document, the PDF writer, the
 * page break listener, the auto page break flag, the PDF definition and the current grouping
 * container. Subclasses implement defaultBuild, which setModel runs once through populateView, and
 * pass what they build to addToPDFDoc. addToPDFDoc either writes straight to the document or
 * collects elements in a one-column grouping table that is flushed when a new group starts.
 * Indents and font sizes are computed on first use, cached per view, and cleared by release.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.pdf.DocListenerAdapter;
import com.brirelin.pdf.GlobalDefinition;
import com.brirelin.pdf.PDFDefinition;
import com.brirelin.pdf.PDFGenerator;
import com.brirelin.pdf.PDF_XUI_TYPES;
import com.brirelin.pdf.images.PdfImages;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Watermark;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractView implements Visualizer {

	/**
	 * Resource paths for the selection icons, taken from PdfImages so views can pass them to
	 * getImageCell.
	 */
	public static final String IMAGE_CHECKBOX_SELECTED=PdfImages.ICON_CHECKBOX_SELECTED;
	public static final String IMAGE_CHECKBOX_UNSELECTED=PdfImages.ICON_CHECKBOX_UNSELECTED;
	public static final String IMAGE_RADIO_BUTTON_SELECTED=PdfImages.ICON_RADIOBUTTON_SELECTED;
	public static final String IMAGE_RADIO_BUTTON_UNSELECTED=PdfImages.ICON_RADIOBUTTON_UNSELECTED;
	public static final String IMAGE_EMPTY="com/brirelin/core/images/files/transp.gif";
	
	/**
	 * Shared Helvetica 10pt black fonts; the empty header and data fonts are normal weight, the
	 * others bold.
	 */
	public static final Font DEFAULT_EMPTY_HEADER_FONT = FontFactory.getFont(FontFactory.HELVETICA,10f, Font.NORMAL, new Color(0,0,0));
	public static final Font DEFAULT_HEADER_FONT = FontFactory.getFont(FontFactory.HELVETICA,10f, Font.BOLD, new Color(0,0,0));
	public static final Font DEFAULT_COLUMNNAME_FONT = FontFactory.getFont(FontFactory.HELVETICA,10f, Font.BOLD, new Color(0,0,0));
	public static final Font DEFAULT_DATA_FONT = FontFactory.getFont(FontFactory.HELVETICA,10f, Font.NORMAL, new Color(0,0,0));
	public static final Font DEFAULT_LABEL_FONT = FontFactory.getFont(FontFactory.HELVETICA,10f, Font.BOLD, new Color(0,0,0));
	
	public static final Color DEFAULT_BG_GREY = new Color(209,209,209);
	public static final Color DEFAULT_BORDER_GREY = new Color(161,161,161);

	private static boolean applyCaptionSpacing = false;

	/**
	 * Lazily computed caches; null means not yet computed, and release sets them back to null so
	 * the next call recomputes them.
	 */
	private Integer _labelIndent;
	private Integer _captionIndent;
	private Float _labelFontSize;
	private Float _captionFontSize;
	private Float _componentFontSize;
	private Document _lowagieDocument = null;
	protected Element _element;
	private Type _model;
	/**
	 * Guards populateView so defaultBuild runs at most once per model until release resets it.
	 */
	private boolean _hasBeenBuilt=false;
	private boolean _hasCaption = false;
	private boolean _uiReleased = false;
	/**
	 * Looked up once from the DOM and then reused, so every call after the first skips the DOM
	 * lookup.
	 */
	public Document getDocument() {
		if( _lowagieDocument == null ) {
			_lowagieDocument = (Document)getModel().getDOM().getClientProperty(PDFGenerator.PDF_DOCUMENT_LOOKUP);
		}
		return _lowagieDocument;
	}

	/**
	 * Routes one element into the PDF. A page break is taken if the registered PageBreakListener
	 * asks for one or, failing that, if the model's style forces one. With auto page break the
	 * element goes straight into the document. Otherwise it is collected in the shared grouping
	 * container. A null element in that mode flushes the current container to the document if it
	 * has any rows, and removes it.
	 */
	public void addToPDFDoc(Object element, boolean startGrouping) {
		try {
			//a layer over the autopagebreak and forcePDFPageBreak mechanisms
			boolean doManualBreak = false;
			if( getPageBreakListener() != null ) {
				// The listener sees the current grouping table, or null when no group is open,
				// plus the element about to be placed, so it can judge whether they still fit.
				doManualBreak = getPageBreakListener().needsPageBreak(getDocument(), getGroupingContainer() == null ? null : getGroupingContainer().getContainerTable(), element, getPDFWriter(), getModel());
			}
			if( !doManualBreak ) {
				// The model's style is only consulted when there is no listener or the listener
				// declined to break.
				doManualBreak = getModel().getStyle().forcePDFPageBreak();
			}

			// In auto mode the element is written immediately and the break follows it, so the
			// element ends the old page; a null element is ignored here.
			if( isAutoPageBreak() ) {                                                                 
			    if(element!=null) {
			        addToDocument(element);
			        if(doManualBreak) {
			            getDocument().newPage();
			        }
			    }
			} else {
			    //on a manual break the element goes into the current container first, made if there is none yet
			    if( doManualBreak ) {
		    		// If no group is open, a new one is created around this element; a null
		    		// element with no open group leaves both untouched.
		    		addToGroupContainer(element, getGroupingContainer() == null && element != null ? checkPageBreakGrouping(element, true, null) : getGroupingContainer());
			    }
			    
			    //now we check whether the page has to break and therefore the container must be added to document
			    //and get (by re-creating it and adding the old container to the document) a new container
			    //where the element is again added to
			    
				if(element!=null ) {	
					    // On a manual break startGrouping is forced true, so the group that now
					    // holds the element is flushed to the document and replaced by an empty
					    // one before the new page starts.
					    GroupingContainer groupContainer = checkPageBreakGrouping(element, startGrouping || doManualBreak, getGroupingContainer());  
					    if(doManualBreak) {
					    	getDocument().newPage();
				    	}
					    else {
					    	// Without a break the element joins either the existing group or the
					    	// fresh one created because startGrouping was set or the model's type
					    	// differs from the group's.
					    	addToGroupContainer(element, groupContainer);
					    }
				} else if( getGroupingContainer() != null && getGroupingContainer().getContainerTable() != null && getGroupingContainer().getContainerTable().getRows().size()>0) {
					addToDocument(getGroupingContainer().getContainerTable());
					setGroupingContainer(null);
				}
			}
		}
		catch(DocumentException ex) {
			// Failures are logged with the model's XPath location and not rethrown, so one bad
			// element does not stop the rest of the PDF.
			LogRegistry.getInstance().error(getClass(), ex.toString() + " while creating visualizer for: " + getModel().getXPathLocation());
		}
	}
	
	/**
	 * this is our main workhorse which adds an element to the document
	 * @param element
	 * @throws DocumentException
	 */
	private void addToDocument(Object element) throws DocumentException {
		// Strings are wrapped in a Phrase with the default font; any other unsupported type is
		// only logged, and null is skipped silently.
		if(element!=null) {
			if(element instanceof Element)
				getDocument().add((Element) element);
			else if (element instanceof Watermark){
				getDocument().add((Watermark)element);
			} else if (element instanceof String) {
				getDocument().add(new Phrase((String)element));
			}
			else {
				LogRegistry.getInstance().warn(getClass(), "not a known element");
			}
		}
	}
	
	/**
	 * we do not add to the document, but to a grouping container instead
	 * @param element
	 * @param groupContainer
	 */
	private void addToGroupContainer(Object element, GroupingContainer groupContainer) { 
		  // The container table has one column, so each added element fills a whole row; null
		  // elements or a null container are skipped silently.
		  if(element!=null && groupContainer!=null) {
                      if (element instanceof String) {
                        groupContainer.getContainerTable().addCell((String)element);
                      } else if (element instanceof Phrase) {
                          groupContainer.getContainerTable().addCell((Phrase)element);
			} else if (element instanceof Image) {
				groupContainer.getContainerTable().addCell((Image)element);
			} else if(element instanceof PdfPCell) {
				groupContainer.getContainerTable().addCell((PdfPCell)element);
			} else if(element instanceof PdfPTable) {
				groupContainer.getContainerTable().addCell((PdfPTable)element);
			} else {
				LogRegistry.getInstance().warn(getClass(), "not a known element");
			}
		}
	}
	
    /**
     * Returns the group to add into and, when a new group is started, also stores it on the DOM
     * via setGroupingContainer.
     */
    private GroupingContainer checkPageBreakGrouping(Object element, boolean startGrouping, GroupingContainer groupContainer) throws DocumentException
	{
		   
		    // When no new group is requested, one is still started if the current model is not
		    // derived from the type that opened the open group, for example when moving from one
		    // section to an unrelated one.
		    if(!startGrouping) {
		        if(groupContainer!=null) {
		            startGrouping = !getModel().isDerivedFrom(groupContainer.getContainerType());
		        }
		    }
		    // With no open group there is nothing to add into, so a new one is always started.
		    if(groupContainer==null) { //initial
		        startGrouping = true;
	        }
		    if( startGrouping ) {
			    if(groupContainer!=null) {
					// The old table is offered to handlePageBreak before it is written, and is
					// written directly to the document only when it has rows.
					handlePageBreak(groupContainer.getContainerTable());
					if(groupContainer.getContainerTable().getRows().size()>0) {
						getDocument().add(groupContainer.getContainerTable());
					}
		    	}
				// The new group remembers the current model as its type, which later calls compare
				// against with isDerivedFrom.
				groupContainer = new GroupingContainer(new PdfPTable(1), getModel());
				groupContainer.getContainerTable().setWidthPercentage(100f);
				// Cells added by value use the default cell, so grouped content shows no borders.
				groupContainer.getContainerTable().getDefaultCell().setBorder(Rectangle.NO_BORDER);
				setGroupingContainer(groupContainer);
		    }
		    return groupContainer;
	}
	

	/**
	 * @return The page break listener registered on the DOM.
	 */
	public PageBreakListener getPageBreakListener() {
		// Returns null when no listener is registered, in which case addToPDFDoc falls back to the
		// style's forced page break.
		return (PageBreakListener) getModel().getDOM().getClientProperty( PDFGenerator.PROPERTY_PAGE_BREAK_LISTENER );
	}
	
	/**
	 * Retrieves the document's current grouping table.
	 *
	 */
	public GroupingContainer getGroupingContainer() {
		// Stored on the DOM rather than the view, so every view of the same document reads and
		// replaces the same group.
		return (GroupingContainer) getModel().getDOM().getClientProperty( PDFGenerator.PROPERTY_GROUPING_CONTAINER );
	}
	
	   /**
     * Sets the document's current grouping container.
     *
     */
	public void setGroupingContainer(GroupingContainer table)
	{
		getModel().getDOM().putClientProperty(PDFGenerator.PROPERTY_GROUPING_CONTAINER, table);
	}
	
	public PdfWriter getPDFWriter() {
		return (PdfWriter) getModel().getDOM().getClientProperty( PDFGenerator.PROPERTY_PDF_WRITER_LOOKUP );
	}
	
	/**
	 * Acts only in auto page break mode and only for tables; other element types are logged.
	 */
	public void handlePageBreak(Element element) {
		if( element != null ) {
			if( isAutoPageBreak() ) {
				if( element instanceof PdfPTable ) {
					//whenever we check if the table fits on the page, set the
					//pageempty on the writer to true so the table size is measured correctly.
					getPDFWriter().setPageEmpty(true);
					if (!getPDFWriter().fitsPage((PdfPTable)element)) {
						try {
							// A new page is started only when the current group already has rows,
							// so an empty group does not produce a blank page.
							if (getGroupingContainer().getContainerTable().getRows().size() != 0) {
								getDocument().newPage();
							}
						} 
						catch (DocumentException e) {
							//it's ok not to throw the exception
						}
					}
				} 
				else {
					LogRegistry.getInstance().warn(getClass(), "not a known pagebreak element");
				}
			}
		}
	}
	
	public Element getPdfElement() {
		return _element;
	}

	public void jumpTo() {
	}

	/**
	 * Returns null when the model or its DOM is missing; most size and indent getters check this
	 * before reading the global definition.
	 */
	public PDFDefinition getPdfDefinition() {
		if( getModel() != null && getModel().getDOM() != null ) {
			return (PDFDefinition) getModel().getDOM().getClientProperty(PDF_XUI_TYPES.PDF_XUI_DEFINITION);
		}
		return null;
	}
	
	/**
	 * A negative height or width keeps the image's own size on that axis, so (-1, -1) places it
	 * unscaled; on any load failure the warning is logged and null is returned.
	 */
	public PdfPCell getImageCell(String imageName, int height, int width ) {
		try {
			Image image = Image.getInstance(ImageHelper.getInstance().getImageUrl(imageName));
			if( height > -1 ) {
				image.scaleAbsoluteHeight(height);
			}
			if( width > -1 ) {
				image.scaleAbsoluteWidth(width);
			}
			PdfPCell cell = new PdfPCell(image);
			return cell;
		}
		catch( Exception ex) {
			LogRegistry.getInstance().warn(getClass(), ex.toString() + " while creating image: " + imageName);
		}
		return null;
	}

	/**
	 * Walks up the parent chain and stops at the first list ancestor; clearing parentType ends the
	 * loop.
	 */
	private boolean isAnyParentList() {
		boolean isAnyParentList = false;
	    Type parentType = getModel().getParent();
	    while (parentType != null) {
	        if (parentType.isList()) {
	                isAnyParentList = true;
	                parentType = null;
	        } else {
	                parentType = parentType.getParent();
	        }
	    }
	    return isAnyParentList;
	}
	
	/**
	 * Returns null and adds nothing when there is no PDF definition.
	 */
	protected PdfPTable addCaption() {
	    if( getPdfDefinition() != null ) {
		    PdfPTable captionTable = null;
		    Font captionFont = getCaptionFont();
		    int captionIndent= getCaptionIndent();
		    int headerIndentTop = getGlobalPDFDefinition().getHeaderIndentTop();
		    int headerIndentBottom = getGlobalPDFDefinition().getHeaderIndentBottom();
		    int separatorIndentTop = getGlobalPDFDefinition().getSeparatorIndentTop();
		    int separatorIndentBottom = getGlobalPDFDefinition().getSeparatorIndentBottom();
		    	    
		    //make our table
		    PdfPTable table = new PdfPTable(1);
		    table.setWidthPercentage(100f);

		    //create the content and add it to the table
		    String printLabel = getModel().getStyle().getPrintingLabel();
		    
		    // A printing label from the style overrides the generated caption text.
		    if( printLabel == null ) {
		    	printLabel = getCaptionLabelText();
		    }
		    Phrase caption = DocListenerAdapter.getHTMLContentPhrase(printLabel, captionFont);
		    PdfPCell cell = new PdfPCell(caption);
		    cell.setPadding(0f);
		    // List captions get a light grey band without borders, while other captions are
		    // underlined with a 1pt bottom rule and 4pt space above it.
		    if( getModel().isList() ) {
			    cell.setBackgroundColor(new Color(220,220,220));
			    cell.setBorder(Rectangle.NO_BORDER);
		    }
		    else {
		    	cell.setPaddingBottom( 4f );
			    cell.setBorderWidth(1f);
			    cell.setBorder(Rectangle.BOTTOM);
		    }
			table.addCell(cell);

		    captionTable = new PdfPTable(1);
		    captionTable.setWidthPercentage(100f);

			PdfPCell cellIndent = new PdfPCell(table);
			cellIndent.setBorder(Rectangle.NO_BORDER);
	    	// Lists use the header indents for vertical spacing, while other nodes use the
	    	// separator indents.
	    	if( getModel().isList() ) {
			    cellIndent.setPaddingTop( headerIndentTop );
			    cellIndent.setPaddingBottom( headerIndentBottom );
	    	}
	    	else {
			    cellIndent.setPaddingTop( separatorIndentTop );
			    cellIndent.setPaddingBottom( separatorIndentBottom );
	    	}
		    cellIndent.setPaddingLeft(captionIndent);
		    cellIndent.setPaddingRight( 0f );

			captionTable.addCell(cellIndent);

			// Passing startGrouping true makes the caption open a new grouping container in
			// non-auto mode, so the content that follows is grouped under it.
			addToPDFDoc(captionTable, true);
		    return captionTable;
	    }
	    return null;
	}

	protected abstract void defaultBuild();

	public String getLabelText() {
		return getModel().getStyle().getLabelText();
	}

	/**
	 * For an element of a list its 1-based position is appended, so the third entry named Address
	 * yields "Address (3)"; a null visual name is returned as null.
	 */
	protected String getCaptionLabelText() { 
		String labelText = getModel().getVisualName();
		if( labelText != null && getModel().getParent() != null && getModel().getParent().isList() ) {
			List list = ((ListType) getModel().getParent()).getList();
			int idx = list.indexOf( getModel() );
			labelText = labelText + " (" + (idx + 1 ) + ")";
		}
		return labelText;
	}

    public Type getModel() {
        return _model;
    }

    public void populateView() {
        // Builds only once, so calling setModel or populateView again does not add the same
        // elements to the PDF twice.
        if (!_hasBeenBuilt) {
                defaultBuild();
                _hasBeenBuilt=true;
        }
    }

    /**
     * Setting a model builds the view at once, so subclasses rely on the model being set before
     * defaultBuild runs.
     */
    public void setModel(Type model) {
        _model = model;
        populateView();
    }

    public void markError() {
    }

    public void populateModel() {
    }

    /**
     * After release every cache and the model are cleared, and a later setModel builds the view
     * again; isViewReleased reports true.
     */
    public void release() {
        _labelIndent=null;
        _captionIndent=null;
        _labelFontSize=null;
        _captionFontSize=null;
        _componentFontSize=null;
        _element=null;
        _model=null;
        _hasBeenBuilt=false;
        _hasCaption = false;
        _uiReleased = true;
    }

    public void removeLabel() {
    }

    public void resetError() {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setLabelColor(Color labelColor) {
    }

    public void setRequired(boolean required) {
    }

    public void setVisible(boolean visible) {
    }

    public void showLabel(boolean showLabel) {
    }

    public Type getContext() {
        return null;
    }

    public void setContext(Type context) {
    }

    /**
     * Computed once: root models get -1, others get the global caption indent plus the style's
     * extra indent, for example 10 + 5 = 15, and a style value of -1 gives 0.
     */
    public int getCaptionIndent() {

        if( _captionIndent == null && getPdfDefinition() != null )
        {
            if( getModel().isRoot() )
            {
                _captionIndent = new Integer( -1 );
            }
            else
            {
                int iDefCaptionIndent= getGlobalPDFDefinition().getCaptionIndent();
                int iIndentAdd= getModel().getStyle().getPDFCaptionIndent();
                if( iIndentAdd > -1 )
                {
                    _captionIndent= new Integer( iDefCaptionIndent + iIndentAdd );
                }
                else
                {
                    _captionIndent = new Integer( 0 );
                }
            }
        }
        if( _captionIndent != null )
        {
            return _captionIndent.intValue();
        }
        // Without a PDF definition 0 is cached and kept until release.
        _captionIndent = new Integer( 0 );
        return _captionIndent.intValue();

    }

    /**
     * Follows the same rules as getCaptionIndent, using the global label indent and the style's
     * PDF label indent.
     */
    public int getLabelIndent() {

        if( _labelIndent == null && getPdfDefinition() != null )
        {
            if( getModel().isRoot() )
            {
                _labelIndent = new Integer( -1 );
            }
            else
            {
                int iDefLabelIndent= getGlobalPDFDefinition().getLabelIndent();
                int iIndentAdd= getModel().getStyle().getPDFLabelIndent();
                if( iIndentAdd > -1 )
                {
                    _labelIndent= new Integer( iDefLabelIndent + iIndentAdd );
                }
                else
                {
                    _labelIndent = new Integer( 0 );
                }
            }
        }
        if( _labelIndent != null )
        {
            return _labelIndent.intValue();
        }
        _labelIndent = new Integer( 0 );
        return _labelIndent.intValue();

    }

	/**
	 * A style size of -1 selects the global caption size; otherwise the style size is cast to int,
	 * which truncates 11.5 to 11.
	 */
	public float getCaptionFontSize() {
		if( _captionFontSize == null  && getPdfDefinition() != null) 	{
			int pdfFontSize = getGlobalPDFDefinition().getCaptionFontSize();
			int reduceFont= getGlobalPDFDefinition().getReduceFontForLevel();
			int minFont= getGlobalPDFDefinition().getMinFontSize();
            int pdfFontSizeUi= (int)getModel().getStyle().getPDFCaptionFontSize();
            if( pdfFontSizeUi > -1 )
            {
                // Only children of a non-list parent are reduced, while roots and list entries
                // keep the style size as given.
                if( getModel().getParent() != null
                    && !getModel().getParent().isList() )
                {

	            	// With min 8 and reduce 2, style 12 becomes 10; style 9 would drop to 7, so it
	            	// becomes 8; style 6 is not above the minimum, so it is raised to 8.
	            	if(( pdfFontSizeUi > minFont
	                    && (pdfFontSizeUi - reduceFont) >= minFont ) )
                    {
	            		pdfFontSizeUi -= reduceFont;
                    } else {
                    	pdfFontSizeUi = minFont;
                    }
                }
                _captionFontSize= new Float( pdfFontSizeUi );
            }
            else
            {
                _captionFontSize = new Float( pdfFontSize );
            }
		}
		if( _captionFontSize != null ) {
			return _captionFontSize.floatValue();
		}
		// Without a PDF definition the size falls back to 10pt and stays cached.
		_captionFontSize = new Float( 10.0f );
		return _captionFontSize.floatValue();
	}

    /**
     * Follows the same rules as getCaptionFontSize, using the label size from the global
     * definition and the style.
     */
    public float getLabelFontSize()
    {
        if( _labelFontSize == null && getPdfDefinition() != null )
        {
            int pdfFontSize= getGlobalPDFDefinition().getLabelFontSize();
            int reduceFont= getGlobalPDFDefinition().getReduceFontForLevel();
            int minFont= getGlobalPDFDefinition().getMinFontSize();
            int pdfFontSizeUi= (int)getModel().getStyle().getPDFLabelFontSize();
            if( pdfFontSizeUi > -1 )
            {
                if( getModel().getParent() != null
                    && !getModel().getParent().isList() )
                {
                    if(( pdfFontSizeUi > minFont
                        && (pdfFontSizeUi - reduceFont) >= minFont ) )
                    {
                    	pdfFontSizeUi -= reduceFont;
                    } else {
                    	pdfFontSizeUi = minFont;
                    }
                }
                _labelFontSize = new Float( pdfFontSizeUi );
            }
            else
            {
                _labelFontSize = new Float( pdfFontSize );
            }
        }
        if( _labelFontSize != null ) {
            return _labelFontSize.floatValue();
        }
        _labelFontSize = new Float( 10.0f );
        return _labelFontSize.floatValue();
    }

	public void setEditable(boolean isEditable) {
	}

	/**
	 * Follows the same rules as getCaptionFontSize, using the component size from the global
	 * definition and the style.
	 */
	public float getComponentFontSize() {
		if( _componentFontSize == null  && getPdfDefinition() != null)
		{
			int pdfFontSize = getGlobalPDFDefinition().getComponentFontSize();
			int reduceFont= getGlobalPDFDefinition().getReduceFontForLevel();
			int minFont= getGlobalPDFDefinition().getMinFontSize();
            int pdfFontSizeUi= (int)getModel().getStyle().getPDFComponentFontSize();
            if( pdfFontSizeUi > -1 )
            {
                if( getModel().getParent() != null
                    && !getModel().getParent().isList() )
                {
                    if(( pdfFontSizeUi > minFont
                        && (pdfFontSizeUi - reduceFont) >= minFont ) )
                    {
                    	pdfFontSizeUi -= reduceFont;
                    } else {
                    	pdfFontSizeUi = minFont;
                    }
                }
                _componentFontSize = new Float( pdfFontSizeUi );
            }
            else {
                _componentFontSize = new Float( pdfFontSize );
            }
		}
		if( _componentFontSize != null ) {
			return _componentFontSize.floatValue();
		}
		_componentFontSize = new Float( 10.0f );
		return _componentFontSize.floatValue();
	}

    public void setApplicationRequired(boolean required)
    {
    }

    protected void setHasCaption( boolean hasCaption ) {
    	_hasCaption = hasCaption;
    }

    protected boolean hasCaption() {
    	return _hasCaption;
    }

    /**
     * Writes the extra indents into the child's style, where the child's own getCaptionIndent and
     * getLabelIndent read them; a null child is ignored.
     */
    protected void setIndents(
        Type relatedChildType,
        int captionIndentAdd,
        int labelIndentAdd)
    {
        if( relatedChildType != null )
        {
        	relatedChildType.getStyle().setPDFCaptionIndent(captionIndentAdd);
        	relatedChildType.getStyle().setPDFLabelIndent(labelIndentAdd);
        }
    }

    protected void setFontSizes(
        Type relatedChildType,
        Type parentType,
        float labelFontSize,
        float captionFontSize,
        float componentFontSize)  {

        // Each size is copied to the child only when the parent's style has that size set to
        // something other than -1.
        if( relatedChildType != null && parentType != null )
        {
            if(parentType.getStyle().getPDFCaptionFontSize()!=-1)
            	relatedChildType.getStyle().setPDFCaptionFontSize(captionFontSize);
            if(parentType.getStyle().getPDFLabelFontSize()!=-1)
            	relatedChildType.getStyle().setPDFLabelFontSize(labelFontSize);
            if(parentType.getStyle().getPDFComponentFontSize()!=-1)
            	relatedChildType.getStyle().setPDFComponentFontSize(componentFontSize);
        }
    }

    /**
     * A null model, a missing printable setting or any unrecognised value yields false.
     */
    protected boolean isPrintable( Type model )
    {
        boolean isPrintable = false;


        if( model != null )
        {
        	String printable = model.getStyle().getPrintable();

        	if (printable != null)
        	{
		        if( printable.equals( "always" )) {
		            isPrintable = true;
		        } else if( printable.equals( "never" )) {
		            isPrintable = false;
		        } else if( printable.equals( "ifIsVisible" )) {
		            if( model.getStyle().isVisibleAtRuntime() ) {
		                if( isDefaultPrintable( model ) ) {
		                    isPrintable = true;
		                }
		            }
		        } else if( printable.equals( "ifIsSerializable" )) {
		            // Simple nodes count as printable when empty content is shown, without
		            // checking serializability; other nodes still need isDefaultPrintable.
		            if( model.isSimple() && getGlobalPDFDefinition().showEmptyContent() ) {
		                isPrintable = true;
		            } else if ( model.isSerializable() ) {
		                if( isDefaultPrintable( model ) ) {
		                    isPrintable = true;
		                }
		            }
		        } else if( printable.equals( "ifIsVisibleAndSerializable" )) {
		            if( model.isSimple() && getGlobalPDFDefinition().showEmptyContent() ) {
		                isPrintable = true;
		            } else if (model.getStyle().isVisibleAtRuntime() && model.isSerializable() ) {
		                if( isDefaultPrintable( model ) ) {
		                    isPrintable = true;
		                }
		            }
		        }
        	}
        }
        return isPrintable;
    }

    /**
     * Works together with isPrintable, walking down the model tree until some descendant with
     * content is found.
     */
    protected boolean isDefaultPrintable( Type model )
    {
        boolean isPrintable = false;
        // The chosen branch of a choice parent is always printable.
        if( model.getParent() != null && model.getParent().isChoice() && model == model.getParent().getChoosenType() ) {
            isPrintable = true;
        } else
        {
            if (model.isComposite())
            {
            	CompositeType ct= (CompositeType)model;
	            // For a choice, attribute children are checked first and the chosen branch only if
	            // no attribute is printable.
	            if( ct.isChoice() ) {
	            		Type iType;
	                	Iterator iter = ct.getComposites().iterator();
	                	while( iter.hasNext() && !isPrintable ) {
	                		iType =  (Type)iter.next();
		                    if( iType.isAttribute() ) {
		                        isPrintable = isPrintable( iType );
		                    }		
	                	}
	                	if( !isPrintable ) {
	                		if( ct.getChoosenType() != null && isPrintable( ct.getChoosenType() ) ) {
	                			isPrintable = true;
	                		}
	                	}
	            } else {
	            		Type iType;
	                	Iterator iter = ct.getComposites().iterator();
	                	// A non-choice composite is printable as soon as any child is, and the
	                	// loop stops at the first one.
	                	while( iter.hasNext() && !isPrintable ) {
	                		iType =  (Type)iter.next();
	                		isPrintable = isPrintable( iType );
	                	}
	            }
            }
            else if (model.isSimple() )
            {
            	String value = ((SimpleType) model).getValue();
            	if (value != null && value.length() > 0)
            	{
                    isPrintable= true;
                    
                    // A value equal to the fixed value is treated as not worth printing.
                    if (((SimpleType) model).getFixedValue()!=null && ((SimpleType) model).getFixedValue().equals(value))
                    {
                    	isPrintable= false;
                    }
                    else
                    {
                    	// An optional boolean shown as a check box is hidden when its value is
                    	// "false", so an unticked box prints nothing.
                    	if (((SimpleType) model).isBoolean() && !model.isRequired())
                    	{
	                    	if (model.getStyle().isBooleanViewCheckBox()) {
	                    		if( ((SimpleType) model).getValue().equals("false")  )
	                    				isPrintable= false;
	                    	}
	                    }
                    	
                    	
                    }
            	}
            	else {
		    		// Empty simple values print only when the global definition asks for empty
		    		// content.
		    		if( getGlobalPDFDefinition().showEmptyContent() ) {
		    			isPrintable = true;
		    		}
		    	}
    		} else if( model.isList() ) {
                // A list is printable when it holds at least one entry, whatever those entries
                // contain.
                if( ((ListType)model).getList().size() > 0 ) {
                    isPrintable = true;
                }
            }
        }
        return isPrintable;
    }

    public GlobalDefinition getGlobalPDFDefinition()
    {
        // Requires a PDF definition on the DOM; callers check getPdfDefinition first.
        return getPdfDefinition().getGlobalDefinition();
    }

    protected Font getCaptionFont()
    {
	    // A new Font is built on every call from the cached size and the global caption color,
	    // family and style.
	    Font captionFont = new Font();
	    captionFont.setSize(getCaptionFontSize());
	    captionFont.setColor(getGlobalPDFDefinition().getCaptionFontColor());
	    captionFont.setFamily(getGlobalPDFDefinition().getCaptionFontName());
	    captionFont.setStyle(getGlobalPDFDefinition().getCaptionFontType());
	    return captionFont;
    }

    protected Font getLabelFont()
    {
        Font labelFont = new Font();
        labelFont.setSize(getLabelFontSize());
        labelFont.setColor(getGlobalPDFDefinition().getLabelFontColor());
        labelFont.setFamily(getGlobalPDFDefinition().getLabelFontName());
        labelFont.setStyle(getGlobalPDFDefinition().getLabelFontType());
        return labelFont;
    }

    protected Font getComponentFont()
    {
        Font componentFont = new Font();
        componentFont.setSize(getComponentFontSize());
        componentFont.setColor(getGlobalPDFDefinition().getComponentFontColor());
        componentFont.setFamily(getGlobalPDFDefinition().getComponentFontName());
        componentFont.setStyle(getGlobalPDFDefinition().getComponentFontType());
        return componentFont;
    }

	public void postInitialization() {
	}
	public Visualizer getImplementation() {
		return this;
	}
	
	public void setLabelText(String labelText) {
	}

	public boolean isViewReleased()
	{
		return _uiReleased;
	}
	
	public boolean isAutoPageBreak() {
		// Only a String equal to "true" turns auto page break on; a missing property or any other
		// value means grouping mode.
		Object autoBreak=getModel().getDOM().getClientProperty(PDFGenerator.PROPERTY_AUTO_PAGEBREAK);
		return "true".equals(autoBreak);
	}
	

}
