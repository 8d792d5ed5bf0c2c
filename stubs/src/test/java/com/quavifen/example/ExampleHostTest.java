package com.quavifen.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quavifen.expressions.DataProvider;
import com.quavifen.expressions.LogicExpression;
import com.quavifen.flow.FlowException;
import com.quavifen.flow.FlowProcessorImpl;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.MaskedString;
import com.quavifen.flow.MessageFlowImpl;
import com.quavifen.flow.Variables;
import com.quavifen.flow.evaluation.FlowEvaluator;
import com.quavifen.flow.evaluation.RootContext;
import com.quavifen.flow.execution.util.Goto;
import com.quavifen.flow.execution.util.RaiseFault;
import com.quavifen.flow.message.MessageContextImpl;
import com.quavifen.flow.statistics.FlowStatistics;
import com.quavifen.stubs.HttpMessage;
import com.quavifen.stubs.LocalConnection;
import com.quavifen.stubs.RecordingDebugService;

import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExampleHostTest {

    private static FlowProcessorImpl processor;

    @BeforeClass
    public static void startHost() {
        processor = ExampleHost.start();
    }

    private static HttpMessage sent(MessageContextImpl context) {
        return ((LocalConnection) context.getClientConnection()).getSentMessage();
    }

    private static List<String> trace(MessageContextImpl context) {
        return ((RecordingDebugService.Session) context.getExecutionContext().getDebugContext()).getTrace();
    }

    @Test
    public void syncStepsFlowInfosAndMetricRunToEndWhereTheListenerSendsTheResponse() throws Exception {
        MessageContextImpl context = ExampleHost.handle(processor, "/orders/42");
        assertEquals(FlowState.END, context.getMessageFlow().getState());
        assertSame(context.getResponseMessage(), sent(context));
        assertEquals(Integer.valueOf(200), sent(context).getVariable("status.code"));
        assertEquals("test", context.getVariable("environment.name"));
        assertEquals(Boolean.TRUE, context.getExecutionContext().getMetrics().getMetric("example.requests"));
    }

    @Test
    public void conditionsOnRequestVariablesTakeOrSkipTheirSteps() throws Exception {
        MessageContextImpl order = ExampleHost.handle(processor, "/orders/7");
        assertEquals("7", order.getVariable("order.id"));
        assertFalse(order.getExecutionContext().isErrorFlow());
        MessageContextImpl other = ExampleHost.handle(processor, "/hello");
        assertNull(other.getVariable("order.id"));
        assertEquals(Integer.valueOf(404), sent(other).getVariable("status.code"));
    }

    @Test
    public void asyncStepsPauseTheFlowAndResumeIt() throws Exception {
        MessageContextImpl context = ExampleHost.handle(processor, "/orders/42");
        assertEquals("shipped", context.getVariable("order.status"));
        assertEquals(new BigDecimal("105.00"), context.getVariable("order.price"));
        assertEquals("{\"order\":\"42\",\"price\":\"105.00\"}", sent(context).getContent());
        assertTrue(trace(context).stream().filter(line -> line.startsWith("Resumed ")).count() >= 2);
    }

    @Test
    public void faultsMoveTheFlowToErrorAndTheTransportWritesTheErrorMessage() throws Exception {
        MessageContextImpl raised = ExampleHost.handle(processor, "/fail");
        assertEquals(FlowState.END, raised.getMessageFlow().getState());
        assertEquals("OrderLookupFailed", raised.getVariable("fault.name"));
        assertEquals("example.OrderLookupFailed [/fail]", raised.getVariable("fault.reason"));
        assertEquals(Integer.valueOf(500), sent(raised).getVariable("status.code"));
        assertEquals("OrderLookupFailed: example.OrderLookupFailed [/fail]", sent(raised).getContent());
        assertEquals("OrderLookupFailed", sent(raised).getHeader("X-Fault-Name"));

        MessageContextImpl thrown = ExampleHost.handle(processor, "/crash");
        assertEquals("Unexpected", thrown.getVariable("fault.name"));
        assertEquals("no route for /crash", thrown.getVariable("fault.reason"));

        MessageContextImpl rejected = ExampleHost.handle(processor, "/reject");
        assertEquals("ExecutionReturnedFailure", rejected.getVariable("fault.name"));
        assertEquals("{\"rejected\":\"/reject\"}", sent(rejected).getContent());
        assertEquals("30", sent(rejected).getHeader("Retry-After"));

        assertEquals("skipped: audit log unavailable", rejected.getVariable("audit.status"));
        assertEquals(1, rejected.getExecutionContext().getFaults().size());
    }

    @Test
    public void variablesComeFromTheRequestConnectionSystemStepsAndSecureStore() throws Exception {
        MessageContextImpl context = ExampleHost.handle(processor, "/orders/42");
        assertEquals("c-7", context.getVariable("request.header.X-Customer"));
        assertEquals("127.0.0.1", context.getVariable("client.ip"));
        assertEquals("api-client.example", context.getVariable("client.cn"));
        assertEquals(Year.now().getValue(), (int) context.getVariable("system.time.year"));
        assertEquals("shipped", sent(context).getHeader("X-Order-Status"));
        assertEquals("pen", context.getVariable("order.items.2"));
        MaskedString secret = context.getVariable(ExampleHost.SECRET);
        assertEquals("*****", String.valueOf(secret));
        assertEquals("s3cr3t-key", secret.getValue());
    }

    @Test
    public void theDebugServiceReceivesEveryPointWithItsActionResults() throws Exception {
        MessageContextImpl context = ExampleHost.handle(processor, "/fail");
        RecordingDebugService.Session session =
                (RecordingDebugService.Session) context.getExecutionContext().getDebugContext();
        assertTrue(session.awaitComplete(0, TimeUnit.SECONDS));
        String trace = String.join("\n", session.getTrace());
        assertTrue(trace.contains("StateChange {CollectDebugInfo={From=REQ_START, To=REQ_HEADERS_PARSED}, GetMessage=Message(verb=GET, uri=/fail"));
        assertTrue(trace.contains("expression=request.path starts with /orders/"));
        assertTrue(trace.contains("type=LookUpOrder, expressionResult=false}"));
        assertTrue(trace.contains("{result=false, internal=true, expression=/fail equals request.path, enforcement=request, action=ABORT, type=RaiseFault"));
        assertTrue(trace.contains("FlowInfo {CollectDebugInfo={Identifier=organization}}"));
        assertTrue(trace.contains("Error {CollectDebugInfo={error.class=com.quavifen.flow.FlowException, state=PROXY_REQ_FLOW"));
        assertTrue(trace.contains("CollectVariableAccess=[get fault.name=OrderLookupFailed, set error.header.X-Fault-Name=OrderLookupFailed]"));
        assertTrue(trace.endsWith("StateChange {CollectDebugInfo={From=ERROR, To=END}, GetMessage=Message(verb=null, uri=null, status=500 Internal Server Error, headers={Content-Type=text/plain, X-Fault-Name=OrderLookupFailed}, content=OrderLookupFailed: example.OrderLookupFailed [/fail])}"));
    }

    @Test
    public void aFailingConditionLeadsToTheErrorFlowOnceAndAFailingErrorFlowIsOnlyLogged() {
        LogicExpression failing = new LogicExpression() {
            @Override
            public Boolean evaluate(DataProvider dataProvider) {
                throw new IllegalStateException("condition failed");
            }
        };
        RootContext root = new RootContext();
        ExampleHost.step(root, FlowState.REQ_START, failing, new ExampleHost.Backend());
        ExampleHost.step(root, FlowState.ERROR, null, new Goto(root.getTree(FlowState.END)));
        MessageContextImpl context = ExampleHost.newMessage("/orders/1");
        new FlowProcessorImpl(root).process(context);
        assertEquals(FlowState.END, context.getMessageFlow().getState());
        assertEquals("Unexpected", context.getVariable("fault.name"));
        assertEquals("condition failed", context.getVariable("fault.reason"));

        RootContext looping = new RootContext();
        ExampleHost.step(looping, FlowState.REQ_START, null, new RaiseFault(new FlowException("example.Failed")));
        ExampleHost.step(looping, FlowState.ERROR, failing, new ExampleHost.Backend());
        MessageContextImpl failed = ExampleHost.newMessage("/orders/1");
        new FlowProcessorImpl(looping).process(failed);
        assertEquals(FlowState.ERROR, failed.getMessageFlow().getState());
        assertEquals(1, failed.getExecutionContext().getFaults().size());
    }

    @Test
    public void messageContextResolvesEachNameFromItsSourceAndRefusesReadOnlyWrites() {
        MessageContextImpl context = ExampleHost.newMessage("/orders/9?page=2");
        new MessageFlowImpl(new FlowEvaluator(new RootContext()), context);
        assertEquals(FlowState.REQ_START.ordinal(), (int) context.getVariable("state"));
        assertEquals(Boolean.FALSE, context.getVariable("is.error"));
        assertEquals("GET", context.getVariable("request.verb"));
        assertEquals("2", context.getVariable("message.queryparam.page"));
        assertSame(context.getRequestMessage(), context.getVariable("request"));
        assertEquals(50123, (int) context.getVariable("client.port"));
        assertEquals("https", context.getVariable("client.scheme"));
        assertNull(context.getVariable("target.ip"));

        assertFalse(context.setVariable("state", 3));
        assertFalse(context.setVariable("client.ip", "10.0.0.1"));
        assertFalse(context.setVariable("request.headers.count", 5));
        assertFalse(context.removeVariable("request.transportid"));
        assertTrue(context.setVariable("request.header.X-Trace", "t-1"));
        assertEquals("t-1", context.getRequestMessage().getHeader("X-Trace"));
        assertTrue(context.setVariable("target.url", "http://127.0.0.1:9/"));
        assertEquals("http://127.0.0.1:9/", context.getVariable("target.url"));
    }

    @Test
    public void flowInfoIdentifiersMayHoldDots() {
        MessageContextImpl context = ExampleHost.newMessage("/orders/9");
        new MessageFlowImpl(new FlowEvaluator(new RootContext()), context);
        Variables vault = new Variables("team.vault");
        context.addFlowInfo(vault);
        context.addFlowInfo(new Variables("team"));
        assertTrue(context.setVariable("team.vault.key", "v1"));
        assertEquals("v1", vault.getValue("key", context));
        assertEquals("v1", context.getVariable("team.vault.key"));
        assertSame(vault, context.getVariable("team.vault"));
        assertNull(context.getVariable("team.key"));
        assertTrue(context.removeVariable("team.vault.key"));
    }

    @Test
    public void statisticsArePublishedOverHttpAndJmxAsTheFlowCountedThem() throws Exception {
        HttpServer server = ExampleHost.publishStatistics(0);
        try {
            FlowStatistics statistics = FlowStatistics.getInstance();
            long flows = statistics.getTotalFlowCount() + 2;
            ExampleHost.handle(processor, "/orders/5");
            ExampleHost.handle(processor, "/fail");
            assertEquals(flows, statistics.getTotalFlowCount());
            long errors = statistics.getErrorFlowCount();

            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + statistics.getBasePath());
            assertTrue(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8).endsWith(
                    "<FlowStatistics><NumberOfErrors>" + errors + "</NumberOfErrors><NumberOfFlows>" + flows + "</NumberOfFlows></FlowStatistics>"));
            HttpURLConnection json = (HttpURLConnection) url.openConnection();
            json.setRequestProperty("Accept", "application/json");
            assertEquals("{\"NumberOfErrors\":" + errors + ",\"NumberOfFlows\":" + flows + "}",
                    new String(json.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

            MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
            assertEquals(flows, mbeans.getAttribute(statistics.getObjectName(), "TotalFlowCount"));
            assertEquals(errors, mbeans.getAttribute(statistics.getObjectName(), "ErrorFlowCount"));
            assertEquals(statistics.getFlowCount(FlowState.END), mbeans.invoke(statistics.getObjectName(), "getFlowCount",
                    new Object[] {FlowState.END}, new String[] {FlowState.class.getName()}));
        } finally {
            server.stop(0);
        }
    }
}
