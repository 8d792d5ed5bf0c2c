/*
 * Example host: does the gateway's part for one flow (registers the services that the flow looks
 * up, hands each message to the flow on a client connection, sends its answer at END) and runs
 * each request path given on the command line through it, printing how each message ended, a few
 * of its variables and its debug trace.
 */
package com.quavifen.example;

import com.quavifen.decisiontree.DecisionTree;
import com.quavifen.expressions.ConstantExpression;
import com.quavifen.expressions.EqualsExpression;
import com.quavifen.expressions.Expression;
import com.quavifen.expressions.RegexExpression;
import com.quavifen.expressions.RegexMatchExpression;
import com.quavifen.expressions.StartsWithExpression;
import com.quavifen.expressions.VariableExpression;
import com.quavifen.flow.ArrayVariable;
import com.quavifen.flow.CompletionListener;
import com.quavifen.flow.FlowException;
import com.quavifen.flow.FlowInfoSet;
import com.quavifen.flow.FlowProcessor;
import com.quavifen.flow.FlowProcessorImpl;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.SecureFlowInfo;
import com.quavifen.flow.SecureStoreServiceRuntime;
import com.quavifen.flow.SystemInfo;
import com.quavifen.flow.Variables;
import com.quavifen.flow.evaluation.RootContext;
import com.quavifen.flow.execution.Action;
import com.quavifen.flow.execution.ExecutionContext;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.execution.IOIntensive;
import com.quavifen.flow.execution.spi.ErrorHandler;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.execution.util.Goto;
import com.quavifen.flow.execution.util.RaiseFault;
import com.quavifen.flow.execution.util.RecordMetric;
import com.quavifen.flow.internal.execution.InternalExecutionContext;
import com.quavifen.flow.internal.execution.InternalMessageContext;
import com.quavifen.flow.internal.execution.spi.InternalExecution;
import com.quavifen.flow.message.Message;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.flow.message.MessageContextImpl;
import com.quavifen.flow.statistics.FlowStatistics;
import com.quavifen.kernel.service.ServiceLocator;
import com.quavifen.regex.Pattern;
import com.quavifen.stubs.HttpMessage;
import com.quavifen.stubs.InMemorySecureStore;
import com.quavifen.stubs.LocalConnection;
import com.quavifen.stubs.RecordingDebugService;

import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.management.JMException;
import javax.management.StandardMBean;
import javax.ws.rs.GET;
import javax.ws.rs.HttpMethod;
import javax.ws.rs.Produces;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.Resource;

public class ExampleHost {

    static final RecordingDebugService DEBUG_SERVICE = new RecordingDebugService();
    static final InMemorySecureStore SECURE_STORE = new InMemorySecureStore();
    static final String CLIENT_SUBJECT = "CN=api-client.example, OU=Ops, O=Example, C=US";
    static final String SECRET = SecureFlowInfo.IDENTIFIER + ".payments.apikey";
    static final String[] SHOWN = {"request.header.X-Customer", "client.ip", "client.cn", "system.time.year",
            "order.id", "order.items.2", "order.status", "order.price", "audit.status", "fault.name", "fault.reason", SECRET};
    private static final VariableExpression PATH = new VariableExpression("request.path");

    public static void main(String[] args) throws Exception {
        FlowProcessorImpl processor = start();
        HttpServer server = publishStatistics(Integer.getInteger("statistics.port", 8089));
        System.out.println("flow statistics: http://127.0.0.1:" + server.getAddress().getPort()
                + FlowStatistics.getInstance().getBasePath() + " and MBean " + FlowStatistics.getInstance().getObjectName());
        System.out.println();
        for (String path : args) {
            print(path, handle(processor, path));
        }
        System.out.println("serving the statistics until standard input ends");
        while (System.in.read() != -1) {
            // keep serving
        }
        server.stop(0);
    }

