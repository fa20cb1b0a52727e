// Stand-in for the GDT ad SDK (not the real SDK): video view of a native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#212121"));
    }
}
