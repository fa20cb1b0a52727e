// Stand-in for the GDT ad SDK (not the real SDK): SDK init, records the app id.
package com.qq.e.comm.managers;

import android.content.Context;
import android.view.View;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    public Context context;
    public String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    // Stand-in helper: runs r once when v is (or gets) attached to a window.
    public static void whenAttached(View v, Runnable r) {
        if (v.isAttachedToWindow()) {
            v.post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
