package com.quavifen.flow.execution.spi;

/**
 * If an {@link Execution} implements this interface, it has final say on
 * whether it should be executed synchronously or asynchronously.
 *
 */
public interface StrategySelector {
    /**
     * Returns if this execution should be executed asynchronously
     * @return  true if the execution should be executed asynchronously
     */
    public boolean isAsync ();
}
