// Stand-in for the KS ad SDK (not the real SDK): an entry element with a plain view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsEntryElement {
    public long posId;

    KsEntryElement(long posId) {
        this.posId = posId;
    }

    public View getEntryView(Context ctx) {
        return KsAdSDK.view(ctx, "KS entry " + posId, 0xFF388E3C);
    }
}
