package com.quavifen.expressions;

/**
 * Result of an evaluation that can succeed or fail.
 */
public interface EvaluationResult extends Comparable {

  /**
   * Whether the evaluation succeeded; ordering between results comes from Comparable.
   */
  boolean isSuccess();
}
