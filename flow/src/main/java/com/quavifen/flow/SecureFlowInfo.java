/*
 * Resolves secure-store values for the current message. It reads the organization and environment
 * names from the message context, splits the path into a group and an optional item, and passes
 * all four to the SecureStoreServiceRuntime found through ServiceLocator. One shared instance is
 * exposed through INSTANCE.
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;
import com.quavifen.kernel.service.ServiceLocator;

public class SecureFlowInfo implements FlowInfo {
    public static final String IDENTIFIER = "apigee.vaults";
    public static final SecureFlowInfo INSTANCE = new SecureFlowInfo();

    private SecureFlowInfo() {
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public <T> T getValue(String path, MessageContext msgCtx) {
        Comparable value = null;
        FlowInfo organization = msgCtx.getVariable("organization");
        FlowInfo environment = msgCtx.getVariable("environment");
        String org = organization.getValue("name", msgCtx);
        String env = environment.getValue("name", msgCtx);
        String group = null;
        String item = null;

        // Example: "creds.password" gives group "creds" and item "password", "creds" gives item
        // null, and "a.b.c" uses only "a" and "b".
        String[] segments = path.split("\\.");
        if (segments.length > 1) {
            group = segments[0];
            item = segments[1];
        } else {
            group = path;
        }

        SecureStoreServiceRuntime secureStoreService = (SecureStoreServiceRuntime)
            ServiceLocator.getInstance().getService(SecureStoreServiceRuntime.SERVICE_NAME);
        // Any exception from the lookup leaves value null, so the caller receives null.
        try {
            value = secureStoreService.runtimeGet(org, env, group, item);
        } catch (Exception e) {
            // do nothing
        }

        return (T) value;
    }
}
