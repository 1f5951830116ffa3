/*
 * Base for the loaded ad wrappers: it keeps the given AdInfo by reference, plus the wall-clock
 * time of construction. getCacheTime uses integer division, so 2999 ms after creation it returns
 * "2".
 */
package com.lannevel.union.sdk.banner;

/**
 * 加载器交出的广告：广告信息与加载时间
 */
abstract class LoadedAd {
    private final AdInfo adInfo;
    /**
     * Set when the wrapper is built, which LoaderSupport does right after fill.
     */
    private final long createTime = System.currentTimeMillis();

    LoadedAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** 自加载起的秒数 */
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }
}
