package com.quavifen.regex;

/**
 * Options of a wildcard match; none are defined.
 */
public class Flags {

  /**
   * Carries no options, so every instance behaves the same.
   */
  public Flags() {
  }
}
