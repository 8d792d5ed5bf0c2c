/*
 * Collects FlowInfo objects in a hash set, so equal entries are kept once, and prints their
 * identifiers as a bracketed list.
 */
package com.quavifen.flow;

import java.util.Collection;
import java.util.HashSet;

public class FlowInfoSet {
    
    private HashSet<FlowInfo> flowInfoSet = new HashSet<FlowInfo>();
    
    public void add(final FlowInfo flowInfo) {
        flowInfoSet.add(flowInfo);
    }
    
    /**
     * Returns the backing set, so changes made through it affect this object.
     */
    public Collection<FlowInfo> getAll() {
        return flowInfoSet;
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Every identifier gets a trailing comma, including the last, e.g. [fault,], and the order
        // is not defined.
        for (FlowInfo flowInfo : flowInfoSet) {
            builder.append(flowInfo.getIdentifier()).append(",");
        }
        builder.append("]");
        return builder.toString();
    }
}
