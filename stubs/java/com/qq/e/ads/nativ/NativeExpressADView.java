// Stand-in for the GDT ad SDK (not the real SDK): express ad view; exposure on attach, click on it, close on its "×" child.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressAD.NativeExpressADListener listener;
    public boolean exposed, destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeExpressADView(Context context, String posId, int n, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.parseColor("#8E24AA"));
        TextView title = new TextView(context);
        title.setText("gdt ad " + posId + " #" + n);
        addView(title);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTag("gdt_close");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> listener.onADClicked(this));
        GDTADManager.whenAttached(this, () -> {
            if (!exposed && !destroyed) {
                exposed = true;
                listener.onADExposure(this);
            }
        });
    }

    /**
     * Rendering always succeeds in this stub and onRenderFail is never called, unlike the real
     * SDK, whose rendering can fail.
     */
    public void render() {
        handler.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
