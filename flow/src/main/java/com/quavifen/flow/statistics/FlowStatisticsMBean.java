package com.quavifen.flow.statistics;

import com.quavifen.flow.FlowState;

/**
 * A MBean interface for FlowStatistics.
 */
public interface FlowStatisticsMBean {

  /**
   * Returns the total flows processed so far.
   * 
   * @return
   */
  long getTotalFlowCount();

  /**
   * Returns the number of flows in a particular {@link FlowState}.
   * 
   * @param flowState
   * @return
   */
  long getFlowCount(FlowState flowState);

  /**
   * Returns the number of flows that errored during execution.
   * 
   * @return
   */
  long getErrorFlowCount();
}
