package com.quavifen.kernel.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services by name; the host registers the services that the flow looks up.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void registerService(String name, Object service) {
        // A second registration under the same name replaces the first. A null name or service
        // throws NullPointerException.
        services.put(name, service);
    }

    public Object getService(String name) {
        // Gives null for a name never registered.
        return services.get(name);
    }
}
