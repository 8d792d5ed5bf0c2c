package com.quavifen.flow;

import com.quavifen.flow.evaluation.FlowEvaluator;
import com.quavifen.flow.evaluation.RootContext;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.flow.message.MessageContextImpl;
import com.quavifen.flow.statistics.FlowStatistics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * Runs or resumes the flow for a message context, creating the flow on first use.
 */
public class FlowProcessorImpl implements FlowProcessor {

    private static final Logger logger = LoggerFactory.getLogger(DebugInfo.FLOW);

    protected final FlowEvaluator evaluator;

    public FlowProcessorImpl() {
        evaluator = new FlowEvaluator();
    }

    public FlowProcessorImpl(final RootContext rootContext) {
        evaluator = new FlowEvaluator(rootContext);
    }

    @Override
    public void process(MessageContext messageContext) {
        // Only MessageContextImpl is supported; any other implementation fails with a
        // ClassCastException.
        MessageContextImpl messageContextImpl = (MessageContextImpl) messageContext;
        // A missing message flow marks the first call for this context; later calls resume where
        // it left off.
        if (messageContextImpl.getMessageFlow() == null) {
            initializeMessageContext(messageContextImpl);
        }
        InternalExecutionContext executionContext = messageContextImpl.getExecutionContext();
        Marker marker = executionContext.getMarker();
        try {
            if (logger.isDebugEnabled(marker)) {
                logger.debug(marker, "FlowProcessorImpl.process() : Resuming messageFlow on thread {}", Thread.currentThread().getName());
            }
            executionContext.resume();
        } catch (Exception ex) {
            // Outside the error flow the failure is resumed as a Messaging fault with the Execution
            // subcategory. In the error flow it is only logged and the flow is not resumed again,
            // which keeps a failing error path from looping.
            if (!executionContext.isErrorFlow()) {
                if (logger.isErrorEnabled(marker)) {
                    logger.error(marker, "FlowProcessor.process() : Error occurred in resuming the messageFlow on error path.", ex);
                }
                executionContext.resume(Fault.newMessagingFault(FaultSubCategories.EXECUTION, ex));
            } else {
                if (logger.isErrorEnabled(marker)) {
                   logger.error(marker, "FlowProcessor.process() : Error occurred in error messageFlow",ex);
                }
            }
        }
    }

    private void initializeMessageContext(MessageContextImpl messageContext) {
        MessageFlowImpl messageFlow = new MessageFlowImpl(evaluator, messageContext);
        // Starting state comes from getInitialState, so subclasses can begin on another side of
        // the exchange.
        evaluator.setState(messageFlow, getInitialState());
        Marker marker = messageFlow.getExecutionContext().getMarker();
        if (logger.isDebugEnabled(marker)) {
            logger.debug(marker, "FlowProcessorImpl.process() : Created a new MessageFlow instance for the new message context " +
                    "in thread {}", Thread.currentThread().getName());
        }
    }

    public RootContext getRootContext() {
        return evaluator.getRootContext();
    }

    public FlowStatistics getStatistics() {
        return FlowStatistics.getInstance();
    }

    /**
     * Return the flow state at which this processor should start evaluating
     * flow. This will define what side of the exchange (request or response)
     * the processor is intended to handle.
     * @return The FlowState representing the initial state at which flow is to
     *         be evaluated
     */
    public FlowState getInitialState() {
        // Default handles the request side, starting before any parsing.
        return FlowState.REQ_START;
    }

}
