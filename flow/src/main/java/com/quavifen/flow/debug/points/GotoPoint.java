/*
 * State-change point for a goto. The from side is the name of the stored flow state, and the to
 * side is the name of the goto's destination tree. Both names are read when they are asked for,
 * not at construction.
 */
package com.quavifen.flow.debug.points;

import com.quavifen.flow.FlowState;
import com.quavifen.flow.execution.util.Goto;

public class GotoPoint extends AbstractFlowStateChangePoint {

    private FlowState state;
    private Goto gotoInstruction;

    public GotoPoint(FlowState state, Goto gotoInstruction) {
        this.state = state;
        this.gotoInstruction = gotoInstruction;
    }

    @Override
    protected String getFromState() {
        return this.state.name();
    }

    @Override
    protected String getToState() {
        return this.gotoInstruction.getDestinationTree().getName();
    }
}
