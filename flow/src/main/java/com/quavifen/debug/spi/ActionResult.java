package com.quavifen.debug.spi;

/**
 * What a {@link Point} answers to an {@link Action}.
 */
public interface ActionResult {
}
