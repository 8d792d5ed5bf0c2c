package com.quavifen.kernel.exceptions.spi;

import java.util.Arrays;

/**
 * An unchecked exception identified by a code; its message names the code and its parameters.
 */
public class UncheckedException extends RuntimeException {

    private final String code;

    public UncheckedException(String code, Object[] messageParameters, Throwable cause, ErrorContext... contexts) {
        // For example, code "flow.execution.ContentReadFailed" with parameter "orders" gives
        // "flow.execution.ContentReadFailed [orders]". Without parameters the message is the code
        // alone.
        super(messageParameters == null || messageParameters.length == 0 ? code
                : code + " " + Arrays.toString(messageParameters), cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
