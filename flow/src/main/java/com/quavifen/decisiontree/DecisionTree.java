package com.quavifen.decisiontree;

import com.quavifen.expressions.DataProvider;
import com.quavifen.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node holding an optional condition and an optional value, with child trees in order.
 * A node whose condition is false is skipped together with its subtree.
 */
public class DecisionTree {

    private final String name;
    /**
     * A null expression means the node is always taken. A null value yields nothing, but the
     * node's children are still visited.
     */
    final Expression expression;
    final Object value;
    private DecisionTree parent;
    /**
     * Read directly by DecisionTreeIterator. The list order is the order in which children are
     * visited.
     */
    final List<DecisionTree> children = new ArrayList<DecisionTree>();

    public DecisionTree(String name) {
        this(name, null, null);
    }

    public DecisionTree(String name, Expression expression) {
        this(name, expression, null);
    }

    public DecisionTree(String name, Expression expression, Object value) {
        this.name = name;
        this.expression = expression;
        this.value = value;
    }

    /**
     * Children are visited in the order they were appended.
     */
    public void appendChildTree(DecisionTree child) {
        child.parent = this;
        children.add(child);
    }

    public String getName() {
        return name;
    }

    public DecisionTree getParent() {
        return parent;
    }

    public DecisionTreeIterator iterator(DataProvider dataProvider) {
        return new DecisionTreeIterator(this, dataProvider);
    }
}
