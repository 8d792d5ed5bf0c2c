package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

/**
 * The base interface for FlowInfo that can be manipulated.
 */
public interface MutableFlowInfo extends FlowInfo {

  /**
   * Returns whether the value was stored.
   */
  boolean setValue(String name, Object value, MessageContext context);
  
  boolean removeValue(String name);
}
