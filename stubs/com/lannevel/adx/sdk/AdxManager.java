// Stand-in for the ADX SDK's slot configuration manager: answers every question from the config
// JSON handed to AdTool.init ("is_tf", "lcpc" and the per-slot entries under "slots").
package com.lannevel.adx.sdk;

import org.json.JSONObject;

public final class AdxManager {
    private JSONObject config = new JSONObject();

    void setConfig(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }

    private JSONObject slot(long slotId) {
        JSONObject slots = config.optJSONObject("slots");
        JSONObject slot = slots == null ? null : slots.optJSONObject(String.valueOf(slotId));
        return slot == null ? new JSONObject() : slot;
    }

    public String getAdUnitId(long slotId, String source) {
        JSONObject units = slot(slotId).optJSONObject("units");
        return units == null ? "" : units.optString(source, "");
    }

    public String getIs_tf() {
        return config.optString("is_tf", "0");
    }

    public int getAvgCpm(long slotId) {
        return slot(slotId).optInt("avg_cpm", 0);
    }

    public int getLowestCpm(long slotId) {
        return slot(slotId).optInt("lowest_cpm", 0);
    }

    public boolean wfIsBf(long slotId) {
        return slot(slotId).optBoolean("wf_bf", false);
    }

    public int getWfReqCount(long slotId) {
        return slot(slotId).optInt("wf_req_count", 1);
    }

    public double getLcpc() {
        return config.optDouble("lcpc", 0);
    }
}
