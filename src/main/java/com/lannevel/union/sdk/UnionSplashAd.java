/*
 * Splash ad and its listener; LoaderSupport.splash hands every filled splash straight to
 * onSplashAdLoad, with no cache path.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner.AdInfo;

public interface UnionSplashAd {
    AdInfo getAdInfo();

    /** 自加载起的秒数 */
    String getCacheTime();

    interface UnionSplashAdListener {
        void onSplashAdLoad(UnionSplashAd ad);

        void onError(int code, String message);
    }
}
