package com.dralarix.plugin;

import android.view.View;

import java.util.List;

/**
 * What a draw loader reports to its group task: the loaded items, then each item's events.
 */
public interface VideoAdCallback<T> extends FullScreenAdListener {
    void onAdsLoaded(List<T> ads);

    void onVideoLoaded(T ad);

    void onVideoStart(T ad);

    void onVideoPause(T ad);

    void onVideoResume(T ad);

    void onVideoComplete(T ad);

    void onVideoError2(T ad, int code, String msg);

    void onAdClicked2(T ad, View view);

    void onAdShow2(T ad);

    void onRenderSuccess2(T ad);

    void onRenderFail(T ad);
}
