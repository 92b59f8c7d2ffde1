package com.obrivio.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the SDK's configs, one instance of each config class, made on first use.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<Class<?>, Object> configs = new HashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T getConfig(Class<T> type) {
        Object config = configs.get(type);
        if (config == null) {
            try {
                config = type.newInstance();
            } catch (Exception e) {
                return null;
            }
            configs.put(type, config);
        }
        return type.cast(config);
    }
}
