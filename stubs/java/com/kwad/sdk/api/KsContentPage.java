// Stand-in for the KS ad SDK (not the real SDK): a content page with a plain view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsContentPage {
    public long posId;

    KsContentPage(long posId) {
        this.posId = posId;
    }

    public View getPageView(Context ctx) {
        return KsAdSDK.view(ctx, "KS page " + posId, 0xFF7B1FA2);
    }
}
