/*
 * Holds one message's state for a flow run: request, response and error messages, client and
 * target connections, flow infos by identifier and plain variables. Reads resolve in layers:
 * predefined flow values, message and connection parts, flow infos matched by the longest dotted
 * prefix, then the plain map. Writes and removals go, after a read-only check, to a message, a
 * mutable flow info or the map. Reads, writes, removals and flow info changes are reported to the
 * message flow once it is set, and several lookups call through it, so it must be set before they
 * run.
 */
package com.quavifen.flow.message;

import com.quavifen.flow.FlowInfo;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.MessageFlowImpl;
import com.quavifen.flow.MutableFlowInfo;
import com.quavifen.flow.PredefinedVariable;
import com.quavifen.flow.PredefinedVariables;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.internal.execution.InternalMessageContext;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The message context that a flow runs on; the transport creates one per message with its client
 * connection. Every variable read, write and removal, and every flow info added or removed, is
 * reported to the flow.
 */
public class MessageContextImpl implements InternalMessageContext {

    private MessageFlowImpl messageFlow;
    private Connection clientConnection;
    private Connection targetConnection;
    /**
     * Per-context messages, kept apart from the request, response and error fields; EnumMap throws
     * on a null context.
     */
    private final Map<FlowContext, Message> messages = new EnumMap<FlowContext, Message>(FlowContext.class);
    private Message requestMessage;
    private Message responseMessage;
    private Message errorMessage;
    /**
     * Keyed by identifier in insertion order; a flow info with an existing identifier replaces the
     * old one.
     */
    private final Map<String, FlowInfo> flowInfos = new LinkedHashMap<String, FlowInfo>();
    /**
     * Fallback for names no predefined variable or flow info claims; it may hold null values.
     */
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public MessageContextImpl(Connection clientConnection) {
        this.clientConnection = clientConnection;
    }

    public MessageFlowImpl getMessageFlow() {
        return messageFlow;
    }

    public void setMessageFlow(MessageFlowImpl messageFlow) {
        this.messageFlow = messageFlow;
    }

    @Override
    public InternalExecutionContext getExecutionContext() {
        // Dereferences the message flow, so getMessage and the state and error lookups fail until
        // setMessageFlow has run.
        return messageFlow.getExecutionContext();
    }

    @Override
    public Message getMessage(FlowContext ctx) {
        return messages.get(ctx);
    }

    @Override
    public void setMessage(FlowContext ctx, Message message) {
        messages.put(ctx, message);
    }

    @Override
    public Message getRequestMessage() {
        return requestMessage;
    }

    @Override
    public void setRequestMessage(Message msg) {
        this.requestMessage = msg;
    }

    @Override
    public Message getResponseMessage() {
        return responseMessage;
    }

    @Override
    public void setResponseMessage(Message msg) {
        this.responseMessage = msg;
    }

    @Override
    public Message getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(Message msg) {
        this.errorMessage = msg;
    }

    @Override
    public Connection getClientConnection() {
        return clientConnection;
    }

    @Override
    public void setClientConnection(Connection connection) {
        this.clientConnection = connection;
    }

    @Override
    public Connection getTargetConnection() {
        return targetConnection;
    }

    @Override
    public void setTargetConnection(Connection connection) {
        this.targetConnection = connection;
    }

    /**
     * The error message in error flow, else the request in request flow and the response in
     * response flow.
     */
    @Override
    public Message getMessage() {
        InternalExecutionContext context = getExecutionContext();
        if (context.isErrorFlow()) {
            return errorMessage;
        }
        // Outside error flow, anything that is not request flow gets the response.
        return context.isRequestFlow() ? requestMessage : responseMessage;
    }

    /**
     * Resolves the flow's own variables, then the messages and connections, then the flow infos
     * (an identifier alone yields the flow info itself), then the context's own variables.
     */
    @Override
    public <T> T getVariable(String name) {
        Object value = lookUp(name);
        if (messageFlow != null) {
            // Reported with the resolved value even when it is null, and only once a flow is set.
            messageFlow.onVariableGet(name, value);
        }
        return (T) value;
    }

    private Object lookUp(String name) {
        PredefinedVariable variable = PredefinedVariables.FLOW.find(name);
        Message message = messageOf(variable);
        Object value = null;
        // State, error flag and error state return at once, even when null, and never fall through
        // to flow infos or the map.
        if (variable == PredefinedVariables.FLOW.STATE) {
            return messageFlow.getState().ordinal();
        } else if (variable == PredefinedVariables.FLOW.IS_ERROR) {
            return getExecutionContext().isErrorFlow();
        } else if (variable == PredefinedVariables.FLOW.ERROR_STATE) {
            FlowState errorState = messageFlow.getErrorSourceState();
            return errorState == null ? null : errorState.name();
        } else if (message != null) {
            value = variable.getMessageVariable(name, message);
        } else if (variable == PredefinedVariables.FLOW.CLIENT || variable == PredefinedVariables.FLOW.TARGET) {
            // A missing connection reads as null; otherwise the connection gets the sliced
            // remainder of the name.
            Connection connection = variable == PredefinedVariables.FLOW.CLIENT ? clientConnection : targetConnection;
            value = connection == null ? null : connection.getValue(variable.slice(name));
        }
        // A null from a message or connection falls through, so a flow info or plain variable can
        // answer the same name.
        if (value != null) {
            return value;
        }
        String identifier = flowInfoIdentifier(name);
        if (identifier != null) {
            FlowInfo flowInfo = flowInfos.get(identifier);
            String rest = rest(name, identifier);
            // Once a flow info identifier matches, its answer is final, even null, and the map is
            // not consulted; the bare identifier returns the flow info itself.
            return rest == null ? flowInfo : flowInfo.getValue(rest, this);
        }
        return variables.get(name);
    }

