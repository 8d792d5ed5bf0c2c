/*
 * Holds a destination DecisionTree together with a label fixed when the object is built.
 */
package com.quavifen.flow.execution.util;

import com.quavifen.decisiontree.DecisionTree;

/**
 * Directs flow processing to a given tree.
 */
public class Goto {
    private final DecisionTree toTree;
    private final String toString;

    public Goto(DecisionTree tree) {
        this.toTree = tree;
        // A null tree fails here with NullPointerException rather than later.
        toString = "TO:"+tree.getName();
    }

    public DecisionTree getDestinationTree() {
        return toTree;
    }

    @Override
    public String toString() {
        return toString;
    }
}
