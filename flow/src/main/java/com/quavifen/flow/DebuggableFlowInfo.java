/*
 * Base for flow-info objects that also act as debug points. They share one point ID and answer
 * every invoked action with a debug record holding the object's identifier.
 */
package com.quavifen.flow;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;

import java.util.Collection;

public abstract class DebuggableFlowInfo implements FlowInfo, Point {

    /**
     * Resolves to the simple name of FlowInfo, so every subclass reports the same ID.
     */
    public static final String POINT_ID = FlowInfo.class.getSimpleName();

    public String getID() {
        return POINT_ID;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return CollectDebugInfo.ACTIONS;
    }
    
    @Override
    public ActionResult invoke(Action action, Object... arguments) {
        com.quavifen.debug.actions.DebugInfo result = new com.quavifen.debug.actions.DebugInfo();
        result.setProperty("Identifier", this.getIdentifier());
        return result;
    }
    
}
