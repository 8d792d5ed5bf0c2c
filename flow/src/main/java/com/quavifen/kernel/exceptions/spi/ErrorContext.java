package com.quavifen.kernel.exceptions.spi;

/**
 * Context attached to an {@link UncheckedException}.
 */
public interface ErrorContext {
}
