package com.quavifen.debug.spi;

import java.util.Collection;

/**
 * A place in processing that a debug session can watch.
 */
public interface Point {

    String getID();

    Collection<? extends Action> getSupportedActions();

    /**
     * MessageFlowImpl passes itself as the single argument.
     */
    ActionResult invoke(Action action, Object... args);
}
