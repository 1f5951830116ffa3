/*
 * Process-wide singleton holding the application context and the app_ids object from config. init
 * may be called more than than once: each call replaces the app ids and forwards the full config
 * to AdTool. The activity lifecycle callbacks and the InstalledReceiver are registered only when
 * the application context changes. LoaderSupport and AdCacheStore read app ids through getAppId.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.json.JSONObject;

/**
 * SDK 入口：init 之后各广告位即可请求和上报
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();
    private Context context;
    private JSONObject appIds = new JSONObject();

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * @param config app_ids、is_tf、lcpc 与各广告位 slots 的配置
     */
    public synchronized void init(Context context, JSONObject config) {
        Context app = context.getApplicationContext();
        // Compared by reference; false on a repeat init with the same application, which keeps the
        // callbacks and receiver from being registered twice.
        boolean first = this.context != app;
        this.context = app;
        JSONObject ids = config.optJSONObject("app_ids");
        // Without app_ids every getAppId call returns "".
        appIds = ids == null ? new JSONObject() : ids;
        AdTool.getAdTool().init(app, config);
        if (first) {
            ((Application) app).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added intents carry a package: URI, and a filter with no scheme would not
            // match an intent that has data.
            filter.addDataScheme("package");
            app.registerReceiver(new InstalledReceiver(), filter);
        }
    }

    public String getAppId(String source) {
        return appIds.optString(source, "");
    }

    public Context getContext() {
        // null until init has run.
        return context;
    }
}
