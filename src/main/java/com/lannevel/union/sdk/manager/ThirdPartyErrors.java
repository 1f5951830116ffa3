/*
 * Decides whether an error from a named ad source counts as a drop by comparing its code with one
 * fixed code per source, matching the source name case-insensitively.
 */
package com.lannevel.union.sdk.manager;

/**
 * 第三方广告平台的错误分类
 */
public final class ThirdPartyErrors {

    /** 平台的无填充答复属于丢弃：tt 20001、gdt 5004、ks 40003 */
    public static boolean isDropError(String source, int errCode, String errorMsg) {
        if ("tt".equalsIgnoreCase(source)) {
            return errCode == 20001;
        }
        if ("gdt".equalsIgnoreCase(source)) {
            return errCode == 5004;
        }
        if ("ks".equalsIgnoreCase(source)) {
            return errCode == 40003;
        }
        // Any other source, including null, never counts as a drop.
        return false;
    }
}
