/*
 * Tracks where one message flow stands: the current FlowState and a DecisionTreeIterator that
 * walks decision trees using the message's DataProvider. FlowEvaluator creates it on first use and
 * later repositions it with resetTo. setListener replaces the iterator with a wrapper that
 * forwards each expression evaluation to a listener.
 */
package com.quavifen.flow.evaluation;

import com.quavifen.decisiontree.DecisionTree;
import com.quavifen.decisiontree.DecisionTreeIterator;
import com.quavifen.expressions.DataProvider;
import com.quavifen.expressions.Expression;
import com.quavifen.flow.FlowState;

public class FlowContext {

  private DecisionTreeIterator decisionTreeIterator;
  private FlowState flowState;

  FlowContext(final DataProvider dataProvider, final FlowState flowState, DecisionTree initialNode) {
    this.flowState = flowState;
    decisionTreeIterator = initialNode.iterator(dataProvider);
  }

  public FlowState getState() {
    return flowState;
  }

  /**
   * Moves the existing iterator to the new node instead of building a new one, so a wrapper
   * installed by setListener stays in place.
   */
  void resetTo(final DataProvider dataProvider, final FlowState flowState, DecisionTree destinationNode) {
    this.flowState = flowState;
    decisionTreeIterator.resetTo(destinationNode, dataProvider);
  }

  DecisionTreeIterator getIterator() {
    return decisionTreeIterator;
  }

  public void setListener(final Listener listener) {
    if (listener != null) {
      decisionTreeIterator = new DecisionTreeIterator(decisionTreeIterator) {
        @Override
        protected void onEvaluate(Expression expression, boolean evaluationResult, Object nodeValue) {
          listener.onEvaluate(expression, evaluationResult, nodeValue);
        }
      };
    } else {
      decisionTreeIterator = new DecisionTreeIterator(decisionTreeIterator);
    }
  }

  public interface Listener {
    void onEvaluate(Expression expression, boolean evaluationResult, Object nodeValue);
  }
}
