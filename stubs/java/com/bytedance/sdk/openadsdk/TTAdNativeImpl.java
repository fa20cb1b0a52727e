// Stand-in for the TT ad SDK (not the real SDK): loads answer on the main looper; an empty code id or a list count < 1 fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * No network is used. answer checks the slot at call time, then posts to the main looper either
 * the error or ads built locally as TTAdImpl. The real SDK requests its ads from its server.
 */
class TTAdNativeImpl implements TTAdNative {
    static final int ERROR_CODE_ID = -2;
    static final int ERROR_AD_COUNT = -3;

    Context context;
    Handler handler = new Handler(Looper.getMainLooper());

    TTAdNativeImpl(Context context) {
        this.context = context;
    }

    void answer(AdSlot slot, boolean list, BiConsumer<Integer, String> error, Runnable load) {
        int code = slot == null || TextUtils.isEmpty(slot.codeId) ? ERROR_CODE_ID : list && slot.adCount < 1 ? ERROR_AD_COUNT : 0;
        handler.post(() -> {
            if (code == ERROR_CODE_ID) {
                error.accept(code, "code id is empty");
            } else if (code == ERROR_AD_COUNT) {
                error.accept(code, "ad count must be at least 1");
            } else {
                load.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    <T> List<T> ads(AdSlot slot) {
        List<T> ads = new ArrayList<>();
        // This always returns exactly adCount ads, while the real SDK may return fewer.
        for (int i = 1; i <= slot.adCount; i++) {
            ads.add((T) new TTAdImpl(context, slot, i));
        }
        return ads;
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        answer(slot, false, listener::onError, () -> listener.onBannerAdLoad(new TTAdImpl(context, slot, 1)));
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        answer(slot, false, listener::onError, () -> listener.onInteractionAdLoad(new TTAdImpl(context, slot, 1)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, true, listener::onError, () -> listener.onNativeExpressAdLoad(ads(slot)));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, true, listener::onError, () -> listener.onNativeExpressAdLoad(ads(slot)));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, true, listener::onError, () -> listener.onNativeExpressAdLoad(ads(slot)));
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, true, listener::onError, () -> listener.onNativeExpressAdLoad(ads(slot)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, false, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTAdImpl(context, slot, 1));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, false, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTAdImpl(context, slot, 1));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        answer(slot, true, listener::onError, () -> listener.onDrawFeedAdLoad(ads(slot)));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, true, listener::onError, () -> listener.onFeedAdLoad(ads(slot)));
    }
}
