package com.brirelin.core.dom;

import com.brirelin.core.rule.MathEvaluator;

/**
 * Runs the form's rules; here it serves the formula evaluator.
 */
public class Controller {

  /**
   * Created with the Controller, so each Document has its own evaluator.
   */
  private MathEvaluator _mathEvaluator = new MathEvaluator();

  public MathEvaluator getMathEvaluator() {
    return _mathEvaluator;
  }
}
