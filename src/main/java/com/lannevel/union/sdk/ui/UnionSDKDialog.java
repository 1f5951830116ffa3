/*
 * Builds a two-button dialog asking whether to download an ad's app, and relays the user's choice
 * to a listener. The caller must show the returned dialog.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * SDK 的弹窗
 */
public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /**
     * 构建下载确认弹窗（不显示，由调用方 show）。建在当前 Activity 上，因为调用方传入的应用 Context 显示不了弹窗
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // Falls back to the passed context only when no Activity is current, which happens when
        // UnionActivityUtils has none recorded.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context host = activity != null ? activity : context;
        // Prefers appName and falls back to title. For example, appName null and title "Demo"
        // gives "Demo"; a null adInfo, or both fields null, gives an empty name in the message.
        String name = adInfo == null ? "" : adInfo.appName != null ? adInfo.appName : adInfo.title;
        return new AlertDialog.Builder(host)
                .setMessage(host.getString(R.string.download_sure_message, name == null ? "" : name))
                .setPositiveButton(R.string.feed_ad_action_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must be non-null; it is first used only when a button is
                        // pressed. AlertDialog dismisses itself after either button callback runs.
                        listener.onDownload();
                    }
                })
                .setNegativeButton(R.string.download_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
