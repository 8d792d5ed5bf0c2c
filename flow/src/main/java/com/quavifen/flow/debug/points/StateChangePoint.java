/*
 * State-change point between two flow states, reporting each state by its enum name. Both states
 * must be non-null, because their names are read on every invoke or toString.
 */
package com.quavifen.flow.debug.points;

import com.quavifen.flow.FlowState;

public class StateChangePoint extends AbstractFlowStateChangePoint {

    private final FlowState fromState;
    private final FlowState toState;


    public StateChangePoint(FlowState fromState, FlowState toState) {
        this.fromState = fromState;
        this.toState = toState;
    }

    @Override
    protected String getFromState() {
        return fromState.name();
    }

    @Override
    protected String getToState() {
        return toState.name();
    }

}
