/*
 * Hands each execution to the thread pool manager's limited pool as a task paired with a result
 * handler, then returns PAUSE so the flow waits for the async result. When the pool rejects the
 * work, a capacity fault is added to the execution context, the drop is counted and ABORT is
 * returned. BreakFlow.INSTANCE is never submitted and just yields PAUSE.
 */
package com.quavifen.flow.execution;

import com.quavifen.flow.Fault;
import com.quavifen.flow.exception.CapacityException;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.execution.util.BreakFlow;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.internal.execution.InternalMessageContext;
import com.quavifen.threadpool.ThreadPoolManager;
import com.quavifen.util.LogTimer;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes a {@link Execution} in a different thread via the limited thread pool.
 */
public class LimitedExecutionStrategy extends AbstractAsyncExecutionStrategy {

    /**
     * Only instance, since the constructor is private.
     */
    public static final LimitedExecutionStrategy INSTANCE = new LimitedExecutionStrategy();
    private static final Logger logger = LoggerFactory.getLogger("MESSAGING.FLOW");
    /**
     * Log gate built with a 10-second setting, used to rate-limit the capacity error.
     */
    private LogTimer errorTimer = new LogTimer(10, TimeUnit.SECONDS);
    /**
     * AtomicLong, so concurrent rejections are counted without lost updates.
     */
    private AtomicLong droppedCount = new AtomicLong(0);

    private LimitedExecutionStrategy() {
    }


    @Override
    public ExecutionResult execute(Execution execution, InternalMessageContext messageContext,
                                   InternalExecutionContext executionContext) {
        if (execution != BreakFlow.INSTANCE) {

            try {
                // Run the request execution
                ThreadPoolManager.getInstance().executeLimited(
                        new AsyncExecutionTask(execution, messageContext, executionContext),
                        new AsyncExecutionResultHandler(execution, messageContext, executionContext)
                );
            } catch (RejectedExecutionException ex) {
                CapacityException cex = new CapacityException(
                        com.quavifen.flow.exception.ErrorCodes.THREAD_POOL_CAPACITY, null);
                Fault fault = Fault.newStepFault("Execution", cex);
                executionContext.addFault(fault);
                // Counted on every rejection even when the log line is suppressed, so each logged
                // message reports all drops so far.
                droppedCount.incrementAndGet();

                //rate limiting the errors
                if (errorTimer.canLog()) {
                    // Reads the running total of every drop since this instance was created, not
                    // only the drops in the current window.
                    String errorMsg = "Thread pool capaity reached. Dropped count =" + droppedCount.get();
                    logger.error(errorMsg);
                }

                //bail
                return ExecutionResult.ABORT;
            }
        }

        return ExecutionResult.PAUSE;
    }
}
