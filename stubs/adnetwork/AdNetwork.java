// Stand-in for the ad networks' SDKs (tt, gdt, ks, vv, op, hw, ssp, pdd, adx): one class that
// answers every ad request. A request with both an app id and a unit id gets an ad carrying those
// ids; one missing either gets an error, as a real network refuses an unconfigured request.
package adnetwork;

import android.text.TextUtils;

public final class AdNetwork {
    public static final int ERROR_MISSING_ID = 40001;

    /** The ad a network hands back. */
    public static final class Ad {
        public final String platform;
        public final String kind;
        public final String appId;
        public final String unitId;

        Ad(String platform, String kind, String appId, String unitId) {
            this.platform = platform;
            this.kind = kind;
            this.appId = appId;
            this.unitId = unitId;
        }
    }

    public interface Callback {
        void onAd(Object ad);

        void onError(int code, String message);
    }

    /**
     * @param kind "reward", "fullscreen", "splash" and so on
     */
    public static void request(String platform, String kind, String appId, String unitId, Callback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            callback.onError(ERROR_MISSING_ID, platform + " " + kind + ": app id or unit id is empty");
            return;
        }
        callback.onAd(new Ad(platform, kind, appId, unitId));
    }
}
