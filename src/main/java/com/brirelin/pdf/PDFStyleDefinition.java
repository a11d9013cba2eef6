package com.brirelin.pdf;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.XUITypes;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helper class to support generic access to the style definitions.
 */
public class PDFStyleDefinition implements XUITypes {

  /**
   * Root type of the associated XML instance.
   */
  protected Type _rootType;

  /**
   * Cached properties.
   */
  protected Hashtable _properties;

  /**
   * Formlayout info derived from tablelayout style information.
   */
  protected FormLayoutInfo _tableLayoutInfo;
  
  /**
   * Extract an Integer value for the given XPath.
   */
  protected Integer getIntegerProperty(String key) {
    // Only valid for keys stored by setIntegerProperty; a value of another type under the same key
    // makes this cast throw ClassCastException. Absent keys return null.
    return (Integer) getProperty(key);
  }
  
  /**
   * Extract an Boolean value for the given XPath.
   */
  protected Boolean getBooleanProperty(String key) {
    return (Boolean) getProperty(key);
  }
  
  /**
   * Extract an Float value for the given XPath.
   */
  protected Float getFloatProperty(String key) {
    return (Float) getProperty(key);
  }
  
  /**
   * Extract an Color value for the given XPath.
   */
  protected Color getColorProperty(String key) {
    return (Color) getProperty(key);
  }
  
  /**
   * Returns the Type for given XPath. Returns <code>null</code>
   * if no Type could be found, which is valid to query optional XUI style
   * information.
   */
  protected Type getTypeForXPath(String xpath) {
    // Before a root type is set, and after release(), every XPath lookup yields null, so the
    // set*Property methods store nothing.
    if (_rootType != null) {
      return TypePathExecuter.getInstance().getTypeForXPath(_rootType, xpath);
    }
    return null;
  }

  /**
   * Return the value of the given type as string.
   * @return Returns the string value of a type or null if the given type is no simpleType. 
   */
  protected String getLeafValue(Type type) {
    // Complex types yield null rather than a value, so only leaf nodes can feed the property
    // cache.
    if ((type != null) && type.isSimple()) {
      return ((SimpleType) type).getValue();
    }
    return null;
  }

  /**
   * Extract an object for a xpath key from the Hashtable.
   */
  protected Object getProperty(String key) {
    // The cache is keyed by the XPath string itself; a null key makes Hashtable throw
    // NullPointerException.
    return getProperties().get(key);
  }

  /**
   * Set an object for a xpath key at the Hashtable.
   */
  protected void setProperty(String key, Object value) {
    // Hashtable rejects null values, which is why every setter below stores only after a non-null
    // check.
    getProperties().put(key, value);
  }

  /**
   * Extract the leaf type's value, based on given xpath.
   */
  private String getValueForLeafType(String xpath) {
    String resultValue = null;
    if (xpath != null) {
      Type type = getTypeForXPath(xpath);
      if (type != null) {
        resultValue = getLeafValue(type);
      }
    }
    return resultValue;
  }

  // <----- Convenient methods to dereference parameter xpaths -----
  /**
   * Extract a String value for the given XPath.
   */
  protected void setStringProperty(String xpath) {
    // A missing leaf leaves any value already cached for this XPath untouched.
    String string = getValueForLeafType(xpath);
    if (string != null) {
      setProperty(xpath, string);
    }
  }

  /**
   * Extract a Integer value for the given XPath.
   */
  protected void setIntegerProperty(String xpath) {
    String integer = getValueForLeafType(xpath);
    if (integer != null) {
      // Throws NumberFormatException for text that is not a decimal int, e.g. "12.5" or " 12".
      Integer newInteger = new Integer(integer);
      setProperty(xpath, newInteger);
    }
  }

  /**
   * Extract an Float value for the given XPath.
   */
  protected void setFloatProperty(String xpath) {
    String floatValue = getValueForLeafType(xpath);
    if (floatValue != null) {
      // Accepts the usual Java float syntax, e.g. "10" becomes 10.0f; other text throws
      // NumberFormatException.
      Float newFloat = new Float(floatValue);
      setProperty(xpath, newFloat);
    }
  }

  /**
   * Extract an Boolean value for the given XPath.
   */
  protected void setBooleanProperty(String xpath) {
    String booleanValue = getValueForLeafType(xpath);
    if (booleanValue != null) {
      // Only "true" in any letter case gives TRUE; every other string, including "yes" or "1",
      // gives FALSE.
      Boolean newBoolean = new Boolean(booleanValue);
      setProperty(xpath, newBoolean);
    }
  }

  /**
   * Extract an Color value for the given XPath.
   */
  protected void setColorProperty(String xpath) {
    String color = getValueForLeafType(xpath);
    if (color != null) {
      int r = 0;
      int g = 0;
      int b = 0;

      // Expects "r,g,b"; missing trailing parts stay 0, so "255,128" gives (255,128,0). Spaces are
      // not trimmed, so "255, 128" throws NumberFormatException.
      StringTokenizer tokenizer = new StringTokenizer(color, ",");
      if (tokenizer.hasMoreTokens()) {
        r = new Integer(tokenizer.nextToken()).intValue();
      }
      if (tokenizer.hasMoreTokens()) {
        g = new Integer(tokenizer.nextToken()).intValue();
      }
      if (tokenizer.hasMoreTokens()) {
        b = new Integer(tokenizer.nextToken()).intValue();
      }

      // Each component must be 0..255, otherwise the Color constructor throws
      // IllegalArgumentException.
      Color newColor = new Color(r, g, b);
      setProperty(xpath, newColor);
    }
  }
  // ----->

