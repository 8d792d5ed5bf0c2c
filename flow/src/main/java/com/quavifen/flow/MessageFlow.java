/*
 * Gives access to a flow's internal message context and its execution context.
 */
package com.quavifen.flow;

import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.internal.execution.InternalMessageContext;

public interface MessageFlow {
    
    public InternalMessageContext getContext();
    
    public ExecutionContext getExecutionContext();
    

}
