// Stand-in for the maker's ADX SDK entry point (not served by any registry): keeps the context and
// hands the init config to AdxManager.
package com.lannevel.adx.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private final AdxManager adxManager = new AdxManager();
    private Context context;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, JSONObject config) {
        this.context = context;
        adxManager.setConfig(config);
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
