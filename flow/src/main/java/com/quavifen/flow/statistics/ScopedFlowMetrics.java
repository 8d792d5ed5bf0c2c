/*
 * Records request rate, latency and CPU figures into two metric scopes at once, one per
 * organization and environment and one per proxy revision. onFinish reads the FlowMetrics from the
 * execution context, derives proxy and target latency and updates both scopes. close removes only
 * the proxy-level metrics and leaves the environment-level ones registered.
 */
package com.quavifen.flow.statistics;

import com.quavifen.flow.CompletionListener;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.metrics.Metrics;
import com.yammer.metrics.core.Histogram;
import com.yammer.metrics.core.Meter;

import java.util.concurrent.TimeUnit;

public class ScopedFlowMetrics implements CompletionListener {

    private final ScopedStats envStats;
    private final ScopedStats proxyStats;

    public ScopedFlowMetrics(String orgName, String envName, String proxyName, String proxyRevision) {
        // Scope names join their parts with dots: org "o" and environment "e" give "o.e", and
        // proxy "p" at revision "3" gives "o.e.p.3".
        this.envStats = new ScopedStats("environments", orgName + '.' + envName);
        this.proxyStats = new ScopedStats("proxies", orgName + '.' + envName + '.' + proxyName + '.' + proxyRevision);
    }

    public void close() {
        proxyStats.cleanup();
    }

    @Override
    public void onFinish(MessageContext messageContext, ExecutionContext e) {
        // The execution context must be an InternalExecutionContext, or this cast throws.
        FlowMetrics metrics = ((InternalExecutionContext) e).getMetrics();
        // Proxy latency runs from request start to response sent, and target latency from request
        // sent to response start; with REQ_START 100, REQ_SENT 120, RESP_START 170 and RESP_SENT
        // 200, that gives 100 and 50.
        long proxyLatency = metrics.getEndTime(FlowState.RESP_SENT) - metrics.getStartTime(FlowState.REQ_START);
        long targetLatency = metrics.getEndTime(FlowState.RESP_START) - metrics.getStartTime(FlowState.REQ_SENT);
        envStats.update(proxyLatency, targetLatency, metrics.getWallTime(), metrics.getCpuTime());
        proxyStats.update(proxyLatency, targetLatency, metrics.getWallTime(), metrics.getCpuTime());
    }

    private static final class ScopedStats {
        private final Meter requestRate;
        private final Histogram proxyLatency;
        private final Histogram targetLatency;
        private final Meter cpuRate;

        private final String type;
        private final String scope;

        ScopedStats(String type, String scope) {
            this.type = type;
            this.scope = scope;
            requestRate = Metrics.get().newMeter("FLOW", type, "request", "requests", scope, TimeUnit.SECONDS);
            proxyLatency = Metrics.get().newHistogram("FLOW", type, "proxyLatency", scope, true);
            targetLatency = Metrics.get().newHistogram("FLOW", type, "targetLatency", scope, true);
            cpuRate = Metrics.get().newMeter("FLOW", type, "cpuNano", "cpuNanos", scope, TimeUnit.SECONDS);
        }

        /**
         * Each name and scope must match the ones used in the constructor, or the metric stays
         * registered.
         */
        void cleanup() {
            Metrics.get().removeMetric("FLOW", type, "request", scope);
            Metrics.get().removeMetric("FLOW", type, "proxyLatency", scope);
            Metrics.get().removeMetric("FLOW", type, "targetLatency", scope);
            Metrics.get().removeMetric("FLOW", type, "cpuNano", scope);
        }

        void update(long proxyLatency, long targetLatency, long wallTime, long cpuTime) {
            requestRate.mark();
            // Zero or negative values are skipped so they never reach the histograms, while the
            // request is still counted above.
            if (proxyLatency > 0) {
                this.proxyLatency.update(proxyLatency);
            }
            if (targetLatency > 0) {
                this.targetLatency.update(targetLatency);
            }
            if (cpuTime > 0) {
                // Marks the meter by the CPU nanoseconds, so its rate is CPU nanoseconds per
                // second.
                cpuRate.mark(cpuTime);
            }
        }
    }

}
