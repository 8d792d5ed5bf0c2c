/*
 * Tests separate pieces of the flow. They cover the CSV listing that
 * PredefinedVariablesDocGenerator writes to standard output, how a Fault takes its name and reason
 * from an exception, CertUtil's lookup of one field in a certificate subject, and how
 * ThreadPoolManager reports a task's result or failure to its Callback.
 */
package com.quavifen.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavifen.threadpool.Callback;
import com.quavifen.threadpool.ThreadPoolManager;
import com.quavifen.util.CertUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FlowPartsTest {

    @Test
    public void docGeneratorPrintsOneCsvLinePerPredefinedVariable() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer around main and put back in finally, so a failing
        // main does not leave later tests writing into the buffer.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            PredefinedVariablesDocGenerator.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // \R matches any line break, so lines[0] is the header row and lines[1] the first variable
        // row.
        String[] lines = out.toString().split("\\R");
        assertEquals("Name, Visibility, Data Type, Access", lines[0]);
        assertEquals("state, ALWAYS, INTEGER, READ_ONLY", lines[1]);
        // The newlines on both sides make this a whole-line match, so text that only appears
        // inside a longer row does not pass.
        assertTrue(out.toString().contains("\nrequest.header.{name}, ALWAYS, STRING, READ_WRITE\n"));
        assertTrue(out.toString().contains("\nclient.ip, PROXY_REQUEST, STRING, READ_ONLY\n"));
    }

    @Test
    public void faultTakesItsNameFromTheCodeAndItsReasonFromTheMessage() {
        // Builds a fault for the EXECUTION sub-category from a FlowException whose code is
        // CONTENT_READ_FAILED and whose message is "orders".
        Fault fault = Fault.newStepFault(FaultSubCategories.EXECUTION,
                new FlowException(ErrorCodes.CONTENT_READ_FAILED, "orders"));
        // The name is the code's camel-case form, and the reason is a dotted prefix ending in that
        // name, followed by the message in brackets.
        assertEquals("ContentReadFailed", fault.getValue("name", null));
        assertEquals("flow.execution.ContentReadFailed [orders]", fault.getValue("reason", null));
        // An exception that is not a FlowException gives the name Unexpected.
        assertEquals("Unexpected", Fault.newStepFault("x", new IllegalStateException()).getName());
    }

    @Test
    public void certFieldsAreReadOffTheSubject() {
        // getField scans every part of the subject, so the order of the fields does not matter.
        String subject = "CN=api.example, OU=Ops, O=Example, C=US";
        assertEquals("api.example", CertUtil.getField(subject, "CN="));
        assertEquals("Example", CertUtil.getField(subject, "O="));
        assertEquals("Ops", CertUtil.getField(subject, "OU="));
        // The subject has no L field, so null comes back.
        assertNull(CertUtil.getField(subject, "L="));
    }

    @Test
    public void threadPoolTellsTheCallbackTheResultOrTheFailure() throws Exception {
        // There is room for exactly the two outcomes expected; add would throw on a third.
        final BlockingQueue<Object> outcomes = new ArrayBlockingQueue<>(2);
        Callback<String> callback = new Callback<String>() {
            public void onSuccess(String result) { outcomes.add(result); }
            public void onError(Throwable ex) { outcomes.add(ex); }
            public void cancelled() { outcomes.add("cancelled"); }
        };
        final IllegalStateException failure = new IllegalStateException("boom");
        ThreadPoolManager.getInstance().execute(() -> "done", callback);
        // poll waits up to five seconds because the callback runs on a pool thread, not on the
        // test thread.
        assertEquals("done", outcomes.poll(5, TimeUnit.SECONDS));
        ThreadPoolManager.getInstance().execute(() -> { throw failure; }, callback);
        // Expects the very exception the task threw, not an ExecutionException wrapping it.
        assertEquals(failure, outcomes.poll(5, TimeUnit.SECONDS));
    }
}
