/*
 * Starts the SDK with a fixed JSON config and reads back events from Robolectric's captured log.
 * ReportHandler logs each event as a JSON line with "event" and "params" keys, and named and one
 * filter those lines. init clears the log after starting, so startup events never count toward a
 * test's assertions.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the SDK and reads the events that ReportHandler logged. */
public final class Events {

    /** The config of DESIGN.md: slot 1001 with tt, gdt and vv units. */
    public static JSONObject config() throws Exception {
        // The top-level app_ids cover every source, while slot 1001 lists units only for tt, gdt
        // and vv; other sources have an app id but no unit in this slot.
        return new JSONObject("{\"app_ids\":{\"tt\":\"tt-app\",\"gdt\":\"gdt-app\",\"ks\":\"ks-app\","
                + "\"vv\":\"vv-app\",\"op\":\"op-app\",\"hw\":\"hw-app\",\"ssp\":\"ssp-app\",\"pdd\":\"pdd-app\","
                + "\"adx\":\"adx-app\"},\"is_tf\":\"0\",\"lcpc\":50,\"slots\":{\"1001\":{\"units\":{\"tt\":\"tt-unit\","
                + "\"gdt\":\"gdt-unit\",\"vv\":\"vv-unit\"},\"avg_cpm\":30,\"lowest_cpm\":10,\"wf_bf\":false,"
                + "\"wf_req_count\":2}}}");
    }

    public static void init(JSONObject config) {
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), config);
        // Clearing after init, not before, drops whatever the SDK logged while starting.
        ShadowLog.clear();
    }

    public static void init() throws Exception {
        init(config());
    }

    /** Params of every logged event with this name, oldest first. */
    public static List<JSONObject> named(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReportHandler.TAG)) {
            JSONObject line = new JSONObject(item.msg);
            // getString throws JSONException for a line without an "event" key, so every line
            // under the tag must be event JSON.
            if (name.equals(line.getString("event"))) {
                found.add(line.getJSONObject("params"));
            }
        }
        return found;
    }

    /** Params of the only event with this name; fails when there are none or several. */
    public static JSONObject one(String name) throws Exception {
        List<JSONObject> found = named(name);
        if (found.size() != 1) {
            // The message lists every logged line, so a failure shows what actually arrived.
            throw new AssertionError(name + " logged " + found.size() + " times: " + ShadowLog.getLogsForTag(ReportHandler.TAG));
        }
        return found.get(0);
    }
}
