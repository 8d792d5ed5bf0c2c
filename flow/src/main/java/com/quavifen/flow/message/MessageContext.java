package com.quavifen.flow.message;

import com.quavifen.expressions.DataProvider;
import com.quavifen.flow.FlowInfo;

/**
 * Extends DataProvider, so it can also serve values for expression lookups.
 */
public interface MessageContext extends DataProvider {
    /**
     * Addresses a slot chosen by FlowContext, while getMessage() with no argument returns
     * whichever message is current.
     */
    public Message getMessage(FlowContext ctx);
    public void setMessage (FlowContext ctx, Message message);

    /**
     * Gets the request message instance.
     *
     * @return The request message currently bound to this context.
     */
    public Message getRequestMessage();
    public void setRequestMessage(Message msg);

    /**
     * Gets the response message instance.
     *
     * @return The response message currently bound to this context.
     */
    public Message getResponseMessage();

    public void setResponseMessage(Message msg);
    
    /**
     * A separate slot from the request and response messages.
     */
    public Message getErrorMessage ();
    public void setErrorMessage (Message msg);

    public Connection getClientConnection();
    /**
     * Connection that was created to talk with the target, if any.
     */
    public Connection getTargetConnection();

    // Get the current message being operated upon
    public Message getMessage ();

    /**
     * Unchecked generic cast; the caller's target type decides, and a mismatch throws
     * ClassCastException.
     */
    public <T> T getVariable (String name);

    public boolean setVariable (String name, Object value);

    public boolean removeVariable (String name);

    public <T extends FlowInfo> T getFlowInfo (String name);

    public boolean addFlowInfo (FlowInfo flowInfo);

    public void removeFlowInfo (String name);

    public Message createMessage (TransportMessage msg);
}
