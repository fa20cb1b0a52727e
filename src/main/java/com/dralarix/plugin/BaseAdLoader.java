/*
 * Loads ads group by group as a waterfall. loadAds starts at group 0, and loadNextGroup hands each
 * slot of the current group to the subclass's loadAd. AdTask instances report failures through
 * fail, while ad callbacks store loaded results in resultsByPosition. Positions are served in
 * order through currentPosition, so a failed position lets the next one be served. When every
 * counted task of a group has failed, the loader moves to the next group, and once no group is
 * left lastError or a generic no-match error goes to the listener.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader<T, L extends CommonListener> implements AdGroupListener {

    public Activity activity;
    public L listener;

    public List<List<AdSlotConfig>> adGroups;
    /**
     * Index into adGroups of the group being loaded; tasks compare their groupId with it so
     * callbacks from a group already left behind are ignored.
     */
    public int groupIndex;

    /**
     * Per-group state, cleared at the start of every group: loaded results keyed by position, and
     * the positions whose task failed.
     */
    public SparseArray<List<T>> resultsByPosition = new SparseArray<>();
    public List<Integer> failedPositions = new ArrayList<>();

    /**
     * groupSize is the number of tasks the current group waits on, and currentPosition is the
     * position whose ad is served next. loading turns true once a task's start has run.
     */
    public int groupSize;
    public int currentPosition;
    public boolean loading;

    public ErrorInfo lastError = new ErrorInfo();

    public BaseAdLoader(Activity activity, L listener) {
        this.activity = activity;
        this.listener = listener;
        loading = false;
    }

    @Override
    public void loadAds(List<List<AdSlotConfig>> adGroups) {
        groupIndex = 0;
        this.adGroups = adGroups;
        loadNextGroup();
    }

    public final void loadNextGroup() {
        // A null adGroups throws inside this try and is swallowed, so the listener hears nothing.
        try {
            if (groupIndex < adGroups.size()) {
                List<AdSlotConfig> currentGroup = adGroups.get(groupIndex);
                groupSize = 0;
                currentPosition = 0;
                resultsByPosition.clear();

                failedPositions.clear();

                // 添加广告加载任务
                int i = 0;
                int count = currentGroup.size();
                while (i < count) {
                    AdSlotConfig slotConfig = currentGroup.get(i);
                    loadAd(slotConfig);
                    i++;
                }

                // Nothing in this class raises groupSize, so if it is still 0 after the loop the
                // group is skipped and the next one is tried by recursion.
                if (groupSize <= 0) {
                    groupIndex = groupIndex + 1;
                    loadNextGroup();
                }

                return;
            }

            // Once all groups are used up, lastError gets the first chance to report. Otherwise
            // "no ad match" is sent with getNoMatchCode() as the code.
            if (listener != null) {
                if (lastError != null && lastError.reportError(activity, listener, adGroups)) {
                    return;
                }

                listener.onError(0, getNoMatchCode(), "no ad match");
            }
        } catch (Throwable th) {

        }
    }

    @Override
    public void onRequestFailed(int code, String message) {
        if (listener != null) {
            listener.onError(0, code, message);
        }
    }

    public abstract void loadAd(AdSlotConfig adSlot);
    public abstract int getNoMatchCode();

    /**
     * One load attempt for a slot at a given position of a given group. Its main-looper Handler
     * carries its timeout, and finished makes only its first outcome count.
     */
    public abstract class AdTask implements Runnable {
        public Handler handler;
        public int groupId;
        public int adPosition;
        public boolean finished;

        public AdSlotConfig adSlot;
        /** The enclosing loader, for ads that are not inner classes of it. */
        public BaseAdLoader<T, L> loader = BaseAdLoader.this;

        public AdTask(int groupId, int adPosition, AdSlotConfig adSlot) {
            this.groupId = groupId;
            this.adPosition = adPosition;
            this.adSlot = adSlot;
            handler = new Handler(Looper.getMainLooper());

            finished = false;
        }

        /**
         * Moves currentPosition forward one step. If that position already has a result, this
         * task's own start runs, not that of the task at the new position. If that position
         * already failed, the step repeats; otherwise it waits. Example: position 0 fails while 1
         * has failed and 2 has loaded, so it steps to 1, then to 2, then calls start.
         */
        public final void advance() {
            currentPosition = currentPosition + 1;
            if (resultsByPosition.get(currentPosition) != null) {
                start();
            } else if (failedPositions.contains(currentPosition)) {
                advance();
            }
        }

        public void start() {
            try {
                loading = true;

                execute();
            } catch (Exception e) { }
        }

        /**
         * Posts this task as a Runnable after adSlot.timeout ms, so run triggers fail unless the
         * handler is cleared first.
         */
        public void scheduleTimeout() {
            handler.postDelayed(this, adSlot.timeout);
        }

        @Override
        public void run() {
            // The timeout fails the slot's platform with getTimeoutCode() as the error code.
            fail(adSlot.platform, getTimeoutCode(), "time out");
        }

        public abstract void execute();

        public abstract int getTimeoutCode();

        /**
         * The error is always kept in lastError. The failure itself counts only if this task's
         * group is still current, the task has not finished before and no task has started.
         * Example: in a group of 3 where positions 0 and 2 already failed, a failure at 1 makes
         * failedPositions size 3, which equals groupSize, so the next group loads.
         */
        public void fail(int platform, int code, String errorMessage) {
            if (lastError != null) {
                lastError.setError(platform, code, errorMessage);
            }

            // Clears every callback on this task's own handler, which cancels its pending timeout.
            handler.removeCallbacksAndMessages(null);

            if (groupId == groupIndex) {
                if (!finished) {
                    finished = true;

                    if (!loading) {
                        failedPositions.add(adPosition);
                        if (currentPosition == adPosition) {
                            advance();
                        }

                        if (failedPositions.size() == groupSize) {
                            groupIndex = groupIndex + 1;
                            loadNextGroup();
                        }

                        AdEventReporter.report(activity, 7, adSlot, AdUtils.describeCode(code), AdUtils.describeError(platform, code, errorMessage));
                    }
                }
            }
        }
    }
}
