/*
 * Loads a rewarded video from slot groups in priority order. Groups are tried one after another;
 * within a group every supported slot starts loading at once, each with its own AdLoadTask that
 * serves as its callback, download listener and timeout. The ad at currentIndex is the one offered
 * to the caller: it is delivered as soon as it loads, and when it fails currentIndex moves past
 * failed slots to the next one. When every task in a group fails, the next group starts; after the
 * last group, errorInfo may report the failure, or a no-ad-match error is sent.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RewardVideoLoader3 implements AdGroupListener {

    public List<List<AdSlotConfig>> adGroups;
    public Activity activity;
    public RewardVideoAdListener listener;
    /**
     * Index of the group now loading; each task compares its own copy with this to drop callbacks
     * from earlier groups.
     */
    public int groupIndex;
    /**
     * Task index whose ad goes to the caller; it only moves forward, through checkNext, and is
     * reset per group.
     */
    public int currentIndex;
    /**
     * Number of tasks created in the current group, which is also the index the next task
     * receives.
     */
    public int taskCount;
    /**
     * Loaded ads of the current group keyed by task index, kept so checkNext can deliver one whose
     * higher-priority predecessors failed.
     */
    public SparseArray<RewardVideoAd> loadedAds = new SparseArray<>();
    public List<Integer> failedIndexes = new ArrayList<>();
    /**
     * Set once an ad has been delivered; after that, further loads and failures are no longer
     * acted on.
     */
    public boolean loaded;

    /**
     * Receives errors from every task, including stale ones, for the final report in
     * loadNextGroup.
     */
    public ErrorInfo errorInfo = new ErrorInfo();

    public class AdLoadTask implements RewardAdListener, AppDownloadListener, Runnable {

        public int groupIndex;
        public int taskIndex;
        public Handler handler;
        public AdSlotConfig slotConfig;
        /**
         * Set by whichever of load or error comes first, so a timeout and a late SDK result cannot
         * both be handled for one task.
         */
        public boolean finished;

        /**
         * Tracked per task, unlike rewardReported on the slot config.
         */
        public boolean rewardEventSent = false;

        public AdLoadTask(int groupIndex, int taskIndex, AdSlotConfig slotConfig) {
            this.groupIndex = groupIndex;
            this.taskIndex = taskIndex;
            this.slotConfig = slotConfig;
            this.handler = new Handler(Looper.getMainLooper());
            this.finished = false;
        }

        public void onAdLoaded(RewardVideoAd ad) {
            // Cancels this task's pending timeout; onError does the same.
            this.handler.removeCallbacksAndMessages(null);
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex != RewardVideoLoader3.this.groupIndex) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(this.taskIndex);
                return;
            }
            // A task already finished, for example by its timeout firing first, ignores a late
            // load.
            if (this.finished) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(this.taskIndex);
                return;
            }
            this.finished = true;
            RewardVideoLoader3 loader = RewardVideoLoader3.this;
            // Once any ad has been delivered, later loads are neither stored nor reported.
            if (loader.loaded) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(this.taskIndex);
                return;
            }
            // The ad is stored even when it is not current, so checkNext can deliver it if the
            // slots ahead fail; with slot 0 pending and slot 1 loaded, a later failure of slot 0
            // delivers slot 1.
            loader.loadedAds.put(this.taskIndex, ad);
            if (this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(this.taskIndex);

                notifyLoaded();
            }
            AdEventReporter.report(RewardVideoLoader3.this.activity, 1, this.slotConfig);
        }

        /**
         * Delivers the ad stored at currentIndex, which both callers have just confirmed is
         * present, and sets loaded. Slots with reportOnLoad first update timing state and
         * lifecycle hooks.
         */
        public final void notifyLoaded() {
            try {
                if (this.slotConfig != null && this.slotConfig.reportOnLoad) {
                    AdTimingState.markLoaded(this.slotConfig);
                    AdSdkInitializer.initLifecycle(RewardVideoLoader3.this.activity, this.slotConfig);
                }
                RewardVideoLoader3.this.loaded = true;
                if (RewardVideoLoader3.this.listener != null) {
                    RewardVideoLoader3.this.listener.onRewardVideoAdLoad(RewardVideoLoader3.this.loadedAds.get(RewardVideoLoader3.this.currentIndex));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(int type, int error, String message) {
            this.handler.removeCallbacksAndMessages(null);
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            Integer.valueOf(type);
            Integer.valueOf(error);
            // The error is recorded before the group check, so failures from earlier groups also
            // reach errorInfo.
            if (RewardVideoLoader3.this.errorInfo != null) {
                RewardVideoLoader3.this.errorInfo.setError(type, error, message);
            }
            if (this.groupIndex != RewardVideoLoader3.this.groupIndex) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(this.taskIndex);
                return;
            }
            if (!this.finished) {
                this.finished = true;
                RewardVideoLoader3 loader = RewardVideoLoader3.this;
                if (!loader.loaded) {
                    // A failure is counted only while nothing has been delivered.
                    loader.failedIndexes.add(Integer.valueOf(this.taskIndex));
                    if (RewardVideoLoader3.this.currentIndex == this.taskIndex) {
                        Integer.valueOf(this.groupIndex);
                        Integer.valueOf(this.taskIndex);
                        // Only a failure of the current slot advances currentIndex; other failures
                        // are remembered until that slot is reached.
                        checkNext();
                    }
                    // With two tasks where task 1 fails and then task 0 fails: task 1 is only
                    // recorded, task 0 makes checkNext move to 1, find it failed and move to 2,
                    // and two failures out of two start the next group.
                    if (RewardVideoLoader3.this.failedIndexes.size() == RewardVideoLoader3.this.taskCount) {
                        RewardVideoLoader3.this.groupIndex++;
                        RewardVideoLoader3.this.loadNextGroup();
                    }
                    AdEventReporter.report(RewardVideoLoader3.this.activity, 7, this.slotConfig, AdUtils.describeCode(error), AdUtils.describeError(type, error, message));
                    return;
                }
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(this.taskIndex);
                return;
            }
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
        }

        /**
         * Advances currentIndex one step, then delivers an ad already loaded there or recurses
         * past a slot that already failed. If that slot is still pending, it stops and that task's
         * own callback continues; past the last task it finds neither and stops.
         */
        public final void checkNext() {
            RewardVideoLoader3.this.currentIndex++;
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(RewardVideoLoader3.this.currentIndex);
            if (RewardVideoLoader3.this.loadedAds.get(RewardVideoLoader3.this.currentIndex) != null) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(RewardVideoLoader3.this.currentIndex);
                notifyLoaded();
            } else if (RewardVideoLoader3.this.failedIndexes.contains(Integer.valueOf(RewardVideoLoader3.this.currentIndex))) {
                Integer.valueOf(this.groupIndex);
                Integer.valueOf(RewardVideoLoader3.this.currentIndex);
                checkNext();
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Download and install events count only for the current slot of the current group.
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                AdEventReporter.report(RewardVideoLoader3.this.activity, 4, this.slotConfig);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                AdEventReporter.report(RewardVideoLoader3.this.activity, 5, this.slotConfig);
            }
        }

        public void onClick() {
            boolean firstClick = true;
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex) {
                try {
                    // only the first click of a slot is reported and forwarded
                    if (this.slotConfig.clickReported) {
                        firstClick = false;
                    } else {
                        this.slotConfig.clickReported = true;
                        AdEventReporter.report(RewardVideoLoader3.this.activity, 3, this.slotConfig);
                    }
                } catch (Exception e) {
                }
                if (RewardVideoLoader3.this.listener != null && this.taskIndex == RewardVideoLoader3.this.currentIndex && firstClick) {
                    RewardVideoLoader3.this.listener.onAdClicked();
                }
                // Click timing is recorded for every click in the current group, repeated ones
                // included.
                AdTimingState.record(RewardVideoLoader3.this.activity, 3);
            }
        }

        public void onClose() {
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex) {
                // A closed video needs no play check any more.
                RewardVideoAd closedAd = RewardVideoLoader3.this.loadedAds.get(this.taskIndex);
                if (closedAd instanceof AbstractRewardVideoAd) {
                    ((AbstractRewardVideoAd) closedAd).invokeVideoVerify();
                }
                // Only the current slot's close reaches the caller, but the close event is
                // reported for any slot of the current group.
                if (RewardVideoLoader3.this.listener != null && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                    RewardVideoLoader3.this.listener.onAdClosed();
                }
                AdEventReporter.report(RewardVideoLoader3.this.activity, 11, this.slotConfig);
            }
        }

        public void onShow() {
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex) {
                if (RewardVideoLoader3.this.listener != null && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                    RewardVideoLoader3.this.listener.onAdShow();
                }
                AdEventReporter.report(RewardVideoLoader3.this.activity, 2, this.slotConfig);
            }
        }

        public void onComplete() {
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex) {
                if (RewardVideoLoader3.this.listener != null && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                    RewardVideoLoader3.this.listener.onVideoComplete();
                }
                AdEventReporter.report(RewardVideoLoader3.this.activity, 9, this.slotConfig);
            }
        }

        @Override
        public void run() {
            // Runs from the handler once the slot's timeout elapses, turning a slow slot into a
            // failure with code -2005002 unless onAdLoaded or onError cancelled it first.
            onError(this.slotConfig.platform, -2005002, "time out");
        }

        public void notifyReward() {
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex) {
                RewardVideoAdListener listener = RewardVideoLoader3.this.listener;
                if (listener != null && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                    Activity context = RewardVideoLoader3.this.activity;
                    AdSlotConfig adItem = this.slotConfig;
                    Object[] args = new Object[0];
                    try {
                        // rewardReported lives on the slot config, so the server reward callback
                        // is sent at most once per config object.
                        if (!adItem.rewardReported) {
                            adItem.rewardReported = true;
                            JSONObject reportJson = AdUtils.buildReportJson(context, 3, adItem);
                            String url = AdEventReporter.baseUrl + ApiPaths.rewardCallback;
                            String encrypted = AdViewHelper.encrypt("YOUR_ENCRYPTION_KEY", reportJson.toString());
                            // The caller's listener and a null view reach RewardCallbackTask only
                            // through weak references.
                            WeakReference listenerRef = new WeakReference<>(listener);
                            WeakReference viewRef = new WeakReference<>(null);
                            new RewardCallbackTask(encrypted, adItem.extra).execute(url, adItem.codeId, listenerRef, viewRef, args);
                        }
                    } catch (Exception e) {
                        // If building or starting the callback request throws, the listener is
                        // invoked directly through CallbackInvoker with empty arguments.
                        try {
                            CallbackInvoker.invoke(listener, null, args);
                        } catch (Exception e2) {
                        }
                    }
                }
                // The reward event is reported once per task, whether or not the caller was
                // notified.
                if (!this.rewardEventSent) {
                    this.rewardEventSent = true;
                    AdEventReporter.report(RewardVideoLoader3.this.activity, 10, this.slotConfig);
                }
            }
        }

        public void notifyVideoError(int code) {
            boolean handled = false;
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            if (this.groupIndex == RewardVideoLoader3.this.groupIndex) {
                RewardVideoAdListener listener = RewardVideoLoader3.this.listener;
                if (listener != null && this.taskIndex == RewardVideoLoader3.this.currentIndex) {
                    try {
                        // On non-legacy SDKs the listener's onVideoError is looked up and invoked
                        // by reflection. If it is missing or throws, handled stays false and the
                        // caller gets onError with REWARD_VIDEO_LOAD_FAIL instead.
                        if (!AdViewHelper.isLegacySdk()) {
                            Method method = RewardVideoAdListener.class.getDeclaredMethod("onVideoError");
                            if (method != null) {
                                method.invoke(listener);
                            }
                            handled = true;
                        }
                    } catch (Exception e) {
                    }
                    if (!handled) {
                        RewardVideoLoader3.this.listener.onError(code, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.code, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
                    }
                }
            }
        }

        public void notifyCached() {
            Integer.valueOf(this.groupIndex);
            Integer.valueOf(this.taskIndex);
            RewardVideoAdListener listener = RewardVideoLoader3.this.listener;
            if (listener != null) {
                try {
                    // onRewardVideoCached is invoked by reflection only for the current slot of
                    // the current group on non-legacy SDKs; a missing method is silently ignored.
                    if (this.groupIndex == RewardVideoLoader3.this.groupIndex && this.taskIndex == RewardVideoLoader3.this.currentIndex && !AdViewHelper.isLegacySdk()) {
                        Method method = RewardVideoAdListener.class.getDeclaredMethod("onRewardVideoCached");
                        if (method != null) {
                            method.invoke(listener);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> list) {
        // Starts from the first group; loadNextGroup resets the per-group state.
        this.groupIndex = 0;
        this.adGroups = list;
        loadNextGroup();
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        Integer.valueOf(code);
        RewardVideoAdListener listener = this.listener;
        if (listener != null) {
            // Request failures reach the caller with ad type 0.
            listener.onError(0, code, msg);
        }
    }

    public RewardVideoLoader3(Activity activity, RewardVideoAdListener rewardVideoAdListener) {
        this.activity = activity;
        this.listener = rewardVideoAdListener;
        this.loaded = false;
    }

    public final RewardAdListener createTask(AdSlotConfig item) {
        // The task takes taskCount as its index before the increment, so indexes run 0, 1, 2 in
        // creation order. Skipped slots get none, so for platforms 2, 7 and 3 the tasks are 0 and
        // 1.
        AdLoadTask task = new AdLoadTask(this.groupIndex, this.taskCount, item);
        Long.valueOf(task.slotConfig.timeout);
        // The task is its own timeout Runnable, posted on the main looper for the slot's timeout
        // value.
        task.handler.postDelayed(task, task.slotConfig.timeout);
        this.taskCount++;
        return task;
    }

    public final void loadGroup(List<AdSlotConfig> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            AdSlotConfig item = list.get(i);
            int platform = item.platform;
            AbstractRewardVideoAd task;
            // Platforms 2, 3, 10, 11 and 12 have adapters; any other platform is skipped without
            // creating a task.
            if (platform == 2) {
                task = new TypeTwoAdTask(this.activity, item, createTask(item));
            } else if (platform == 3) {
                task = new RewardVideoLoader(this.activity, item, createTask(item));
            } else if (platform == 10) {
                task = new RewardVideoAdapter(this.activity, item, createTask(item));
            } else if (platform == 11) {
                task = new RewardVideoLoader2(this.activity, item, createTask(item));
            } else if (platform == 12) {
                task = new SigmobRewardVideoAd(this.activity, item, createTask(item));
            } else {
                task = null;
            }
            if (task != null) {
                // The cast relies on the adapter's listener being an AppDownloadListener, as
                // AdLoadTask is.
                task.downloadListener = (AppDownloadListener) task.listener;
                try {
                    task.loadAd();
                } catch (Exception e) {
                    // A synchronous load failure goes to the adapter's onInitError with
                    // REWARD_VIDEO_INIT_ERROR.
                    task.onInitError(AdErrorCode.REWARD_VIDEO_INIT_ERROR.code, e);
                }
            }
        }
        // A group with no supported platform creates no tasks, so the next group is tried at once.
        if (this.taskCount <= 0) {
            this.groupIndex++;
            loadNextGroup();
        }
    }

    public final void loadNextGroup() {
        try {
            // Per-group state is reset before loading, so indexes, stored ads and failures from
            // the previous group do not carry over.
            if (this.groupIndex < this.adGroups.size()) {
                Integer.valueOf(this.groupIndex);
                List<AdSlotConfig> list = this.adGroups.get(this.groupIndex);
                this.taskCount = 0;
                this.currentIndex = 0;
                this.loadedAds.clear();
                this.failedIndexes.clear();
                loadGroup(list);
            } else if (this.listener != null && (this.errorInfo == null || !this.errorInfo.reportError(this.activity, this.listener, this.adGroups))) {
                this.listener.onError(0, -2005001, "no ad match");
            }
        } catch (Throwable th) {
        }
    }
}
