package com.quavifen.flow.execution.spi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to types only, and is kept at runtime so it can be read reflectively.
 */
@Target ({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Fault {
    /**
     * The part of the policy logic that raises the fault.
     */
    String subCategory();
}
