package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Waterfall loader for native ads (kind 3): platform 2 GDT, 3 TT, 1 ADX. Groups are tried in order,
 * all usable slots of a group load at once, and the lowest-index slot that loads is served once
 * every earlier slot has failed.
 */
public class NativeAdWrapper implements AdGroupListener {
    public Activity activity;
    public NativeAdListener listener;
    public List<List<AdSlotConfig>> adGroups;
    public int groupIndex;
    public int loadedCount;
    public int currentIndex;
    public boolean stopped;
    public SparseArray<List<NativeAd>> loadedAds = new SparseArray<>();
    public List<Integer> failedIndexes = new ArrayList<>();
    public ErrorInfo errorInfo = new ErrorInfo();

    public NativeAdWrapper(Activity activity, NativeAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> groups) {
        this.groupIndex = 0;
        this.adGroups = groups;
        loadNextGroup();
    }

    @Override
    public void onRequestFailed(int code, String message) {
        if (listener != null) {
            listener.onError(0, code, message);
        }
    }

    public final void loadNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                loadedCount = 0;
                currentIndex = 0;
                loadedAds.clear();
                failedIndexes.clear();
                loadGroup(adGroups.get(groupIndex));
            } else if (listener != null && !(errorInfo != null && errorInfo.reportError(activity, listener, adGroups))) {
                listener.onError(0, -2003001, "no ad match");
            }
        } catch (Throwable ignored) {
        }
    }

    public final void loadGroup(List<AdSlotConfig> slots) {
        for (AdSlotConfig slot : slots) {
            if (slot.adType != 3 || slot.platform < 1 || slot.platform > 3) {
                continue;
            }
            NativeTask task = new NativeTask(groupIndex, loadedCount, slot);
            task.scheduleTimeout();
            loadedCount++;
            if (slot.platform == 2) {
                new NativeAdLoader(activity, slot, task).loadAd();
            } else if (slot.platform == 3) {
                TtNativeAdLoader loader = new TtNativeAdLoader(activity, slot, task);
                loader.downloadListener = task;
                loader.loadAd();
            } else {
                new NativeAdLoader2(activity, slot, task).sendReport();
            }
        }
        if (loadedCount <= 0) {
            groupIndex++;
            loadNextGroup();
        }
    }

    /** Callbacks of one slot; only its first result counts. */
    public class NativeTask implements NativeAdListener, AppDownloadListener, Runnable {
        public int groupIndex;
        public int adIndex;
        public boolean handled;
        public Handler timeoutHandler = new Handler(Looper.getMainLooper());
        public AdSlotConfig adConfig;

        public NativeTask(int groupIndex, int adIndex, AdSlotConfig adConfig) {
            this.groupIndex = groupIndex;
            this.adIndex = adIndex;
            this.adConfig = adConfig;
        }

        public boolean isCurrentGroup() {
            return groupIndex == NativeAdWrapper.this.groupIndex;
        }

        @Override
        public void onNativeAdLoad(List<NativeAd> list) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (!isCurrentGroup() || handled) {
                destroyAds(list);
                return;
            }
            handled = true;
            if (stopped) {
                destroyAds(list);
                return;
            }
            loadedAds.put(adIndex, list);
            if (adIndex == currentIndex) {
                showLoadedAds();
            }
            AdEventReporter.report(activity, 1, adConfig);
        }

        public final void showLoadedAds() {
            try {
                stopped = true;
                if (listener != null) {
                    listener.onNativeAdLoad(loadedAds.get(currentIndex));
                }
                for (int i = 0; i < loadedAds.size(); i++) {
                    if (loadedAds.keyAt(i) != currentIndex) {
                        destroyAds(loadedAds.valueAt(i));
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(int platform, int code, String message) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (errorInfo != null) {
                errorInfo.setError(platform, code, message);
            }
            if (!isCurrentGroup() || handled) {
                return;
            }
            handled = true;
            if (stopped) {
                return;
            }
            failedIndexes.add(adIndex);
            if (currentIndex == adIndex) {
                advanceIndex();
            }
            if (failedIndexes.size() == loadedCount) {
                NativeAdWrapper.this.groupIndex++;
                loadNextGroup();
            }
            AdEventReporter.report(activity, 7, adConfig, AdUtils.describeCode(code), AdUtils.describeError(platform, code, message));
        }

        public final void advanceIndex() {
            currentIndex++;
            if (loadedAds.get(currentIndex) != null) {
                showLoadedAds();
            } else if (failedIndexes.contains(currentIndex)) {
                advanceIndex();
            }
        }

        @Override
        public void onAdShow(NativeAd ad) {
            if (isCurrentGroup()) {
                if (listener != null && adIndex == currentIndex) {
                    listener.onAdShow(ad);
                }
                AdEventReporter.report(activity, 2, adConfig);
            }
        }

        @Override
        public void onAdClicked(NativeAd ad, View view) {
            if (isCurrentGroup()) {
                if (listener != null && adIndex == currentIndex) {
                    listener.onAdClicked(ad, view);
                }
                AdEventReporter.report(activity, 3, adConfig);
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (isCurrentGroup() && adIndex == currentIndex) {
                AdEventReporter.report(activity, 4, adConfig);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (isCurrentGroup() && adIndex == currentIndex) {
                AdEventReporter.report(activity, 5, adConfig);
            }
        }

        public void scheduleTimeout() {
            timeoutHandler.postDelayed(this, adConfig.timeout);
        }

        @Override
        public void run() {
            onError(adConfig.platform, -2003002, "time out");
        }

        public final void destroyAds(List<NativeAd> list) {
            if (list != null) {
                for (NativeAd ad : list) {
                    ad.destroy();
                }
            }
        }
    }
}
