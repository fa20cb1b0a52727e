// Stand-in for the Sigmob ad SDK's ad activity (not the real SDK): a plain coloured view;
// a click on it runs `click`, the shown reward ad's onVideoAdClicked (set by WindRewardedVideoAd.show).
package com.sigmob.windad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WindAdActivity extends Activity {
    public static Runnable click;
    static WindAdActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        TextView view = new TextView(this);
        view.setText("Sigmob ad");
        view.setBackgroundColor(0xFF00897B);
        view.setOnClickListener(v -> {
            if (click != null) click.run();
        });
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        if (shown == this) shown = null;
        super.onDestroy();
    }

    public static void close() {
        if (shown != null) shown.finish();
        shown = null;
    }
}
