/*
 * Stand-in for the gateway's secure store service: secrets kept in memory by organization,
 * environment, group and item, handed out masked.
 */
package com.quavifen.stubs;

import com.quavifen.flow.MaskedString;
import com.quavifen.flow.SecureStoreServiceRuntime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemorySecureStore implements SecureStoreServiceRuntime {

    private final Map<String, String> secrets = new ConcurrentHashMap<>();

    public void put(String org, String env, String group, String item, String secret) {
        secrets.put(String.join("/", org, env, group, item), secret);
    }

    @Override
    public MaskedString runtimeGet(String org, String env, String group, String item) {
        String secret = secrets.get(String.join("/", org, env, group, item));
        return secret == null ? null : new MaskedString(secret);
    }
}
