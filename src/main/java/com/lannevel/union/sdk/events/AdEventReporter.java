/*
 * Collects the SDK's ad analytics events, and each public method builds a String map and hands it
 * to ReportHandler.onEvent under an event name. Most of the methods start from buildAdParams,
 * which turns an AdInfo plus device-environment flags and keyboard counters into one shared set of
 * fields. Slot requests go out either at once (reportRealSlot, onAdSlot) or through the deferred
 * path, where cacheBiddingSlot stores slots in AdCacheStore.slotCache until reportRealSlotUnion
 * sends them as unitId lists, clears them and resets AdUnitTracker. Scene 3 impressions also
 * update AdCacheStore.lowCpmCount and add view tips, which onAdReward and onAdComplete remove
 * again.
 */
package com.lannevel.union.sdk.events;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.b.ImpressionHandler;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.manager.AdUnitTracker;
import com.lannevel.union.sdk.manager.ThirdPartyErrors;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告事件统一上报工具类，客户端广告相关事件均由此上报
 */

public final class AdEventReporter {

    /**
     * 广告曝光，场景为3时更新低价累计次数并添加引导提示
     */
    public static void onAdImpress(AdInfo adInfo) {
        // The event goes out first and is sent even for a null adInfo, with an empty map in that
        // case. The scene 3 steps run only after reporting, and the low-cpm counter is updated
        // before ImpressionHandler sees the impression.
        ReportHandler.onEvent("ad_impress", buildAdParams(adInfo));
        if (adInfo != null && adInfo.scene == 3) {
            updateLowCpmCount(adInfo);
            ImpressionHandler.onImpression(adInfo);
            ViewUtils.addRewardViewTips();
            ViewUtils.addClickViewTips(adInfo);
        }
    }

