/*
 * Stand-in for the gateway's debug session service: each session asks every point for all the
 * actions it supports (verbose debug information rather than basic) and records the point with
 * its action results, until the flow tells it the message is complete.
 */
package com.quavifen.stubs;

import com.quavifen.debug.DebugContext;
import com.quavifen.debug.DebugService;
import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RecordingDebugService implements DebugService {

    public static final String SERVICE_NAME = "DebugService";

    public static class Session implements DebugContext {
        private final List<String> trace = new CopyOnWriteArrayList<>();
        private final CountDownLatch complete = new CountDownLatch(1);

        /**
         * One line a point: its ID, then each action with its result.
         */
        public List<String> getTrace() {
            return trace;
        }

        public boolean awaitComplete(long timeout, TimeUnit unit) throws InterruptedException {
            return complete.await(timeout, unit);
        }
    }

    public Session startSession() {
        return new Session();
    }

    @Override
    public boolean isOfInterest(DebugContext debugContext, Point point) {
        return debugContext instanceof Session;
    }

    @Override
    public Collection<? extends Action> getInterestedActions(DebugContext debugContext, Point point) {
        List<Action> actions = new ArrayList<>(point.getSupportedActions());
        actions.remove(CollectDebugInfo.BASIC);
        return actions;
    }

    @Override
    public void addResults(DebugContext debugContext, Point point, Map<Action, ActionResult> results) {
        Map<String, Object> shown = new TreeMap<>();
        for (Map.Entry<Action, ActionResult> result : results.entrySet()) {
            ActionResult value = result.getValue();
            shown.put(result.getKey().getClass().getSimpleName(),
                    value instanceof DebugInfo ? ((DebugInfo) value).getProperties() : value);
        }
        ((Session) debugContext).trace.add(point.getID() + " " + shown);
    }

    @Override
    public void onComplete(DebugContext debugContext) {
        ((Session) debugContext).complete.countDown();
    }
}
