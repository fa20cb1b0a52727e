// Stand-in for the KS ad SDK (not the real SDK): loads answer on the main looper; posId 0 (or adNum < 1) fails.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

public class KsLoadManager {
    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface EntryElementListener {
        void onError(int code, String msg);

        void onEntryLoad(KsEntryElement element);
    }

    public interface ContentPageListener {
        void onError(int code, String msg);

        void onContentPageLoad(KsContentPage page);
    }

    // Posts r, or onError(-1001, ...) for a posId of 0 / a count below 1.
    static void answer(KsScene scene, BiConsumer<Integer, String> onError, Runnable r) {
        // Answers on the main looper without any network request, unlike the KS SDK, which fetches
        // ads from its server; only posId and adNum decide failure here.
        KsAdSDK.post(() -> {
            if (scene == null || scene.posId == 0 || scene.adNum < 1) {
                onError.accept(-1001, "invalid posId or adNum");
            } else {
                r.run();
            }
        }, 0);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener l) {
        answer(scene, l::onError, () -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 1; i <= scene.adNum; i++) {
                ads.add(new KsDrawAd(scene.posId, i));
            }
            l.onDrawAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        answer(scene, l::onError, () -> l.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId)));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        answer(scene, l::onError, () -> l.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.posId))));
    }

    public void loadEntryElement(KsScene scene, EntryElementListener l) {
        answer(scene, l::onError, () -> l.onEntryLoad(new KsEntryElement(scene.posId)));
    }

    public void loadContentPage(KsScene scene, ContentPageListener l) {
        answer(scene, l::onError, () -> l.onContentPageLoad(new KsContentPage(scene.posId)));
    }
}
