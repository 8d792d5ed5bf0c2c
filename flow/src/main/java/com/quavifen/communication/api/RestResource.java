package com.quavifen.communication.api;

/**
 * A JAX-RS resource that the host serves under its base path.
 */
public interface RestResource {

    /**
     * The path prefix under which the host serves this resource.
     */
    String getBasePath();
}
