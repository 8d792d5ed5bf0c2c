package com.quavifen.expressions;

import com.quavifen.regex.Flags;
import com.quavifen.regex.Matcher;
import com.quavifen.regex.Pattern;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Evaluates to a successful match result if the result of evaluating {@link #e1}
 * is a string that matches the regular expression. Else the match result is
 * unsuccessful. The match result also carries the weight of the regex
 * expression.
 * 
 */
@XmlRootElement
public class RegexExpression extends Expression {

  private Pattern regex;
  private Flags flags;
  private DataExpression e1;

  /**
   * Constructor which accepts {@link Pattern} and sub-expression {@link #e1}.
   */
  public RegexExpression(Pattern regex, DataExpression e1) {
    // Uses a fresh default Flags instance for the match.
    this(regex, new Flags(), e1);
  }

  /**
   * Constructor which accepts {@link Pattern} and flags, and sub-expression {@link #e1}.
   */
  public RegexExpression(Pattern regex, Flags flags, DataExpression e1) {
    this.regex = regex;
    this.flags = flags;
    this.e1 = e1;
  }

  @Override
  public Comparable evaluate(DataProvider dataProvider) {
    Comparable e1Result = e1.evaluate(dataProvider);
    // Non-String results, including null, give an unsuccessful match with weight 0, whatever
    // weight the pattern has.
    if (e1Result instanceof String) {
      Matcher matcher = regex.newMatcher((String)e1Result, flags);
      // The pattern's weight is carried even when the match fails, but compareTo only uses weight
      // when both results succeed.
      return new PatternMatchResult(matcher.matches(), regex.getWeight());
    }
    return new PatternMatchResult(false);
  }

  @Override
  public String toString() {
    return e1 + " matches " + regex.getRegex();
  }
}
