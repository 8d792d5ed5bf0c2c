/*
 * Stand-in for the gateway transport's message factory: makes its HTTP messages and writes the
 * message's first fault into the error message that goes back to the client.
 */
package com.quavifen.stubs;

import com.quavifen.flow.Fault;
import com.quavifen.flow.message.Message;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.flow.message.TransportMessage;
import com.quavifen.flow.message.TransportMessageFactory;

public class LocalMessageFactory implements TransportMessageFactory {

    @Override
    public TransportMessage createRequest(MessageContext messageContext) {
        return new HttpMessage();
    }

    @Override
    public TransportMessage createResponse(MessageContext messageContext) {
        HttpMessage response = new HttpMessage();
        response.setVariable("status.code", 200);
        response.setVariable("reason.phrase", "OK");
        return response;
    }

    @Override
    public void populateErrorMessage(MessageContext messageContext) {
        Message error = messageContext.getErrorMessage();
        if (error == null) {
            error = new HttpMessage();
            messageContext.setErrorMessage(error);
        }
        Fault fault = messageContext.getFlowInfo("fault");
        error.setVariable("status.code", 500);
        error.setVariable("reason.phrase", "Internal Server Error");
        error.setHeader("Content-Type", "text/plain");
        error.setContent(fault.getName() + ": " + fault.getReason());
    }
}
