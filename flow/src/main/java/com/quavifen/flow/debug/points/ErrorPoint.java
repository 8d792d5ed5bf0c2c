/*
 * Debug point that holds an error thrown during flow processing and the flow state it happened in.
 * For any action it is given, invoke returns the type, state, message and error class. A verbose
 * CollectDebugInfo adds cause messages as well.
 */
package com.quavifen.flow.debug.points;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.flow.FlowState;

import java.util.Collection;

public class ErrorPoint extends FlowDebugPoint implements ControlPoint {
    private static final String ID = "Error";

    private final Throwable error;
    private final FlowState currentState;

    public ErrorPoint(Throwable exception, FlowState phase) {
        this.error = exception;
        this.currentState = phase;
    }

    public String getID() {
        return ID;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return CollectDebugInfo.ACTIONS;
    }

    public Throwable getError() {
        return error;
    }

    public FlowState getCurrentState() {
        return currentState;
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {
        DebugInfo info = new DebugInfo();
        info.setProperty( "type", "ErrorPoint");
        // If the constructor was given a null state or a null error, invoke throws
        // NullPointerException here or on the next line.
        info.setProperty( "state", currentState.name());
        info.setProperty( "error", String.valueOf(error.getMessage()));
        info.setProperty( "error.class", error.getClass().getName());

        // At most two levels of cause are read: for A caused by B caused by C caused by D, only
        // the messages of B and C appear.
        if (action instanceof CollectDebugInfo && ((CollectDebugInfo) action).isVerbose()) {
            Throwable cause = error.getCause();
            if (cause != null) {
                info.setProperty("error.cause", cause.getMessage());
                cause = cause.getCause();
                if (cause != null) {
                    info.setProperty("error.cause.cause", cause.getMessage());
                }
            }
        }
        return info;
    }
}
