/*
 * Runs an Execution on the shared thread pool and pauses the flow until a callback resumes it.
 * execute submits an AsyncExecutionTask together with an AsyncExecutionResultHandler and returns
 * PAUSE at once. The handler later records failures or error results on the
 * InternalExecutionContext and calls resume. AsyncTaskResultHandler plays the same role for plain
 * tasks submitted through ExecutionContextImpl.submitTask, running the caller's Callback before
 * resuming.
 */
package com.quavifen.flow.execution;

import com.quavifen.flow.DebugInfo;
import com.quavifen.flow.Fault;
import com.quavifen.flow.FaultSubCategories;
import com.quavifen.flow.FlowException;
import com.quavifen.flow.execution.spi.ErrorHandler;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.execution.util.BreakFlow;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.threadpool.ThreadPoolManager;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * Concurrent execution strategy
 */
public final class AsyncExecutionStrategy extends ExecutionStrategy {

  private static final Logger logger = LoggerFactory.getLogger(DebugInfo.FLOW);

  /**
   * Single shared instance; the private constructor prevents others, and the class keeps no
   * per-call state.
   */
  public static final AsyncExecutionStrategy INSTANCE = new AsyncExecutionStrategy();

  private AsyncExecutionStrategy() {
  }

  @Override
  public ExecutionResult execute(Execution execution, MessageContext msgCtx, InternalExecutionContext context) {
    // BreakFlow.INSTANCE is never handed to the pool, yet PAUSE is still returned for it.
    if (execution != BreakFlow.INSTANCE) {
      ThreadPoolManager.getInstance().execute(new AsyncExecutionTask(execution, msgCtx, context)
          , new AsyncExecutionResultHandler(
          execution, msgCtx, context));
    }
    return ExecutionResult.PAUSE;
  }

  static class AsyncExecutionTask implements Callable<ExecutionResult> {
    private final Execution execution;
    private final MessageContext msgCtx;
    private final ExecutionContext context;

    AsyncExecutionTask(Execution execution, MessageContext msgCtx, ExecutionContext context) {
      this.execution = execution;
      this.msgCtx = msgCtx;
      this.context = context;
    }

    @Override
    public ExecutionResult call() throws Exception {
      return execution.execute(msgCtx, context);
    }
  }

  static abstract class AsyncResultHandler<T> implements com.quavifen.threadpool.Callback<T> {
    protected final InternalExecutionContext context;

    AsyncResultHandler(InternalExecutionContext context) {
      this.context = context;
    }

    /**
     * Both failure paths end in resume with an EXECUTION messaging fault, so the paused flow
     * continues in error rather than staying paused.
     */
    public void onError(Throwable ex) {
      context.resume(Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex));
    }

    public void cancelled() {
      // A cancelled task has no exception of its own, so one is created with the
      // ASYNC_TASK_CANCELLED code to describe the cause.
      FlowException ex = new FlowException(ErrorCodes.ASYNC_TASK_CANCELLED);
      context.resume(Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex));
    }
  }

  static class AsyncExecutionResultHandler extends AsyncResultHandler<ExecutionResult> {
    private final Execution execution;
    private final MessageContext msgCtx;

    AsyncExecutionResultHandler(Execution execution, MessageContext msgCtx, InternalExecutionContext context) {
      super(context);
      this.execution = execution;
      this.msgCtx = msgCtx;
    }

    @Override
    public void onError(Throwable ex) {
      Marker marker = context.getMarker();
      if (logger.isErrorEnabled(marker)) {
        logger.error("SyncExecution failed unexpectedly with message : {}", ex.getMessage());
      }

      Fault fault = Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex);
      // Without an ErrorHandler the action stays ABORT. A handler returning CONTINUE causes the
      // fault to be logged and dropped; any other action records the fault only if
      // SyncExecutionStrategy.isFaultAdded returns false.
      Action action = Action.ABORT;
      if (execution instanceof ErrorHandler) {
        action = invokeErrorHandler((ErrorHandler) execution, msgCtx, context, fault);
      }

      if (action == Action.CONTINUE) {
        if (logger.isDebugEnabled(marker)) {
          logger.debug(marker, "AsyncExecutionStrategy.execute : Ignoring the fault {} caused by " +
              "execution {} since it has been handled", fault.getName(),
              execution.getClass().getSimpleName());
        }
      } else if (!SyncExecutionStrategy.isFaultAdded(context, fault)) {
        this.context.addFault(fault);
      }
      // Resume runs in every case, including when the fault was handled.
      context.resume();
    }

    @Override
    public void onSuccess(ExecutionResult result) {//Use result to continue or abort
      // A failed result, or one with action ABORT, becomes a fault through setError. For example,
      // ExecutionResult.ABORT (success false) does, while SUCCESS and PAUSE only trigger resume.
      if (!result.isSuccess() || result.getAction() == Action.ABORT) {
        context.setError(result);
      }
      context.resume();
    }
  }

  static class AsyncTaskResultHandler extends AsyncResultHandler<Object> {
    private final Runnable task;
    private final Callback callback;
    private final Object handback;

    AsyncTaskResultHandler(InternalExecutionContext context, Runnable task, Callback callback, Object handback) {
      super(context);
      this.task = task;
      this.callback = callback;
      this.handback = handback;
    }

    public void onSuccess(Object result) {
      // Resume sits in finally, so the flow is resumed whether the callback returns normally or
      // throws; an Exception from the callback is first recorded as an EXECUTION fault.
      try {
        callback.callback(task, handback);
      } catch (Exception ex) {
        context.addFault(Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex));
      } finally {
        context.resume();
      }
    }
  }
}
