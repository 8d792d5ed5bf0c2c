/*
 * Listener contract with one hook for the start and one for the finish of a message context.
 */
package com.quavifen.flow.message;

public interface MessageContextListener {


    void onStart(MessageContext messageContext);

    void onFinish(MessageContext messageContext);
}
