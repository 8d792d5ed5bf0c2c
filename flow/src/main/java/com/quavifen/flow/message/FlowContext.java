/*
 * Names the four message stages MessageContext.getMessage and setMessage take.
 */
package com.quavifen.flow.message;

public enum FlowContext {

    PROXY_REQUEST,

    TARGET_REQUEST,

    TARGET_RESPONSE,

    PROXY_RESPONSE;
}
