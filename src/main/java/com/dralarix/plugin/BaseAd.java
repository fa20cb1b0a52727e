package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dralarix.fusionsdk.ads.CommonListener;

/**
 * Per-slot base of the adapters that load one platform's ad for a group task: the task is the
 * listener, and the download listener is handed on by the group loader where the platform has
 * download events.
 */
public abstract class BaseAd {
    public Activity activity;
    public AdSlotConfig adSlot;
    public CommonListener listener;
    public AppDownloadListener downloadListener;

    public BaseAd(Activity activity, AdSlotConfig adSlot, CommonListener listener) {
        this.activity = activity;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    public abstract void loadAd();

    /** The platform, as passed first to onError. */
    public int getAdType() {
        return adSlot.platform;
    }

    /** A load that threw fails its position like any other load error. */
    public void onInitError(int code, Exception e) {
        if (listener != null) {
            listener.onError(getAdType(), code, e.getMessage());
        }
    }

    /** Hands a TT ad's download events on to the download listener. */
    public class DownloadListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onInstalled(fileName, appName);
            }
        }
    }
}
