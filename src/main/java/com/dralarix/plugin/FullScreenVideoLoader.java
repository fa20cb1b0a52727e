/*
 * Loads full-screen video ads through BaseAdLoader's task scheme. For slots of type 8, loadAd
 * builds a FullScreenVideoWrapper task and a FullScreenVideoAd2, using the task both as the ad's
 * callback and as its download listener. On execute the task hands the ad at the current position
 * to the listener, and it turns errors into fail. It reports download and install events only
 * while it still matches the loader's current group and position.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;

public class FullScreenVideoLoader extends BaseAdLoader<FullScreenVideoAd, FullScreenVideoAdListener> {
    public FullScreenVideoLoader(Activity activity, FullScreenVideoAdListener listener) {
        super(activity, listener);
    }

    @Override
    public int getNoMatchCode() {
        return -2008001;
    }

    @Override
    public void loadAd(AdSlotConfig adSlotConfig) {
        // Other ad types are ignored, with no callback at all.
        if (adSlotConfig.adType == 8) {
            FullScreenVideoWrapper adGroupTask = new FullScreenVideoWrapper(this.groupIndex, this.groupSize, adSlotConfig);
            FullScreenVideoAd2 ad = new FullScreenVideoAd2(this.activity, adSlotConfig, adGroupTask);
            ad.downloadListener = adGroupTask;
            // The timeout is armed before loadAd, so it also covers a load that never calls back.
            adGroupTask.scheduleTimeout();
            // The current groupSize is passed before it is incremented, so successive loads in one
            // group get indices 0, 1, 2 and so on.
            this.groupSize++;
            ad.loadAd();
        }
    }

    public class FullScreenVideoWrapper extends BaseAdLoader<FullScreenVideoAd, FullScreenVideoAdListener>.AdTask implements AppDownloadListener, AdParams {
        public FullScreenVideoWrapper(int groupId, int taskIndex, AdSlotConfig adSlotConfig) {
            super(groupId, taskIndex, adSlotConfig);
        }

        @Override
        public int getTimeoutCode() {
            return -2008002;
        }

        @Override
        public void execute() {
            if (FullScreenVideoLoader.this.listener != null) {
                // Delivers the ad stored at the loader's currentPosition, which need not be the
                // one this task loaded.
                FullScreenVideoLoader.this.listener.onFullScreenVideoAdLoad((FullScreenVideoAd) FullScreenVideoLoader.this.resultsByPosition.get(FullScreenVideoLoader.this.currentPosition));
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Tasks from an older group or another position stay silent, so only the ad at the
            // current position reports event 4.
            if (super.groupId == FullScreenVideoLoader.this.groupIndex && super.adPosition == FullScreenVideoLoader.this.currentPosition) {
                AdEventReporter.report(FullScreenVideoLoader.this.activity, 4, super.adSlot);
            }
        }

        @Override
        public void onError(int adType, int code, String message) {
            fail(adType, code, message);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (super.groupId == FullScreenVideoLoader.this.groupIndex && super.adPosition == FullScreenVideoLoader.this.currentPosition) {
                AdEventReporter.report(FullScreenVideoLoader.this.activity, 5, super.adSlot);
            }
        }
    }
}
