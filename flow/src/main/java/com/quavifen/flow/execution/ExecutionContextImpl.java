/*
 * Per-message execution context that Executions see, tied to one MessageFlowImpl. It accumulates
 * faults, whose presence switches the context into error flow, and on each fault it rebuilds the
 * error message and notifies the flow. resume hands control back to the flow on a connection's
 * executor, while submitTask and scheduleTask delegate to the shared ThreadPoolManager. It also
 * holds the debug context, metrics, completion listeners and a log marker.
 */
package com.quavifen.flow.execution;

import com.quavifen.debug.DebugContext;
import com.quavifen.flow.CompletionListener;
import com.quavifen.flow.DebugInfo;
import com.quavifen.flow.Fault;
import com.quavifen.flow.FaultSubCategories;
import com.quavifen.flow.FlowException;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.MessageFlowImpl;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.internal.execution.InternalMessageContext;
import com.quavifen.flow.message.Connection;
import com.quavifen.flow.message.Message;
import com.quavifen.flow.message.MessageContextImpl;
import com.quavifen.flow.statistics.FlowMetrics;
import com.quavifen.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class ExecutionContextImpl implements ExecutionContext, InternalExecutionContext {

  private static final Logger logger = LoggerFactory.getLogger(DebugInfo.FLOW);

  /**
   * Detached marker, so markers added here attach only to this context's marker and not to one
   * shared through the MarkerFactory.
   */
  private Marker marker = MarkerFactory.getDetachedMarker("MESSAGING.FLOW");
  private final MessageFlowImpl messageFlow;
  private DebugContext debugContext;
  private FlowMetrics metrics = new FlowMetrics();

  /**
   * Created on the first addFault, so getFaults returns null until then; a non-empty list means
   * error flow.
   */
  private List<Fault> faults = null;
  private List<CompletionListener> listeners = new ArrayList<>();

  public ExecutionContextImpl(MessageFlowImpl messageFlow) {
    this.messageFlow = messageFlow;
  }

  @Override
  public Fault getFault() {
    // In error flow the first fault recorded is reported, not the latest.
    if (isErrorFlow()) {
      return faults.get(0);
    } else {
      return null;
    }
  }

  @Override
  public List<Fault> getFaults() {
    return faults;
  }

  @Override
  public void submitTask(Runnable task) {
    ThreadPoolManager.getInstance().submit(task);
  }

  @Override
  public void scheduleTask(Runnable runnable, long delay, TimeUnit timeUnit) {
    ThreadPoolManager.getInstance().schedule(runnable, delay, timeUnit);
  }

  @Override
  public void submitTask(Runnable task, Callback callback, Object handback) {
    // AsyncTaskResultHandler runs the callback after the task succeeds and then resumes this
    // context.
    ThreadPoolManager.getInstance().submit(task, new AsyncExecutionStrategy
        .AsyncTaskResultHandler(this, task, callback, handback));
  }

  @Override
  public void resume() {
    InternalMessageContext msgCtx = messageFlow.getContext();
    // Request-flow states resume on the client connection and response states on the target
    // connection; when there is no target connection, the client one is used.
    Connection connection = isRequestFlow() ? msgCtx.getClientConnection() : msgCtx.getTargetConnection();
    if (connection == null) {
      connection = msgCtx.getClientConnection();
    }
    // Resume the message flow on the connection's executor rather than on the calling thread,
    // since asynchronous executions may call resume from a different thread.
    connection.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        messageFlow.resume();
      }
    });
  }

  @Override
  public void resume(Fault fault) {
    // The fault is recorded before resume is queued, so the flow sees the error when it continues.
    addFault(fault);
    resume();
  }

  @Override
  public boolean isRequestFlow() {
    // Only these four response states count as response flow; every other state is treated as
    // request flow.
    switch (messageFlow.getState()) {
      case RESP_START:
      case TARGET_RESP_FLOW:
      case PROXY_RESP_FLOW:
      case RESP_SENT:
        return false;
      default:
        return true;
    }
  }

  @Override
  public boolean isErrorFlow() {
    return !(faults == null || faults.isEmpty());
  }

  @Override
  public FlowMetrics getMetrics() {
    return metrics;
  }

  @Override
  public void setDebugContext(DebugContext debugContext) {
    this.debugContext = debugContext;
    // Tells the flow whether debugging is now on, which is true for a non-null context.
    messageFlow.onDebugEnabled(debugContext != null);
  }

  @Override
  public List<CompletionListener> getListeners() {
    return listeners;
  }

  @Override
  public void addListener(CompletionListener listener) {
    listeners.add(listener);
  }

  @Override
  public DebugContext getDebugContext() {
    return debugContext;
  }

  /**
   * @return provides marker that can be used to identify the entities in the log files
   */
  public Marker getMarker() {
    return marker;
  }

  @Override
  public void addMarker(Marker marker) {
    // Nests the given marker under this context's marker, which the log calls here pass along.
    this.marker.add(marker);
  }

  public void removeMarker(Marker marker) {
    this.marker.remove(marker);
  }

  @Override
  public void setError(ExecutionResult result) {
    // The fault is added first, and addFault has the message factory populate the error message.
    // The result's own error body and headers are then written onto that message, with each header
    // set individually.
    addFault(Fault.newMessagingFault(FaultSubCategories.EXECUTION,
        new FlowException(com.quavifen.flow.ErrorCodes.EXECUTION_RETURNED_FAILURE)));
    Message errMsg = messageFlow.getContext().getErrorMessage();

    String errorResponse = result.getErrorResponse();
    if (errorResponse != null) {
      errMsg.setContent(errorResponse);
    }

    Map<String, String> responseHeaders = result.getErrorResponseHeaders();
    if (responseHeaders != null) {
      for (Map.Entry<String, String> responseHeaderEntry : responseHeaders.entrySet()) {
        errMsg.setHeader(responseHeaderEntry.getKey(), responseHeaderEntry.getValue());
      }
    }
  }

  @Override
  public void addFault(Fault fault) {
    // Example: the first fault creates the list, is logged as "Fault occurred" and is also
    // recorded as flow info. A second fault is logged as "Another fault occurred" and only
    // appended. In both cases the error message is repopulated, and the flow's onError receives
    // the exception.
    Throwable exception = fault.getException();

    if (faults == null) {
      faults = new ArrayList<Fault>();
    }

    if (isErrorFlow()) {
      if (logger.isErrorEnabled(marker)) {
        logger.error(marker, "ExecutionContextImpl.addFault() : Exception ", exception);
        logger.error(marker,
            "ExecutionContextImpl.addFault() : " +
                "Another fault occurred: Category = {}, Subcategory = {}, Name = {}  ",
            fault.getCategory(), fault.getSubCategory(), fault.getName());
      }
      faults.add(fault);
    } else {
      if (logger.isErrorEnabled(marker)) {
        logger.error(marker, "ExecutionContextImpl.addFault() : Exception ", exception);
        logger.error(marker,
            "ExecutionContextImpl.addFault() : " +
                "Fault occurred: Category = {}, Subcategory = {}, Name = {}  ",
            fault.getCategory(), fault.getSubCategory(), fault.getName());
      }
      faults.add(fault);

      messageFlow.getContext().addFlowInfo(fault);

    }

    // The client connection's message factory builds the error message, even in response flow.
    MessageContextImpl context = messageFlow.getContext();
    context.getClientConnection().getMessageFactory().populateErrorMessage(context);
    messageFlow.onError(exception);
  }

  @Override
  public void switchTo(FlowState state) {
    messageFlow.switchTo(state);
  }
}
