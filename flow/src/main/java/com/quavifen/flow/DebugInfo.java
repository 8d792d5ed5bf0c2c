package com.quavifen.flow;

/**
 * Names used as logger categories for flow processing and flow execution.
 */
public interface DebugInfo {

    // Flow Debug Info
    public static final String FLOW="MESSAGING.FLOW";
    
    // Flow Execution Debug Info
    public static final String FLOW_EXECUTION="MESSAGING.FLOW.EXECUTION";
    
}
