package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.ads.banner.BannerAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Waterfall loader for banners: the first position of a group that loads is served, its view is
 * put into the host's container, and the other loaded banners are destroyed.
 */
public class AdEventOwner implements AdGroupListener {
    public Activity activity;
    public ViewGroup container;
    public BannerAdListener listener;
    public List<List<AdSlotConfig>> groups;
    public int groupIndex;
    public int requestCount;
    public int currentIndex;
    public boolean loaded;
    public SparseArray<AdAdapterBase> loadedAds = new SparseArray<>();
    public List<Integer> failedIndexes = new ArrayList<>();
    public ErrorInfo errorInfo = new ErrorInfo();

    public AdEventOwner(Activity activity, ViewGroup container, BannerAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.loaded = false;
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> groups) {
        this.groupIndex = 0;
        this.groups = groups;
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
            if (groupIndex < groups.size()) {
                requestCount = 0;
                currentIndex = 0;
                loadedAds.clear();
                failedIndexes.clear();
                loadGroup(groups.get(groupIndex));
            } else if (listener != null && (errorInfo == null || !errorInfo.reportError(activity, listener, groups))) {
                listener.onError(0, -2006001, "no ad match");
            }
        } catch (Throwable e) {
        }
    }

    // GDT on platform 2; on TT (3) render type 0 is the classic banner, any other the express one.
    public final void loadGroup(List<AdSlotConfig> slots) {
        for (int i = 0, size = slots.size(); i < size; i++) {
            AdSlotConfig slot = slots.get(i);
            if (slot.platform != 2 && slot.platform != 3) {
                continue;
            }
            EventListener task = new EventListener(groupIndex, requestCount, slot);
            AdAdapterBase adapter;
            if (slot.platform == 2) {
                adapter = new GdtBannerAd(activity, slot, task, null);
            } else if (slot.renderType == 0) {
                adapter = new BannerAdAdapter(activity, slot, task, null);
                adapter.downloadListener = task;
            } else {
                adapter = new TtExpressBannerAd(activity, slot, task, null);
                adapter.downloadListener = task;
            }
            task.startTimeout();
            requestCount++;
            adapter.loadAd();
        }
        if (requestCount <= 0) {
            groupIndex++;
            loadNextGroup();
        }
    }

    /** One slot's task: its adapter's listener and download listener. */
    public class EventListener implements FusionAdListener, AppDownloadListener, Runnable {
        public int group;
        public int index;
        public AdSlotConfig slot;
        public Handler handler;
        public boolean finished;

        public EventListener(int group, int index, AdSlotConfig slot) {
            this.group = group;
            this.index = index;
            this.slot = slot;
            this.handler = new Handler(Looper.getMainLooper());
            this.finished = false;
        }

        @Override
        public void run() {
            onError(slot.platform, -2006002, "time out");
        }

        public void startTimeout() {
            handler.postDelayed(this, slot.timeout);
        }

        public void onAdLoaded(AdAdapterBase ad) {
            handler.removeCallbacksAndMessages(null);
            if (group != groupIndex || finished) {
                ad.destroy();
                return;
            }
            finished = true;
            if (loaded) {
                ad.destroy();
                return;
            }
            loadedAds.put(index, ad);
            if (index == currentIndex) {
                notifyLoaded();
            }
            AdEventReporter.report(activity, 1, slot);
        }

        @Override
        public void onError(int platform, int code, String message) {
            handler.removeCallbacksAndMessages(null);
            if (errorInfo != null) {
                errorInfo.setError(platform, code, message);
            }
            if (group != groupIndex || finished) {
                return;
            }
            finished = true;
            if (loaded) {
                return;
            }
            failedIndexes.add(index);
            if (currentIndex == index) {
                advance();
            }
            // Every request of this group failed: try the next group.
            if (failedIndexes.size() == requestCount) {
                groupIndex++;
                loadNextGroup();
            }
            AdEventReporter.report(activity, 7, slot, AdUtils.describeCode(code), AdUtils.describeError(platform, code, message));
        }

        // Moves to the next position: serves it if loaded, skips it if it failed.
        public final void advance() {
            currentIndex++;
            if (loadedAds.get(currentIndex) != null) {
                notifyLoaded();
            } else if (failedIndexes.contains(currentIndex)) {
                advance();
            }
        }

        // Serves the current position's banner in the container and destroys the other loaded ones.
        public final void notifyLoaded() {
            try {
                loaded = true;
                AdAdapterBase ad = loadedAds.get(currentIndex);
                if (listener != null) {
                    listener.onBannerAdLoad();
                }
                View view = ad.getAdView();
                if (container != null && view != null) {
                    container.addView(view);
                }
                for (int i = 0, size = loadedAds.size(); i < size; i++) {
                    if (loadedAds.keyAt(i) != currentIndex) {
                        loadedAds.valueAt(i).destroy();
                    }
                }
            } catch (Exception e) {
            }
        }

        public void onAdExposed() {
            if (group == groupIndex) {
                if (listener != null && index == currentIndex) {
                    listener.onAdShow();
                }
                AdEventReporter.report(activity, 2, slot);
            }
        }

        public void onAdClicked(View view) {
            if (group == groupIndex) {
                if (listener != null && index == currentIndex) {
                    listener.onAdClicked();
                }
                AdEventReporter.report(activity, 3, slot);
            }
        }

        public void onAdClosed() {
            if (group == groupIndex && listener != null && index == currentIndex) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (group == groupIndex && index == currentIndex) {
                AdEventReporter.report(activity, 4, slot);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (group == groupIndex && index == currentIndex) {
                AdEventReporter.report(activity, 5, slot);
            }
        }
    }
}
