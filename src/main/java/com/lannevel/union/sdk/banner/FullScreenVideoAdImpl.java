/*
 * Full-screen ad that LoaderSupport.fullScreen creates on fill; its AdInfo and cache age come from
 * LoadedAd.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * 全屏视频广告
 */
public final class FullScreenVideoAdImpl extends LoadedAd implements UnionFullScreenVideoAd {
    public FullScreenVideoAdImpl(AdInfo adInfo) {
        super(adInfo);
    }
}
