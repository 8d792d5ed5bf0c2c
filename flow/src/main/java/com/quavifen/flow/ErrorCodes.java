/*
 * Error code strings for flow failures. Execution codes share the flow.execution. prefix, while
 * the others sit directly under flow.
 */
package com.quavifen.flow;

public interface ErrorCodes {

    /**
     * Fault keeps only the text after the last dot of a code, so flow.execution.ContentReadFailed
     * becomes the fault name ContentReadFailed.
     */
    public static final String _NAMESPACE_ = "flow.execution.";
    public static final String CONTENT_READ_FAILED = _NAMESPACE_ + "ContentReadFailed";
    public static final String MALFORMED_OBJECT_NAME = _NAMESPACE_ + "MalformedObjectName";
    public static final String EXECUTION_RETURNED_FAILURE = _NAMESPACE_ + "ExecutionReturnedFailure";
    
    public static final String HOST_RESOLUTION_FAILED = "flow.HostResolutionFailed";
    public static final String INVALID_INTERFACE_NAME = "flow.InvalidInterfaceName";
    public static final String FAILED_TO_RETRIEVE_INTERFACES = "flow.FailedToRetrieveInterfaces";
    
    public static final String INVALID_PROPERTY_NAME = "flow.InvalidPropertyName";

}
