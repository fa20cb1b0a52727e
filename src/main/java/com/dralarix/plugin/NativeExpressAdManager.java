/*
 * Loads native express ads as a waterfall of slot groups, trying groups in order. Within a group
 * every eligible slot is requested at once, and each gets an ExpressAdListener holding its group
 * and its priority index. Results wait in loadedAds until every higher-priority slot has failed,
 * and then only the ad at currentIndex is passed to the caller. Once an ad is delivered, stopped
 * is set and the other ads are destroyed. When every request in a group fails, the next group
 * starts. After the last group, fallbackMatcher gets the first chance to report, and otherwise the
 * listener receives error -2004001.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdManager implements AdGroupListener {
    public NativeExpressAdListener listener;
    /**
     * Index of the group now loading; each callback compares its own copy with this to ignore
     * results from abandoned groups.
     */
    public int groupIndex;
    public List<List<AdSlotConfig>> adGroups;
    /**
     * Number of requests started in the current group; it also serves as the priority index of the
     * next request.
     */
    public int loadedCount;
    /**
     * Loaded ads keyed by priority index, kept until that index becomes current.
     */
    public SparseArray<List<NativeExpressAd>> loadedAds = new SparseArray<List<NativeExpressAd>>();
    /**
     * Lowest priority index not yet known to have failed; only the ads at this index are ever
     * delivered.
     */
    public int currentIndex;
    public Activity activity;
    /**
     * Set once an ad is delivered and never cleared afterwards, so later loads are destroyed and
     * later errors are ignored.
     */
    public boolean stopped;
    public List<Integer> failedIndexes = new ArrayList<Integer>();
    /**
     * Receives every error through setError and may report instead of the generic no-match error
     * once all groups are used up.
     */
    public ErrorInfo fallbackMatcher;

    public NativeExpressAdManager(Activity activity, NativeExpressAdListener adListener) {
        this.fallbackMatcher = new ErrorInfo();
        this.activity = activity;
        this.listener = adListener;
        this.stopped = false;
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> groups) {
        // Restarts the waterfall at the first group; a null list makes loadNextGroup throw, and
        // that Throwable is swallowed there.
        this.groupIndex = 0;
        this.adGroups = groups;
        loadNextGroup();
    }

    public final void loadNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                List<AdSlotConfig> nextGroup = adGroups.get(groupIndex);
                // Per-group state is reset before any request starts, so indexes and failures from
                // the previous group cannot leak into the new one.
                loadedCount = 0;
                currentIndex = 0;
                loadedAds.clear();
                failedIndexes.clear();
                loadGroup(nextGroup);
            } else if (listener != null) {
                // The generic error is sent only when the fallback does not report one itself.
                if (!(fallbackMatcher != null && fallbackMatcher.reportError(activity, listener, adGroups))) {
                    listener.onError(0, -2004001, "no ad match");
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only slots with adType 6 or 3 are requested: renderType 1 with platform 2 or 3, or
     * renderType 2 on any platform. Skipped slots take no index. For example, slots [type 3/render
     * 1/platform 2, type 5, type 6/render 2] get indexes 0 and 2→1, leaving loadedCount at 2.
     */
    public final void loadGroup(List<AdSlotConfig> adList) {
        int adCount = adList.size();

        for (int i = 0; i < adCount; i++) {
            AdSlotConfig adSlot = adList.get(i);

            if (adSlot.adType == 6 || adSlot.adType == 3) {
                if (adSlot.renderType == 1) {
                    if (adSlot.platform == 2) {
                        ExpressAdListener adListener = new ExpressAdListener(groupIndex, loadedCount, adSlot);
                        NativeExpressAdLoader2 loader = new NativeExpressAdLoader2(activity, adSlot, adListener);
                        // The timeout is posted before loadAd, so a callback fired synchronously
                        // inside loadAd still cancels it.
                        adListener.scheduleTimeout();
                        loadedCount++;
                        loader.loadAd();
                    } else if (adSlot.platform == 3) {
                        ExpressAdListener adListener = new ExpressAdListener(groupIndex, loadedCount, adSlot);
                        NativeExpressAdLoader loader = new NativeExpressAdLoader(activity, adSlot, adListener);
                        loader.downloadListener = adListener;
                        adListener.scheduleTimeout();
                        loadedCount++;
                        loader.loadAd();
                    }

                } else if (adSlot.renderType == 2) {
                    ExpressAdListener adListener = new ExpressAdListener(groupIndex, loadedCount, adSlot);
                    NativeExpressAdLoader3 loader = new NativeExpressAdLoader3(activity, adSlot, adListener);
                    loader.downloadListener = adListener;
                    adListener.scheduleTimeout();
                    loadedCount++;
                    loader.loadAd();
                }
            }
        }
        // A group with no eligible slot would never receive a callback, so the waterfall moves
        // straight to the next group.
        if (this.loadedCount <= 0) {
            this.groupIndex++;
            loadNextGroup();
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(0, errorCode, errorMsg);
        }
    }

    /**
     * Callback for one request. The handled flag makes only the first of load, error or timeout
     * count, and as a Runnable the object is its own timeout task.
     */
    public class ExpressAdListener implements NativeAdCallback, AppDownloadListener, Runnable {
        public int groupIndex;//广告组索引
        public int adIndex;//广告优先级索引
        public boolean handled;
        public Handler timeoutHandler;
        public AdSlotConfig adConfig;

        public ExpressAdListener(int groupIndex, int loadIndex, AdSlotConfig adConfig) {
            this.groupIndex = groupIndex;
            this.adIndex = loadIndex;
            this.adConfig = adConfig;
            timeoutHandler = new Handler(Looper.getMainLooper());
            this.handled = false;
        }

        @Override
        public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
            // A result, stale or not, cancels the pending timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (this.groupIndex == NativeExpressAdManager.this.groupIndex) {
                if (!handled) {
                    handled = true;
                    if (NativeExpressAdManager.this.stopped) {
                        destroyAds(list);
                        return;
                    }
                    // The ads are stored and delivered only if this is the current index.
                    // Otherwise they wait: if index 1 loads first and index 0 then fails,
                    // advanceIndex reaches 1 and shows them.
                    loadedAds.put(adIndex, list);
                    if (adIndex == NativeExpressAdManager.this.currentIndex) {
                        showLoadedAds();
                    }
                    //广告位加载成功回传
                    AdEventReporter.report(activity, 1, adConfig);
                } else {
                    // A second result for an already handled request is destroyed; the else below
                    // does the same for results from an earlier group.
                    destroyAds(list);
                }
            } else {
                destroyAds(list);
            }
        }

        public final void showLoadedAds() {
            try {
                // stopped is set before delivery, so callbacks arriving while the caller handles
                // the ads are treated as late.
                NativeExpressAdManager.this.stopped = true;
                if (listener != null) {
                    List<NativeExpressAd> ads = loadedAds.get(currentIndex);
                    listener.onNativeExpressAdLoad(ads);
                }
                // Ads held under every other key are destroyed after delivery.
                int count = loadedAds.size();
                for (int i = 0; i < count; i++) {
                    if (loadedAds.keyAt(i) != NativeExpressAdManager.this.currentIndex) {
                        destroyAds(loadedAds.valueAt(i));
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(int platform, int errorCode, String errorMsg) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // The error is recorded even when it is stale or a duplicate, so the fallback sees the
            // latest error of any request.
            if (fallbackMatcher != null) {
                fallbackMatcher.setError(platform, errorCode, errorMsg);
            }
            if (groupIndex == NativeExpressAdManager.this.groupIndex) {
                if (!handled) {
                    handled = true;
                    if (NativeExpressAdManager.this.stopped) {
                        return;
                    }
                    failedIndexes.add(adIndex);
                    // Only the failure of the current index moves the pointer; lower-priority
                    // failures are just recorded for later skipping.
                    if (currentIndex == adIndex) {
                        advanceIndex();
                    }
                    // Every started request has failed, for example loadedCount 3 with
                    // failedIndexes {0, 2, 1}, so the next group is tried.
                    if (failedIndexes.size() == loadedCount) {
                        NativeExpressAdManager.this.groupIndex++;
                        loadNextGroup();
                    }
                    AdEventReporter.report(activity, 7, adConfig, AdUtils.describeCode(errorCode), AdUtils.describeError(platform, errorCode, errorMsg));
                }
            }
        }

        /**
         * Moves to the next index, delivers if its ads are already stored, and skips again if it
         * already failed. Otherwise it waits for that request's callback. For example, with 0 just
         * failed, 1 failed and 2 loaded, the recursion reaches 2 and shows it. Past the last index
         * both checks are false, so the recursion stops.
         */
        public final void advanceIndex() {
            currentIndex++;
            if (loadedAds.get(currentIndex) != null) {
                showLoadedAds();
            } else if (failedIndexes.contains(Integer.valueOf(currentIndex))) {
                advanceIndex();
            }
        }

        @Override
        public void onAdShow(NativeExpressAd nativeExpressAd) {
            if (groupIndex == NativeExpressAdManager.this.groupIndex) {
                // Only the delivered slot's events reach the caller, but every slot in the current
                // group is still reported.
                if (listener != null && adIndex == currentIndex) {
                    listener.onAdShow(nativeExpressAd);
                }
                //广告展示回传
                AdEventReporter.report(activity, 2, adConfig);

            }
        }

        @Override
        public void onAdClicked(NativeExpressAd nativeExpressAd, View view) {
            if (groupIndex == NativeExpressAdManager.this.groupIndex) {
                if (listener != null && adIndex == currentIndex) {
                    listener.onAdClicked(nativeExpressAd, view);
                }
                //广告点击回传
                AdEventReporter.report(activity, 3, adConfig);
            }
        }

        @Override
        public void onAdClosed(NativeExpressAd nativeExpressAd) {
            try {
                int version = FusionAdSDK.getSdkVersion();
                // Close events are forwarded only when getSdkVersion returns at least 2810.
                if (version >= 2810 && groupIndex == NativeExpressAdManager.this.groupIndex) {
                    if (listener != null && adIndex == currentIndex) {
                        listener.onAdClosed(nativeExpressAd);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressAd nativeExpressAd) {
            if (groupIndex == NativeExpressAdManager.this.groupIndex) {
                if (listener != null && adIndex == currentIndex) {
                    listener.onRenderSuccess(nativeExpressAd);
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressAd nativeExpressAd) {
            if (groupIndex == NativeExpressAdManager.this.groupIndex) {
                if (listener != null && adIndex == currentIndex) {
                    listener.onRenderFail(nativeExpressAd);
                }
                // A render failure is reported as event 7 with code -2004003 and platform 1,
                // whatever the slot's platform.
                AdEventReporter.report(activity, 7, adConfig, AdUtils.describeCode(-2004003), AdUtils.describeError(1, -2004003, "render fail"));
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Download and install reports are sent only for the delivered slot of the current
            // group.
            if (groupIndex == NativeExpressAdManager.this.groupIndex && adIndex == currentIndex) {
                AdEventReporter.report(activity, 4, adConfig);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (groupIndex == NativeExpressAdManager.this.groupIndex && adIndex == currentIndex) {
                AdEventReporter.report(activity, 5, adConfig);
            }

        }

        public void scheduleTimeout() {
            // postDelayed takes adConfig.timeout as milliseconds.
            timeoutHandler.postDelayed(this, adConfig.timeout);
        }

        @Override
        public void run() {
            // A timeout goes through the normal error path with code -2004002, so the handled flag
            // keeps it from counting twice.
            onError(adConfig.platform, -2004002, "time out");
        }

        public final void destroyAds(List<NativeExpressAd> list) {
            // A null or empty list is a no-op.
            if (null != list && !list.isEmpty()) {
                for (NativeExpressAd ad : list) {
                    ad.destroy();
                }
            }
        }
    }
}
