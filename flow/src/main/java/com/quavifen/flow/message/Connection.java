package com.quavifen.flow.message;

import com.quavifen.flow.PredefinedVariable;
import com.quavifen.flow.PredefinedVariables;
import com.quavifen.flow.SystemInfo;
import com.quavifen.util.CertUtil;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

/**
 * Represents a connection over which a message will be sent or was
 * received.
 *
 */
public abstract class Connection {

    /**
     * Gets a factory to create the transport level message that needs
     * to be delivered over this connection.
     *
     * @return A factory to create messages that can be written out this connection
     */
    public abstract TransportMessageFactory getMessageFactory();

    public abstract boolean isSSL();
    public abstract String getSubjectPrincipal();
    public abstract String getScheme();
    
    /**
     * The IP address and the port of the where this connection is hosted.
     * @return The {@link InetSocketAddress} of the host
     */
    public abstract InetSocketAddress getAddress();

    /**
     * The IP address and the port where this connection's accept call came from
     * @return The {@link InetSocketAddress} of the host that accepted this connection
     */
    public abstract InetSocketAddress getAcceptedFrom();

    /**
     * The executor that can be used to execute tasks in the context
     * of this connection.
     *
     * @return The {@link Executor} instance
     */
    public abstract Executor getExecutor();

    public abstract boolean isReadingInitiated();

    public abstract void startReading();

    public abstract long getReceivedContentLength();
    public abstract long getReceivedStartTimestamp();
    public abstract long getReceivedEndTimestamp();

    public abstract long getSentContentLength();
    public abstract long getSentStartTimestamp();
    public abstract long getSentEndTimestamp();

    /**
     * Returns null when there is no subject principal. The field name includes its trailing '=',
     * e.g. "CN=".
     */
    private String getCertField(String fieldWithEqual) {
        String subject = getSubjectPrincipal();
        return subject == null ? null : CertUtil.getField(subject, fieldWithEqual);
    }

    /**
     * Gets the host name for this connection
     * @return Host name
     */
    public String getHost() {
        // InetSocketAddress.getHostName may block on a reverse DNS lookup.
        return getAddress().getHostName();
    }

    /**
     * Gets the host ip for this connection
     * @return The host ip address
     */
    public String getIP() {
        // Needs a resolved address; an unresolved InetSocketAddress has a null InetAddress here.
        return getAddress().getAddress().getHostAddress();
    }

    /**
     * The port on the host which has hosted this connection
     * @return Port number eg:8080
     */
    public int getPort() {
        return getAddress().getPort();
    }

    /**
     * Maps a predefined client variable name to a value. Unknown names and unknown nested names
     * give null rather than an exception. Booleans, ints and longs come back boxed.
     */
    public Object getValue (String expression) {
        PredefinedVariable var = PredefinedVariables.CLIENT.find(expression);

        // Invalid predefined variable
        if(var == null) return null;

        // Compares by identity, so find must return these same constant instances.
        if(var == PredefinedVariables.CLIENT.SSL_ENABLED)
            return (isSSL());
        else if(var == PredefinedVariables.CLIENT.SCHEME)
            return getScheme();
        else if(var == PredefinedVariables.CLIENT.HOST)
            return getHost();
        else if(var == PredefinedVariables.CLIENT.IP)
            return getIP();
        else if(var == PredefinedVariables.CLIENT.PORT)
            return getPort();
        else if(var == PredefinedVariables.CLIENT.SERVER_IP)
            return getAcceptedFrom().getAddress().getHostAddress();
        else if(var == PredefinedVariables.CLIENT.SERVER_PORT)
            return getAcceptedFrom().getPort();
        else if(var == PredefinedVariables.CLIENT.CN)
            return getCertField("CN=");
        else if(var == PredefinedVariables.CLIENT.ORGANIZATION)
            return getCertField("O=");
        else if(var == PredefinedVariables.CLIENT.ORGANIZATION_UNIT)
            return getCertField("OU=");
        else if(var == PredefinedVariables.CLIENT.LOCALITY)
            return getCertField("L=");
        else if(var == PredefinedVariables.CLIENT.STATE)
            return getCertField("ST=");
        else if(var == PredefinedVariables.CLIENT.COUNTRY)
            return getCertField("C=");
        else if(var == PredefinedVariables.CLIENT.EMAIL_ADDRESS)
            return getCertField("EMAILADDRESS=");
        else if(var == PredefinedVariables.CLIENT.RECEIVED) {

            // Strips the matched group prefix to get the nested name; null means nothing follows
            // it.
            expression = var.slice(expression);
            if(expression == null) return null;

            var = var.find(expression);
            if(var == null) return null;

            // Raw numbers pass through unchanged, -1 included; only the formatted time entries
            // turn -1 into null. In this group plain TIMESTAMP and TIME mean the end time.
            if(var == PredefinedVariables.CLIENT.RECEIVED.CONTENT_LENGTH)
                return getReceivedContentLength();
            else if(var == PredefinedVariables.CLIENT.RECEIVED.START_TIMESTAMP)
                return getReceivedStartTimestamp();
            else if(var == PredefinedVariables.CLIENT.RECEIVED.START_TIME) {
                // -1 marks a time not yet recorded. A new formatter per call, because
                // SimpleDateFormat is not thread-safe; it uses the JVM default locale and time
                // zone.
                long timeInMillis = getReceivedStartTimestamp();
                return timeInMillis == -1 ? null :
                        new SimpleDateFormat(SystemInfo.TIMESTAMP_FORMAT).format(new Date(timeInMillis));
            }else if(var == PredefinedVariables.CLIENT.RECEIVED.END_TIMESTAMP || var == PredefinedVariables.CLIENT.RECEIVED.TIMESTAMP)
                return getReceivedEndTimestamp();
            else if(var == PredefinedVariables.CLIENT.RECEIVED.END_TIME || var == PredefinedVariables.CLIENT.RECEIVED.TIME) {
                long timeInMillis = getReceivedEndTimestamp();
                return timeInMillis == -1 ? null :
                        new SimpleDateFormat(SystemInfo.TIMESTAMP_FORMAT).format(new Date(timeInMillis));
            }else
                return null;
        }else if(var == PredefinedVariables.CLIENT.SENT) {

            expression = var.slice(expression);
            if(expression == null) return null;

            var = var.find(expression);
            if(var == null) return null;

            // In the sent group plain TIMESTAMP and TIME mean the start time, unlike the received
            // group.
            if(var == PredefinedVariables.CLIENT.SENT.CONTENT_LENGTH)
                return getSentContentLength();
            else if(var == PredefinedVariables.CLIENT.SENT.START_TIMESTAMP
                    || var == PredefinedVariables.CLIENT.SENT.TIMESTAMP)
                return getSentStartTimestamp();
            else if(var == PredefinedVariables.CLIENT.SENT.START_TIME
                    || var == PredefinedVariables.CLIENT.SENT.TIME) {
                long timeInMillis = getSentStartTimestamp();
                return timeInMillis == -1 ? null :
                        new SimpleDateFormat(SystemInfo.TIMESTAMP_FORMAT).format(new Date(timeInMillis));
            }else if(var == PredefinedVariables.CLIENT.SENT.END_TIMESTAMP)
                return getSentEndTimestamp();
            else if(var == PredefinedVariables.CLIENT.SENT.END_TIME) {
                long timeInMillis = getSentEndTimestamp();
                return timeInMillis == -1 ? null :
                        new SimpleDateFormat(SystemInfo.TIMESTAMP_FORMAT).format(new Date(timeInMillis));
            }else
                return null;
        }else
            return null;
    }
}
