/*
 * Base for strategies that run an Execution and report an ExecutionResult, plus shared helpers
 * that call an ErrorHandler and turn anything the handler throws into recorded faults.
 */
package com.quavifen.flow.execution;

import com.quavifen.flow.DebugInfo;
import com.quavifen.flow.Fault;
import com.quavifen.flow.FaultSubCategories;
import com.quavifen.flow.execution.spi.ErrorHandler;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.message.MessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * Strategy for running an <code>Execution</code> against a message.
 */
public abstract class ExecutionStrategy {

  private static final Logger logger = LoggerFactory.getLogger(DebugInfo.FLOW);

  /**
   * Runs the given <code>Execution</code>.
   *
   * @param execution
   * @param msgCtx
   * @param context
   * @return the <code>ExecutionResult</code> telling whether processing continues, pauses or aborts.
   */
  public abstract ExecutionResult execute(Execution execution, MessageContext msgCtx, InternalExecutionContext context);

  /**
   * Returns the handler's chosen action, defaulting to ABORT. If onException throws, the original
   * fault and then a fault for the handler's own failure are recorded, and ABORT is returned.
   */
  static Action invokeErrorHandler(ErrorHandler handler, MessageContext msgCtx,
                                   InternalExecutionContext executionContext, Fault fault) {
    Action action = Action.ABORT;
    Marker marker = executionContext.getMarker();
    try {
      if (logger.isDebugEnabled(marker)) {
        logger.debug("ExecutionStrategy.invokeErrorHandler : invoking onException on {}",
            handler.getClass().getName());
      }
      // Only the fault's exception is passed, not the Fault itself.
      action = handler.onException(msgCtx, executionContext, fault.getException());
    } catch (Throwable ex) {
      executionContext.addFault(fault);
      executionContext.addFault(Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex));
    }
    return action;
  }

  /**
   * Variant that calls onFault and returns nothing; Throwable is caught, so even an Error from the
   * handler is recorded as an EXECUTION fault instead of propagating.
   */
  static void invokeErrorHandler(ErrorHandler handler, MessageContext msgCtx,
                                 InternalExecutionContext executionContext) {
    Marker marker = executionContext.getMarker();
    try {
      if (logger.isDebugEnabled(marker)) {
        logger.debug("ExecutionStrategy.invokeErrorHandler : invoking onFault on {}",
            handler.getClass().getName());
      }
      handler.onFault(msgCtx, executionContext);
    } catch (Throwable ex) {
      executionContext.addFault(Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex));
    }
  }
}
