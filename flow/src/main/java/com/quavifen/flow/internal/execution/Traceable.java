package com.quavifen.flow.internal.execution;

public interface Traceable {
    ThreadLocal<TraceIdProvider> traceIdProvider = create();

    static ThreadLocal<TraceIdProvider> create() {
        // every thread starts with the default provider
        return ThreadLocal.withInitial(() -> TraceIdProvider.DEFAULT);
    }
}
