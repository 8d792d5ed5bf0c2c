package com.quavifen.regex;

/**
 * A wildcard pattern: '*' stands for any run of characters, every other character for itself.
 * The weight is the number of literal characters, so a more specific pattern weighs more.
 */
public class Pattern {

  private final String regex;

  public Pattern(String regex) {
    this.regex = regex;
  }

  public String getRegex() {
    return regex;
  }

  public int getWeight() {
    int weight = 0;
    for (int i = 0; i < regex.length(); i++) {
      if (regex.charAt(i) != '*') {
        weight++;
      }
    }
    return weight;
  }

  /**
   * Each call yields a new Matcher bound to one input.
   */
  public Matcher newMatcher(String input, Flags flags) {
    return new Matcher(regex, input);
  }
}
