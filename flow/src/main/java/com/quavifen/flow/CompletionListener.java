/*
 * Callback contract whose single method receives a message context together with its execution
 * context.
 */
package com.quavifen.flow;

import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.message.MessageContext;

public interface CompletionListener {

    public void onFinish(MessageContext messageContext, ExecutionContext executionContext);

}
