package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;

/**
 * Composite view for a SimpleGroup; all rendering is inherited.
 */
public class SimpleGroupView extends AbstractCompositeView {
   /**
    * Constructs a SimpleGroupView.
    * 
    * @param simpleGroup
    *           SimpleGroup that shall be visualized
    */
   public SimpleGroupView(SimpleGroup simpleGroup) {
      setModel(simpleGroup);
   }
}
