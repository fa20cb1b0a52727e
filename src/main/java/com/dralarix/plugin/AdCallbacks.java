/*
 * Loads native express video ads for a group of slots and hands the host the served position's
 * result. loadAd gives each supported slot an AdEventListener task, numbered by the group's
 * running groupSize, and starts DrawAdLoader or DrawFeedLoader. Each task stores its loaded ads
 * under its position. execute() delivers the served list and destroys the rest. Playback, show and
 * click events reach the host only from the served task, while load, show, click, download and
 * install events go to the server as events 1 to 5.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;

import java.util.List;

/**
 * Native express video group loader: KS (10) through DrawAdLoader, TT (3) through DrawFeedLoader.
 */
public class AdCallbacks extends BaseAdLoader<NativeExpressVideoAd, NativeExpressVideoAdListener> {

    public AdCallbacks(Activity activity, NativeExpressVideoAdListener listener) {
        super(activity, listener);
    }

    @Override
    public int getNoMatchCode() {
        return -2007001;
    }

    @Override
    public void loadAd(AdSlotConfig slot) {
        // Slots on other platforms are skipped with no task, no timeout and no position, so
        // positions count only supported slots; e.g. platforms [3, 7, 10] get positions 0 and 1.
        if (slot.platform == 10) {
            AdEventListener task = new AdEventListener(groupIndex, groupSize, slot);
            DrawAdLoader loader = new DrawAdLoader(activity, slot, task);
            // The timeout is armed before loading starts; onAdsLoaded clears the task handler's
            // pending messages when a result arrives.
            task.scheduleTimeout();
            groupSize++;
            loader.loadAd();
        } else if (slot.platform == 3) {
            AdEventListener task = new AdEventListener(groupIndex, groupSize, slot);
            DrawFeedLoader loader = new DrawFeedLoader(activity, slot, task);
            // Only this loader gets the task as download listener, so download and install reports
            // come only from platform 3 slots.
            loader.downloadListener = task;
            task.scheduleTimeout();
            groupSize++;
            loader.loadAd();
        }
    }

    /**
     * Per-slot task: the loader's callback and, for platform 3, its download listener.
     */
    public class AdEventListener extends AdTask implements AppDownloadListener, VideoAdCallback<NativeExpressVideoAd> {
        public AdEventListener(int groupId, int adIndex, AdSlotConfig adSlot) {
            super(groupId, adIndex, adSlot);
        }

        @Override
        public int getTimeoutCode() {
            return -2007002;
        }

        public final void destroyAds(List<NativeExpressVideoAd> ads) {
            // Null lists are ignored, so any delivery can be passed here as is.
            if (ads == null) {
                return;
            }
            for (NativeExpressVideoAd ad : ads) {
                ad.destroy();
            }
        }

        /** Events reach the host only from the current group's served position. */
        public boolean served() {
            // All three must hold: this task's group is the current one, its position is the
            // served one, and the host has a listener.
            return groupId == groupIndex && adPosition == currentPosition && listener != null;
        }

        @Override
        public void onAdsLoaded(List<NativeExpressVideoAd> ads) {
            handler.removeCallbacksAndMessages(null);
            // Late, repeated or unneeded results are destroyed.
            if (groupId != groupIndex || finished) {
                destroyAds(ads);
                return;
            }
            finished = true;
            // finished is already set, so a result dropped here still blocks any later one for
            // this task.
            if (loading) {
                destroyAds(ads);
                return;
            }
            // A stored result waits until its position is served; only the current position starts
            // delivery at once. Event 1 is reported only for stored results.
            resultsByPosition.put(adPosition, ads);
            if (adPosition == currentPosition) {
                start();
            }
            AdEventReporter.report(activity, 1, adSlot);
        }

        @Override
        public void onVideoLoaded(NativeExpressVideoAd ad) {
            try {
                // This callback also needs AdUtils.isVideoCallbackEnabled(), and any exception it
                // raises, including the host's, is swallowed.
                if (AdUtils.isVideoCallbackEnabled() && served()) {
                    listener.onVideoLoad(ad);
                }
            } catch (Exception e) {}
        }

        @Override
        public void onVideoStart(NativeExpressVideoAd ad) {
            if (served()) {
                listener.onVideoAdStartPlay(ad);
            }
        }

        @Override
        public void onVideoPause(NativeExpressVideoAd ad) {
            if (served()) {
                listener.onVideoAdPaused(ad);
            }
        }

        @Override
        public void onVideoResume(NativeExpressVideoAd ad) {
            if (served()) {
                listener.onVideoAdContinuePlay(ad);
            }
        }

        @Override
        public void onVideoComplete(NativeExpressVideoAd ad) {
            if (served()) {
                listener.onVideoAdComplete(ad);
            }
        }

        public void onVideoProgress(NativeExpressVideoAd ad, long current, long total) {
            if (served()) {
                listener.onVideoProgress(ad, current, total);
            }
        }

        @Override
        public void onVideoError2(NativeExpressVideoAd ad, int code, String msg) {
            if (served()) {
                listener.onVideoError(ad, code, msg);
            }
        }

        @Override
        public void onAdClicked2(NativeExpressVideoAd ad, View view) {
            // Clicks from an old group are dropped; in the current group every position reports
            // event 3, but only the served one tells the host.
            if (groupId != groupIndex) {
                return;
            }
            if (served()) {
                listener.onAdClicked(ad, view);
            }
            AdEventReporter.report(activity, 3, adSlot);
        }

        @Override
        public void onAdShow2(NativeExpressVideoAd ad) {
            // Same split as clicks: any position of the current group reports event 2, and only
            // the served one tells the host.
            if (groupId != groupIndex) {
                return;
            }
            if (served()) {
                listener.onAdShow(ad);
            }
            AdEventReporter.report(activity, 2, adSlot);
        }

        @Override
        public void onRenderSuccess2(NativeExpressVideoAd ad) {
            if (served()) {
                listener.onRenderSuccess(ad);
            }
        }

        @Override
        public void onRenderFail(NativeExpressVideoAd ad) {
        }

        @Override
        public void onError(int type, int code, String msg) {
            fail(type, code, msg);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Needs the current group and served position but not a host listener, since only the
            // server is told.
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
                listener.onNativeExpressVideoAdLoad(resultsByPosition.get(currentPosition));
            }
            // Walks the stored entries by index, skipping the served key so the ads just delivered
            // stay alive.
            for (int i = 0; i < resultsByPosition.size(); i++) {
                if (resultsByPosition.keyAt(i) != currentPosition) {
                    destroyAds(resultsByPosition.valueAt(i));
                }
            }
        }
    }
}
