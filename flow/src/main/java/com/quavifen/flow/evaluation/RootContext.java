/*
 * Builds a fixed tree: a ROOT node with one FlowStateDecisionTree child per FlowState, also
 * indexed by ordinal so that getTree is a direct array lookup. getStateNode goes the other way and
 * finds the state that owns a given node.
 */
package com.quavifen.flow.evaluation;

import com.quavifen.decisiontree.DecisionTree;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.FlowStateDecisionTree;

public class RootContext {

  private static final String ROOT_NODE_NAME = "ROOT";
  private final DecisionTree rootNode = new DecisionTree(ROOT_NODE_NAME);
  private final DecisionTree[] flowStateTrees = new DecisionTree[FlowState.values().length];

  public RootContext() {
    for (final FlowState flowState : FlowState.values()) {
      DecisionTree stateNode = new FlowStateDecisionTree(flowState);
      rootNode.appendChildTree(stateNode);
      flowStateTrees[flowState.ordinal()] = stateNode;
    }
  }

  public DecisionTree getTree(final FlowState flowState) {
    return flowStateTrees[flowState.ordinal()];
  }

  /**
   * Checks the node itself first, then walks up through parents to the nearest
   * FlowStateDecisionTree, and returns null if a null parent is reached first.
   */
  public FlowState getStateNode(DecisionTree node) {
    while (node != null) {
      if (node instanceof FlowStateDecisionTree) {
        return ((FlowStateDecisionTree) node).getFlowState();
      }
      node = node.getParent();
    }
    return null;
  }

  public DecisionTree getRootNode() {
    return rootNode;
  }
}
