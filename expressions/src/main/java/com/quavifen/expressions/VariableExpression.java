/*
 * Reads the named variable from the data provider on each evaluation, and prints as the bare name.
 */
package com.quavifen.expressions;

public class VariableExpression extends DataExpression {

  private final String name;

  public VariableExpression(String name) {
    this.name = name;
  }
  @Override public Comparable evaluate(DataProvider dataProvider) {
    return dataProvider.getVariable(name);
  }
  @Override public String toString() {
    return name;
  }
}
