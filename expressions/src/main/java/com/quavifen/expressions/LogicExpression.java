package com.quavifen.expressions;

/**
 * An expression that yields true or false.
 */
public abstract class LogicExpression extends Expression {

  /**
   * Narrows the return type to Boolean, so the result can serve as a condition.
   */
  @Override public abstract Boolean evaluate(DataProvider dataProvider);
}
