/*
 * loadAds walks the groups in order. loadNextGroup resets the per-group state, and loadGroup
 * starts one AdTask per usable slot, numbered by requestCount. All tasks share groupIndex,
 * currentIndex, loaded, loadedAds and failedIndexes. A render stores the ad under its index, and a
 * failure records the index and, when that index is current, advance moves currentIndex on. When
 * every started task has failed, the next group loads, or after the last group an error is sent.
 * No task event reaches the host before loaded is set.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.ads.splash.SplashAd;
import com.dralarix.fusionsdk.ads.splash.SplashAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Waterfall loader for splash ads, shown in the host's container beside its skip view. Every slot
 * of a group loads at once, each in its own frame; the lowest position that renders is handed to
 * the host once every earlier one has failed.
 */
public class SplashAdWrapper extends ViewContainerHolder implements AdGroupListener {
    public Activity activity;
    public SplashAdListener listener;
    /**
     * Index into groups of the group being loaded; a task whose group differs is stale and changes
     * no state.
     */
    public int groupIndex;
    /**
     * Number of tasks started in the current group, which is also the next task's index.
     */
    public int requestCount;
    public List<List<AdSlotConfig>> groups;
    /**
     * Set once an ad is handed to the host. After that, any further render is destroyed and no
     * failure advances the waterfall.
     */
    public boolean loaded;
    /**
     * Rendered ads of the current group, keyed by task index.
     */
    public SparseArray<SplashAd> loadedAds = new SparseArray<>();
    public List<Integer> failedIndexes = new ArrayList<>();
    /**
     * The index the host is waiting on; it starts at 0 and only moves past indexes already in
     * failedIndexes.
     */
    public int currentIndex;
    /**
     * Holds the latest task error; after the last group, reportError gets the first chance to
     * report it.
     */
    public ErrorInfo errorInfo = new ErrorInfo();

    public SplashAdWrapper(Activity activity, ViewGroup container, View skipView, SplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        attach(container, skipView);
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> groups) {
        this.groupIndex = 0;
        this.groups = groups;
        loadNextGroup();
    }

    @Override
    public void onRequestFailed(int code, String message) {
        Integer.valueOf(code);
        // This error goes straight to the host with type 0, outside the waterfall.
        if (listener != null) {
            listener.onError(0, code, message);
        }
    }

    public final void loadNextGroup() {
        // Any throwable, for example from a null groups list, is swallowed, and the host then gets
        // no callback from this step.
        try {
            if (groupIndex < groups.size()) {
                // The reset matters because the new group's tasks count up from 0 and look
                // themselves up by index; old tasks are kept out by their group number.
                requestCount = 0;
                currentIndex = 0;
                loadedAds.clear();
                failedIndexes.clear();
                loadGroup(groups.get(groupIndex));
            } else if (listener != null && !errorInfo.reportError(activity, listener, groups)) {
                listener.onError(0, -2001001, "no ad match");
            }
        } catch (Throwable e) {
        }
    }

    // Render types 1 and 2 are native express shown as a splash; otherwise GDT and KS splash.
    public final void loadGroup(List<AdSlotConfig> slots) {
        for (AdSlotConfig slot : slots) {
            boolean express = slot.renderType == 1 || slot.renderType == 2;
            // Such slots get no task and no frame, and they are not counted in requestCount.
            if (!express && slot.platform != 2 && slot.platform != 10) {
                continue;
            }
            // The task takes requestCount before start increments it, so indexes run 0, 1, 2 over
            // the started slots.
            AdTask task = new AdTask(groupIndex, requestCount, slot);
            addFrame(activity);
            if (express) {
                NativeAdPresenter ad = new NativeAdPresenter(activity, slot, this, task);
                // start arms the slot's timeout and counts the task before the load begins.
                task.start(ad);
                ad.loadAd();
            } else if (slot.platform == 2) {
                GdtSplashAd ad = new GdtSplashAd(activity, slot, this, task);
                task.start(ad);
                // When the GDT instance is null, nothing is fetched and only the task's timeout
                // ends this slot.
                if (ad.inst != null) {
                    // The SDK renders into the frame; the poll reports ready once it has content, or the timeout.
                    task.handler.removeCallbacks(task);
                    ad.containerRef = new WeakReference<>(ad.getContainer());
                    // The poll takes over the slot's timeout from the task callback removed above.
                    ad.timeoutTime = slot.timeout;
                    ad.mainHandler.post(ad);
                    ad.inst.fetchAndShowIn(ad.getContainer());
                }
            } else {
                SplashAdLoader ad = new SplashAdLoader(activity, slot, this, task);
                task.start(ad);
                ad.loadSplashAd();
            }
        }
        // When no task started, for example when every slot is an unsupported platform, the next
        // group loads at once. This recursion repeats until a group starts a task or the groups
        // run out.
        if (requestCount <= 0) {
            groupIndex++;
            loadNextGroup();
        }
    }

