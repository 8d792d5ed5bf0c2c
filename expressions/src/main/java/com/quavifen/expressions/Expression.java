package com.quavifen.expressions;

/**
 * A condition or value that is evaluated against the variables of a {@link DataProvider}.
 * toString describes the expression.
 */
public abstract class Expression {

  /**
   * The result may be null, which EqualsExpression handles as its own case.
   */
  public abstract Comparable evaluate(DataProvider dataProvider);
}
