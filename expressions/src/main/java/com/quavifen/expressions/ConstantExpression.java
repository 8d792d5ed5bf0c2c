/*
 * Yields the same fixed value on every evaluation, ignoring the data provider, and prints that
 * value, a null as "null".
 */
package com.quavifen.expressions;

public class ConstantExpression extends DataExpression {

  private final Comparable value;

  public ConstantExpression(Comparable value) {
    this.value = value;
  }
  @Override public Comparable evaluate(DataProvider dataProvider) {
    return value;
  }
  @Override public String toString() {
    return String.valueOf(value);
  }
}
