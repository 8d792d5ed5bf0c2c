package com.quavifen.flow.statistics;

import com.quavifen.statistics.Statistic;

/**
 * Interface definition for objects that can be used to log, calculate and alter
 * statistics for each invocation of a Flow, based on its FlowMetrics.
 *
 */
public interface FlowStatistic extends Statistic {
  /**
   * Called with the metrics of one flow invocation.
   */
  void update(final FlowMetrics flowMetrics);
}
