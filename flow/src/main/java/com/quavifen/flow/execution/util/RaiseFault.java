/*
 * An Execution that always fails: execute throws the UncheckedException it was built with, and
 * SyncExecutionStrategy then turns that into a fault. As a debug point it reports that exception's
 * message under the "error" property.
 */
package com.quavifen.flow.execution.util;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;
import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.internal.execution.spi.InternalExecution;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.kernel.exceptions.spi.UncheckedException;

import java.util.Collection;

public class RaiseFault implements InternalExecution, Point {

    private static final String ID = RaiseFault.class.getSimpleName();

    /**
     * The same instance is thrown on every call, so each throw carries the stack trace recorded
     * when the exception was created.
     */
    private final UncheckedException fault;

    public RaiseFault (UncheckedException fault) {
        this.fault = fault;
    }
    @Override
    public ExecutionResult execute(MessageContext message, ExecutionContext context) {
        throw fault;
    }

    public String getID() {
        return RaiseFault.ID;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return CollectDebugInfo.ACTIONS;
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {
        DebugInfo info = new DebugInfo();
        info.setProperty("error", fault.getMessage());
        return info;
    }
}
