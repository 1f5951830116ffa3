/*
 * Fills a splash slot from a single fallback ad source. loadNextAd marks the callback as exhausted
 * and picks a source: "__sdk__gdt" when the failing type is tt, otherwise "__sdk__tt".
 * onSupplement then sets up the shared slot for that source and starts its splash loader with the
 * stored timeout.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtRewardLoader;
import com.lannevel.union.sdk.loader.SplashAdSource;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

public final class SplashWaterfallCallback implements WaterfallLoadCallback {

    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener listener;
    private long timeout;
    /**
     * Becomes true after the first loadNextAd and is never reset.
     */
    private boolean exhausted;

    public SplashWaterfallCallback(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public final void onLoadFail(String adType) {
    }

    @Override
    public final void loadNextAd(final String adType) {
        exhausted = true;
        onSupplement("tt".equalsIgnoreCase(adType) ? "__sdk__gdt" : "__sdk__tt", adType);
    }

    @Override
    public final void onSupplement(String unionId, String adType) {
        // Without both a slot and a listener nothing is loaded, although loadNextAd has already
        // set the exhausted flag.
        if (adSlot == null || listener == null) {
            return;
        }
        Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + unionId + " 补余");
        // Each supplement requests one ad, and every loader call passes null where a callback
        // object would go.
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(unionId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtRewardLoader.load(adSlot, listener, null, adType, timeout, false);
        } else if ("__sdk__vv".equals(unionId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VvAdLoader.load(adSlot, listener, null, adType, timeout, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            SplashAdSource.load(adSlot, listener, null, adType, timeout, false);
        }
    }

    @Override
    public final void onCacheReady() {

    }

    @Override
    public final void onAdListReady(List<String> list, UnionRewardVideoAd ad) {

    }

    @Override
    public final boolean isEmpty() {
        return exhausted;
    }
}
