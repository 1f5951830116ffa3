/*
 * Counts impressions per slot id in a static map guarded by the class lock, then logs the running
 * count; a slot's first call logs count 1. counts is private and nothing here removes entries, so
 * counts grow for the life of the process.
 */
package com.lannevel.union.sdk.b;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.banner.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录场景 3 的曝光，按广告位计数
 */
public final class ImpressionHandler {
    private static final Map<Long, Integer> counts = new HashMap<>();

    public static synchronized void onImpression(AdInfo adInfo) {
        Integer count = counts.get(adInfo.slotId);
        int next = count == null ? 1 : count + 1;
        counts.put(adInfo.slotId, next);
        BLogger.d("UAD_IMPRESS_LOG", "场景3曝光 slot_id:" + adInfo.slotId + " count:" + next);
    }
}
