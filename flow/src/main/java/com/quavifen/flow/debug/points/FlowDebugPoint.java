/*
 * Shared fallback for flow debug points. invoke answers GetVariables and GetMessage by reading the
 * MessageFlow passed as the first argument. For any other action it returns null, so subclasses
 * can tell that nothing handled it.
 */
package com.quavifen.flow.debug.points;

import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;
import com.quavifen.flow.MessageFlow;
import com.quavifen.flow.debug.actions.GetMessage;
import com.quavifen.flow.debug.actions.GetVariables;
import com.quavifen.flow.debug.results.Message;
import com.quavifen.flow.debug.results.Variables;

import java.util.List;

public abstract class FlowDebugPoint implements Point {

    @Override
    public ActionResult invoke(Action action, Object... args) {
        // Each requested name maps to the toString of its value. An unset (null) variable is
        // reported as an empty string, so every requested name appears in the result.
        if (action instanceof GetVariables) {
            GetVariables getVariables = (GetVariables) action;
            Variables variablesResponse = new Variables();
            List<String> variables = getVariables.getVariables();
            MessageFlow messageFlow = (MessageFlow) args[0];
            for (String variable : variables) {
                Object value = messageFlow.getContext().getVariable(variable);
                if (value == null) {
                    value = "";
                }
                variablesResponse.setProperty(variable, value.toString());
            }

            return variablesResponse;

        } else
        if (action instanceof GetMessage) {

            Message messageResponse = new Message();

            MessageFlow messageFlow = (MessageFlow) args[0];
            com.quavifen.flow.message.Message message = messageFlow.getContext().getMessage();

            String verb = message.getVariable("verb");
            messageResponse.setVerb(verb);
            String uri = message.getVariable("uri");
            messageResponse.setUri(uri);
            // status.code is read as an Integer and copied as text only when present; when it is
            // absent, the status code stays unset.
            Integer statusCode = message.getVariable("status.code");
            if (statusCode != null) {
                messageResponse.setStatusCode(statusCode.toString());
            }
            String reasonPhrase = message.getVariable("reason.phrase");
            messageResponse.setReasonPhrase(reasonPhrase);

            for (String name : message.getHeaderNames()) {
                Object value = message.getHeader(name);
                // Null header values become empty strings, the same as null variables above.
                if (value == null) {
                    value = "";
                }
                messageResponse.getHeaders().put(name, value);
            }

            messageResponse.setContent(message.getContent());

            return messageResponse;
        }
        // null signals an unhandled action, and ExecutionPoint relies on this to fall back to the
        // info it built itself.
        return null;
    }

}
