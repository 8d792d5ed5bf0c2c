package com.quavifen.expressions;

/**
 * Source of the variables that expressions read.
 */
public interface DataProvider {

  <T> T getVariable(String name);
}
