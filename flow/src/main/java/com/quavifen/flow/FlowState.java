/*
 * Processing stages of a request and response exchange, followed by END, ERROR and ABORT.
 */
package com.quavifen.flow;

public enum FlowState {

    REQ_START,
    REQ_HEADERS_PARSED,
    REQ_PAYLOAD_PARSED,
    PROXY_REQ_FLOW,
    TARGET_REQ_FLOW,
    REQ_SENT,

    RESP_START,
    TARGET_RESP_FLOW,
    PROXY_RESP_FLOW,
    RESP_SENT,

    END,

    ERROR,
    ABORT
}
