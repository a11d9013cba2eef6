package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

/**
 * A view of one type, as created and released by a TypeVisualizerFactory.
 */
public interface Visualizer {

  public Type getModel();

  /**
   * TypeVisualizerFactory.releaseCache calls this once the view's DOM cache has been dropped.
   */
  public void release();
}
