// Stand-in for the TT ad SDK (not the real SDK): one ad object for every TT ad type; the load decides which listeners it gets.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * One object acts as every TT ad type. Each setter stores one listener, and show, click, end, skip
 * and close call whichever listeners are set, so the caller's setters decide how the ad behaves.
 * The real SDK renders creatives fetched from its ad server; here the ad is only a blue TextView
 * titled with the code id and index.
 */
class TTAdImpl implements TTBannerAd, TTInteractionAd, TTNativeExpressAd, TTRewardVideoAd, TTFullScreenVideoAd, TTDrawFeedAd {
    static final int INTERACTION_TYPE = 3;
    /**
     * Every video here lasts this fixed 5000 ms, with a progress tick each second, while real SDK
     * videos run for the length of their own creative.
     */
    static final long PLAY_TIME = 5000;

    AdSlot slot;
    int index;
    TextView view;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable end = this::end;
    Activity adActivity;
    boolean shown;
    boolean videoStarted;
    boolean canInterruptVideoPlay = true;
    /**
     * Stored, but this stub never calls it, while the real SDK reports app download progress
     * through this listener.
     */
    TTAppDownloadListener downloadListener;
    TTBannerAd.AdInteractionListener bannerListener;
    TTInteractionAd.AdInteractionListener interactionListener;
    ExpressAdInteractionListener expressListener;
    ExpressVideoAdListener expressVideoListener;
    RewardAdInteractionListener rewardListener;
    FullScreenVideoAdInteractionListener fullScreenListener;
    TTNativeAd.AdInteractionListener nativeListener;
    VideoAdListener videoListener;
    DrawVideoListener drawVideoListener;

    TTAdImpl(Context context, AdSlot slot, int index) {
        this.slot = slot;
        this.index = index;
        view = new TextView(context);
        view.setText(getTitle());
        view.setBackgroundColor(0xFF1565C0);
        view.setOnClickListener(this::click);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (bannerListener != null || expressListener != null) {
                    show();
                }
                startVideo();
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (bannerListener != null) bannerListener.onAdShow(view, INTERACTION_TYPE);
        if (expressListener != null) expressListener.onAdShow(view, INTERACTION_TYPE);
        if (nativeListener != null) nativeListener.onAdShow(this);
        if (interactionListener != null) interactionListener.onAdShow();
        if (rewardListener != null) rewardListener.onAdShow();
        if (fullScreenListener != null) fullScreenListener.onAdShow();
    }

    void click(View v) {
        if (bannerListener != null) bannerListener.onAdClicked(view, INTERACTION_TYPE);
        if (expressListener != null) expressListener.onAdClicked(view, INTERACTION_TYPE);
        if (nativeListener != null) nativeListener.onAdClicked(v, this);
        if (interactionListener != null) interactionListener.onAdClicked();
        if (rewardListener != null) rewardListener.onAdVideoBarClick();
        if (fullScreenListener != null) fullScreenListener.onAdVideoBarClick();
    }

    // Full-screen show: TTAdActivity forwards click() and skip(); the play time ends in end().
    void showFullScreen(Activity activity) {
        shown = false;
        TTAdActivity.current = this;
        activity.startActivity(new Intent(activity, TTAdActivity.class));
        handler.post(this::show);
        handler.postDelayed(end, PLAY_TIME);
    }

    void end() {
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
            // Reward is always reported as verified, with the slot's amount and name, while the
            // real SDK can report verify as false.
            rewardListener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
        }
        if (fullScreenListener != null) fullScreenListener.onVideoComplete();
        close();
    }

    void skip() {
        handler.removeCallbacks(end);
        if (rewardListener != null) rewardListener.onSkippedVideo();
        if (fullScreenListener != null) fullScreenListener.onSkippedVideo();
        close();
    }

    void close() {
        if (rewardListener != null) rewardListener.onAdClose();
        if (fullScreenListener != null) fullScreenListener.onAdClose();
        if (interactionListener != null) interactionListener.onAdDismiss();
        if (expressListener instanceof TTNativeExpressAd.AdInteractionListener) ((TTNativeExpressAd.AdInteractionListener) expressListener).onAdDismiss();
        if (TTAdActivity.current == this) TTAdActivity.current = null;
        if (adActivity != null) adActivity.finish();
        adActivity = null;
    }

    void startVideo() {
        if (videoStarted || (videoListener == null && expressVideoListener == null)) {
            return;
        }
        videoStarted = true;
        handler.post(() -> {
            if (videoListener != null) {
                videoListener.onVideoLoad(this);
                videoListener.onVideoAdStartPlay(this);
            }
            if (expressVideoListener != null) {
                expressVideoListener.onVideoLoad();
                expressVideoListener.onVideoAdStartPlay();
            }
        });
        for (long at = 1000; at <= PLAY_TIME; at += 1000) {
            long current = at;
            handler.postDelayed(() -> progress(current), at);
        }
    }

    void progress(long current) {
        if (videoListener != null) videoListener.onProgressUpdate(current, PLAY_TIME);
        if (expressVideoListener != null) expressVideoListener.onProgressUpdate(current, PLAY_TIME);
        if (current < PLAY_TIME) {
            return;
        }
        if (videoListener != null) videoListener.onVideoAdComplete(this);
        if (expressVideoListener != null) expressVideoListener.onVideoAdComplete();
    }

    public View getBannerView() {
        return view;
    }

    public View getExpressAdView() {
        return view;
    }

    public View getAdView() {
        return view;
    }

    public void render() {
        handler.post(() -> {
            // Render always succeeds here, with the slot's accepted size, while the real SDK can
            // call onRenderFail.
            if (expressListener != null) expressListener.onRenderSuccess(view, slot.expressViewAcceptedWidth, slot.expressViewAcceptedHeight);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void showInteractionAd(Activity activity) {
        showFullScreen(activity);
    }

    public void showInteractionExpressAd(Activity activity) {
        showFullScreen(activity);
    }

    public void showRewardVideoAd(Activity activity) {
        showFullScreen(activity);
    }

    public void showFullScreenVideoAd(Activity activity) {
        showFullScreen(activity);
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, TTNativeAd.AdInteractionListener listener) {
        nativeListener = listener;
        clickView.setOnClickListener(this::click);
        if (container.isAttachedToWindow()) {
            handler.post(this::show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    show();
                }

                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public String getTitle() {
        return "TT ad " + slot.codeId + " #" + index;
    }

    public String getDescription() {
        return "TT ad description " + slot.codeId + " #" + index;
    }

    public TTImage getIcon() {
        return new TTImage(64, 64, "stub://tt/" + slot.codeId + "/icon" + index + ".png");
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(slot.imgAcceptedWidth, slot.imgAcceptedHeight, "stub://tt/" + slot.codeId + "/img" + index + ".png"));
    }

    // One large image.
    public int getImageMode() {
        return 3;
    }

    public void setBannerInteractionListener(TTBannerAd.AdInteractionListener listener) {
        bannerListener = listener;
    }

    public void setAdInteractionListener(TTInteractionAd.AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        expressVideoListener = listener;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        fullScreenListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
        drawVideoListener = listener;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }
}
