/*
 * Exposes one router variable, the UUID given at construction, under the identifier "router".
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouterFlowInfo extends DebuggableFlowInfo {
    private static final Logger logger = LoggerFactory.getLogger("MESSAGING.FLOW.EXECUTION");
    public static final String IDENTIFIER = "router";

    private final String uuid;

    public RouterFlowInfo(String uuid) {
        this.uuid = uuid;
    }


    private static final String[] VARIABLES = {
        PredefinedVariables.ROUTER_VARIABLE.UUID.completeName()
    };

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getValue(String path, MessageContext msgCtx) {
        // Matches the path against the bare enum name, while VARIABLES lists the complete name;
        // any other path returns null.
        if (PredefinedVariables.ROUTER_VARIABLE.UUID.name().equals(path)) {
            return uuid;
        }
        return null;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RouterFlowInfo { ");
        sb
            .append(" uuid = ").append(uuid)
            .append(" }");

        return sb.toString();
    }

    @Override
    public String[] listVariables() {
        List<String> l = new ArrayList<String>();
        // Builds a new array on each call, so callers cannot change the shared VARIABLES array
        // through the result.
        l.addAll(Arrays.asList(VARIABLES));
        return l.toArray(new String[l.size()]);
    }

}
