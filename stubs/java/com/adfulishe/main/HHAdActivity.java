// Stand-in for the HH ad SDK's ad activity (not the real SDK): a plain coloured view; HH has no click or skip events.
package com.adfulishe.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HHAdActivity extends Activity {
    static HHAdActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        TextView view = new TextView(this);
        view.setText("HH ad");
        view.setBackgroundColor(0xFFC2185B);
        setContentView(view);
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
