/*
 * Answers system flow lookups by computing each value from the clock or the local network on every
 * call, keyed by names such as timestamp, time.hour, host or interface.eth0. A single shared
 * INSTANCE exists because the constructor is private. Nothing is cached, and a name matching no
 * branch yields null.
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfo implements FlowInfo 
{
    private static final Logger LOGGER 
        = LoggerFactory.getLogger(DebugInfo.FLOW_EXECUTION);    
    
    public static final String IDENTIFIER = "system";
    public static final String TIMESTAMP_FORMAT = "EEE, d MMM yyyy HH:mm:ss z";
    
    public static final SystemInfo INSTANCE = new SystemInfo();
    
    private SystemInfo() {
        /* hide constructor */
    }
    
    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }
    
    @Override
    public <T> T getValue(String name, MessageContext messageContext) 
    {
        // Holds a Long, Integer or String depending on the branch; because of the unchecked cast
        // at the return, a caller expecting another type gets a ClassCastException at its own call
        // site.
        Comparable value = null;
        
        if ("timestamp".equals(name)) {
            // Milliseconds since the epoch, boxed as a Long.
            value = Calendar.getInstance().getTimeInMillis();
        }
        else if ("time".equals(name)) {
            // A new SimpleDateFormat is built per call because that class is not thread-safe; it
            // uses the default locale and time zone.
            value = new SimpleDateFormat(TIMESTAMP_FORMAT).format(Calendar.getInstance().getTime());
        }
        else if (name.startsWith("time.")) {
            // For example, time.hour becomes hour; a time. name matching none of the branches
            // below leaves value null.
            name = name.substring("time.".length());
            if ("year".equals(name)) {
                value = Calendar.getInstance().get(Calendar.YEAR);
            }
            else if ("month".equals(name)) {
                // Calendar.MONTH is zero-based, so January's 0 becomes 1.
                value = Calendar.getInstance().get(Calendar.MONTH) + 1;
            }
            else if ("day".equals(name)) {
                value = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            }
            else if ("dayofweek".equals(name)) {
                // Uses Calendar's numbering, Sunday 1 through Saturday 7.
                value = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            }
            else if ("hour".equals(name)) {
                // The 24-hour clock, 0 to 23.
                value = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            }
            else if ("minute".equals(name)) {
                value = Calendar.getInstance().get(Calendar.MINUTE);
            }
            else if ("second".equals(name)) {
                value = Calendar.getInstance().get(Calendar.SECOND);
            }
            else if ("millisecond".equals(name)) {
                value = Calendar.getInstance().get(Calendar.MILLISECOND);
            }
            else if ("zone".equals(name)) {
                // false and 0 (TimeZone.SHORT) ask for the short standard-time name, even while
                // daylight saving is in effect.
                value = Calendar.getInstance().getTimeZone().getDisplayName(false, 0);
            }
        }
        else if ("host".equals(name)) {
            try {
                value = InetAddress.getLocalHost().getHostName();
            } 
            catch (UnknownHostException ex) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("failed to get localhost's hostName", ex);
                }
                // A resolution failure is logged and reported as N/A rather than null.
                value = "N/A";
            }
        }
        else if (name.startsWith("interface.")) {
            name = name.substring("interface.".length());            
            try {
                // Returns null for an unknown interface name, which leaves value null.
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                InetAddress ipv6Address = null;
                if (networkInterface != null) {
                    // prefer the first IPv4 address, otherwise fall back to the last other address
                    for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                        InetAddress address = addresses.nextElement();
                        if (address instanceof Inet4Address) {
                            value = address.getHostAddress();
                            break;
                        }
                        else {
                            // Each non-IPv4 address overwrites the previous one, so the last one
                            // seen is kept.
                            ipv6Address = address;
                        }
                    }
                    if (value == null && ipv6Address != null) {
                        value = ipv6Address.getHostAddress();
                    }
                }
            }
            catch (SocketException ex) {
                // On SocketException the failure is logged and value stays null.
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("failed to get hostAddress of interface "+name, ex);
                }
            }
        }
        
        return (T)value;
    }
    
}
