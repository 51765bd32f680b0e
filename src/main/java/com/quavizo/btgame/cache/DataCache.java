/*
 * Process-wide string cache in a HashMap behind a lazily created singleton. Every method
 * synchronizes on the instance, and entries last only while the process runs.
 */
package com.quavizo.btgame.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存
 */
public class DataCache {

    private static DataCache instance;

    private final Map<String, String> cache = new HashMap<>();

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public synchronized void put(String key, String value) {
        cache.put(key, value);
    }

    public synchronized void remove(String key) {
        cache.remove(key);
    }
}
