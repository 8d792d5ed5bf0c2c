package com.quavifen.metrics;

import com.yammer.metrics.core.Counter;
import com.yammer.metrics.core.MetricName;
import com.yammer.metrics.core.MetricsRegistry;

/**
 * The metrics of the modules, kept in one registry and named by module, type, name and scope.
 */
public final class Metrics {

    private static final Metrics INSTANCE = new Metrics();

    private final MetricsRegistry registry = new MetricsRegistry();

    private Metrics() {
    }

    public static Metrics get() {
        return INSTANCE;
    }

    public Counter newCounter(String module, String type, String name) {
        // The registry returns the counter already held under an equal name, so calls with the
        // same module, type, name and scope share one count.
        return registry.newCounter(new MetricName(module, type, name));
    }

    public Counter newCounter(String module, String type, String name, String scope) {
        return registry.newCounter(new MetricName(module, type, name, scope));
    }
}
