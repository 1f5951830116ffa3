/*
 * Immutable description of one waterfall layer. Constructor order is id, si, pi, pos, vt, cpm,
 * rpm; for example new WaterfallLayer("gdt", "900001", "pi", 2, 60000, "40", "0") gives getSi()
 * "900001", getPos() 2 and getVt() 60000. preloadDrawAd copies id, si, pos, vt and cpm into
 * AdInfo.
 */
package com.lannevel.union.sdk.cache;

/**
 * 瀑布流的一层：平台、广告位 id、placement id、排序、有效期、cpm 与 rpm
 */
public class WaterfallLayer {
    private final String id;
    private final String si;
    private final String pi;
    private final int pos;
    private final long vt;
    private final String cpm;
    private final String rpm;

    public WaterfallLayer(String id, String si, String pi, int pos, long vt, String cpm, String rpm) {
        this.id = id;
        this.si = si;
        this.pi = pi;
        this.pos = pos;
        this.vt = vt;
        this.cpm = cpm;
        this.rpm = rpm;
    }

    /** 平台标识，如 tt、gdt、ks */
    public String getId() {
        return id;
    }

    /** 广告位 id */
    public String getSi() {
        return si;
    }

    /** placement id */
    public String getPi() {
        return pi;
    }

    /** 在瀑布流中的排序 */
    public int getPos() {
        return pos;
    }

    /** 有效期（毫秒） */
    public long getVt() {
        return vt;
    }

    /**
     * Kept as text and copied unchanged to AdInfo.cpm.
     */
    public String getCpm() {
        return cpm;
    }

    public String getRpm() {
        return rpm;
    }
}
