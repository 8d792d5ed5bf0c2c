package com.quavifen.flow.execution.util;

import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.internal.execution.spi.InternalExecution;
import com.quavifen.flow.message.MessageContext;

public class RecordMetric implements InternalExecution {

    private final String metric;

    public RecordMetric (String metric) {
        this.metric = metric;
    }
    @Override
    public ExecutionResult execute(MessageContext message, ExecutionContext context) {
        // Assumes the runtime passes an InternalExecutionContext; any other ExecutionContext
        // throws ClassCastException.
        // The value is always TRUE, so only the metric name carries information.
        ((InternalExecutionContext) context).getMetrics().addMetric(metric, Boolean.TRUE);
        return ExecutionResult.SUCCESS;
    }

    @Override
    public String toString () {
        return "RecordMetric:" + this.metric;
    }
}
