// Stand-in for the ADX SDK's device environment flags: plain static fields that nothing here sets
// (no root, hook or emulator detection), and a wifi proxy check from the system proxy settings.
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

public final class DeviceEnvUtil {
    public static boolean isUserUsbDebug;
    public static int serviceCounts;
    public static boolean isHook;
    public static boolean isEmulator;
    public static boolean isRunningInVirtualApk;
    public static boolean isWifiProxy;
    public static boolean isVPN;
    public static boolean isXposedExistAndDisableIt;
    public static boolean isRoot;

    public static boolean detectWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
    }
}
