/*
 * Splash ad that LoaderSupport.splash creates on fill.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionSplashAd;

/**
 * 开屏广告
 */
public final class SplashAdImpl extends LoadedAd implements UnionSplashAd {
    public SplashAdImpl(AdInfo adInfo) {
        super(adInfo);
    }
}
