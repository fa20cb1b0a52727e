/*
 * Loads interstitial ads in waterfall groups. loadAds stores the groups, and loadNextGroup starts
 * every slot of the current group at once, each wrapped in an AdTask with its own timeout. Results
 * land in shared state keyed by request index: loadedAds holds successes, failedIndexes holds
 * failures, and currentIndex marks the request being waited on. The ad at currentIndex is
 * delivered as soon as it loads. Failures move currentIndex forward, and when every request of a
 * group fails, the next group starts. After a delivery, loaded stays true and later results are
 * destroyed or ignored.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager implements AdGroupListener {
    public Activity activity;
    /**
     * Index of the group being loaded; a task whose group number differs is stale and its results
     * are dropped.
     */
    public int groupIndex;
    /**
     * Number of requests started for the current group; it also supplies each new task's index, so
     * indexes run from 0 to requestCount-1 in the order the requests started.
     */
    public int requestCount;
    public InterstitialAdListener listener;
    public List<List<AdSlotConfig>> groups;
    /**
     * Set once an ad has been handed to the listener; from then on, later successes are destroyed
     * and failures are ignored.
     */
    public boolean loaded;
    public SparseArray<InterstitialAd> loadedAds = new SparseArray<>();
    public List<Integer> failedIndexes = new ArrayList<>();
    /**
     * Index of the request whose result is awaited; every lower index has already failed.
     */
    public int currentIndex;
    /**
     * Keeps the latest request error; once all groups are exhausted, reportError gets the first
     * chance to report it.
     */
    public ErrorInfo errorInfo = new ErrorInfo();

    public InterstitialAdManager(Activity activity, InterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.loaded = false;
    }

    public static boolean setLoaded(InterstitialAdManager manager, boolean loaded) {
        manager.loaded = loaded;
        return loaded;
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> groups) {
        this.groupIndex = 0;
        this.groups = groups;
        this.loadNextGroup();
    }

    @Override
    public void onRequestFailed(int code, String message) {
        Integer.valueOf(code);
        if (this.listener != null) {
            this.listener.onError(0, code, message);
        }

    }

    // Starts one request per slot of the group; moves on to the next group if none was started.
    public final void loadGroup(List<AdSlotConfig> slots) {
        int i = 0;

        for(int size = slots.size(); i < size; ++i) {
            final AdSlotConfig slot = slots.get(i);
            // Slots with adType 2 are dispatched by platform and render type; other slots by
            // adType alone, where only 5, 6 and 3 are handled. A slot matching no branch starts
            // nothing and takes no index.
            if (slot.adType == 2) {
                int platform = slot.platform;
                AdTask task;
                if (platform == 2) {
                    Integer.valueOf(slot.renderType);
                    if (slot.renderType == 2) {
                        // The task takes the current requestCount as its index. The count is
                        // bumped before loadAd, so a callback fired during loadAd compares
                        // failedIndexes against a count that already includes this request.
                        task = new AdTask(this.groupIndex, this.requestCount, slot);
                        InterstitialTypeTwoLoader loader = new InterstitialTypeTwoLoader(this.activity, slot, task);
                        task.startTimeout();
                        ++this.requestCount;
                        loader.loadAd();
                    }
                } else if (platform == 1) {
                    task = new AdTask(this.groupIndex, this.requestCount, slot);
                    NativeInterstitialAd loader = new NativeInterstitialAd(this.activity, slot, task);
                    task.startTimeout();
                    ++this.requestCount;
                    loader.loadAd();
                } else if (platform == 3) {
                    Integer.valueOf(slot.renderType);
                    if (slot.renderType == 0) {
                        task = new AdTask(this.groupIndex, this.requestCount, slot);
                        TtInteractionWrapper loader = new TtInteractionWrapper(this.activity, slot, task);
                        // The task also receives the loader's download events, which reach
                        // onDownloadFinished and onInstalled.
                        loader.downloadListener = task;
                        task.startTimeout();
                        ++this.requestCount;
                        loader.loadAd();
                    } else {
                        task = new AdTask(this.groupIndex, this.requestCount, slot);
                        InterstitialTypeThreeAltLoader loader = new InterstitialTypeThreeAltLoader(this.activity, slot, task);
                        loader.downloadListener = task;
                        task.startTimeout();
                        ++this.requestCount;
                        loader.loadAd();
                    }
                }
            } else {
                int channel = slot.adType;
                AdTask task;
                if (channel == 5) {
                    task = new AdTask(this.groupIndex, this.requestCount, slot);
                    InterstitialChannelFiveLoader loader = new InterstitialChannelFiveLoader(this.activity, slot, task);
                    loader.downloadListener = task;
                    task.startTimeout();
                    ++this.requestCount;
                    loader.loadAd();
                } else if (channel == 6 || channel == 3) {
                    task = new AdTask(this.groupIndex, this.requestCount, slot);
                    InterstitialChannelSixLoader loader = new InterstitialChannelSixLoader(this.activity, slot, task);
                    loader.downloadListener = task;
                    task.startTimeout();
                    ++this.requestCount;
                    loader.loadAd();
                }
            }
        }

        // Applies only when no slot of the group started a request; no task callback would then
        // ever move the waterfall on.
        if (this.requestCount <= 0) {
            ++this.groupIndex;
            this.loadNextGroup();
        }

    }

    public final void loadNextGroup() {
        try {
            if (this.groupIndex < this.groups.size()) {
                Integer.valueOf(this.groupIndex);
                List<AdSlotConfig> group = this.groups.get(this.groupIndex);
                // Per-group state is reset, so results from the previous group never mix with the
                // new one; late tasks are recognised by their group number instead.
                this.requestCount = 0;
                this.currentIndex = 0;
                this.loadedAds.clear();
                this.failedIndexes.clear();
                this.loadGroup(group);
            } else if (this.listener != null && (this.errorInfo == null || !this.errorInfo.reportError(this.activity, this.listener, this.groups))) {
                this.listener.onError(0, -2002001, "no ad match");
            }

        } catch (Throwable e) {
        }
    }

    /**
     * One task per started request, carrying its group and index; it serves as the loader's
     * callback, its timeout runnable and its download listener. The finished flag makes each task
     * act on one result only, for example ignoring a load that arrives after a timeout error.
     */
    public class AdTask implements CommonRewardListener, AppDownloadListener, Runnable {
        public int group;
        public int index;
        public Handler handler;
        public boolean finished;
        public AdSlotConfig slot;

        public AdTask(int group, int index, AdSlotConfig slot) {
            this.group = group;
            this.index = index;
            this.slot = slot;
            this.handler = new Handler(Looper.getMainLooper());
            this.finished = false;
        }

        @Override
        public void run() {
            this.onError(slot.platform, -2002002, "time out");
        }

        public void startTimeout() {
            Long.valueOf(slot.timeout);
            // Posts this task to the main looper after slot.timeout milliseconds; onLoaded and
            // onError cancel it.
            this.handler.postDelayed(this, slot.timeout);
        }

        // Moves to the next request of the group: delivers it if already loaded, skips it if it failed.
        public final void advance() {
            InterstitialAdManager.this.currentIndex++;
            Integer.valueOf(this.group);
            Integer.valueOf(InterstitialAdManager.this.currentIndex);
            // If the new index has neither loaded nor failed, advance stops and that request's own
            // callback continues. Example: indexes 1 and 2 failed and 3 loaded; when 0 fails,
            // advance passes 1 and 2 and delivers 3.
            if (InterstitialAdManager.this.loadedAds.get(InterstitialAdManager.this.currentIndex) != null) {
                Integer.valueOf(this.group);
                Integer.valueOf(InterstitialAdManager.this.currentIndex);
                this.notifyLoaded();
            } else if (InterstitialAdManager.this.failedIndexes.contains(InterstitialAdManager.this.currentIndex)) {
                Integer.valueOf(this.group);
                Integer.valueOf(InterstitialAdManager.this.currentIndex);
                this.advance();
            }
        }

        public void onLoaded(InterstitialAd ad) {
            // Cancels the pending timeout first, so run cannot later report this request as timed
            // out.
            this.handler.removeCallbacksAndMessages(null);
            Integer.valueOf(this.group);
            Integer.valueOf(this.index);
            // A result from an earlier group, a second result for this task, or any load after an
            // ad was delivered is destroyed rather than kept.
            if (this.group != InterstitialAdManager.this.groupIndex) {
                Integer.valueOf(this.group);
                Integer.valueOf(this.index);
                ad.destroy();
            } else if (this.finished) {
                Integer.valueOf(this.group);
                Integer.valueOf(this.index);
                ad.destroy();
            } else {
                this.finished = true;
                if (InterstitialAdManager.this.loaded) {
                    Integer.valueOf(this.group);
                    Integer.valueOf(this.index);
                    ad.destroy();
                } else {
                    // Kept by index even while a lower index is still pending, so advance can
                    // deliver it once the requests ahead of it fail.
                    loadedAds.put(this.index, ad);
                    if (this.index == InterstitialAdManager.this.currentIndex) {
                        Integer.valueOf(this.group);
                        Integer.valueOf(this.index);
                        this.notifyLoaded();
                    }

                    AdEventReporter.report(InterstitialAdManager.this.activity, 1, this.slot);
                }
            }

        }

        @Override
        public void onError(int adType, int code, String message) {
            this.handler.removeCallbacksAndMessages(null);
            Integer.valueOf(this.group);
            Integer.valueOf(this.index);
            Integer.valueOf(adType);
            Integer.valueOf(code);
            // Recorded before the staleness checks, so even stale or duplicate errors update
            // errorInfo.
            if (InterstitialAdManager.this.errorInfo != null) {
                InterstitialAdManager.this.errorInfo.setError(adType, code, message);
            }

            if (this.group != InterstitialAdManager.this.groupIndex) {
                Integer.valueOf(this.group);
                Integer.valueOf(this.index);
            } else if (this.finished) {
                Integer.valueOf(this.group);
                Integer.valueOf(this.index);
            } else {
                this.finished = true;
                if (InterstitialAdManager.this.loaded) {
                    Integer.valueOf(this.group);
                    Integer.valueOf(this.index);
                } else {
                    InterstitialAdManager.this.failedIndexes.add(this.index);
                    // Only a failure of the awaited request moves currentIndex; any other failure
                    // waits in failedIndexes until advance reaches it.
                    if (InterstitialAdManager.this.currentIndex == this.index) {
                        Integer.valueOf(this.group);
                        Integer.valueOf(this.index);
                        this.advance();
                    }

                    // Every request of this group failed: try the next group.
                    if (InterstitialAdManager.this.failedIndexes.size() == InterstitialAdManager.this.requestCount) {
                        // Example: three requests started; after indexes 0, 2 and 1 fail, the size
                        // reaches 3, and groupIndex moves on.
                        InterstitialAdManager.this.groupIndex++;
                        InterstitialAdManager.this.loadNextGroup();
                    }

                    // Event 7 is sent only for failures counted in the active group, with the
                    // described code and error text.
                    AdEventReporter.report(InterstitialAdManager.this.activity, 7, this.slot, AdUtils.describeCode(code), AdUtils.describeError(adType, code, message));
                }
            }

        }

        @Override
        public void onInstalled(String fileName, String appName) {
            // Download and install events are reported only for the awaited request of the active
            // group.
            if (this.group == InterstitialAdManager.this.groupIndex && this.index == InterstitialAdManager.this.currentIndex) {
                AdEventReporter.report(InterstitialAdManager.this.activity, 5, this.slot);
            }

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (this.group == InterstitialAdManager.this.groupIndex && this.index == InterstitialAdManager.this.currentIndex) {
                AdEventReporter.report(InterstitialAdManager.this.activity, 4, this.slot);
            }

        }

        public void reportShow() {
            Integer.valueOf(this.group);
            Integer.valueOf(this.index);
            // Reported for any task of the active group, but passed to the listener only for the
            // task at currentIndex.
            if (this.group == InterstitialAdManager.this.groupIndex) {
                if (InterstitialAdManager.this.listener != null && this.index == InterstitialAdManager.this.currentIndex) {
                    InterstitialAdManager.this.listener.onAdShow();
                }

                AdEventReporter.report(InterstitialAdManager.this.activity, 2, this.slot);
            }

        }

        public void reportClick() {
            Integer.valueOf(this.group);
            Integer.valueOf(this.index);
            if (this.group == InterstitialAdManager.this.groupIndex) {
                if (InterstitialAdManager.this.listener != null && this.index == InterstitialAdManager.this.currentIndex) {
                    InterstitialAdManager.this.listener.onAdClicked();
                }

                AdEventReporter.report(InterstitialAdManager.this.activity, 3, this.slot);
            }

        }

        public void reportClose() {
            Integer.valueOf(this.group);
            Integer.valueOf(this.index);
            // A close is only passed to the listener, never reported as an event.
            if (this.group == InterstitialAdManager.this.groupIndex && InterstitialAdManager.this.listener != null && this.index == InterstitialAdManager.this.currentIndex) {
                InterstitialAdManager.this.listener.onAdClosed();
            }

        }

        // Hands the current ad to the listener and destroys the other loaded ones.
        public final void notifyLoaded() {
            try {
                // loaded is set before the listener runs, so results arriving during or after the
                // callback are destroyed instead of delivered again.
                InterstitialAdManager.setLoaded(InterstitialAdManager.this, true);
                if (InterstitialAdManager.this.listener != null) {
                    InterstitialAdManager.this.listener.onInterstitialAdLoad(InterstitialAdManager.this.loadedAds.get(InterstitialAdManager.this.currentIndex));
                }

                int i = 0;

                // Every other cached ad is destroyed; the delivered ad stays in loadedAds.
                for(int size = InterstitialAdManager.this.loadedAds.size(); i < size; ++i) {
                    int key = InterstitialAdManager.this.loadedAds.keyAt(i);
                    if (key != InterstitialAdManager.this.currentIndex) {
                        Integer.valueOf(key);
                        InterstitialAd ad = InterstitialAdManager.this.loadedAds.valueAt(i);
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }
}
