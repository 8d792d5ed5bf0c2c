package com.quavifen.communication.api;

import java.util.SortedMap;

import javax.management.ObjectName;

/**
 * A resource that the host publishes as an MBean.
 */
public interface JMXResource {

    ObjectName getObjectName();

    Class getMBeanInterface();

    /**
     * Field values keyed by name, kept in sorted key order.
     */
    SortedMap<String, Long> getFields();
}
