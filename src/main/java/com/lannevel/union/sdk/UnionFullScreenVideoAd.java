/*
 * Full-screen video ad and its load listener; LoaderSupport.fullScreen calls
 * onFullScreenVideoAdLoad only when not caching, and onError only when no waterfall layer is left.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner.AdInfo;

public interface UnionFullScreenVideoAd {
    AdInfo getAdInfo();

    /** 自加载起的秒数 */
    String getCacheTime();

    interface UnionFullScreenVideoAdListener {
        void onFullScreenVideoAdLoad(UnionFullScreenVideoAd ad);

        void onError(int code, String message);
    }
}
