package com.quavifen.flow.internal.execution.spi;

import com.quavifen.flow.execution.spi.Execution;

/**
 * For internal use only
 */
public interface InternalExecution extends Execution {

}
