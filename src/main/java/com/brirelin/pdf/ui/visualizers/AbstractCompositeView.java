/*
 * Renders a composite model node into PDF content. It first decides whether the node gets a
 * caption, then hands each printable child, or for a choice the chosen alternative, to a
 * visualizer from PDFFactory, which goes to addVisualizerToContentHolderTable. Each child gets its
 * indents and font sizes through setIndents and setFontSizes before its visualizer is fetched.
 * Several branches hide a style's label flag while a view is built and then restore it, so the
 * model's style is shared state that each branch puts back. getCellWidthsInPercent turns mixed
 * fractional and pixel column widths into integer table percentages.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.Cell;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractCompositeView extends AbstractView {

  /**
   * When there is no PDF definition or the model is not printable, only a root node gets an empty
   * one-column table; other nodes keep whatever _element already holds.
   */
  protected void defaultBuild() {
    try {
      final PDFDefinition pdfDefinition = getPdfDefinition();
      final boolean isPrintable = isPrintable(getModel());
      final String printable = getModel().getStyle().getPrintable();
      if (pdfDefinition == null || !isPrintable) {
        if ((getModel() != null) && (getModel().isRoot())) {
          _element = new PdfPTable(1);
        }
        return;
      }
      boolean bPrintCaption;
      // With the "ifIsVisibleAndSerializable" setting, root nodes and nodes whose caption
      // occurrence is never get no caption. In every other case isPrintable is already true here
      // because the early return filtered out false.
      if (printable.equals("ifIsVisibleAndSerializable")) {
        bPrintCaption = (!getModel().isRoot() && (!getModel().getStyle().isCaptionOccurrenceNever()));
      } else {
        bPrintCaption = isPrintable;
      }
      CompositeType ct = (CompositeType) getModel();
      if (bPrintCaption) {
        if (!getModel().isChoice()) {
          addCellToContentHolderTable(addCaption());
          setHasCaption(true);
        } else if (getModel().isChoice() && getModel().getPreviousSibling() != null && getModel().getStyle().printChoiceAsHeader() ==null && !getGlobalPDFDefinition().isPrintChoiceAsHeader()) {
          final Type parentType = getModel().getPreviousSibling();
          final AbstractView parentComponent = (AbstractView) PDFFactory.getInstance().getVisualizer(parentType);
          if (parentComponent != null && parentComponent.hasCaption()) {
            addCaption();
            setHasCaption(true);
          }
        }
      }
      if (ct.isChoice() && ct.getChoosenType() != null) {
    	
        // The label flag is saved, switched off while SimpleChoiceView is built if a caption
        // already carries the label, and restored right after.
        boolean labelVisible = ct.getStyle().isLabelVisible();
        if (hasCaption()) {
          setIndents(ct, getCaptionIndent(), getCaptionIndent());
          ct.getStyle().setLabelVisible(false);
        } else {
          setIndents(ct.getParent(), getCaptionIndent(), getCaptionIndent());
        }
        SimpleChoiceView choiceView = new SimpleChoiceView(ct);
        ct.getStyle().setLabelVisible(labelVisible);
        Type choosen = ct.getChoosenType();
        if (choosen != null) {
          if (choosen.isSimple()) {
            labelVisible = choosen.getStyle().isLabelVisible();
            choosen.getStyle().setLabelVisible(false);
            setIndents(choosen, choiceView.getLabelIndent(), choiceView.getLabelIndent());
            setFontSizes(
              choosen,
              ct,
              choiceView.getLabelFontSize(),
              choiceView.getCaptionFontSize(),
              choiceView.getComponentFontSize());
            addVisualizerToContentHolderTable(
              (AbstractView) PDFFactory.getInstance().getVisualizer(choosen));
            choosen.getStyle().setLabelVisible(labelVisible);
          } else {
            List list = null;
            if (choosen.isList()) {
              setIndents(choosen, choiceView.getLabelIndent(), choiceView.getLabelIndent());
              setFontSizes(
                choosen,
                ct,
                choiceView.getLabelFontSize(),
                choiceView.getCaptionFontSize(),
                choiceView.getComponentFontSize());
              addVisualizerToContentHolderTable(
                (AbstractView) PDFFactory.getInstance().getVisualizer(choosen));
            } else if (
              choosen.isComposite()
                && (pdfDefinition.getGlobalDefinition().isExpandChoices() || choosen.isKeyRef())) {
              list = ((CompositeType) choosen).getComposites();
              for (Iterator it = list.iterator(); it.hasNext();) {
                Type obj = (Type) it.next();
                if (obj != null) {
                  setIndents(obj, choiceView.getLabelIndent(), choiceView.getLabelIndent());
                  setFontSizes(
                    obj,
                    ct,
                    choiceView.getLabelFontSize(),
                    choiceView.getCaptionFontSize(),
                    choiceView.getComponentFontSize());
                  labelVisible = obj.getStyle().isLabelVisible();
                  // Key-reference children are built with their label hidden and get their saved
                  // flag back afterwards.
                  if (obj.isKeyRef()) {
                    obj.getStyle().setLabelVisible(false);
                  }
                  addVisualizerToContentHolderTable(
                    (AbstractView) PDFFactory.getInstance().getVisualizer(obj));
                  if (obj.isKeyRef()) {
                    obj.getStyle().setLabelVisible(labelVisible);
                  }
                }
              }
            }
          }
        }
      }
      // A non-choice composite renders every non-null printable child with this view's caption
      // indent and font sizes, in getComposites order.
      if (!ct.isChoice()) {
        List list = ct.getComposites();
        for (Iterator it = list.iterator(); it.hasNext();) {
          final Type obj = (Type) it.next();
          if (obj != null && isPrintable(obj)) {
            setIndents(obj, getCaptionIndent(), getCaptionIndent());
            setFontSizes(obj, ct, getLabelFontSize(), getCaptionFontSize(), getComponentFontSize());
            addVisualizerToContentHolderTable(
              (AbstractView) PDFFactory.getInstance().getVisualizer(obj));
          }
        }
      }

      PdfPTable spacerTable = new PdfPTable(1);
      spacerTable.setWidthPercentage(100);
      spacerTable.getDefaultCell().setBorder(Cell.NO_BORDER);
      spacerTable.addCell("");
      spacerTable.addCell("");
    } catch (Exception e) {
      // Any exception replaces the element with a text phrase naming the node's XPath location, so
      // the document still shows an entry for it.
      e.printStackTrace();
      _element = new Phrase("unable to create pdf element: " + getModel().getXPathLocation());
    }
  }

  /**
   * Adds cell to the content holder table.
   *
   * @param o Cell to add.
   */
  public void addCellToContentHolderTable(PdfPTable o) {
  }

  /**
   * Adds visualizer to the content holder table.
   *
   * @param o Visualizer to add.
   */
  public void addVisualizerToContentHolderTable(AbstractView o) {
  }

  /**
   * Values from 0 to 0.99 are fractions of the table width. Values of 1.0 and above are pixels
   * that share whatever percentage the fractional columns leave. Anything else stays 0. For {0.25,
   * 100, 200}: 25 percent is fixed, 75 is left, 300 pixels give a factor of 0.25, and the result
   * is {25, 25, 50}. Null input gives null.
   */
  protected int[] getCellWidthsInPercent(
    double[] cols) {
    if (cols != null) {
      int[] cellWidths = new int[cols.length];
      int percentageTotal = 0;
      int pixelTotal = 0;
      int defaultTableWidthInPercent = 100;
      for (int i = 0; i < cols.length; i++) {
        double width = cols[i];
        // sum up the percentage widths of the table width:
        if (0 <= width && width <= 0.99) {
          percentageTotal += (int) (width * 100);
        }
        // sum up pixel widths for recalculation into table percentages:
        else if (1.0 <= width) {
          pixelTotal += (int) width;
        }
      }

      // set the pixel based columns as percentages of the net table width
      // without the percentage width of the fixed percentage columns:
      int nettoPercentWidth = defaultTableWidthInPercent - percentageTotal;
      double pixelToPercentFactor = 0;
      // The factor stays 0 when there are no pixel columns, which avoids dividing by zero. Because
      // of integer truncation the widths can sum to less than 100.
      if (pixelTotal > 0) {
        pixelToPercentFactor = (double) nettoPercentWidth / pixelTotal;
      }
      for (int j = 0; j < cols.length; j++) {
        double width = cols[j];
        // set percentage as percents from to table width:
        if (0 <= width && width <= 0.99) {
          cellWidths[j] = (int) (width * 100);
        }
        // convert pixel width into table percentage:
        else if (1.0 <= width) {
          cellWidths[j] += (int) (width * pixelToPercentFactor);
        }
      }
      return cellWidths;
    }
    return null;
  }
}
