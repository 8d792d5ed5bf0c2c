package com.quavifen.flow.debug.actions;

import com.quavifen.debug.spi.Action;

/**
 * Action for collecting the current message at a debug point.
 */

public class GetMessage implements Action {

    public static GetMessage INSTANCE = new GetMessage();

    /**
     * Every instance counts as equal, so contains() checks on supported actions match any
     * GetMessage, not only INSTANCE.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof GetMessage;
    }

}
