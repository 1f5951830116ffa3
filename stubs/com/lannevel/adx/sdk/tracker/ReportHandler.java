// Stand-in for the ADX SDK's event uploader: instead of sending, it writes each event as one log
// line under the tag "ReportHandler": {"event": name, "params": {...}}.
package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class ReportHandler {
    public static final String TAG = "ReportHandler";

    public static void onEvent(String name, Map<String, String> params) {
        JSONObject line = new JSONObject();
        try {
            line.put("event", name);
            line.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        } catch (Exception e) {
            Log.e(TAG, "bad event " + name, e);
            return;
        }
        Log.i(TAG, line.toString());
    }
}
