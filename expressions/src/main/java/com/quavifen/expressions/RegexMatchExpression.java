/*
 * Reduces a wrapped expression's result to a boolean by comparing it with Boolean.TRUE.
 */
package com.quavifen.expressions;

public class RegexMatchExpression extends LogicExpression {

  private final Expression regexExpression;
  public RegexMatchExpression(Expression regexExpression) {
    this.regexExpression = regexExpression;
  }
  @Override public Boolean evaluate(DataProvider dataProvider) {
    // A PatternMatchResult compares equal to TRUE exactly when its match succeeded, whatever its
    // weight.
    return (regexExpression.evaluate(dataProvider).compareTo(Boolean.TRUE) == 0);
  }
  @Override public String toString() {
    return regexExpression.toString();
  }
}
