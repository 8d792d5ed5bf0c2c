/*
 * Extends MessageContext with runtime-side setters for both connections and response creation, and
 * links it to its internal execution context.
 */
package com.quavifen.flow.internal.execution;

import com.quavifen.flow.message.Connection;
import com.quavifen.flow.message.Message;
import com.quavifen.flow.message.MessageContext;

public interface InternalMessageContext extends MessageContext {

    public void setClientConnection(Connection connection);

    public void setTargetConnection(Connection connection);

    public Message createResponseMessage ();

    public InternalExecutionContext getExecutionContext();
}
