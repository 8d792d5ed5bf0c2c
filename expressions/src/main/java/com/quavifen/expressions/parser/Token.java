package com.quavifen.expressions.parser;

/**
 * A token read by the expression parser.
 */
public interface Token {
}
