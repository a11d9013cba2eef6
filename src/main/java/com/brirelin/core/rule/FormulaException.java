package com.brirelin.core.rule;

/**
 * A formula that cannot be evaluated: no source, no expression, or a bad or failing XPath.
 */
public class FormulaException extends Exception {

  public FormulaException(String message) {
    super(message);
  }

  /**
   * Keeps the XPath, parser or runtime failure as the cause, for stack traces.
   */
  public FormulaException(String message, Throwable cause) {
    super(message, cause);
  }
}
