/*
 * Has exactly two instances, BASIC and VERBOSE, since the constructor is private and the class
 * final, so callers can tell them apart by identity or by isVerbose.
 */
package com.quavifen.debug.actions;

import com.quavifen.debug.spi.Action;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Asks a point for its debug information, basic or verbose.
 */
public final class CollectDebugInfo implements Action {

    public static final CollectDebugInfo BASIC = new CollectDebugInfo(false);
    public static final CollectDebugInfo VERBOSE = new CollectDebugInfo(true);
    /**
     * Fixed list of both, BASIC first; it cannot be modified.
     */
    public static final Collection<CollectDebugInfo> ACTIONS =
            Collections.unmodifiableList(Arrays.asList(BASIC, VERBOSE));

    private final boolean verbose;

    private CollectDebugInfo(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }
}
