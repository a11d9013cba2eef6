/*
 * Turns a laid-out PDF table cell into an interactive AcroForm field placed over that cell. The
 * views attach an instance as a cell event, and the writer calls cellLayout with the cell's
 * rectangle when it lays the cell out. cellLayout picks a text field, a multiline text field, a
 * combo box or a checkbox from the model and its style, and adds that field to the writer as an
 * annotation. Font size and visibility rules come from the PDF definition stored on the model's
 * DOM.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.pdf.PDFDefinition;
import com.brirelin.pdf.PDF_XUI_TYPES;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfAppearance;
import com.lowagie.text.pdf.PdfBorderDictionary;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.awt.Color;
import java.io.IOException;

public class SimpleInteractiveFormElement implements PdfPCellEvent {
   private PdfWriter _writer;

   private Document _document;

   private SimpleType _model;

   private String _fieldName;

   public SimpleInteractiveFormElement(SimpleType model, Document document, PdfWriter writer, String fieldName) {
      _model = model;
      _document = document;
      _writer = writer;
      _fieldName = fieldName;
   }

   public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
      // Order matters: when empty content is shown, a model hidden at runtime always becomes a
      // plain text field, before the multiline, choice and boolean checks run.
      if (getPDFDefinition().getGlobalDefinition().showEmptyContent() && !_model.getStyle().isVisibleAtRuntime()) {
         createString(position, false);
      } else if (_model.getStyle().isComponentMulti()) {
         createString(position, true);
      } else if (_model.isChoice()) {
         createChoice(position);
      } else if (_model.isBoolean()) {
         createCheckBox(position);
      } else {
         createString(position, false);
      }
   }

   private PDFDefinition getPDFDefinition() {
      // Returns null without a model or DOM. cellLayout and getComponentFont use the result
      // directly, so the model must sit in a DOM that carries the PDF definition.
      if (_model != null && _model.getDOM() != null)
         return (PDFDefinition) _model.getDOM().getClientProperty(PDF_XUI_TYPES.PDF_XUI_DEFINITION);
      return null;
   }

   protected Font getComponentFont() {
      Font componentFont = new Font();
      componentFont.setSize(getPDFDefinition().getGlobalDefinition().getComponentFontSize());
      componentFont.setColor(getPDFDefinition().getGlobalDefinition().getComponentFontColor());
      componentFont.setFamily(getPDFDefinition().getGlobalDefinition().getComponentFontName());
      componentFont.setStyle(getPDFDefinition().getGlobalDefinition().getComponentFontType());
      return componentFont;
   }

   private void createString(Rectangle position, boolean isMultiline) {
      // The field box is derived from the cell rectangle with top and bottom bounds each 2 points
      // lower.
      Rectangle newPosition = position.rectangle(position.top() - 2f, position.bottom() - 2f);
      boolean isSGL = false;
      // A model whose grandparent is a list uses the full cell rectangle and skips the dashed
      // light-gray border.
      if (_model.getParent().getParent() != null && _model.getParent().getParent().isList()) {
         isSGL = true;
      }
      if (isSGL)
         newPosition = position;
      TextField tf = new TextField(_writer, newPosition, _fieldName);
      tf.setFontSize(getPDFDefinition().getGlobalDefinition().getComponentFontSize());
      if (!isSGL) {
         tf.setBorderStyle(PdfBorderDictionary.STYLE_DASHED);
         tf.setBorderWidth(0.5f);
         tf.setBorderColor(Color.lightGray);
      }
      // Required fields on a mandatory axis get the schema's required-field background color.
      if (_model.isMandatoryAxis() && _model.isRequired()) {
         tf.setBackgroundColor(_model.getDOM().getGlobalDefinition().getSchemaRequiredFieldColor());
      }
      if (isMultiline)
         tf.setOptions(TextField.MULTILINE);
      try {
         // Building the field can throw; the trace is printed and no annotation is added for this
         // cell.
         PdfFormField field = tf.getTextField();
         _writer.addAnnotation(field);
      } catch (IOException e) {
         e.printStackTrace();
      } catch (DocumentException e) {
         e.printStackTrace();
      }
   }

   private void createChoice(Rectangle position) {
      Rectangle newPosition = position.rectangle(position.top() - 2f, position.bottom() - 2f);
      PdfContentByte cb = _writer.getDirectContent();
      cb.moveTo(0, 0);
      String[] options = _model.getEnumeration();
      // The combo is editable and lists the model's enumeration, with the first option at the top
      // of the list. It is named by the model's XPath location rather than by _fieldName.
      PdfFormField combo = PdfFormField.createCombo(_writer, true, options, 0);
      combo.setWidget(newPosition, PdfAnnotation.HIGHLIGHT_INVERT);
      combo.setFieldName(_model.getXPathLocation());
      combo.setBorderStyle(new PdfBorderDictionary(0.1f, PdfBorderDictionary.STYLE_DASHED));
      combo.setMKBorderColor(Color.lightGray);
      combo.setFlags(PdfAnnotation.FLAGS_PRINT);
      if (_model.isMandatoryAxis() && _model.isRequired()) {
         combo.setMKBackgroundColor(_model.getDOM().getGlobalDefinition().getSchemaRequiredFieldColor());
      }
      _writer.addAnnotation(combo);
   }

   private void createCheckBox(Rectangle position) {
      PdfContentByte cb = _writer.getDirectContent();
      cb.moveTo(0, 0);
      PdfFormField field = PdfFormField.createCheckBox(_writer);
      // Both appearances are 20 by 20. Off is an outlined square inset by 1 point; On is the same
      // square filled light red, with both diagonals drawn as a cross.
      PdfAppearance tpOff = cb.createAppearance(20, 20);
      PdfAppearance tpOn = cb.createAppearance(20, 20);
      tpOff.rectangle(1, 1, 18, 18);
      tpOff.stroke();
      tpOn.setRGBColorFill(0xFF, 0x80, 0x80);
      tpOn.rectangle(1, 1, 18, 18);
      tpOn.fillStroke();
      tpOn.moveTo(1, 1);
      tpOn.lineTo(19, 19);
      tpOn.moveTo(1, 19);
      tpOn.lineTo(19, 1);
      tpOn.stroke();
      // The widget box is 11 points wide and 12 high, anchored 1 point in from the cell's
      // bottom-left corner.
      Rectangle optimized = new Rectangle(position.left() + 1, position.bottom(), position.left() + 12, position
            .bottom() + 12);
      field.setWidget(optimized, PdfAnnotation.HIGHLIGHT_INVERT);
      field.setFieldName(_fieldName);
      // The field starts unchecked; "Off" and "On" are the state names under which the two
      // appearances are stored.
      field.setValueAsName("Off");
      field.setAppearanceState("Off");
      field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "Off", tpOff);
      field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "On", tpOn);
      field.setFlags(PdfAnnotation.FLAGS_PRINT);
      _writer.addAnnotation(field);
   }
}
