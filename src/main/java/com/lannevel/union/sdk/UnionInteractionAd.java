/*
 * Read-only view of a loaded interaction ad: its AdInfo and the seconds since load.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner.AdInfo;

public interface UnionInteractionAd {
    AdInfo getAdInfo();

    /** 自加载起的秒数 */
    String getCacheTime();
}
