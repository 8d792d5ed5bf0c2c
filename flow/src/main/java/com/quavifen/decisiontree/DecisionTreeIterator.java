package com.quavifen.decisiontree;

import com.quavifen.expressions.DataProvider;
import com.quavifen.expressions.Expression;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Walks the subtree of a node in pre-order, evaluating each condition when its node is reached, so
 * a condition sees what the values before it did.
 */
public class DecisionTreeIterator {

    private final Deque<DecisionTree> pending;
    private DataProvider dataProvider;

    DecisionTreeIterator(DecisionTree start, DataProvider dataProvider) {
        this.pending = new ArrayDeque<DecisionTree>();
        resetTo(start, dataProvider);
    }

    /**
     * Goes on from where the other iterator stands.
     */
    public DecisionTreeIterator(DecisionTreeIterator other) {
        // Copies the pending stack, so the two iterators advance independently over the same tree.
        this.pending = new ArrayDeque<DecisionTree>(other.pending);
        this.dataProvider = other.dataProvider;
    }

    public void resetTo(DecisionTree node, DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        pending.clear();
        pending.push(node);
    }

    /**
     * Returns the next non-null value of a taken node, or null once the subtree is done.
     */
    public Object nextValue() {
        while (!pending.isEmpty()) {
            DecisionTree node = pending.pop();
            if (node.expression != null) {
                // Anything other than Boolean.TRUE, including null, counts as not taken.
                boolean taken = Boolean.TRUE.equals(node.expression.evaluate(dataProvider));
                // Reported before the skip, so the hook also sees conditions that were not taken.
                onEvaluate(node.expression, taken, node.value);
                if (!taken) {
                    continue;
                }
            }
            // Pushed in reverse so that the first child is popped first.
            for (int i = node.children.size() - 1; i >= 0; i--) {
                pending.push(node.children.get(i));
            }
            if (node.value != null) {
                return node.value;
            }
        }
        return null;
    }

    /**
     * Hook for subclasses, called for each node that has a condition.
     */
    protected void onEvaluate(Expression expression, boolean evaluationResult, Object nodeValue) {
    }
}
