// Stand-in for the GDT ad SDK (not the real SDK): full-screen ad activity (reward video, interstitial).
// A test builds it (Robolectric buildActivity) while an ad shows: performClick on the view tagged "gdt_content"
// clicks the ad; on the "×" view tagged "gdt_close" (interstitial only) it closes the ad.
package com.qq.e.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GdtAdActivity extends Activity {
    // the current ad's click and close actions (close is null when the ad has no close view)
    static Runnable click, close;
    static GdtAdActivity shown;

    public static void show(Activity from, Runnable onClick, Runnable onClose) {
        click = onClick;
        close = onClose;
        from.startActivity(new Intent(from, GdtAdActivity.class));
    }

    public static void dismiss() {
        click = null;
        close = null;
        if (shown != null) {
            shown.finish();
            shown = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        RelativeLayout root = new RelativeLayout(this);
        TextView content = new TextView(this);
        content.setText("gdt ad");
        content.setTag("gdt_content");
        content.setBackgroundColor(Color.parseColor("#F4511E"));
        content.setOnClickListener(v -> {
            if (click != null) {
                click.run();
            }
        });
        root.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (close != null) {
            TextView closeView = new TextView(this);
            closeView.setText("×");
            closeView.setTag("gdt_close");
            closeView.setOnClickListener(v -> {
                if (close != null) {
                    close.run();
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            root.addView(closeView, params);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }
}