    /**
     * 广告展示
     */
    public static void onAdShow(AdInfo adInfo) {
        // buildAdParams returns a new mutable HashMap, so extra keys can be added. bx_info and
        // ad_online_status are put only when non-empty, so the receiver sees the key missing
        // instead of an empty value.
        Map<String, String> data = buildAdParams(adInfo);
        if (adInfo != null && !TextUtils.isEmpty(adInfo.bxInfo)) {
            data.put("bx_info",adInfo.bxInfo);
        }
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adOnlineStatus)) {
            data.put("ad_online_status",adInfo.adOnlineStatus);
        }
        ReportHandler.onEvent("ad_show", data);
    }

    /**
     * 广告安装完成，install_sr 固定为 1
     *
     * @param adInfo
     */
    public static void onAdInstalled(AdInfo adInfo) {
        Map<String, String> data = buildAdParams(adInfo);
        // Every install report carries install_sr as "1"; there is no failure variant of this
        // event.
        data.put("install_sr", "1");
        ReportHandler.onEvent("ad_installed", data);
    }


    /**
     * 广告点击，同时将下载包名加入安装队列
     */
    public static void onAdClick(AdInfo adInfo) {
        final Map<String, String> data = buildAdParams(adInfo);
        if (adInfo != null) {
            final String pkg = adInfo.downloadPkgName;
            Log.d("UAD_LOG", "点击了广告,准备加入安装队列 " + pkg);
            // The package name is passed on as read, and the click event is sent after queueing.
            // With a null adInfo nothing is queued, but ad_click is still sent with an empty map.
            InstalledReceiver.addToInstallQueue(pkg, adInfo);
        }
        ReportHandler.onEvent("ad_click", data);
    }

    /**
     * 广告位真实请求上报 ad_real_slot
     *
     * @param unionAdSlot
     */
    public static void reportRealSlot(UnionAdSlot unionAdSlot, String source) {

        if (unionAdSlot != null) {
            // A fresh map is used here instead of buildAdParams, so the event carries only
            // slot-level fields and none of the device flags.
            Map<String, String> data = new HashMap<String, String>();

            data.put("is_fs", unionAdSlot.getIs_fs());
            data.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            data.put("unitId", unionAdSlot.getUnitId());
            data.put("ad_count", String.valueOf(unionAdSlot.getAdCount()));
            data.put("source", source);
            data.put("is_tf",
                    AdTool.getAdTool().getAdxManager().getIs_tf());
            // For sources "adx" or "ctest" (case ignored) the slot's rpm replaces cpm unless rpm
            // is "0". For example, source "ADX", cpm "80" and rpm "120" report cpm "120", while
            // rpm "0" keeps "80", and any other source always keeps the slot cpm.
            String cpm = unionAdSlot.getCpm();
            if (("adx".equalsIgnoreCase(source)
                    || "ctest".equalsIgnoreCase(source))
                    && !"0".equals(unionAdSlot.getRpm())) {
                cpm = unionAdSlot.getRpm();
            }
            data.put("cpm", cpm);
            data.put("wf_switch", unionAdSlot.getWf_switch());
            data.put("wf_sort", unionAdSlot.getWf_sort());
            // The retry count is sent as text, so the first attempt shows up as whatever getRty_cn
            // returns then, not as a missing key.
            data.put("rty_cn", unionAdSlot.getRty_cn() + "");
            ReportHandler.onEvent("ad_real_slot", data);
        }
    }

    /**
     * 广告位请求上报 ad_slot，排除重试、bidding、高价位和其他广告位
     *
     * @param unionAdSlot
     */
    public static void onAdSlot(UnionAdSlot unionAdSlot, String source) {
        // ad_slot is sent only for a first, plain request: retry count zero or below, not bidding,
        // not high and not marked other. A slot with rty_cn 1 is skipped here, but reportRealSlot
        // has no such filter and would still report it.
        if (unionAdSlot != null && unionAdSlot.getRty_cn() <= 0
                && !unionAdSlot.isBidding() && !unionAdSlot.isHigh()
                && !unionAdSlot.isOtherAD()) {

            Map<String, String> data = new HashMap<String, String>();
            data.put("is_fs", unionAdSlot.getIs_fs());
            data.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            data.put("ad_count", String.valueOf(unionAdSlot.getAdCount()));
            data.put("source", source);

            data.put("wf_switch", unionAdSlot.getWf_switch());
            data.put("wf_sort", unionAdSlot.getWf_sort());

            data.put("is_tf",
                    AdTool.getAdTool().getAdxManager().getIs_tf());
            // Same cpm choice as reportRealSlot: adx or ctest sources take the rpm unless it is
            // "0".
            String cpm = unionAdSlot.getCpm();
            if (("adx".equalsIgnoreCase(source)
                    || "ctest".equalsIgnoreCase(source))
                    && !"0".equals(unionAdSlot.getRpm())) {
                cpm = unionAdSlot.getRpm();
            }
            data.put("cpm", cpm);

            // req_count is the only field that ad_slot has and ad_real_slot lacks; unitId and
            // rty_cn are left out here.
            data.put("req_count", unionAdSlot.getReq_count() + "");

            ReportHandler.onEvent("ad_slot", data);
        }

    }

    /**
     * 第三方竞价比价上报，compareAd 为空时用平均cpm作为比较值
     *
     * @param thirdBiddingSource
     * @param slotId
     * @param adInfo
     * @param compareAd
     * @param eventName
     */
    public static void onThirdBidding(String thirdBiddingSource, long slotId, AdInfo adInfo,
            Object compareAd, String eventName) {
        Map<String, String> data = buildAdParams(adInfo);
        // This put replaces the slot_id that buildAdParams took from adInfo, so the slotId
        // argument wins when the two differ.
        data.put("slot_id", String.valueOf(slotId));
        data.put("third_bidding_source", thirdBiddingSource);
        // Any exception while reading the compared ad is swallowed. The event is then sent with
        // whatever compare fields were put before the failure.
        try {
            if (compareAd == null) {
                // With no ad to compare against, compare_cpm comes from the manager's average cpm
                // for this slot, and no compare_unitId or compare_source is added.
                data.put("compare_cpm",
                        String.valueOf(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)));
            } else if (compareAd instanceof UnionRewardVideoAd) {
                AdInfo compareInfo = ((UnionRewardVideoAd) compareAd).getAdInfo();
                // The lowest cpm is looked up for the compared ad's own slot, not for the slotId
                // argument.
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(compareInfo.slotId);
                // When "1".endsWith the compared cpm holds and lowestCpm is positive, the lowest
                // cpm is reported instead. For example, cpm "1" with lowestCpm 35 reports "35",
                // while cpm "80" reports "80" unchanged.
                data.put("compare_cpm", "1".endsWith(compareInfo.cpm) && lowestCpm > 0
                        ? String.valueOf(lowestCpm) : compareInfo.cpm);
                data.put("compare_unitId", compareInfo.unitId);
                data.put("compare_source", compareInfo.source);
                // Only the reward video branch also reports the create-time cpm and source of the
                // compared ad.
                data.put("compare_cpm_create", compareInfo.cpmCreate);
                data.put("compare_source_create", compareInfo.sourceCreate);
            } else if (compareAd instanceof UnionInteractionAd) {
                AdInfo compareInfo = ((UnionInteractionAd) compareAd).getAdInfo();
                // Interaction ads use the same lowest-cpm substitution as reward video, without
                // the create fields.
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(compareInfo.slotId);
                data.put("compare_cpm", "1".endsWith(compareInfo.cpm) && lowestCpm > 0
                        ? String.valueOf(lowestCpm) : compareInfo.cpm);
                data.put("compare_unitId", compareInfo.unitId);
                data.put("compare_source", compareInfo.source);
            } else if (compareAd instanceof UnionSplashAd) {
                AdInfo compareInfo = ((UnionSplashAd) compareAd).getAdInfo();
                // Splash, banner and feed ads report their cpm as is, with no lowest-cpm
                // substitution. A compareAd of any other type adds no compare fields at all.
                data.put("compare_cpm", compareInfo.cpm);
                data.put("compare_unitId", compareInfo.unitId);
                data.put("compare_source", compareInfo.source);
            } else if (compareAd instanceof UnionBannerAd) {
                AdInfo compareInfo = ((UnionBannerAd) compareAd).getAdInfo();
                data.put("compare_cpm", compareInfo.cpm);
                data.put("compare_unitId", compareInfo.unitId);
                data.put("compare_source", compareInfo.source);
            } else if (compareAd instanceof UnionFeedAd) {
                AdInfo compareInfo = ((UnionFeedAd) compareAd).getAdInfo();
                data.put("compare_cpm", compareInfo.cpm);
                data.put("compare_unitId", compareInfo.unitId);
                data.put("compare_source", compareInfo.source);
            }
        } catch (Exception e) {

        }
        // The event name comes from the caller, so one method serves several bidding events.
        ReportHandler.onEvent(eventName, data);
    }

    /**
     * 第三方竞价错误上报
     * 
     * @param thirdBiddingSource
     * @param slotId
     * @param errName
     * @param msg
     */
    public static void onThirdBiddingError(String thirdBiddingSource, long slotId, String errName,
            String msg) {
        // Built from scratch with camelCase keys slotId and errName, unlike the slot_id key used
        // by the other events.
        Map<String, String> data = new HashMap<String, String>();
        data.put("msg", msg);
        data.put("slotId", String.valueOf(slotId));
        data.put("errName", errName);
        data.put("third_bidding_source", thirdBiddingSource);
        ReportHandler.onEvent("third_bidding_error", data);
    }

    /**
     * 初始化广告源
     * 
     * @param source
     * @param initSuccess
     */
    public static void onAdInit(String source, int initSuccess, String errorMessage) {
        // buildAdParams(null) gives an empty map, so ad_init carries only source, init_success and
        // error_message.
        Map<String, String> data = buildAdParams(null);
        data.put("source", source);
        data.put("init_success", String.valueOf(initSuccess));
        data.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_init", data);
    }

    /**
     * 广告未走展示回调时上报
     * 
     * @param adInfo
     * @param message
     */
    public static void onAdNoShow(AdInfo adInfo, String message) {
        Map<String, String> data = new HashMap<String, String>();
        // The message is stored under the key source, not under a message key. slot_id is added
        // only when adInfo is present.
        data.put("source", message);
        if (adInfo != null)
            data.put("slot_id", String.valueOf(adInfo.slotId));
        ReportHandler.onEvent("ad_no_show", data);
    }

    /**
     * 广告关闭
     *
     * @param adInfo
     */
    public static void onAdClose(AdInfo adInfo) {
        ReportHandler.onEvent("ad_close", buildAdParams(adInfo));
    }

    /**
     * 广告展示超时
     *
     * @param fsv 激励、开屏、全屏视频广告或 AdInfo
     */
    public static void onAdShowTimeout(Object fsv) {
        // The checks below are separate ifs rather than else-if, and only reward video, splash,
        // full-screen video and AdInfo are matched. Any other object leaves adInfo null, so the
        // event is sent with an empty map.
        AdInfo adInfo = null;
        try {
            if (fsv != null && fsv instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) fsv).getAdInfo();
                // cacheTime is written into the shared AdInfo before buildAdParams runs, so
                // cache_time in the event reflects the ad's cache duration.
                adInfo.cacheTime = ((UnionRewardVideoAd) fsv).getCacheTime();// 缓存时长
                BLogger.d("UAD_LOG",
                        "缓存广告过期，slot_id:" + adInfo.slotId + " source:" + adInfo.source + " cpm:"
                                + adInfo.cpm + " unitId:" + adInfo.unitId + " cacheTime:"
                                + adInfo.cacheTime);
            }
            if (fsv != null && fsv instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionSplashAd) fsv).getCacheTime();// 缓存时长
            }

            if (fsv != null && fsv instanceof UnionFullScreenVideoAd) {
                adInfo = ((UnionFullScreenVideoAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFullScreenVideoAd) fsv).getCacheTime();// 缓存时长
            }

            if (fsv != null && fsv instanceof AdInfo) {
                adInfo = (AdInfo) fsv;
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
            }
            // One report per call, built from whichever branch set adInfo last.
            ReportHandler.onEvent("ad_show_timeout", buildAdParams(adInfo));
        } catch (Exception e) {
            // Any exception in the branches ends the method without sending ad_show_timeout.
            return;
        }
    }

    /**
     * 广告展示时间过长上报
     *
     * @param adInfo
     */
    public static void onAdTimeover(AdInfo adInfo) {
        // Same field set as the other AdInfo events; only the event name differs.
        ReportHandler.onEvent("ad_timeover", buildAdParams(adInfo));

    }

    /**
     * 广告错误上报
     * 
     * @param slotId
     * @param source
     */
    public static void onAdError(long slotId, String source, int errCode, String errorMsg) {
        // Only error fields are sent, since buildAdParams(null) adds nothing.
        Map<String, String> data = buildAdParams(null);
        data.put("slot_id", String.valueOf(slotId));
        data.put("source", source);
        data.put("error_code", String.valueOf(errCode));
        data.put("error_message", errorMsg);
        ReportHandler.onEvent("ad_error", data);
    }

    /**
     * 第三方错误属于丢弃类型时上报 ad_drop_thrid，否则记为填充
     * 
     * @param unionAdSlot
     * @param source
     */
    public static void onAdDropThird(UnionAdSlot unionAdSlot, String source, int errCode,
            String errorMsg) {
        try{
            // Errors that ThirdPartyErrors counts as drops send ad_drop_thrid and mark the unit
            // dropped. Any other error marks the unit filled, and no event is sent. A failure
            // inside this block is swallowed; without a slot there is no unit to mark.
            if (ThirdPartyErrors.isDropError(source, errCode, errorMsg)) {
                // Slot fields are added only when the slot is given; source and error details are
                // always present.
                Map<String, String> data = buildAdParams(null);
                if (unionAdSlot != null) {
                    data.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
                    data.put("unitId", unionAdSlot.getUnitId());
                    data.put("cpm", unionAdSlot.getCpm());
                }
                data.put("source", source);
                data.put("error_code", String.valueOf(errCode));
                data.put("error_message", errorMsg);
                ReportHandler.onEvent("ad_drop_thrid", data);
                AdUnitTracker.markDropped(unionAdSlot.getUnitId());
                return;
            }else {
                AdUnitTracker.markFilled(unionAdSlot.getUnitId());
            }

        }catch (Exception e){

        }

    }

    /**
     * 广告位请求错误上报，错误码固定为 60007
     *
     * @param unionAdSlot
     * @param errorMessage
     */
    public static void onAdRequestError(UnionAdSlot unionAdSlot, String source,
                                        String errorMessage) {
        // Shares the ad_error event name with onAdError, and the fixed code 60007 is what tells
        // request failures apart.
        Map<String, String> data = buildAdParams(null);
        if (unionAdSlot != null) {
            data.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            data.put("unitId", unionAdSlot.getUnitId());
        }
        data.put("source", source);
        data.put("error_code", "60007");
        data.put("error_message", errorMessage);
        if (unionAdSlot != null) {
            // cpm is added after the error fields only for key grouping; HashMap order does not
            // matter to the report.
            data.put("cpm", unionAdSlot.getCpm());
        }
        ReportHandler.onEvent("ad_error", data);
    }

    /**
     * 有竞价且 wf_switch 不为 2、3 时缓存广告位，之后统一上报；否则直接上报 ad_real_slot
     *
     * @param unionAdSlot
     */
    public static void cacheBiddingSlot(UnionAdSlot unionAdSlot, String source, boolean hasBidding) {
        // A null slot is neither reported nor cached.
        if (unionAdSlot == null) {
            return;
        }
        try {
            // Slots are reported at once when there is no bidding or when wf_switch is "2" or "3".
            // For example, hasBidding true with wf_switch "1" is cached, while wf_switch "2" goes
            // straight to reportRealSlot.
            if (!hasBidding || "2".equals(unionAdSlot.getWf_switch()) ||
                    "3".equals(unionAdSlot.getWf_switch())) {
                AdEventReporter.reportRealSlot(unionAdSlot, source);
                return;
            }
            // 不上报，正常缓存
            if (AdCacheStore.slotCache.containsKey(unionAdSlot.getSlotId()) &&
                    AdCacheStore.slotCache.get(unionAdSlot.getSlotId()) != null) {
                // Lists are keyed by slot id and keep growing until reportRealSlotUnion clears
                // them. An existing non-null list gets the slot's clone() result appended.
                AdCacheStore.slotCache.get(unionAdSlot.getSlotId()).add(unionAdSlot.clone());
            } else {
                // A new list is started when the key is missing or maps to null.
                List<UnionAdSlot> unionAdSlotList = new ArrayList<>();
                unionAdSlotList.add(unionAdSlot);
                AdCacheStore.slotCache.put(unionAdSlot.getSlotId(), unionAdSlotList);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 上报缓存的广告位 unitId 列表 ad_real_slot_union；unionAdSlot 为空时上报全部缓存
     *
     * @param unionAdSlot
     */
    public static void reportRealSlotUnion(UnionAdSlot unionAdSlot) {
        try {
            // With a slot given, only that slot's cached list is sent. Its fields (is_fs,
            // wf_switch, wf_sort, rty_cn) come from the slot passed in, not from the cached
            // entries.
            if (unionAdSlot != null) {
                // Nothing is sent, and the cache is left as is, when this slot has no cached
                // entries.
                if (AdCacheStore.slotCache.containsKey(unionAdSlot.getSlotId())
                        && AdCacheStore.slotCache.get(unionAdSlot.getSlotId()) != null
                        && AdCacheStore.slotCache.get(unionAdSlot.getSlotId()).size() > 0) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("is_fs", unionAdSlot.getIs_fs());
                    data.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
                    data.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
                    data.put("wf_switch", unionAdSlot.getWf_switch());
                    data.put("wf_sort", unionAdSlot.getWf_sort());
                    data.put("rty_cn", "" + unionAdSlot.getRty_cn());
                    // Unit ids are joined with a trailing comma, so cached units u1 and u2 give
                    // "u1,u2,".
                    StringBuilder unitIds = new StringBuilder();
                    if (AdCacheStore.slotCache.containsKey(unionAdSlot.getSlotId())
                            && AdCacheStore.slotCache.get(unionAdSlot.getSlotId()) != null) {
                        for (int i = 0; i < AdCacheStore.slotCache.get(unionAdSlot.getSlotId()).size(); i++) {
                            unitIds.append(AdCacheStore.slotCache.get(unionAdSlot.getSlotId())
                                    .get(i).getUnitId());
                            unitIds.append(",");
                        }
                    }
                    if (!TextUtils.isEmpty(unitIds.toString())) {
                        data.put("unitId_list", unitIds.toString());
                        ReportHandler.onEvent("ad_real_slot_union", data);
                        // Only this slot's list is emptied; its key stays in the map, and a later
                        // call for the same slot finds the list empty and skips.
                        AdCacheStore.slotCache.get(unionAdSlot.getSlotId()).clear();
                    }
                }
            } else {
                // With no slot given, every non-empty cached list is reported with its own
                // unitId list. is_fs comes from the last slot in each list, and "0" is used if none
                // is set. The whole cache is cleared once every slot has been reported.
                for (Map.Entry<Long, List<UnionAdSlot>> entry : AdCacheStore.slotCache.entrySet()) {
                    List<UnionAdSlot> slots = entry.getValue();
                    if (slots != null && slots.size() > 0) {
                        Map<String, String> data = new HashMap<>();
                        StringBuilder unitIds = new StringBuilder();
                        long slotId = entry.getKey();
                        String isFs = "0";
                        for (int i = 0; i < slots.size(); i++) {
                            unitIds.append(slots.get(i).getUnitId());
                            unitIds.append(",");
                            isFs = slots.get(i).getIs_fs();
                        }
                        if (!TextUtils.isEmpty(unitIds.toString())) {
                            data.put("unitId_list", unitIds.toString());
                            // The flush-all path sends only unitId_list, slot_id and is_fs,
                            // without the is_tf, wf_switch, wf_sort and rty_cn fields of the
                            // per-slot path.
                            data.put("slot_id", String.valueOf(slotId));
                            data.put("is_fs", isFs);
                            ReportHandler.onEvent("ad_real_slot_union", data);
                        }
                    }
                }
                AdCacheStore.slotCache.clear();
            }
        } catch (Exception e) {
            // A failure during the flush is reported as its own event with the exception message,
            // instead of being dropped.
            Map<String, String> data = new HashMap<>();
            data.put("errorMsg", e.getMessage());
            ReportHandler.onEvent("ad_real_slot_union_error", data);
        }
        // Tracking is reset after every call: after the per-slot path, after the full flush and
        // after a caught exception.
        AdUnitTracker.resetTracking();
    }

    /**
     * 广告填充成功
     *
     * @param adInfo
     */
    public static void onAdFill(AdInfo adInfo) {
        // The fill is reported first, and the unit is marked filled through its trackingKey only
        // when adInfo is present.
        ReportHandler.onEvent("ad_fill", buildAdParams(adInfo));
        if (null != adInfo) {
            AdUnitTracker.markFilled(AdUnitTracker.trackingKey(adInfo.unitId));
        }
    }

    /**
     * 返回的广告信息和请求的广告信息一致
     *
     * @param adInfo
     */
    public static void onAdFillSame(AdInfo adInfo) {
        // Same payload as ad_fill but under its own event name, and AdUnitTracker is not touched.
        ReportHandler.onEvent("ad_fill_same", buildAdParams(adInfo));
    }

    /**
     * 广告曝光时长
     *
     * @param adInfo
     * @param exposureTime
     */
    public static void onAdExposure(AdInfo adInfo, long exposureTime) {
        Map<String, String> data = buildAdParams(adInfo);
        // The exposure time is sent as the plain decimal text of the long passed in.
        data.put("exposure_time", String.valueOf(exposureTime));

        ReportHandler.onEvent("ad_exposure", data);
    }

    /**
     * 缓存广告过期上报
     *
     * @param fsv 各类广告对象或 AdInfo
     */
    public static void onAdCacheTimeout(Object fsv) {
        // Unlike onAdShowTimeout, this is an else-if chain that also covers interaction, banner
        // and feed ads. Feed ads log under their own tag.
        AdInfo adInfo = null;
        try {
            if (fsv != null && fsv instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) fsv).getAdInfo();

                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                // Each ad object's cache time is copied into its AdInfo so buildAdParams picks it
                // up as cache_time.
                adInfo.cacheTime = ((UnionRewardVideoAd) fsv).getCacheTime();// 缓存时长
            } else if (fsv != null && fsv instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionSplashAd) fsv).getCacheTime();// 缓存时长
            } else if (fsv != null && fsv instanceof UnionFullScreenVideoAd) {
                adInfo = ((UnionFullScreenVideoAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFullScreenVideoAd) fsv).getCacheTime();// 缓存时长
            } else if (fsv != null && fsv instanceof AdInfo) {
                // A bare AdInfo is reported with the cacheTime it already holds.
                adInfo = (AdInfo) fsv;
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
            } else if (fsv != null && fsv instanceof UnionInteractionAd) {
                adInfo = ((UnionInteractionAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionInteractionAd) fsv).getCacheTime();// 缓存时长
            } else if (fsv != null && fsv instanceof UnionBannerAd) {
                adInfo = ((UnionBannerAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionBannerAd) fsv).getCacheTime();// 缓存时长
            } else if (fsv != null && fsv instanceof UnionFeedAd) {
                adInfo = ((UnionFeedAd) fsv).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_FEED_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFeedAd) fsv).getCacheTime();// 缓存时长
            }
            // An object of no listed type leaves adInfo null, and the event is sent with an empty
            // map.
            ReportHandler.onEvent("ad_cache_timeout", buildAdParams(adInfo));
        } catch (Exception e) {
            // Any exception in the branches ends the method without sending ad_cache_timeout.
            return;
        }
    }

    /**
     * 广告跳过
     */
    public static void onAdSkip(AdInfo adInfo) {
        // Plain pass-through of the ad's common fields.
        ReportHandler.onEvent("ad_skip", buildAdParams(adInfo));
    }

    /**
     * 广告奖励
     */
    public static void onAdReward(AdInfo adInfo) {
        // For scene 3 the click tips added on impression are removed once the reward is granted.
        ReportHandler.onEvent("ad_reward", buildAdParams(adInfo));
        if(adInfo != null && adInfo.scene == 3){
            ViewUtils.removeClickViewTips();
        }


    }

    /**
     * 广告播完
     */
    public static void onAdComplete(AdInfo adInfo) {
        // Completion also removes scene 3 click tips, so they are cleared whether reward or
        // complete fires.
        ReportHandler.onEvent("ad_complete", buildAdParams(adInfo));

        if(adInfo != null && adInfo.scene == 3){
            ViewUtils.removeClickViewTips();
        }
    }

    /**
     * pb起始事件
     *
     * @param pbPg
     */
    public static void onPbStart(String pbPg) {
        // pb_start carries only the page value and none of the ad or device fields.
        Map<String, String> data = new HashMap<>();
        data.put("pb_pg",pbPg);

        ReportHandler.onEvent("pb_start", data);

    }

    // region 安装上报

    /**
     * 安装开始
     *
     * @param adInfo
     */
    public static void onAdInstallStart(AdInfo adInfo) {
        // Same common fields as the other AdInfo events.
        ReportHandler.onEvent("ad_install_start", buildAdParams(adInfo));
    }

    /**
     * 下载开始
     *
     * @param adInfo
     */
    public static void onAdDownloadStart(AdInfo adInfo) {
        // Same common fields as the other AdInfo events.
        ReportHandler.onEvent("ad_download_start", buildAdParams(adInfo));
    }

    /**
     * 整合params参数集合添加
     * 
     * @param adInfo
     * @return
     */
    public static Map<String, String> buildAdParams(AdInfo adInfo) {
        // A new map is returned on every call, so callers can add keys without touching other
        // reports. A null adInfo returns it empty.
        Map<String, String> data = new HashMap<String, String>();
        if (adInfo != null) {
            data.put("is_fs", adInfo.isFs);
            data.put("slot_id", String.valueOf(adInfo.slotId));
            data.put("source", adInfo.source);
            data.put("uuid", adInfo.uuid);
            // Booleans and numbers are turned into text by string concatenation or String.valueOf,
            // since the report map holds only Strings.
            data.put("is_force", "" + adInfo.isForce);
            data.put("unitId", adInfo.unitId);
            data.put("scene", String.valueOf(adInfo.scene));
            data.put("origin", adInfo.origin);
            data.put("app_info", adInfo.appInfo);
            data.put("web_info", adInfo.webInfo);
            data.put("download_pkg_name", adInfo.downloadPkgName);
            data.put("download_app_name", adInfo.downloadAppName);
            data.put("link", adInfo.link);
            data.put("title", adInfo.title);
            data.put("is_app", String.valueOf(adInfo.isApp));

            data.put("video_duration", String.valueOf(adInfo.videoDuration));
            data.put("img", adInfo.img);
            data.put("video", adInfo.video);
            data.put("type", String.valueOf(adInfo.type));
            data.put("ecpm", String.valueOf(adInfo.ecpm));
            data.put("ecpm_level", adInfo.ecpmLevel);
            data.put("wf_sort", adInfo.wfSort);
            data.put("wf_switch", adInfo.wfSwitch);
            data.put("cpm", adInfo.cpm);
            data.put("req_count", "" + adInfo.reqCount);
            data.put("cache_time", adInfo.cacheTime);
            data.put("app_category_name", adInfo.appCategoryName);
            data.put("demoUrl", adInfo.demoUrl);
            data.put("ad_company", adInfo.adCompany);
            // The wifi proxy check runs on every call with the SDK context. isWifiProxy further
            // down is read from a stored static field instead.
            data.put("wifi_proxy",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.detectWifiProxy(AdTool.getAdTool().getContext()));

            // resp_time is added only when positive, so a zero or unset response time leaves the
            // key out.
            if (adInfo.respTime > 0L)
                data.put("resp_time", "" + adInfo.respTime);
            // ymb_source is added only when the source is "ymb", case ignored.
            if ("ymb".equalsIgnoreCase(adInfo.source)) {
                data.put("ymb_source", adInfo.ymbSource);
            }
            data.put("rty_cn", "" + adInfo.rtyCn);
            data.put("request_id",adInfo.requestId);
            data.put("tag_id", adInfo.tagId);
            data.put("is_high_ad", "" + adInfo.isHighAd);
            data.put("origin_slotId", "" + adInfo.originSlotId);
            // 广告位缓存数量
            data.put("ad_cache_num", "" + adInfo.adCacheNum);
            // These device flags are static fields of DeviceEnvUtil, read as they stand at report
            // time; nothing here computes them.
            data.put("isUserUsbDebug",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isUserUsbDebug);
            data.put("serviceCounts",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.serviceCounts);
            data.put("isHook", "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isHook);
            data.put("isEmulator",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isEmulator);
            data.put("isRunningInVirtualApk",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isRunningInVirtualApk);
            data.put("isWifiProxy",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isWifiProxy);
            data.put("isVPN", "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isVPN);
            data.put("isXposedExistAndDisableIt",
                    "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isXposedExistAndDisableIt);
            data.put("isRoot", "" + com.lannevel.adx.sdk.utils.DeviceEnvUtil.isRoot);
            // is_tf comes from the ADX manager, as in the slot reports, so ad and slot events
            // carry the same flag.
            data.put("is_tf",
                    AdTool.getAdTool().getAdxManager().getIs_tf());
            data.put("gdt_ad_type", adInfo.gdtAdType + "");
            data.put("pro_type", adInfo.proType + "");
            // is_hu and the keyboard counters are process-wide values, so every ad event carries
            // the current state at the time of reporting.
            data.put("is_hu", AdCacheStore.isHu+"");
            data.put("show_keyboard_num", SoftKeyboardUtil.getInstance().getShowKeyboardNum() + "");
            data.put("show_keyboard_num_2", SoftKeyboardUtil.getInstance().getShowKeyboardNum2() + "");
            data.put("show_keyboard_height", SoftKeyboardUtil.getInstance().getShowKeyboardNum2() + "");
        }

        return data;
    }

    /**
     * 统计 cpm 不高于 lcpc 的连续次数，超过时清零；lcpc 为 0 时不统计
     */
    private static void updateLowCpmCount(AdInfo adInfo) {
        // Any failure, such as a cpm that Double.parseDouble can't read, is swallowed and leaves
        // the counter unchanged.
        try {
            BLogger.d("UAD_RETRY_CPM_LOG",
                    adInfo.slotId + "  cpm " + adInfo.cpm + " 上一次cpm<=50累计次数为 "
                            + AdCacheStore.lowCpmCount);
            // An lcpc of 0.0 turns counting off, and the counter keeps its last value.
            if (AdTool.getAdTool().getAdxManager().getLcpc() == 0.0) {
                return;
            }
            // The counter counts consecutive low impressions and resets on the first higher one.
            // For example, with lcpc 50, cpm "30" then "45" give 1 then 2, and a following "60"
            // sets it back to 0.
            if (Double.parseDouble(adInfo.cpm) <= AdTool.getAdTool().getAdxManager().getLcpc()) {
                AdCacheStore.lowCpmCount++;
            } else {
                AdCacheStore.lowCpmCount = 0;
            }
            BLogger.d("UAD_RETRY_CPM_LOG",
                    " 当前cpm<=50累计次数  " + AdCacheStore.lowCpmCount);
        } catch (Exception e) {

        }
    }

}