  protected String getStringProperty(String key) {
    return (String) getProperty(key);
  }

  /**
   * Returns the hashtable which contains the values for the xpaths
   */
  protected Hashtable getProperties() {
    // Created lazily, so getProperty and setProperty also work again after release().
    if (_properties == null) {
      _properties = new Hashtable();
    }
    return _properties;
  }

  /**
   * Initialize the available data for the hidden tableLayout document.
   * By calling initializeTableLayout the table layout structure is created to be able
   * to extract the structured definition from it.
   */
  protected void initializeTableLayout(Type tableLayoutType) {
    // Options optional
    _tableLayoutInfo = new FormLayoutInfo();
    // An absent child value falls back to the schema default. This relies on the "optional" child
    // existing, since getDirectChild's result is dereferenced directly.
    String optional = tableLayoutType.getDirectChildValue("optional");
    if (optional == null) {
      // get optional from schema default
      optional = (tableLayoutType.getDirectChild("optional")).getSchemaElement().getDefaultValue();
    }
    _tableLayoutInfo.setIsOptional(new Boolean(optional));

    // id mandatory and direct accessable
    String id = tableLayoutType.getDirectChildValue("id");
    if (id == null) {
        // id should not be null -> get id from schema default
        id = (tableLayoutType.getDirectChild("id")).getSchemaElement().getDefaultValue();
    }
    _tableLayoutInfo.setId(id);
    
    // get rows as listType
    ListType rowsType = (ListType) (tableLayoutType.getDirectChild("row"));
    Iterator rows = rowsType.getList().iterator();
    while (rows.hasNext()) {
    // for row: get value (is direct accesable)
      String value = ((SimpleType) rows.next()).getValue();

      // if height is separated by ',' -> ignore grow
      int pos = (value == null) ? -1 : value.indexOf(',');
      // Everything after the first comma is dropped, e.g. "20.0,1" becomes a height of 20.0.
      if (pos != -1) {
        value = value.substring(0, pos);
      }
      if ((value == null) || (value.equals(""))) {
        // add row with default height (from FormLayoutDefaults)
        value = FormlayoutDefaults.getInstance().getDefaultRowHeightAsString();
      }
      // fall back to a fixed height if no default height is available
      if (value.length() == 0) {
        // Used only when the configured default row height is itself an empty string.
        value = "-2.0";
      }
      // add row
      _tableLayoutInfo.addRow(new Double(value).doubleValue());
    }

    // get columns as listType
    ListType columnsType = (ListType) (tableLayoutType.getDirectChild("column"));
    Iterator columns = columnsType.getList().iterator();
    while (columns.hasNext()) {
    // for column: get value (is direct accesable)
      String value = ((SimpleType) columns.next()).getValue();
      
      // if width is separated by ',' -> ignore grow
      int pos = (value == null) ? -1 : value.indexOf(',');
      // Same rule as for rows: "80,1" becomes a width of 80.
      if (pos != -1) {
        value = value.substring(0, pos);
      }
      
      // if width is null OR empty
      if ((value == null) || (value.equals(""))) {
        // add column with default width (from FormLayoutDefaults)
        value = FormlayoutDefaults.getInstance().getDefaultColWidthAsString();
      }
      // add column
      _tableLayoutInfo.addColumn(new Double(value).doubleValue());
    }

    // get cells as listType
    ListType cellsType = (ListType) (tableLayoutType.getDirectChild("cell"));
    // for cell: get dimension and label text
    Iterator cells = cellsType.getList().iterator();
    // Cells keep list order; each cell's text is resolved here, before it is added to the layout.
    while (cells.hasNext()) {
      Type cell = (Type) cells.next();
      String dimension = cell.getDirectChildValue("dimension"); 
      TableCell tableCell = new TableCell(_rootType, (cell.getDirectChild("type")).getChoosenType(), dimension);
      String text = getText(tableCell, dimension); 
      tableCell.setText(text);
      _tableLayoutInfo.addCell(tableCell);
    }
  }
  
  /**
   * Precedence: formula cells get null, then XPath labels take the label of the first matching
   * node, and otherwise the NLS translation keyed by the cell dimension is used.
   */
  private String getText(TableCell cell, String dimension) {
    String text = null;
    // Requires the DOM of _rootType to carry a Document under the "TARGET-DOM" client property;
    // XPaths and translations are resolved against that document's root.
    Type owner = ((Document)_rootType.getDOM().getClientProperty("TARGET-DOM")).getRootType();
    if (cell.hasFormula()){
      // cells with a formula get no text
      text = null;
    }
    else if (cell.isXPathLabel() && cell.getXPath() != null) {
      List tempList = TypePathExecuter.getInstance().processXPath(owner, cell.getXPath());
      // When the XPath matches nothing, the text stays null.
      if (tempList.size() > 0) {
        Type targetType = (Type) tempList.get(0);
        text = targetType.getXUIDefinition().getStyle().getLabelText();
      }
    }
    else {
      text = owner.getDOM().getNLS().getTranslation(_rootType, null, "tableLayout", dimension, null);
    }
    return text;
  }

  public FormLayoutInfo getTableLayoutInfo() {
    return _tableLayoutInfo;
  }

  /**
   * Clear the used data structures!
   */
  public void release() {
    // Clearing the shared table as well as dropping the reference empties it for any holder of the
    // Hashtable returned by getProperties().
    if (_properties != null) {
      _properties.clear();
    }
    _properties = null;
    _rootType = null;
    _tableLayoutInfo = null;
  }

}
