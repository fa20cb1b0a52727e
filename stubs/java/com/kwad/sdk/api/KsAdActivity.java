// Stand-in for the KS ad SDK's ad activity (not the real SDK): shows layout ksad_ad_activity;
// a click on its content (the root RelativeLayout) calls the current reward ad's onAdClicked.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class KsAdActivity extends Activity {
    static KsRewardVideoAd current;
    static KsAdActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        View root = getLayoutInflater().inflate(getResources().getIdentifier("ksad_ad_activity", "layout", getPackageName()), null);
        root.setOnClickListener(v -> {
            if (current != null) current.clicked();
        });
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        if (shown == this) shown = null;
        super.onDestroy();
    }

    static void close() {
        if (shown != null) shown.finish();
        shown = null;
    }
}
