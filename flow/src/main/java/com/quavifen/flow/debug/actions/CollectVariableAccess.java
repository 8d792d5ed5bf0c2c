package com.quavifen.flow.debug.actions;

import com.quavifen.debug.spi.Action;

/**
 * Action for collecting the variable accesses recorded at a debug point.
 */

public class CollectVariableAccess implements Action {

    public static CollectVariableAccess INSTANCE = new CollectVariableAccess();

    /**
     * Every instance counts as equal, so lookups such as getSupportedActions().contains(...) match
     * any CollectVariableAccess, not just INSTANCE. hashCode is not overridden.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CollectVariableAccess;
    }
}
