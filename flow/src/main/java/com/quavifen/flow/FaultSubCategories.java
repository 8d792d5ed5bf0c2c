/*
 * Subcategory names used with a category when classifying faults.
 */
package com.quavifen.flow;

public interface FaultSubCategories {
    public static final String ROUTING = "Routing";
    public static final String EXECUTION = "Execution";
    public static final String PAYLOAD_PARSING = "PayloadParsing";

}
