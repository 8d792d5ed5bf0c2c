/*
 * Compares the values of two expressions, evaluating the left one first; values of different
 * classes compare by their text, so the constant "42" equals a Long 42.
 */
package com.quavifen.expressions;

public class EqualsExpression extends LogicExpression {

  private final Expression e1;
  private final Expression e2;

  public EqualsExpression(Expression e1, Expression e2) {
    this.e1 = e1;
    this.e2 = e2;
  }
  @Override public Boolean evaluate(DataProvider dataProvider) {
    Comparable lhsValue = e1.evaluate(dataProvider);
    Comparable rhsValue = e2.evaluate(dataProvider);
    if (lhsValue == null || rhsValue == null) {
      // Both null gives true, one null gives false.
      return lhsValue == rhsValue;
    }
    // Values of different classes, such as 5 and "5", are compared by their text.
    if (lhsValue.getClass() != rhsValue.getClass()) {
      return String.valueOf(lhsValue).equals(String.valueOf(rhsValue));
    }
    // Same class: equal when compareTo gives zero.
    return lhsValue.compareTo(rhsValue) == 0;
  }
  @Override public String toString() {
    return e1 + " equals " + e2;
  }
}
