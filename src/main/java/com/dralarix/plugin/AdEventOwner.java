/*
 * Banner group loader. loadAd builds one adapter per slot on platform 2 or 3, with an
 * EventListener task whose position is the group's running groupSize. Each task stores its loaded
 * adapter under that position as a one-element list. execute() then calls the host's
 * onBannerAdLoad before attaching the served view. Show and click events from any position of the
 * current group are reported to the server, but reach the host only from the served position.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.ads.banner.BannerAdListener;

import java.util.Collections;

/**
 * Banner group loader: the served banner's view goes into the host's container, the other loaded
 * banners are destroyed.
 */
public class AdEventOwner extends BaseAdLoader<AdAdapterBase, BannerAdListener> {
    /**
     * May be null, in which case execute() attaches nothing although the host still gets
     * onBannerAdLoad.
     */
    public ViewGroup container;

    public AdEventOwner(Activity activity, ViewGroup container, BannerAdListener listener) {
        super(activity, listener);
        this.container = container;
    }

    @Override
    public int getNoMatchCode() {
        return -2006001;
    }

    // GDT on platform 2; on TT (3) render type 0 is the classic banner, any other the express one.
    @Override
    public void loadAd(AdSlotConfig slot) {
        // Other platforms get no task and take no position.
        if (slot.platform != 2 && slot.platform != 3) {
            return;
        }
        EventListener task = new EventListener(groupIndex, groupSize, slot);
        AdAdapterBase adapter;
        if (slot.platform == 2) {
            adapter = new GdtBannerAd(activity, slot, task, null);
        } else {
            adapter = slot.renderType == 0 ? new BannerAdAdapter(activity, slot, task, null) : new TtExpressBannerAd(activity, slot, task, null);
            // Only platform 3 adapters get the task as download listener, so download and install
            // reports come only from them.
            adapter.downloadListener = task;
        }
        // The timeout is armed and the position taken before loadAd starts the adapter.
        task.scheduleTimeout();
        groupSize++;
        adapter.loadAd();
    }

    /** One slot's task: its adapter's listener and download listener. */
    public class EventListener extends AdTask implements FusionAdListener, AppDownloadListener {
        public EventListener(int groupId, int adPosition, AdSlotConfig adSlot) {
            super(groupId, adPosition, adSlot);
        }

        @Override
        public int getTimeoutCode() {
            return -2006002;
        }

        // Late or repeated loads, and loads after one was served, are destroyed.
        public void onAdLoaded(AdAdapterBase ad) {
            handler.removeCallbacksAndMessages(null);
            if (groupId != groupIndex || finished) {
                ad.destroy();
                return;
            }
            finished = true;
            // finished is already set, so a load dropped here still blocks later ones for this
            // task.
            if (loading) {
                ad.destroy();
                return;
            }
            // Wrapped in a one-element list to fit the per-position result store; execute reads
            // element 0.
            resultsByPosition.put(adPosition, Collections.singletonList(ad));
            if (adPosition == currentPosition) {
                start();
            }
            AdEventReporter.report(activity, 1, adSlot);
        }

        @Override
        public void execute() {
            AdAdapterBase ad = resultsByPosition.get(currentPosition).get(0);
            if (listener != null) {
                listener.onBannerAdLoad();
            }
            View view = ad.getAdView();
            if (container != null && view != null) {
                container.addView(view);
            }
            for (int i = 0; i < resultsByPosition.size(); i++) {
                if (resultsByPosition.keyAt(i) != currentPosition) {
                    resultsByPosition.valueAt(i).get(0).destroy();
                }
            }
        }

        @Override
        public void onError(int platform, int code, String message) {
            fail(platform, code, message);
        }

        public void onAdExposed() {
            if (groupId == groupIndex) {
                if (listener != null && adPosition == currentPosition) {
                    listener.onAdShow();
                }
                // Reported for any position in the current group, served or not.
                AdEventReporter.report(activity, 2, adSlot);
            }
        }

        public void onAdClicked(View view) {
            if (groupId == groupIndex) {
                if (listener != null && adPosition == currentPosition) {
                    listener.onAdClicked();
                }
                AdEventReporter.report(activity, 3, adSlot);
            }
        }

        public void onAdClosed() {
            // Closing sends no server report and needs the served position.
            if (groupId == groupIndex && listener != null && adPosition == currentPosition) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (groupId == groupIndex && adPosition == currentPosition) {
                AdEventReporter.report(activity, 4, adSlot);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (groupId == groupIndex && adPosition == currentPosition) {
                AdEventReporter.report(activity, 5, adSlot);
            }
        }
    }
}
