package com.quavifen.debug.spi;

/**
 * Something a debug session asks a {@link Point} to do.
 */
public interface Action {
}
