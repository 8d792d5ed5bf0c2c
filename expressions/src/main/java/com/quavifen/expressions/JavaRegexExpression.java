package com.quavifen.expressions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Evaluates to a successful match result if the result of evaluating {@link #e1}
 * is a string that matches the regular expression. Else the match result is
 * unsuccessful.
 * 
 */
@XmlRootElement
public class JavaRegexExpression extends Expression {

  private Pattern regex;
  private DataExpression e1;

  /**
   * Constructor which accepts java {@link Pattern} and sub-expression {@link #e1}.
   */
  public JavaRegexExpression(Pattern regex, DataExpression e1) {
    this.regex = regex;
    this.e1 = e1;
  }

  @Override
  public Comparable evaluate(DataProvider dataProvider) {
    Comparable e1Result = e1.evaluate(dataProvider);
    // Only String results are matched; any other result, including null, yields an unsuccessful
    // match without applying the pattern.
    if (e1Result instanceof String) {
      Matcher matcher = regex.matcher(e1Result.toString());
      // Uses matches(), so the whole string must match the pattern, not just a substring; weight
      // stays 0.
      return new PatternMatchResult(matcher.matches());
    }
    return new PatternMatchResult(false);
  }

  @Override
  public String toString() {
    return e1 + " matches regular expression " + regex.pattern();
  }
}
