/*
 * Drives decision-tree evaluation for a MessageFlowImpl, using one RootContext that maps flow
 * states to trees. setState or goTo must run first, because they create or reposition the flow's
 * FlowContext. evaluate then pulls the next value from that context's iterator.
 */
package com.quavifen.flow.evaluation;

import com.quavifen.decisiontree.DecisionTree;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.MessageFlowImpl;

public class FlowEvaluator {

  private final RootContext rootContext;

  public FlowEvaluator() {
    rootContext = new RootContext();
  }

  public FlowEvaluator(final RootContext rootContext) {
    this.rootContext = rootContext;
  }

  public void setState(MessageFlowImpl messageFlow, FlowState flowState) {
    if (messageFlow.getFlowContext() != null) {
      messageFlow.getFlowContext().resetTo(messageFlow.getContext(), flowState, rootContext.getTree(flowState));
    } else {
      messageFlow.setFlowContext(new FlowContext(messageFlow.getContext(),
          flowState, rootContext.getTree(flowState)));
    }
  }

  public Object evaluate(MessageFlowImpl messageFlow) {
    return messageFlow.getFlowContext().getIterator().nextValue();
  }

  public RootContext getRootContext() {
    return rootContext;
  }

  /**
   * The state comes from the destination's nearest FlowStateDecisionTree ancestor, so a tree with
   * no such ancestor yields a null state.
   */
  public void goTo(MessageFlowImpl messageFlow, final DecisionTree destinationTree) {
    final FlowState flowState = rootContext.getStateNode(destinationTree);
    if (messageFlow.getFlowContext() != null) {
      messageFlow.getFlowContext().resetTo(messageFlow.getContext(), flowState, destinationTree);
    } else {
      messageFlow.setFlowContext(new FlowContext(messageFlow.getContext(),
          flowState, destinationTree));
    }
  }
}
