package com.quavifen.flow.message;

/**
 * The factory encapsulates the logic of handling message difference across
 * protocols.
 */
public interface TransportMessageFactory {
    
    /**
     * 
     * @param messageContext
     *            MessageContext for which a new empty request object is to be
     *            created.
     * @return TransportMessage
     */
    TransportMessage createRequest(MessageContext messageContext);
    
    /**
     * 
     * @param messageContext
     *            MessageContext for which a new empty response object is to be
     *            created.
     * @return TransportMessage
     */
    TransportMessage createResponse(MessageContext messageContext);
    
    /**
     * 
     * @param messageContext
     *            MessageContext passed so that the implementation of the method
     *            can get the information like fault information, version,
     *            context etc to provide accurate error message to send to the
     *            client.
     */
    void populateErrorMessage(MessageContext messageContext);
}
