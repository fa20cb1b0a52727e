package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;

public class FullScreenVideoLoader extends AdGroupLoader<FullScreenVideoAd, FullScreenVideoAdListener> {
    public FullScreenVideoLoader(Activity activity, FullScreenVideoAdListener listener) {
        super(activity, listener);
    }

    @Override
    public int getErrorCode() {
        return -2008001;
    }

    @Override
    public void createTask(AdSlotConfig adSlotConfig) {
        if (adSlotConfig.adType == 8) {
            FullScreenVideoWrapper adGroupTask = new FullScreenVideoWrapper(this.groupId, this.taskCount, adSlotConfig);
            FullScreenVideoAd2 fullScreenVideoAd2 = new FullScreenVideoAd2(this.context, adSlotConfig, adGroupTask);
            fullScreenVideoAd2.owner = adGroupTask;
            adGroupTask.loadAd();
            this.taskCount++;
            fullScreenVideoAd2.loadAd();
        }
    }

    public class FullScreenVideoWrapper extends AdGroupLoader<FullScreenVideoAd, FullScreenVideoAdListener>.AdGroupTask implements AppDownloadListener, AdParams {
        public FullScreenVideoWrapper(int groupId, int taskIndex, AdSlotConfig adSlotConfig) {
            super(groupId, taskIndex, adSlotConfig);
        }

        @Override
        public int getTaskErrorCode() {
            return -2008002;
        }

        @Override
        public void notifyAdLoaded() {
            if (FullScreenVideoLoader.this.listener != null) {
                ((FullScreenVideoAdListener) FullScreenVideoLoader.this.listener).onFullScreenVideoAdLoad((FullScreenVideoAd) FullScreenVideoLoader.this.loadedAds.get(FullScreenVideoLoader.this.adIndex));
            }
        }

        @Override
        public void onDownloadFinished(long downloadId, String fileName, String appName) {
            if (super.groupId == FullScreenVideoLoader.this.groupId && super.taskIndex == FullScreenVideoLoader.this.adIndex) {
                AdEventReporter.report(FullScreenVideoLoader.this.context, 4, super.adId);
            }
        }

        @Override
        public void onError(int adType, int code, String message) {
            onTaskError(adType, code, message);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (super.groupId == FullScreenVideoLoader.this.groupId && super.taskIndex == FullScreenVideoLoader.this.adIndex) {
                AdEventReporter.report(FullScreenVideoLoader.this.context, 5, super.adId);
            }
        }
    }
}
