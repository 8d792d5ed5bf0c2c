package com.quavifen.flow.execution.spi;

import com.quavifen.flow.execution.Action;
import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.message.MessageContext;

/**
 * An Execution may also implement this to take part in exception handling. SyncExecutionStrategy
 * checks the execution itself with instanceof, not a separate handler object.
 */
public interface ErrorHandler {
    /**
     * Implement this method to handle runtime exceptions and the faults
     * caused by them.
     * <p>
     * @param message  The message that was in processing when the exception
     *                 occurred.
     * @param context  The context of the message about to be executed.
     * @param fault    Represents the fault caused by the exception.
     * @return <ul>
     * <li> {@link Action#CONTINUE CONTINUE} to instruct the runtime to
     * ignore the exception
     * <li> {@link Action#ABORT ABORT} to instruct the runtime to handle
     * the fault in the normal manner.
     * </ul>
     */
    public Action onException(MessageContext message, ExecutionContext context, Throwable fault);

    /**
     * Implement this method to receive notification that a fault has occurred.
     * <p>
     * @param message  The message that was in processing when the exception
     *                 occurred.
     * @param context  The context of the message about to be executed.
     */
    public void onFault(MessageContext message, ExecutionContext context);
}
