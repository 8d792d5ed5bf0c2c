/*
 * Declares the host's debug calls, each keyed by a debug context and a point: an interest check,
 * the actions wanted, handing back results per action, and session completion.
 */
package com.quavifen.debug;

import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;

import java.util.Collection;
import java.util.Map;

/**
 * The host's debug session service, looked up by the name "DebugService".
 */
public interface DebugService {

    boolean isOfInterest(DebugContext debugContext, Point point);

    Collection<? extends Action> getInterestedActions(DebugContext debugContext, Point point);

    void addResults(DebugContext debugContext, Point point, Map<Action, ActionResult> results);

    void onComplete(DebugContext debugContext);
}
