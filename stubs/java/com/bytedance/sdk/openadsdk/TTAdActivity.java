// Stand-in for the TT ad SDK (not the real SDK): ad activity of full-screen shows (reward video, full-screen video, interstitial).
// Its content is a FrameLayout: a click on content fires the current ad's click; a click on skipView skips/closes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTAdActivity extends Activity {
    static TTAdImpl current;

    public FrameLayout content;
    public TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        content.setBackgroundColor(0xFF0D47A1);
        content.setOnClickListener(v -> {
            if (current != null) current.click(v);
        });
        skipView = new TextView(this);
        skipView.setText("skip");
        skipView.setOnClickListener(v -> {
            if (current != null) current.skip();
            else finish();
        });
        content.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        setContentView(content);
        if (current != null) current.adActivity = this;
    }
}
