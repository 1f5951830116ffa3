/*
 * Matches package install broadcasts against ads that were clicked earlier. Callers queue an
 * AdInfo under a package name; when ACTION_PACKAGE_ADDED arrives for that package, the entry is
 * removed and passed to AdEventReporter.onAdInstalled. The static queue is shared by every
 * receiver instance and is guarded by synchronizing on the queue itself.
 */
package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.events.AdEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击过的下载类广告按包名排队，应用安装完成时上报 ad_installed
 */
public class InstalledReceiver extends BroadcastReceiver {
    /**
     * A later add for the same package replaces the earlier AdInfo, so only the most recent click
     * for a package is reported.
     */
    private static final Map<String, AdInfo> installQueue = new HashMap<>();

    /** 包名为空也照样入队 */
    public static void addToInstallQueue(String pkg, AdInfo adInfo) {
        synchronized (installQueue) {
            installQueue.put(pkg, adInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
            return;
        }
        // For a package: URI the scheme-specific part is the package name; for example,
        // package:com.demo.app gives com.demo.app.
        String pkg = data.getSchemeSpecificPart();
        AdInfo adInfo;
        synchronized (installQueue) {
            // Checking containsKey before remove means a package queued with a null AdInfo is
            // still reported, while an unqueued package returns early.
            if (!installQueue.containsKey(pkg)) {
                return;
            }
            adInfo = installQueue.remove(pkg);
        }
        // The report runs outside the lock, and because the entry was removed above, each queued
        // package is reported at most once.
        AdEventReporter.onAdInstalled(adInfo);
    }
}
