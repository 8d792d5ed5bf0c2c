/*
 * Control point marking a flow that has resumed after a pause. It carries no state, so invoke
 * returns an empty DebugInfo for any action, and toString prints only the ID "Resumed".
 */
package com.quavifen.flow.debug.points;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;

import java.util.Collection;

/**
 * ControlPoint for when a flow is resumed (after having been paused).
 */
public class FlowResumedPoint implements ControlPoint {

    public static final String ID = "Resumed";

    public String getID() {
        return ID;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return CollectDebugInfo.ACTIONS;
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {
        // A new DebugInfo is made on each call, so one caller's additions never reach another
        // caller.
        return new DebugInfo();
    }

    @Override
    public String toString() {
        return getID();
    }
}
