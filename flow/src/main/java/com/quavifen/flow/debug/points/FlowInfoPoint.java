/*
 * Debug point announcing that a flow, known by its identifier, is added or removed. One
 * constructor takes the full FlowInfo and implies ADD. The other takes only an identifier and an
 * action and leaves flowInfo null, which toString checks for. invoke reports only the identifier,
 * whatever action or arguments it is given.
 */
package com.quavifen.flow.debug.points;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.flow.FlowInfo;

import java.util.Collection;

public class FlowInfoPoint extends FlowDebugPoint {

    /**
     * Every instance shares the FlowInfo simple name as its ID, so ADD and REMOVE events are told
     * apart by getAction, not by getID.
     */
    private static final String ID = FlowInfo.class.getSimpleName();

    public static enum FlowInfoAction {ADD, REMOVE};

    private String identifier;
    private FlowInfoAction action;
    private FlowInfo flowInfo;

    /**
     *
     * @param flowInfo The flow being added.
     */
    public FlowInfoPoint(FlowInfo flowInfo) {
        this.flowInfo = flowInfo;
        // flowInfo must be non-null here, because its identifier is read straight away.
        this.identifier = flowInfo.getIdentifier();
        this.action = FlowInfoAction.ADD;
    }

    /**
     * @param identifier The identifier of the flow.
     * @param action the action associated with the identifier.
     */
    public FlowInfoPoint(String identifier, FlowInfoAction action) {
        this.identifier = identifier;
        this.action = action;
    }

    public String getID() {
        return ID;
    }

    public String getIdentifier() {
        return identifier;
    }

    public FlowInfoAction getAction() {
        return action;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return CollectDebugInfo.ACTIONS;
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {

        final DebugInfo info = new DebugInfo();
        info.setProperty("Identifier", identifier);
        return info;

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FlowInfoPoint(");
        sb.append("Identifier=").append(identifier);
        sb.append("Action=").append(action);
        if(flowInfo != null) {
            sb.append("flowInfo=").append(flowInfo);
        }
        sb.append(')');
        return sb.toString();
    }
}
