/*
 * Base for debug points that report a move from one named state to another. Subclasses supply the
 * two names through getFromState and getToState, and both invoke and toString read them. Every
 * subclass shares the ID "StateChange".
 */
package com.quavifen.flow.debug.points;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.flow.debug.actions.GetMessage;

import java.util.Arrays;
import java.util.Collection;

/**
 * Debug point triggered when the process flow changes state.
 */

public abstract class AbstractFlowStateChangePoint extends FlowDebugPoint {

    private static final String ID = "StateChange";

    public String getID() {
        return ID;
    }

    protected abstract String getFromState();

    protected abstract String getToState();

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return Arrays.asList(
                CollectDebugInfo.BASIC,
                CollectDebugInfo.VERBOSE,
                GetMessage.INSTANCE
        );
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {
        // BASIC and VERBOSE give the same From and To properties. GetMessage and any other action
        // fall through to FlowDebugPoint, which needs the MessageFlow as the first argument.
        if (CollectDebugInfo.ACTIONS.contains(action)) {
            DebugInfo info = new DebugInfo();
            info.setProperty("From", getFromState());
            info.setProperty("To", getToState());
            return info;
        }

        return super.invoke(action, args);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getFromState() + "->" + getToState() + "]";
    }
}
