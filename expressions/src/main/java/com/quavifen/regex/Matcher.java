package com.quavifen.regex;

/**
 * Matches one input against a wildcard {@link Pattern}.
 */
public class Matcher {

  private final String pattern;
  private final String input;

  Matcher(String pattern, String input) {
    this.pattern = pattern;
    this.input = input;
  }

  /**
   * Whether the whole input matches the pattern.
   */
  public boolean matches() {
    int p = 0;
    int i = 0;
    int star = -1;
    int mark = 0;
    while (i < input.length()) {
      if (p < pattern.length() && pattern.charAt(p) == '*') {
        star = p++;
        mark = i;
      } else if (p < pattern.length() && pattern.charAt(p) == input.charAt(i)) {
        p++;
        i++;
      } else if (star != -1) {
        // let the last '*' take one more character and try again after it
        p = star + 1;
        i = ++mark;
      } else {
        return false;
      }
    }
    // Trailing stars match an empty rest, so "a*" matches "a".
    while (p < pattern.length() && pattern.charAt(p) == '*') {
      p++;
    }
    return p == pattern.length();
  }
}
