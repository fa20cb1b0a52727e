/*
 * Loads entry elements for slots of platform 10 and delivers the result stored for the current
 * position to the listener. Each accepted slot gets an EntryLoaderTask tagged with the current
 * group and the next position, a scheduled timeout, and an EntryRequest whose callbacks land in
 * that task. A result is stored by position only when it belongs to the current group, is its
 * task's first result and no load is underway.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.entry.EntryElement;
import com.dralarix.fusionsdk.ads.entry.EntryElementListener;

import java.util.List;

public class EntryLoader extends BaseAdLoader<EntryElement, EntryElementListener> {
    public EntryLoader(Activity activity, EntryElementListener listener) {
        super(activity, listener);
    }

    @Override
    public int getNoMatchCode() {
        return -2009001;
    }

    @Override
    public void loadAd(AdSlotConfig slot) {
        // Slots of any other platform are skipped with no callback.
        if (slot.platform == 10) {
            // The task takes groupSize as its position before the increment, so with groupSize 2
            // this slot is position 2 and the next slot position 3.
            EntryLoaderTask task = new EntryLoaderTask(this.groupIndex, this.groupSize, slot);
            EntryRequest req = new EntryRequest(this.activity, slot, task);
            task.scheduleTimeout();
            ++this.groupSize;
            req.loadAd();
        }

    }

    public class EntryLoaderTask extends AdTask implements EntryElementListener {
        public EntryLoaderTask(int groupIndex, int index, AdSlotConfig slot) {
            super(groupIndex, index, slot);
        }

        @Override
        public void execute() {
            if (EntryLoader.this.listener != null) {
                // Delivers the result stored for the loader's current position, which need not be
                // this task's own.
                EntryLoader.this.listener.onEntryLoad(EntryLoader.this.resultsByPosition.get(EntryLoader.this.currentPosition));
            }

        }

        @Override
        public void onEntryLoad(List<EntryElement> result) {
            // All pending messages on this task's handler are removed first, even when the result
            // is then ignored.
            this.handler.removeCallbacksAndMessages(null);
            Integer.valueOf(this.groupId);
            Integer.valueOf(this.adPosition);
            // Results of an outdated group or a repeated callback are ignored
            if (this.groupId == EntryLoader.this.groupIndex) {
                if (!this.finished) {
                    this.finished = true;
                    if (!EntryLoader.this.loading) {
                        EntryLoader.this.resultsByPosition.put(this.adPosition, result);
                        // Only a result for the current position starts delivery; results for
                        // other positions are only stored.
                        if (this.adPosition == EntryLoader.this.currentPosition) {
                            Integer.valueOf(this.groupId);
                            Integer.valueOf(this.adPosition);
                            this.start();
                        }

                        // The load event is reported for each accepted result, whatever its
                        // position.
                        AdEventReporter.report(EntryLoader.this.activity, 1, this.adSlot);
                    } else {
                        Integer.valueOf(this.groupId);
                        Integer.valueOf(this.adPosition);
                    }
                } else {
                    Integer.valueOf(this.groupId);
                    Integer.valueOf(this.adPosition);
                }
            } else {
                Integer.valueOf(this.groupId);
                Integer.valueOf(this.adPosition);
            }

        }

        @Override
        public int getTimeoutCode() {
            return -2009002;
        }

        @Override
        public void onError(int adType, int code, String msg) {
            this.fail(adType, code, msg);
        }
    }
}
