package com.quavifen.flow.execution.spi;

import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.message.MessageContext;

/**
 * Represents an executable unit of logic that can be part of the message flow.
 */
public interface Execution {
    /**
     * Anything thrown here is caught by SyncExecutionStrategy and turned into a fault.
     */
    public ExecutionResult execute(MessageContext message, ExecutionContext context);

}
