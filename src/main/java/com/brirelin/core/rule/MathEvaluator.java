package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

/**
 * Evaluates the formulas a form's style names (e.g. printing formulas) against its types.
 */
public class MathEvaluator {

  public MathEvaluator() {
  }

  /**
   * @return the formula's text with <code>type</code> as context, null when it cannot be evaluated
   *         (the FormulaException is logged).
   */
  public String evaluateExternal(Type type, String formula) {
    try {
      // Each call builds its own FormulaExpression with type as the context of the formula.
      return new FormulaExpression(type, formula).evaluate();
    } catch (FormulaException ex) {
      // Only FormulaException is caught and logged; any other exception from building or
      // evaluating reaches the caller.
      LogRegistry.getInstance().error(MathEvaluator.class, ex.getMessage());
      return null;
    }
  }
}
