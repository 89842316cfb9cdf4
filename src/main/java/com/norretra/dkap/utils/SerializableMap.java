/*
 * Serializable holder for a string map, so the map can travel in an Intent or Bundle; the map is
 * null until setMap is called.
 */
package com.norretra.dkap.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Bundle 的 Map 包装
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
