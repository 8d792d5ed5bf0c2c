/*
 * Debug point recorded when an execution runs. It holds the execution, its result, an optional
 * expression with its boolean outcome, and the variable accesses seen. invoke answers
 * CollectVariableAccess with the stored accesses. When the execution is itself a Point that
 * supports the requested action, invoke merges the execution's own debug output with flow, result
 * and expression details; otherwise it defers to FlowDebugPoint.
 */
package com.quavifen.flow.debug.points;

import com.quavifen.debug.actions.CollectDebugInfo;
import com.quavifen.debug.actions.DebugInfo;
import com.quavifen.debug.spi.Action;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;
import com.quavifen.expressions.Expression;
import com.quavifen.flow.MessageFlow;
import com.quavifen.flow.debug.actions.CollectVariableAccess;
import com.quavifen.flow.debug.actions.GetMessage;
import com.quavifen.flow.debug.results.VariableAccess;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.internal.execution.spi.InternalExecution;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Debug point triggered at any point in message processing where an execution occurs.
 */

public class ExecutionPoint extends FlowDebugPoint {

    /**
     * Every instance shares this ID whatever the concrete execution type, because it is the simple
     * name of the Execution interface.
     */
    public static final String ID = Execution.class.getSimpleName();

    private final Execution execution;

    private final ExecutionResult result;

    private final Expression expression;

    private final boolean expressionResult;

    private final VariableAccess variableAccess = new VariableAccess();


    public ExecutionPoint(Execution execution, Expression expression, boolean expressionResult,
                          ExecutionResult result, List<VariableAccess.Access> variableAccesses) {
        this.execution = execution;
        this.expression = expression;
        this.expressionResult = expressionResult;
        this.result = result;
        // A null list leaves the stored accesses empty instead of failing.
        if(variableAccesses != null) {
            variableAccess.getAccessList().addAll(variableAccesses);
        }
    }

    public String getID() {
        return ID;
    }

    @Override
    public Collection<? extends Action> getSupportedActions() {
        return Arrays.asList(
                CollectDebugInfo.BASIC,
                CollectDebugInfo.VERBOSE,
                GetMessage.INSTANCE,
                CollectVariableAccess.INSTANCE
        );
    }

    public Execution getExecution() {
        return execution;
    }

    public ExecutionResult getResult() {
        return result;
    }

    @Override
    public ActionResult invoke(Action action, Object... args) {

        if (action instanceof CollectVariableAccess) {
            // This is answered before any DebugInfo is built, so this action needs no MessageFlow
            // argument.
            return variableAccess;
        }

        final DebugInfo info = new DebugInfo();
        if (expression != null) {
            info.setProperty("expression", expression.toString());
            info.setProperty("expressionResult", String.valueOf(expressionResult));
        }
        info.setProperty( "type", execution.getClass().getSimpleName());

        // The execution's own properties go in first, so keys set after them, such as enforcement,
        // internal, result and action, win over any key of the same name.
        if (execution instanceof Point && ((Point) execution).getSupportedActions().contains(action)) {
            ActionResult debugInfo = ((Point) execution).invoke(action);
            if (debugInfo instanceof DebugInfo) {
                info.getProperties().putAll(((DebugInfo) debugInfo).getProperties());
            }

            info.setProperty( "type", execution.getClass().getSimpleName());

            if (((Point) execution).getSupportedActions().contains(action)) {
                debugInfo = ((Point) execution).invoke(action);
                if (debugInfo != null && debugInfo instanceof DebugInfo) {
                    info.getProperties().putAll(((DebugInfo) debugInfo).getProperties());
                }
            }

            // This branch requires the MessageFlow as args[0]. Passing no arguments gives
            // ArrayIndexOutOfBoundsException, and passing another type gives ClassCastException.
            MessageFlow messageFlow = (MessageFlow) args[0];
            boolean requestFlow = messageFlow.getExecutionContext().isRequestFlow();
            info.setProperty( "enforcement", requestFlow ? "request" : "response");

            info.setProperty( "internal", String.valueOf(execution instanceof InternalExecution));

            // Result properties are copied after the fixed keys and can replace them. A cause
            // message, when present, is written last under error.
            if (result != null) {
                info.setProperty( "result", String.valueOf(result.isSuccess()));
                info.setProperty( "action", result.getAction().name());

                if (result.getProperties() != null) {
                    info.getProperties().putAll(result.getProperties());
                }

                if (result.getCause() != null) {
                    info.getProperties().setProperty("error",result.getCause().getMessage());
                }
            }

            return info;
        }

        // FlowDebugPoint handles the action when the execution is not a Point or does not support
        // it. A null from there means the action went unhandled, so a BASIC request on a plain
        // execution still returns the type and expression info built above.
        ActionResult debugInfo = super.invoke(action, args);
        return debugInfo != null ? debugInfo : info;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ExecutionPoint(");
        sb.append(", type='").append(execution.getClass().getSimpleName()).append('\'');
        sb.append(", result=").append(result);
        sb.append(')');
        return sb.toString();
    }

}
