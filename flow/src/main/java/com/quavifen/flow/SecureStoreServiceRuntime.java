/*
 * Lookup contract for secure-store entries by organization, environment, group and item, returning
 * a MaskedString.
 */
package com.quavifen.flow;

public interface SecureStoreServiceRuntime {
    String SERVICE_NAME = "SecureStoreService";
    String MASKED_VALUE = "*****";

    MaskedString runtimeGet(String org, String env, String group, String item);
}
