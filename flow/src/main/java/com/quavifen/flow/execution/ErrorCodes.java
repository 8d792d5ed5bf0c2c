/*
 * Error code strings, each prefixed with the flow execution namespace.
 */
package com.quavifen.flow.execution;

public interface ErrorCodes {

  String _NAMESPACE_ = "messaging.flow.execution.";


  String ASYNC_TASK_CANCELLED = _NAMESPACE_ + "AsyncTaskCancelled";

}
