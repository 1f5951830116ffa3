/*
 * Mutable record with public fields. LoaderSupport.load and AdCacheStore.preloadDrawAd each fill a
 * subset and leave the rest null, 0 or false, so readers must allow for unset fields. The same
 * object is reported on fill and stored by reference in the ad wrapper, so a change made through
 * getAdInfo is seen by every holder.
 */
package com.lannevel.union.sdk.banner;

/**
 * 广告信息，事件上报的公共参数都取自这里
 */
public class AdInfo {
    public long slotId;
    public String source;
    /**
     * From the slot in LoaderSupport, and from the layer's si in draw preloading.
     */
    public String unitId;
    public String cpm;
    public String isFs;
    public String uuid;
    public int isForce;
    public int scene;
    public String origin;
    public String appInfo;
    public String webInfo;
    public String downloadPkgName;
    public String downloadAppName;
    public String link;
    public String title;
    public boolean isApp;
    public int videoDuration;
    public String img;
    public String video;
    public int type;
    public int ecpm;
    public String ecpmLevel;
    /**
     * Draw preloading stores the layer's pos as text, so pos 2 becomes "2"; LoaderSupport copies
     * slot.wf_sort instead.
     */
    public String wfSort;
    public String wfSwitch;
    public int reqCount;
    /** 缓存时长（秒），超时上报前由广告对象写入 */
    public String cacheTime;
    /** 缓存有效期（毫秒），0 表示用默认值 */
    public long cacheTimeout;
    public String appCategoryName;
    public String demoUrl;
    public String adCompany;
    public long respTime;
    public String ymbSource;
    public int rtyCn;
    public String requestId;
    public String tagId;
    public boolean isHighAd;
    public long originSlotId;
    public int adCacheNum;
    public int gdtAdType;
    public int proType;
    public String bxInfo;
    public String adOnlineStatus;
    public String cpmCreate;
    public String sourceCreate;
    public String id;
    public String appName;
    public String packageName;
    public String iconUrl;
    /** 视频时长（毫秒） */
    public double duration;
}
