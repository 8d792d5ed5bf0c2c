/*
 * Widens the public ExecutionContext with operations used inside the runtime.
 * SyncExecutionStrategy records failing or aborting results here, and RecordMetric reaches the
 * metrics by casting to this type.
 */
package com.quavifen.flow.internal.execution;

import com.quavifen.debug.DebugContext;
import com.quavifen.flow.CompletionListener;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.statistics.FlowMetrics;

import java.util.Collection;

import org.slf4j.Marker;

public interface InternalExecutionContext extends ExecutionContext{

    public FlowMetrics getMetrics ();

    public void setDebugContext(DebugContext debugContext);
    public DebugContext getDebugContext();

    public void addListener(CompletionListener listener);

    public void addMarker(Marker marker);

    /**
     * SyncExecutionStrategy calls this for a failed result and also for a successful one whose
     * action is ABORT.
     */
    public void setError(ExecutionResult error);    
    
    public Collection<CompletionListener> getListeners();

    public void switchTo (FlowState flowState);
}
