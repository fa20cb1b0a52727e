/*
 * Loads one KS entry element for a slot and passes it to the listener as a one-item list of
 * EntryItem wrappers. Errors are forwarded with platform value 10. The listener is checked for
 * null in each callback, so a request can run without one.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.entry.EntryElement;
import com.dralarix.fusionsdk.ads.entry.EntryElementListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsEntryElement;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the KS entry element of one slot for EntryLoader's task.
 */
public class EntryRequest extends BaseAd {

    public EntryRequest(Activity activity, AdSlotConfig adSlot, EntryElementListener listener) {
        super(activity, adSlot, listener);
    }

    @Override
    public void loadAd() {
        // The KS SDK is initialized with the slot's app id and name before the load.
        AdSdkInitializer.initKuaishouSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
        // A code id that is not a number leaves 0 as the position id.
        long posId = 0;
        try {
            posId = Long.parseLong(adSlot.codeId);
        } catch (Exception ignored) {
        }
        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadEntryElement(scene, new KsLoadManager.EntryElementListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(10, code, msg);
                }
            }

            @Override
            public void onEntryLoad(KsEntryElement element) {
                // The listener receives a list, but this request always puts exactly one item in
                // it.
                List<EntryElement> elements = new ArrayList<>();
                elements.add(new EntryItem(element));
                if (listener != null) {
                    ((EntryElementListener) listener).onEntryLoad(elements);
                }
            }
        });
    }

    /**
     * Adapts a KS element to EntryElement; each call to getEntryView builds the view for the
     * request's activity.
     */
    public class EntryItem implements EntryElement {
        public KsEntryElement element;

        public EntryItem(KsEntryElement element) {
            this.element = element;
        }

        @Override
        public View getEntryView() {
            return element.getEntryView(activity);
        }
    }
}
