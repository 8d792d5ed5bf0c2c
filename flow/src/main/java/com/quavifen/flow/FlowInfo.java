/*
 * Named value source, queried by name against a message context.
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

public interface FlowInfo {

    String getIdentifier();

    <T> T getValue(String name, MessageContext messageContext);

}
