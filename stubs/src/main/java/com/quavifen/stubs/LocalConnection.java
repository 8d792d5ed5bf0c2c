/*
 * Stand-in for the gateway transport's client connection: its peer and local addresses, its SSL
 * subject, the byte counts and timestamps of the messages it carries, and its executor, which runs
 * the connection's tasks one at a time in the order given, on the thread that hands in a task while
 * none is running (as a connection's I/O loop would).
 */
package com.quavifen.stubs;

import com.quavifen.flow.message.Connection;
import com.quavifen.flow.message.TransportMessageFactory;

import java.net.InetSocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalConnection extends Connection {

    private final InetSocketAddress address;
    private final InetSocketAddress acceptedFrom;
    private final String subjectPrincipal;
    private final TransportMessageFactory messageFactory = new LocalMessageFactory();
    private final Executor executor = new SerialExecutor();

    private volatile boolean readingInitiated;
    private volatile long receivedContentLength = -1;
    private volatile long receivedStartTimestamp = -1;
    private volatile long receivedEndTimestamp = -1;
    private volatile long sentContentLength = -1;
    private volatile long sentStartTimestamp = -1;
    private volatile long sentEndTimestamp = -1;
    private volatile HttpMessage sentMessage;

    /**
     * @param subjectPrincipal the client certificate's subject, or null for a plain connection
     */
    public LocalConnection(InetSocketAddress address, InetSocketAddress acceptedFrom, String subjectPrincipal) {
        this.address = address;
        this.acceptedFrom = acceptedFrom;
        this.subjectPrincipal = subjectPrincipal;
    }

    /**
     * Reads a request off the connection.
     */
    public void receive(HttpMessage request) {
        startReading();
        receivedContentLength = request.contentLength();
        receivedEndTimestamp = System.currentTimeMillis();
    }

    /**
     * Writes a response or error message to the client.
     */
    public void send(HttpMessage message) {
        sentStartTimestamp = System.currentTimeMillis();
        sentContentLength = message.contentLength();
        sentMessage = message;
        sentEndTimestamp = System.currentTimeMillis();
    }

    public HttpMessage getSentMessage() {
        return sentMessage;
    }

    @Override
    public TransportMessageFactory getMessageFactory() {
        return messageFactory;
    }

    @Override
    public boolean isSSL() {
        return subjectPrincipal != null;
    }

    @Override
    public String getSubjectPrincipal() {
        return subjectPrincipal;
    }

    @Override
    public String getScheme() {
        return isSSL() ? "https" : "http";
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public InetSocketAddress getAcceptedFrom() {
        return acceptedFrom;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public boolean isReadingInitiated() {
        return readingInitiated;
    }

    @Override
    public void startReading() {
        readingInitiated = true;
        receivedStartTimestamp = System.currentTimeMillis();
    }

    @Override
    public long getReceivedContentLength() {
        return receivedContentLength;
    }

    @Override
    public long getReceivedStartTimestamp() {
        return receivedStartTimestamp;
    }

    @Override
    public long getReceivedEndTimestamp() {
        return receivedEndTimestamp;
    }

    @Override
    public long getSentContentLength() {
        return sentContentLength;
    }

    @Override
    public long getSentStartTimestamp() {
        return sentStartTimestamp;
    }

    @Override
    public long getSentEndTimestamp() {
        return sentEndTimestamp;
    }

    private static final class SerialExecutor implements Executor {
        private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
        private final AtomicBoolean running = new AtomicBoolean();

        /**
         * A task that throws ends this turn with its exception; the tasks behind it wait for the
         * next one.
         */
        @Override
        public void execute(Runnable task) {
            tasks.add(task);
            while (!tasks.isEmpty() && running.compareAndSet(false, true)) {
                try {
                    for (Runnable next = tasks.poll(); next != null; next = tasks.poll()) {
                        next.run();
                    }
                } finally {
                    running.set(false);
                }
            }
        }
    }
}
