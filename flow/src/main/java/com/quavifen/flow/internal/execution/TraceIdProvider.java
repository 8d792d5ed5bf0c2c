/*
 * Supplies the message id and origin used for tracing, and DEFAULT returns "NOT_AVAILABLE" for
 * both.
 */
package com.quavifen.flow.internal.execution;

public interface TraceIdProvider {
    TraceIdProvider DEFAULT = new TraceIdProvider() {
        @Override
        public String getMessageId() {
            return "NOT_AVAILABLE";
        }

        @Override
        public String getOrigin() {
            return "NOT_AVAILABLE";
        }
    };

    String getMessageId();

    String getOrigin();
}
