/*
 * Unchecked exception built from an error code, optional message parameters and an optional cause.
 */
package com.quavifen.flow;

import com.quavifen.kernel.exceptions.spi.ErrorContext;
import com.quavifen.kernel.exceptions.spi.UncheckedException;

public class FlowException extends UncheckedException {

    /**
     * The three short constructors pass a one-element context array holding null, not an empty
     * array.
     */
    public FlowException(String code, String... messageParameters) {
        super(code, messageParameters, null, new ErrorContext[]{null});
    }

    /**
     * Only the code and cause are passed, with no message parameters.
     */
    public FlowException(String code, Throwable cause) {
        super(code, null, cause, new ErrorContext[]{null});
    }

    public FlowException(String code, String[] messageParameters, Throwable cause) {
        super(code, messageParameters, cause, new ErrorContext[]{null});
    }

    public FlowException(String code, Object[] messageParameters, Throwable cause, ErrorContext[] contexts) {
        super(code, messageParameters, cause, contexts);
    }

}
