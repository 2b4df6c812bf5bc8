package com._65.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings that the game hands to the SDK in {@link _65SDK#init}.
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = new HashMap<>(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
