package com.quavifen.expressions;

/**
 * An expression that yields a value.
 */
public abstract class DataExpression extends Expression {
}