    @Override
    public boolean setVariable(String name, Object value) {
        boolean success = change(name, value, false);
        if (messageFlow != null) {
            // Reported with whether the change took effect, refused ones included.
            messageFlow.onVariableSet(name, value, success);
        }
        return success;
    }

    @Override
    public boolean removeVariable(String name) {
        boolean success = change(name, null, true);
        if (messageFlow != null) {
            messageFlow.onVariableRemove(name, success);
        }
        return success;
    }

    /**
     * Writes or removes in the message, in a mutable flow info, or in the context's own variables;
     * a read-only predefined variable refuses the change.
     */
    private boolean change(String name, Object value, boolean remove) {
        PredefinedVariable variable = PredefinedVariables.FLOW.find(name);
        Message message = messageOf(variable);
        // Checked first, so a read-only predefined name is refused before any message or flow info
        // is tried.
        if (isReadOnly(variable, name)) {
            return false;
        } else if (message != null) {
            String rest = variable.slice(name);
            // If slicing leaves no remainder, the change is refused without touching the message.
            return rest != null && (remove ? message.removeVariable(rest) : message.setVariable(rest, value));
        }
        String identifier = flowInfoIdentifier(name);
        if (identifier != null) {
            FlowInfo flowInfo = flowInfos.get(identifier);
            String rest = rest(name, identifier);
            // The bare identifier and immutable flow infos refuse changes; dropping a whole flow
            // info takes removeFlowInfo.
            if (rest == null || !(flowInfo instanceof MutableFlowInfo)) {
                return false;
            }
            MutableFlowInfo mutable = (MutableFlowInfo) flowInfo;
            return remove ? mutable.removeValue(rest) : mutable.setValue(rest, value, this);
        } else if (remove) {
            // True only when a non-null value was mapped, so removing a variable set to null
            // reports false.
            return variables.remove(name) != null;
        }
        // Any value, null included, is stored and counts as success.
        variables.put(name, value);
        return true;
    }

    @Override
    public <T extends FlowInfo> T getFlowInfo(String name) {
        return (T) flowInfos.get(name);
    }

    @Override
    public boolean addFlowInfo(FlowInfo flowInfo) {
        // Always succeeds; an existing flow info with the same identifier is replaced and the add
        // is still reported.
        flowInfos.put(flowInfo.getIdentifier(), flowInfo);
        if (messageFlow != null) {
            messageFlow.onFlowInfoAdded(flowInfo);
        }
        return true;
    }

    @Override
    public void removeFlowInfo(String name) {
        // Only an actual removal is reported.
        if (flowInfos.remove(name) != null && messageFlow != null) {
            messageFlow.onFlowInfoRemove(name);
        }
    }

    @Override
    public Message createResponseMessage() {
        // Requires a client connection; the factory's response goes through the cast in
        // createMessage.
        return createMessage(clientConnection.getMessageFactory().createResponse(this));
    }

    /**
     * The transport's messages are its Message as well.
     */
    @Override
    public Message createMessage(TransportMessage msg) {
        // A transport message that is not a Message throws ClassCastException here.
        return (Message) msg;
    }

    private Message messageOf(PredefinedVariable variable) {
        if (variable == PredefinedVariables.FLOW.REQUEST) {
            return requestMessage;
        } else if (variable == PredefinedVariables.FLOW.RESPONSE) {
            return responseMessage;
        } else if (variable == PredefinedVariables.FLOW.ERROR) {
            return errorMessage;
        } else if (variable == PredefinedVariables.FLOW.MESSAGE) {
            // Resolves through the current flow kind, so it needs the message flow set.
            return getMessage();
        }
        return null;
    }

    /**
     * The longest flow info identifier that is the name or a dotted prefix of it; identifiers may
     * hold dots themselves.
     */
    private String flowInfoIdentifier(String name) {
        // Tries the whole name, then each shorter prefix ending before a dot: for "a.b.c",
        // "a.b.c", "a.b", then "a"; an empty name finds nothing.
        for (int end = name.length(); end > 0; end = name.lastIndexOf('.', end - 1)) {
            if (flowInfos.containsKey(name.substring(0, end))) {
                return name.substring(0, end);
            }
        }
        return null;
    }

    private static String rest(String name, String identifier) {
        // The text after the identifier and its dot, for example "b.c" for name "a.b.c" and
        // identifier "a"; null when the name is the identifier itself.
        return identifier.length() < name.length() ? name.substring(identifier.length() + 1) : null;
    }

    /**
     * Whether the deepest predefined node that the name reaches is read-only.
     */
    private static boolean isReadOnly(PredefinedVariable variable, String name) {
        PredefinedVariable node = variable;
        String rest = name;
        while (node != null) {
            // Each step slices the name down to the part below the current node and looks for a
            // child there; the first node without a matching child decides.
            rest = node.slice(rest);
            PredefinedVariable child = rest == null ? null : node.find(rest);
            if (child == null) {
                return node.access() == PredefinedVariable.Access.READ_ONLY;
            }
            node = child;
        }
        // A name with no predefined variable is never read-only.
        return false;
    }
}
