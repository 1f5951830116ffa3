/*
 * Mutable parameters for one ad request. LoaderSupport.load copies most fields into a new AdInfo
 * and passes unitId to AdNetwork.request, and also appId for sources other than tt; preloadDrawAd
 * uses only slotId and scene. Unset fields default to null, 0 or false, except adCount 1 and cpm,
 * rpm and is_fs "0". clone is a field copy, and since every field is a primitive or a String, the
 * copy shares no mutable state.
 */
package com.lannevel.union.sdk;

/**
 * 一次广告请求的广告位参数
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Key into every AdCacheStore map; copied to AdInfo.slotId.
     */
    private long slotId;
    private String unitId;
    /**
     * Ignored for tt, whose app id comes from AdUnionTool's config.
     */
    private String appId;
    private String placementId;
    private int adCount = 1;
    private String cpm = "0";
    private String rpm = "0";
    private String is_fs = "0";
    private String wf_switch;
    private String wf_sort;
    private int rty_cn;
    private int req_count;
    /**
     * Copied to AdInfo.cacheTimeout, where 0 means the default.
     */
    private long valid_time;
    private int scene;
    /**
     * Passed to AdEventReporter.cacheBiddingSlot on every LoaderSupport load.
     */
    private boolean bidding;
    private boolean high;
    private boolean otherAD;

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    /** 有效期（毫秒） */
    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    @Override
    public UnionAdSlot clone() {
        try {
            return (UnionAdSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice: the class implements Cloneable, so Object.clone does not
            // throw.
            throw new AssertionError(e);
        }
    }
}
