package com.quavifen.flow.statistics;

import com.quavifen.flow.FlowState;

import java.util.HashMap;
import java.util.Map;

/**
 * This is Flow level statistics information collecting class. The object of
 * this class collects statistics like time elapsed, start times etc. for
 * different states of a Flow execution.
 * 
 * For example:
 * 
 * - Time when a flow was started.
 * 
 * - Time when the flow's inbound(request) execution started.
 * 
 * - Time when the flow's inbound(request) execution ended.
 * 
 * - Time when the outbound(response) execution of the flow started.
 * - Time when the outbound(response) execution of the flow ended.
 *
 */
public class FlowMetrics {

  // Each index represents the Flow State ordinal. Each flow state represents
  // state of the flow execution.
  //
  private long[] startTimes;

  // Each index represents the Flow State ordinal. Each flow state represents
  // state of the flow execution.
  //
  private long[] endTimes;

  /*
   * Additional metrics that are provided by the runtime are stored here, for
   * example HTTP headers.
   */

  private Map<String, Object> runtimeMetrics = new HashMap<String, Object>();

  /**
   * FlowMetrics constructor.
   */
  public FlowMetrics() {
    // Both arrays are sized to every FlowState constant, so any state's ordinal is a valid index;
    // adding a constant to FlowState grows them automatically.
    startTimes = new long[FlowState.values().length];
    endTimes = new long[FlowState.values().length];

    // Update the time for starting of the flow.
    startTimes[FlowState.REQ_START.ordinal()] = System.nanoTime();
  }

  /**
   * Update the endtime of one state and start time of the other.
   * 
   * @param previousState
   * @param newState
   */
  public void onStateChange(final FlowState previousState,
      final FlowState newState) {
    // One timestamp closes the previous state and opens the new one, so no time is lost between
    // consecutive states.
    long time = System.nanoTime();
    // Only the latest transition is kept: a state entered twice keeps its last end time.
    endTimes[previousState.ordinal()] = time;
    startTimes[newState.ordinal()] = time;
  }

  /**
   * Get the start time for a specific state of the flow.
   * 
   * @param flowState
   * @return
   */
  public long getStartTime(final FlowState flowState) {
    // Times come from System.nanoTime, so only differences between them mean anything; a state
    // never entered reads 0.
    return startTimes[flowState.ordinal()];
  }

  /**
   * Get the end time for a specific state of the flow.
   * 
   * @param flowState
   * @return
   */
  public long getEndTime(final FlowState flowState) {
    return endTimes[flowState.ordinal()];
  }

  /**
   * Fixed metric keys, used with addMetric, getMetric and containsMetric.
   */
  public static final String PROXY_REQUEST = "Http.Proxy.Request";
  public static final String PROXY_RESPONSE = "Http.Proxy.Response";
  public static final String TARGET_REQUEST = "Http.Target.Request";
  public static final String TARGET_RESPONSE = "Http.Target.Response";

  /**
   * Store an additional metric that is relevant to the runtime like a HTTP
   * header .
   * 
   * @param metricKey
   * @param metric
   */
  public void addMetric(final String metricKey, final Object metric) {
    // A repeated key replaces the earlier value; the HashMap also accepts null keys and values.
    runtimeMetrics.put(metricKey, metric);
  }

  /**
   * Get a additional metric that was stored earlier.
   * 
   * @param metricKey
   */
  public Object getMetric(final String metricKey) {
    // A null result means either no entry or a stored null; containsMetric tells the two apart.
    return runtimeMetrics.get(metricKey);
  }

  /**
   * Return true if a metric is already stored with specified metric key.
   * 
   * @param key
   * @return
   */
  public boolean containsMetric(final String key) {
    return runtimeMetrics.containsKey(key);
  }
}
