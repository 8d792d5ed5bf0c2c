package com.quavifen.flow.execution;

/**
 * Tells the flow what to do once an execution returns.
 */
public enum Action {
  /**
   * Executes the subsequent execution in flow
   */
  CONTINUE,
  /**
   * Processing is paused, e.g. while an operation runs asynchronously, and resumed later.
   */
  PAUSE,
  /**
   * Processing is aborted.
   */
  ABORT
}
