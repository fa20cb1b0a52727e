/*
 * Loads a KS content page as an entry page, and only slots with platform 10 start a task. Each
 * task schedules a timeout, takes the next index in the group and requests a content page from the
 * KS load manager. The first accepted result is stored under the task's ad position. It goes to
 * the listener when that position is the current one, and errors go through the base task's fail.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.entry.EntryPage;
import com.dralarix.fusionsdk.ads.entry.EntryPageListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Collections;
import java.util.List;

/**
 * Loads the KS content page for slot type 10 and delivers the page of the current position.
 */
public class EntryPageAdWrapper extends BaseAdLoader<EntryPage, EntryPageListener> {
    public EntryPageAdWrapper(Activity activity, EntryPageListener listener) {
        super(activity, listener);
    }

    @Override
    public int getNoMatchCode() {
        return -2010001;
    }

    @Override
    public void loadAd(AdSlotConfig slot) {
        // Slots of any other platform are skipped without starting a task.
        if (slot.platform == 10) {
            // The current groupSize becomes this task's index; the increment that follows gives
            // the next slot the next index.
            EntryPageTask task = new EntryPageTask(groupIndex, groupSize, slot);
            task.scheduleTimeout();
            ++groupSize;
            task.load();
        }
    }

    public class EntryPageTask extends AdTask implements EntryPageListener {
        public EntryPageTask(int groupIndex, int index, AdSlotConfig slot) {
            super(groupIndex, index, slot);
        }

        public void load() {
            // The KS SDK is initialized with the slot's app id and name before the request.
            AdSdkInitializer.initKuaishouSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
            long posId = 0;
            try {
                // A code id that is not a number leaves the position id at 0, and the request is
                // still sent.
                posId = Long.parseLong(adSlot.codeId);
            } catch (Exception ignored) {
            }
            KsAdSDK.getLoadManager().loadContentPage(new KsScene.Builder(posId).build(), new KsLoadManager.ContentPageListener() {
                @Override
                public void onError(int code, String msg) {
                    // 10 tags the error with the same platform value the slot check uses.
                    EntryPageTask.this.onError(10, code, msg);
                }

                @Override
                public void onContentPageLoad(final KsContentPage page) {
                    // The page view is built only when getEntryPageView is called, and it is built
                    // for the loader's activity.
                    onEntryPageLoad(new EntryPage() {
                        @Override
                        public View getEntryPageView() {
                            return page.getPageView(activity);
                        }
                    });
                }
            });
        }

        @Override
        public void onEntryPageLoad(EntryPage page) {
            // Clears every pending message on the handler, including the timeout scheduled at
            // load.
            handler.removeCallbacksAndMessages(null);
            // Results of an old group, a repeat or a load already served are dropped.
            if (groupId != groupIndex || finished) {
                return;
            }
            finished = true;
            // When loading is set, the result is only marked finished: it is neither stored nor
            // delivered.
            if (loading) {
                return;
            }
            // Stored as a one-item list so that execute can read the page at index 0.
            resultsByPosition.put(adPosition, Collections.singletonList(page));
            // A result for another position waits in the map until that position becomes current.
            if (adPosition == currentPosition) {
                start();
            }
            // Reported for each accepted result, whether it was delivered now or stored.
            AdEventReporter.report(activity, 1, adSlot);
        }

        @Override
        public void execute() {
            // Relies on onEntryPageLoad having stored a list for currentPosition.
            List<EntryPage> pages = resultsByPosition.get(currentPosition);
            if (listener != null) {
                listener.onEntryPageLoad(pages.get(0));
            }
        }

        @Override
        public int getTimeoutCode() {
            return -2010002;
        }

        @Override
        public void onError(int adType, int code, String msg) {
            fail(adType, code, msg);
        }
    }
}
