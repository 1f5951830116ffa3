// Stand-in for the ad networks' SDKs (tt, gdt, ks, vv, op, hw, ssp, pdd, adx): one class that
// answers every ad request. A request with both an app id and a unit id gets an ad carrying those
// ids; one missing either gets an error, as a real network refuses an unconfigured request.
// A "draw" request to tt, ks, gdt or adx gets that network's draw ad stand-in.
package adnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;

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
     * @param kind "reward", "fullscreen", "splash", "draw" and so on
     */
    public static void request(String platform, String kind, String appId, String unitId, Callback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            callback.onError(ERROR_MISSING_ID, platform + " " + kind + ": app id or unit id is empty");
            return;
        }
        Object draw = "draw".equals(kind) ? drawAd(platform, unitId) : null;
        callback.onAd(draw != null ? draw : new Ad(platform, kind, appId, unitId));
    }

    /** A 15 s landing-page draw video ad of the platform's own type, or null for the other platforms. */
    private static Object drawAd(String platform, String unitId) {
        Context context = AdTool.getAdTool().getContext();
        String title = platform + " " + unitId;
        switch (platform) {
            case "tt":
                return new TTDrawFeedAd(context, title, title, "", null, null, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE, 15);
            case "ks":
                return new KsDrawAd(15000);
            case "gdt":
                return new NativeUnifiedADData(title, null, null, false, AdPatternType.NATIVE_VIDEO, 15000);
            case "adx":
                return new LiquidDrawVideoAd(context, unitId, title, 15, 360, 640);
            default:
                return null;
        }
    }
}
