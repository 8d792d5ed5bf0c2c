/*
 * Checks the expression classes against a map-backed data provider: equality across nulls and
 * classes, four argument forms of starts-with, whole-value wildcard matching with ranking by
 * weight, and whole-string Java regex matching. JUnit creates a fresh instance for each test, so
 * values the initializer puts in the map, and values added inside a test, do not carry over
 * between tests.
 */
package com.quavifen.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavifen.regex.Pattern;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionsTest {

  private final Map<String, Object> variables = new HashMap<>();
  private final DataProvider data = new DataProvider() {
    @Override public <T> T getVariable(String name) {
      // A name absent from the map yields null, which the equality tests use as a missing
      // variable.
      return (T) variables.get(name);
    }
  };

  {
    variables.put("request.uri", "/orders/42");
    // state is an Integer and count a Long, so comparing count with the text "42" takes the
    // different-class path.
    variables.put("state", 3);
    variables.put("count", 42L);
  }

  private static VariableExpression var(String name) {
    return new VariableExpression(name);
  }

  @Test
  public void equalsComparesValuesNullsAndTextOfOtherClasses() {
    assertTrue(new EqualsExpression(new ConstantExpression(3), var("state")).evaluate(data));
    assertFalse(new EqualsExpression(new ConstantExpression(4), var("state")).evaluate(data));
    assertTrue(new EqualsExpression(new ConstantExpression("42"), var("count")).evaluate(data));
    assertTrue(new EqualsExpression(new ConstantExpression(null), var("missing")).evaluate(data));
    assertFalse(new EqualsExpression(var("missing"), var("state")).evaluate(data));
    assertEquals("3 equals state", new EqualsExpression(new ConstantExpression(3), var("state")).toString());
  }

  @Test
  public void startsWithInItsFourForms() {
    variables.put("prefix", "/orders");
    assertTrue(new StartsWithExpression(var("request.uri"), var("prefix")).evaluate(data));
    // The asserts show the first operand is the tested string and the second the prefix: "/ord"
    // does not start with "/orders/42".
    assertFalse(new StartsWithExpression("/ord", var("request.uri")).evaluate(data));
    assertTrue(new StartsWithExpression("/orders/42/items", var("request.uri")).evaluate(data));
    assertTrue(new StartsWithExpression(var("request.uri"), "/orders/").evaluate(data));
    assertFalse(new StartsWithExpression(var("request.uri"), "/users").evaluate(data));
    assertTrue(new StartsWithExpression("abc", "ab").evaluate(data));
  }

  @Test
  public void wildcardMatchesTheWholeValueAndRanksByWeight() {
    RegexExpression orders = new RegexExpression(new Pattern("/orders/*"), var("request.uri"));
    RegexExpression anything = new RegexExpression(new Pattern("*"), var("request.uri"));
    assertTrue(new RegexMatchExpression(orders).evaluate(data));
    assertTrue(new RegexMatchExpression(new RegexExpression(new Pattern("*/4*"), var("request.uri"))).evaluate(data));
    assertFalse(new RegexMatchExpression(new RegexExpression(new Pattern("/orders"), var("request.uri"))).evaluate(data));
    assertFalse(new RegexMatchExpression(new RegexExpression(new Pattern("*"), var("state"))).evaluate(data));

    PatternMatchResult specific = (PatternMatchResult) orders.evaluate(data);
    PatternMatchResult general = (PatternMatchResult) anything.evaluate(data);
    assertEquals(8, specific.getWeight());
    assertTrue(specific.compareTo(general) > 0);
    assertTrue(general.compareTo(specific) < 0);
  }

  @Test
  public void javaRegexMustMatchTheWholeString() {
    assertTrue(new RegexMatchExpression(new JavaRegexExpression(
        java.util.regex.Pattern.compile("/orders/\\d+"), var("request.uri"))).evaluate(data));
    // Digits occur in "/orders/42" but "\d+" does not span the whole string, so there is no match.
    assertFalse(new RegexMatchExpression(new JavaRegexExpression(
        java.util.regex.Pattern.compile("\\d+"), var("request.uri"))).evaluate(data));
  }
}
