/*
 * Decision tree named after one flow state, whose condition holds when the variable state equals
 * that state's ordinal.
 */
package com.quavifen.flow;

import com.quavifen.decisiontree.DecisionTree;
import com.quavifen.expressions.ConstantExpression;
import com.quavifen.expressions.EqualsExpression;
import com.quavifen.expressions.VariableExpression;

public class FlowStateDecisionTree extends DecisionTree {

    private static final VariableExpression STATE_EXPRESSION = new VariableExpression("state");

    private final FlowState flowState;
    public FlowStateDecisionTree(FlowState flowState) {
        // Matches on ordinals, e.g. REQ_START is 0, so reordering the FlowState constants changes
        // the numeric value each tree matches.
        super(flowState.name(), new EqualsExpression(
                new ConstantExpression(flowState.ordinal()), STATE_EXPRESSION));
        this.flowState = flowState;
    }

    public FlowState getFlowState() {
        return flowState;
    }
}
