// Stand-in for the GDT ad SDK (not the real SDK): native express ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public Context context;
    public String posId;
    public NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This stub only fails on an empty posId or a count below 1 and otherwise hands back count
     * fake views; the real SDK fetches from its servers and may answer onNoAD.
     */
    public void loadAD(int count) {
        handler.post(() -> {
            AdError error = AdError.check(posId, count);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new NativeExpressADView(context, posId, i, listener));
            }
            listener.onADLoaded(ads);
        });
    }
}
