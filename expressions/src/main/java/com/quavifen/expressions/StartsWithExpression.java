/*
 * Tests whether one value starts with another, each side being a fixed string or a data expression
 * evaluated on each call. The constructor chosen fixes the mode that tells evaluate how to read
 * each side.
 */
package com.quavifen.expressions;

public class StartsWithExpression extends LogicExpression {

  private Object lhs;
  private Object rhs;
  // 1: expression/expression, 2: string/expression, 3: expression/string, 4: string/string
  private int mode;

  public StartsWithExpression(DataExpression e1, DataExpression e2) {
    this.lhs = e1;
    this.rhs = e2;
    this.mode = 1;
  }

  public StartsWithExpression(String c1, DataExpression e2) {
    this.lhs = c1;
    this.rhs = e2;
    this.mode = 2;
  }

  public StartsWithExpression(DataExpression e1, String c2) {
    this.lhs = e1;
    this.rhs = c2;
    this.mode = 3;
  }

  public StartsWithExpression(String c1, String c2) {
    this.lhs = c1;
    this.rhs = c2;
    this.mode = 4;
  }
  @Override public Boolean evaluate(DataProvider dataProvider) {
    switch (mode) {
      case 1:
        Comparable lhsValue = ((Expression)lhs).evaluate(dataProvider);
        Comparable rhsValue = ((Expression)rhs).evaluate(dataProvider);
        // Both results go through String.valueOf, so a null result becomes the text "null" instead
        // of failing; for example, a null lhs with rhs "nu" gives true.
        return (String.valueOf(lhsValue).startsWith(String.valueOf(rhsValue)));
      case 2:
        rhsValue = ((Expression)rhs).evaluate(dataProvider);
        return ((String)lhs).startsWith(String.valueOf(rhsValue));
      case 3:
        lhsValue = ((Expression)lhs).evaluate(dataProvider);
        return String.valueOf(lhsValue).startsWith((String)rhs);
      case 4:
        return ((String)lhs).startsWith((String)rhs);
    }
    // Only reached for a mode outside 1 to 4, which no constructor sets.
    return false;
  }
  @Override public String toString() {
    return lhs + " starts with " + rhs;
  }
}
