/*
 * Supplies one shared Execution whose execute only returns SUCCESS. Stopping the flow is therefore
 * left to code that recognises this instance. It also acts as a debug control point. It offers the
 * CollectDebugInfo actions and answers any of them with an empty DebugInfo.
 */
package com.quavifen.flow.execution.util;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.flow.debug.points.ControlPoint;
import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.execution.IOIntensive;
import com.quavifen.flow.internal.execution.spi.InternalExecution;
import com.quavifen.flow.message.MessageContext;

import java.util.Collection;

/**
 * A special Execution that would cause the runtime to stop flow processing
 */
@IOIntensive ()
public final class BreakFlow implements InternalExecution, ControlPoint {
	
    public static final String ID = BreakFlow.class.getSimpleName();
    // Only instance, since the constructor is private.
    public static final BreakFlow INSTANCE = new BreakFlow();
    
    private BreakFlow() {
    }

    @Override
    public ExecutionResult execute(MessageContext message, ExecutionContext context) {
        return ExecutionResult.SUCCESS;
    }
    
    @Override
    public String toString() {
        return BreakFlow.class.getSimpleName();
    }

    public String getID() {
        return BreakFlow.ID;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return CollectDebugInfo.ACTIONS;
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {
        // Ignores the action and its arguments and returns a new, empty DebugInfo on every call.
        return new DebugInfo();
    }
}
