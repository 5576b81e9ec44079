package com.elnorex.phonelocation.bean.eventbus;

import java.util.Map;

/**
 * Result of the config request: type 0 no data, 1 failed, 2 success with the config map.
 */
public class ConfigEvent {
    private final int type;
    private final Map<String, String> map;

    public ConfigEvent(int type, Map<String, String> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
