package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

/**
 * The processor which executes the flow against the message context.
 * The main class implementing this is {@link FlowProcessorImpl}
 * which is just parameterized with relevant rootcontexts.
 * 
 */
public interface FlowProcessor {
    
    /**
     * Processes the flow.
     * @param messageContext The message context against which the flow will be
     * processed
     */
    void process(MessageContext messageContext);

}
