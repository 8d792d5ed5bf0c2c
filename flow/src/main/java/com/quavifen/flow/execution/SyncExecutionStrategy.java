/*
 * Runs one Execution on the calling thread and reports its outcome both as a returned
 * ExecutionResult and on the flow context. A returned result that failed, or that asks to abort,
 * is stored with setError. A thrown Throwable becomes a messaging fault. An Execution that also
 * implements ErrorHandler may first swallow that fault. Otherwise the fault is added to the
 * context once, the handler is notified, and an ABORT result carrying the exception is returned.
 */
package com.quavifen.flow.execution;

import com.quavifen.flow.DebugInfo;
import com.quavifen.flow.Fault;
import com.quavifen.flow.FaultSubCategories;
import com.quavifen.flow.execution.spi.ErrorHandler;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.message.MessageContext;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

public final class SyncExecutionStrategy extends ExecutionStrategy {

    private static final Logger logger = LoggerFactory.getLogger(DebugInfo.FLOW);
    /**
     * Only instance, since the constructor is private.
     */
    public static final SyncExecutionStrategy INSTANCE = new SyncExecutionStrategy();

    private SyncExecutionStrategy() {
    }

    @Override
    public ExecutionResult execute(Execution execution, MessageContext message, InternalExecutionContext context) {
        Marker marker = context.getMarker();
        try {
            ExecutionResult result = execution.execute(message, context);
            if (logger.isDebugEnabled(marker)) {
                logger.debug("SyncExecutionResult.isSuccess({}) = {}", execution.getClass().getSimpleName(), result.isSuccess());
            }
            // Both a failed result and a successful one with Action.ABORT are stored on the
            // context through setError.
            if (!result.isSuccess() || result.getAction() == Action.ABORT) {
                context.setError(result);
            }
            return result;
        } catch (Throwable ex) {
            if (logger.isErrorEnabled(marker)) {
                logger.error("SyncExecution failed unexpectedly with message : {}", ex.getMessage());
            }
            Fault fault = Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex);
            // ABORT is the default when the execution is not an ErrorHandler, so an unhandled
            // throw always ends with a fault and an ABORT result.
            Action action = Action.ABORT;
            if (execution instanceof ErrorHandler) {
                action = invokeErrorHandler((ErrorHandler) execution, message, context, fault);
            }
            // CONTINUE from the handler means the throw is ignored: no fault is added to the
            // context and plain SUCCESS is returned.
            if (action == Action.CONTINUE) {
                if (logger.isDebugEnabled(marker)) {
                    logger.debug(marker, "SyncExecutionStrategy.execute : Ignoring the fault {} caused by execution {} since it has been handled", fault.getName(), execution.getClass().getSimpleName());
                }
                return ExecutionResult.SUCCESS;
            }

            // The execution may already have added a fault for this same exception before
            // throwing; the check keeps it from being added twice.
            if (!isFaultAdded(context, fault)) {
                context.addFault(fault);
            }
            if (execution instanceof ErrorHandler) {
                invokeErrorHandler((ErrorHandler) execution, message, context);
            }
            return new ExecutionResult(ex, Action.ABORT);
        }
    }

    /**
     * Matches by exception identity (==), not equals, so only the very same Throwable instance
     * counts; a null fault collection means nothing was added.
     */
    static boolean isFaultAdded(InternalExecutionContext context, Fault fault) {
        Collection<Fault> faults = context.getFaults();
        if (faults != null) {
            for (Fault addedFault : faults) {
                if (addedFault.getException() == fault.getException()) {
                    return true;
                }
            }
        }
        return false;
    }
}
