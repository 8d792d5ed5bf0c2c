package com.quavifen.flow.debug.actions;

import com.quavifen.debug.spi.Action;

import java.util.Arrays;
import java.util.List;

/**
 * Action for reading the named variables at a debug point.
 */
public class GetVariables implements Action {

    private final List<String> variables;

    public GetVariables(String... variables) {
        // The list wraps the varargs array, so it has a fixed size and reflects later changes to
        // that array.
        this.variables = Arrays.asList(variables);
    }

    public List<String> getVariables() {
        return variables;
    }
}
