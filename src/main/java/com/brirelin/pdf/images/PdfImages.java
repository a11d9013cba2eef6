package com.brirelin.pdf.images;

/**
 *  Central storage for Pdf images used by Renderers
 *
 */
public interface PdfImages {

  /**
   * Path where to find the files (.gif)
   */
  static final String IMAGES_PATH = "com/brirelin/pdf/images/files/";

  /**
   * Checkbox icon (20x20).
   */
  static final String ICON_CHECKBOX_SELECTED = IMAGES_PATH + "checkBoxSelected_20x20.gif";

  /**
   * Checkbox icon (20x20).
   */
  static final String ICON_CHECKBOX_UNSELECTED = IMAGES_PATH + "checkBoxUnselected_20x20.gif";

  /**
   * Radiobutton icon (20x20).
   */
  static final String ICON_RADIOBUTTON_SELECTED = IMAGES_PATH + "radioButtonSelected_20x20.gif";

  /**
   * Radiobutton icon (20x20).
   */
  static final String ICON_RADIOBUTTON_UNSELECTED = IMAGES_PATH + "radioButtonUnselected_20x20.gif";

}
