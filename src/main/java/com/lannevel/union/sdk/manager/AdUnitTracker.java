/*
 * Keeps one process-wide map from ad unit id to its last recorded outcome, FILLED or DROPPED. A
 * later mark for the same unit overwrites the earlier one, and resetTracking empties the whole
 * map.
 */
package com.lannevel.union.sdk.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录上次重置以来各广告单元的状态：填充或丢弃
 */
public final class AdUnitTracker {
    public static final String FILLED = "filled";
    public static final String DROPPED = "dropped";

    /**
     * Only the static synchronized methods touch this map, so the class lock guards it;
     * trackingKey reads no shared state.
     */
    private static final Map<String, String> states = new HashMap<>();

    /** 空的 unitId 记为 "" */
    public static String trackingKey(String unitId) {
        return unitId == null ? "" : unitId;
    }

    public static synchronized void markFilled(String unitId) {
        states.put(trackingKey(unitId), FILLED);
    }

    public static synchronized void markDropped(String unitId) {
        states.put(trackingKey(unitId), DROPPED);
    }

    /** 状态，未记录时为 null */
    public static synchronized String getState(String unitId) {
        return states.get(trackingKey(unitId));
    }

    public static synchronized void resetTracking() {
        states.clear();
    }
}
