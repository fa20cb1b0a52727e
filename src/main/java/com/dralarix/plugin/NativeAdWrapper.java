/*
 * loadAd gives each accepted slot a NativeTask with a timeout, then starts that slot's platform
 * loader with the task as its listener. Each task stores its ads in resultsByPosition under its
 * position and calls start only when that position is the current one. execute then hands the
 * current position's list to the host and destroys every other stored list. Load, show, click,
 * download and install are reported per slot, but only the current position's show and click reach
 * the host listener.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;

import java.util.List;

/**
 * Native ad group loader (kind 3): GDT (2) through NativeAdLoader, TT (3) through SdkThreeLoader,
 * ADX (1) through NativeAdLoader2.
 */
public class NativeAdWrapper extends BaseAdLoader<NativeAd, NativeAdListener> {

    public NativeAdWrapper(Activity activity, NativeAdListener listener) {
        super(activity, listener);
    }

    @Override
    public int getNoMatchCode() {
        return -2003001;
    }

    @Override
    public void loadAd(AdSlotConfig slot) {
        // Other ad types and platforms get no task and do not raise groupSize, so groupSize counts
        // only the slots actually requested.
        if (slot.adType != 3 || slot.platform < 1 || slot.platform > 3) {
            return;
        }
        // The task is given groupSize before the increment, so accepted slots are numbered 0, 1, 2
        // in call order.
        NativeTask task = new NativeTask(groupIndex, groupSize, slot);
        task.scheduleTimeout();
        groupSize++;
        if (slot.platform == 2) {
            new NativeAdLoader(activity, slot, task).loadAd();
        } else if (slot.platform == 3) {
            SdkThreeLoader loader = new SdkThreeLoader(activity, slot, task);
            // The TT loader also gets the task as its download listener, so its download and
            // install events can reach onDownloadFinished and onInstalled.
            loader.downloadListener = task;
            loader.loadAd();
        } else {
            new NativeAdLoader2(activity, slot, task).sendReport();
        }
    }

    public class NativeTask extends AdTask implements NativeAdListener, AppDownloadListener {
        public NativeTask(int groupId, int adIndex, AdSlotConfig adSlot) {
            super(groupId, adIndex, adSlot);
        }

        @Override
        public int getTimeoutCode() {
            return -2003002;
        }

        /**
         * A null list is ignored; otherwise each ad in the list is destroyed in order.
         */
        public final void destroyAds(List<NativeAd> ads) {
            if (ads == null) {
                return;
            }
            for (NativeAd ad : ads) {
                ad.destroy();
            }
        }

        @Override
        public void onNativeAdLoad(List<NativeAd> ads) {
            // Every pending message on the task's handler is dropped first, even when the ads are
            // then discarded.
            handler.removeCallbacksAndMessages(null);
            // Late, repeated or unneeded results are destroyed.
            if (groupId != groupIndex || finished) {
                destroyAds(ads);
                return;
            }
            // The task is marked finished before the loading check, so ads that are destroyed
            // because loading is set still end this task.
            finished = true;
            if (loading) {
                destroyAds(ads);
                return;
            }
            // The list is stored even when this position is not current yet; only the current
            // position calls start from here.
            resultsByPosition.put(adPosition, ads);
            if (adPosition == currentPosition) {
                start();
            }
            // The load report is sent for every stored result, whether or not its position is
            // current.
            AdEventReporter.report(activity, 1, adSlot);
        }

        @Override
        public void onAdShow(NativeAd ad) {
            if (groupId != groupIndex) {
                return;
            }
            // Show and click reach the host only for the current position, but the report below is
            // sent for any position of the current group.
            if (listener != null && adPosition == currentPosition) {
                listener.onAdShow(ad);
            }
            AdEventReporter.report(activity, 2, adSlot);
        }

        @Override
        public void onAdClicked(NativeAd ad, View view) {
            if (groupId != groupIndex) {
                return;
            }
            if (listener != null && adPosition == currentPosition) {
                listener.onAdClicked(ad, view);
            }
            AdEventReporter.report(activity, 3, adSlot);
        }

        @Override
        public void onError(int type, int code, String msg) {
            fail(type, code, msg);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Download and install reports are sent only for the current position of the current
            // group.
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

        /** Delivers the served position's ads, then destroys every other stored position's. */
        @Override
        public void execute() {
            if (listener != null) {
                listener.onNativeAdLoad(resultsByPosition.get(currentPosition));
            }
            // Iteration runs by index over the SparseArray. For example, with positions 0 and 2
            // stored and 2 current, only position 0's ads are destroyed.
            for (int i = 0; i < resultsByPosition.size(); i++) {
                if (resultsByPosition.keyAt(i) != currentPosition) {
                    destroyAds(resultsByPosition.valueAt(i));
                }
            }
        }
    }
}