    /**
     * Publishes the flow's statistics as the gateway's host does: on the platform MBean server under
     * their own object name and MBean interface, and as a REST resource on 127.0.0.1, whose GET
     * methods Jersey calls on the one instance.
     */
    static HttpServer publishStatistics(int port) throws JMException, NoSuchMethodException {
        FlowStatistics statistics = FlowStatistics.getInstance();
        ManagementFactory.getPlatformMBeanServer().registerMBean(
                new StandardMBean(statistics, statistics.getMBeanInterface()), statistics.getObjectName());
        Resource.Builder resource = Resource.builder(statistics.getBasePath());
        for (Method method : statistics.getClass().getMethods()) {
            if (method.isAnnotationPresent(GET.class)) {
                resource.addMethod(HttpMethod.GET).handledBy(statistics, method)
                        .produces(statistics.getClass().getAnnotation(Produces.class).value());
            }
        }
        return JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/"),
                new ResourceConfig().registerResources(resource.build()));
    }

    /**
     * Registers the services that the flow looks up by name, and builds the flow.
     */
    static FlowProcessorImpl start() {
        ServiceLocator.getInstance().registerService(RecordingDebugService.SERVICE_NAME, DEBUG_SERVICE);
        ServiceLocator.getInstance().registerService(SecureStoreServiceRuntime.SERVICE_NAME, SECURE_STORE);
        SECURE_STORE.put("acme", "test", "payments", "apikey", "s3cr3t-key");
        return new FlowProcessorImpl(buildFlow());
    }

    /**
     * What the transport does with a request: hands its message context to the flow, then waits
     * until the flow has completed the message.
     */
    static MessageContextImpl handle(FlowProcessor processor, String path) throws InterruptedException {
        MessageContextImpl context = newMessage(path);
        processor.process(context);
        ((RecordingDebugService.Session) context.getExecutionContext().getDebugContext()).awaitComplete(5, TimeUnit.SECONDS);
        return context;
    }

    /**
     * A GET request for the path, read off a new client connection, in a new message context.
     */
    static MessageContextImpl newMessage(String path) {
        InetAddress local = InetAddress.getLoopbackAddress();
        LocalConnection connection = new LocalConnection(new InetSocketAddress(local, 50123),
                new InetSocketAddress(local, 8443), CLIENT_SUBJECT);
        HttpMessage request = HttpMessage.request("GET", path);
        request.setHeader("X-Customer", "c-7");
        connection.receive(request);
        MessageContextImpl context = new MessageContextImpl(connection);
        context.setRequestMessage(request);
        return context;
    }

    static void print(String path, MessageContextImpl context) {
        System.out.println("== GET " + path);
        System.out.println("end state: " + context.getMessageFlow().getState());
        HttpMessage sent = ((LocalConnection) context.getClientConnection()).getSentMessage();
        if (sent != null) {
            System.out.println("sent: " + sent.getVariable("status.code") + " " + sent.getVariable("reason.phrase"));
            for (String header : sent.getHeaderNames()) {
                System.out.println("  " + header + ": " + sent.getHeadersAsString(header));
            }
            if (sent.getContent() != null) {
                System.out.println("  " + sent.getContent());
            }
        }
        System.out.println("variables:");
        for (String name : SHOWN) {
            System.out.println("  " + (SECRET.equals(name) ? "secure store payments.apikey" : name) + " = " + context.getVariable(name));
        }
        System.out.println("debug trace:");
        for (String line : ((RecordingDebugService.Session) context.getExecutionContext().getDebugContext()).getTrace()) {
            System.out.println("  " + line);
        }
        System.out.println();
    }

    static RootContext buildFlow() {
        RootContext root = new RootContext();
        Variables organization = new Variables("organization");
        organization.setValue("name", "acme", null);
        Variables environment = new Variables("environment");
        environment.setValue("name", "test", null);
        FlowInfoSet flowInfos = new FlowInfoSet();
        flowInfos.add(organization);
        flowInfos.add(environment);
        flowInfos.add(SystemInfo.INSTANCE);
        flowInfos.add(SecureFlowInfo.INSTANCE);

        step(root, FlowState.REQ_START, null, new Begin());
        step(root, FlowState.REQ_START, null, flowInfos);
        step(root, FlowState.REQ_START, null, new RecordMetric("example.requests"));
        step(root, FlowState.PROXY_REQ_FLOW, null, new Audit());
        step(root, FlowState.PROXY_REQ_FLOW, new StartsWithExpression(PATH, "/orders/"), new LookUpOrder());
        step(root, FlowState.PROXY_REQ_FLOW, matches("/admin/*"), new RaiseFault(new FlowException("example.AdminForbidden")));
        step(root, FlowState.PROXY_REQ_FLOW, pathIs("/fail"), new RaiseFault(new FlowException("example.OrderLookupFailed", "/fail")));
        step(root, FlowState.PROXY_REQ_FLOW, pathIs("/crash"), new Crash());
        step(root, FlowState.PROXY_REQ_FLOW, pathIs("/reject"), new Reject());
        step(root, FlowState.TARGET_REQ_FLOW, matches("/orders/*"), new FetchOrder());
        step(root, FlowState.TARGET_REQ_FLOW, matches("/orders/*"), new PriceOrder());
        step(root, FlowState.REQ_SENT, null, new Backend());
        step(root, FlowState.PROXY_RESP_FLOW, matches("/orders/*"), new StampResponse());
        step(root, FlowState.ERROR, null, new DescribeFault());
        step(root, FlowState.ERROR, null, new Goto(root.getTree(FlowState.END)));
        // each state up to END ends by going on to the next one
        for (FlowState state : FlowState.values()) {
            if (state.compareTo(FlowState.END) < 0) {
                step(root, state, null, new Goto(root.getTree(FlowState.values()[state.ordinal() + 1])));
            }
        }
        return root;
    }

    static void step(RootContext root, FlowState state, Expression condition, Object value) {
        root.getTree(state).appendChildTree(new DecisionTree(value.getClass().getSimpleName(), condition, value));
    }

    private static Expression pathIs(String path) {
        return new EqualsExpression(new ConstantExpression(path), PATH);
    }

    private static Expression matches(String wildcard) {
        return new RegexMatchExpression(new RegexExpression(new Pattern(wildcard), PATH));
    }

    /**
     * Sends the response, or the error message, back over the client connection.
     */
    static final CompletionListener SEND_ANSWER = (message, context) -> ((LocalConnection) message.getClientConnection())
            .send((HttpMessage) (context.isErrorFlow() ? message.getErrorMessage() : message.getResponseMessage()));

    /**
     * The host's start of a message: a debug session traces it and its answer is sent at END.
     */
    static class Begin implements InternalExecution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            InternalExecutionContext internal = (InternalExecutionContext) context;
            internal.addListener(SEND_ANSWER);
            internal.setDebugContext(DEBUG_SERVICE.startSession());
            return ExecutionResult.SUCCESS;
        }
    }

    /**
     * Fails on every message; as its own error handler it lets the flow go on.
     */
    static class Audit implements Execution, ErrorHandler {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            throw new IllegalStateException("audit log unavailable");
        }

        @Override
        public Action onException(MessageContext message, ExecutionContext context, Throwable fault) {
            message.setVariable("audit.status", "skipped: " + fault.getMessage());
            return Action.CONTINUE;
        }

        @Override
        public void onFault(MessageContext message, ExecutionContext context) {
        }
    }

    static class LookUpOrder implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            String path = message.getVariable("request.path");
            message.setVariable("order.id", path.substring("/orders/".length()));
            message.addFlowInfo(new ArrayVariable("order.items"));
            message.setVariable("order.items.1", "book");
            message.setVariable("order.items.2", "pen");
            return ExecutionResult.SUCCESS;
        }
    }

    static class Crash implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            throw new IllegalArgumentException("no route for " + message.getVariable("request.path"));
        }
    }

    /**
     * Answers with a failed result that carries its own error response.
     */
    static class Reject implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            ExecutionResult result = new ExecutionResult(false, Action.CONTINUE);
            result.setErrorResponse("{\"rejected\":\"" + message.getVariable("request.path") + "\"}");
            result.addErrorResponseHeader("Retry-After", "30");
            return result;
        }
    }

    /**
     * Looks the order up off the flow's thread; the flow pauses until it is done.
     */
    @IOIntensive
    static class FetchOrder implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            String id = message.getVariable("order.id");
            message.setVariable("order.status", id.matches("\\d+") ? "shipped" : "unknown");
            return ExecutionResult.SUCCESS;
        }
    }

    /**
     * Prices the order in a background task and pauses the flow until the task's callback.
     */
    static class PriceOrder implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            final String id = message.getVariable("order.id");
            final BigDecimal[] price = new BigDecimal[1];
            context.submitTask(() -> price[0] = new BigDecimal(id).multiply(new BigDecimal("2.50")),
                    (task, handback) -> ((MessageContext) handback).setVariable("order.price", price[0]), message);
            return ExecutionResult.PAUSE;
        }
    }

    /**
     * Stands for the target: answers the order, or 404 for any other path.
     */
    static class Backend implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            Message response = ((InternalMessageContext) message).createResponseMessage();
            Object id = message.getVariable("order.id");
            if (id == null) {
                response.setVariable("status.code", 404);
                response.setVariable("reason.phrase", "Not Found");
            } else {
                response.setHeader("Content-Type", "application/json");
                response.setContent("{\"order\":\"" + id + "\",\"price\":\"" + message.getVariable("order.price") + "\"}");
            }
            message.setResponseMessage(response);
            return ExecutionResult.SUCCESS;
        }
    }

    static class StampResponse implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            message.setVariable("response.header.X-Order-Status", message.getVariable("order.status"));
            return ExecutionResult.SUCCESS;
        }
    }

    static class DescribeFault implements Execution {
        @Override
        public ExecutionResult execute(MessageContext message, ExecutionContext context) {
            message.setVariable("error.header.X-Fault-Name", message.getVariable("fault.name"));
            return ExecutionResult.SUCCESS;
        }
    }
}