    public class AdTask implements SplashAdCallback, Runnable {
        public int group;
        public int index;
        public AdSlotConfig slot;
        public AdHost ad;
        public Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set by the first render or failure; after that, this task's later callbacks change no
         * shared state.
         */
        public boolean finished;
        // The ad showed before its position was served; its show is reported once it is.
        public boolean shown;

        public AdTask(int group, int index, AdSlotConfig slot) {
            this.group = group;
            this.index = index;
            this.slot = slot;
        }

        public void start(AdHost ad) {
            this.ad = ad;
            handler.postDelayed(this, slot.timeout);
            requestCount++;
        }

        @Override
        public void run() {
            // A timeout is handled as an ordinary error of the slot's platform with code -2001002.
            onError(slot.platform, -2001002, "time out");
        }

        // The served position: only its events reach the host.
        public boolean isServed() {
            // Before loaded is set no task is served, so errors of the awaited index are not
            // passed to the host.
            return listener != null && loaded && group == groupIndex && index == currentIndex;
        }

        @Override
        public void onAdRendered(SplashAd splashAd) {
            // All pending messages are dropped, so the timeout cannot fire after a render.
            handler.removeCallbacksAndMessages(null);
            // A render from an old group, a second callback, or any render after the host already
            // has an ad is destroyed at once.
            if (group != groupIndex || finished || loaded) {
                splashAd.destroy();
                return;
            }
            finished = true;
            loadedAds.put(index, splashAd);
            // A render at a later index waits in loadedAds until advance reaches it. For example,
            // if index 1 renders first and index 0 then fails, advance serves index 1.
            if (index == currentIndex) {
                notifyLoaded();
            }
            // The load report is sent even when the ad is only stored and not served.
            AdEventReporter.report(activity, 1, slot);
        }

        @Override
        public void onError(int type, int code, String message) {
            handler.removeCallbacksAndMessages(null);
            // The error is recorded even for a stale or finished task, so the stored error can
            // come from any task.
            errorInfo.setError(type, code, message);
            // A served task passes its errors to the host even though it is already finished.
            if (isServed()) {
                listener.onError(type, code, message);
            }
            if (group != groupIndex || finished || loaded) {
                return;
            }
            finished = true;
            failedIndexes.add(index);
            if (currentIndex == index) {
                advance();
            }
            // For example, with three started tasks, the next group loads once indexes 0, 1 and 2
            // are all in failedIndexes.
            if (failedIndexes.size() == requestCount) {
                groupIndex++;
                loadNextGroup();
            }
            // The failed ad is destroyed after the bookkeeping, even when the next group has
            // already begun loading.
            ad.destroy();
            AdEventReporter.report(activity, 7, slot, AdUtils.describeCode(code), AdUtils.describeError(type, code, message));
        }

        /**
         * Recursion skips runs of failed indexes and stops at a pending one. For example, with 1
         * and 2 failed and 3 rendered, advance from 0 serves 3.
         */
        public final void advance() {
            currentIndex++;
            if (loadedAds.get(currentIndex) != null) {
                notifyLoaded();
            } else if (failedIndexes.contains(currentIndex)) {
                advance();
            }
        }

        // Hands the current position's ad to the host and destroys the others that rendered.
        public final void notifyLoaded() {
            // loaded is set before the host callback, so events raised during onSplashAdLoad
            // already count as served.
            loaded = true;
            for (int i = 0; i < loadedAds.size(); i++) {
                if (loadedAds.keyAt(i) != currentIndex) {
                    loadedAds.valueAt(i).destroy();
                }
            }
            if (listener != null) {
                listener.onSplashAdLoad(loadedAds.get(currentIndex));
                // An ad's listener is its AdTask, so this cast recovers the served task and
                // replays a show it raised before it was served.
                AdTask served = (AdTask) ((AdHost) loadedAds.get(currentIndex)).listener;
                if (served.shown) {
                    served.onAdShow();
                }
            }
        }

        @Override
        public void onAdShow() {
            if (isServed()) {
                listener.onAdShow();
                AdEventReporter.report(activity, 2, slot);
            } else {
                shown = true;
            }
        }

        @Override
        public void onAdClicked() {
            // Clicks, skips, ticks and dismissals of an unserved task are dropped, not stored.
            if (isServed()) {
                listener.onAdClicked();
                AdEventReporter.report(activity, 3, slot);
            }
        }

        @Override
        public void onAdSkipped() {
            if (isServed()) {
                listener.onAdSkipped();
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            if (isServed()) {
                listener.onAdTick(millisUntilFinished);
            }
        }

        @Override
        public void onAdDismissed() {
            if (isServed()) {
                listener.onAdDismissed();
            }
        }
    }
}
