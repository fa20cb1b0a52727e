// Stand-in for the GDT ad SDK (not the real SDK): native (self-render) ad loader; a posId ending in "video" makes ad #1 a video.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedAD {
    public String posId;
    public NativeADUnifiedListener listener;
    public int videoPlayPolicy, videoADContainerRender;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setVideoADContainerRender(int render) {
        videoADContainerRender = render;
    }

    /**
     * No request leaves the device here: loading fails only on an empty posId or a count below 1,
     * else it returns count made-up ads, while the real SDK fetches ads and may have none.
     */
    public void loadData(int count) {
        handler.post(() -> {
            AdError error = AdError.check(posId, count);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new Data(posId, i, i == 1 && posId.endsWith("video") ? 2 : 1));
            }
            listener.onADLoaded(ads);
        });
    }

    public static class Data implements NativeUnifiedADData {
        public String title, desc, iconUrl, imgUrl;
        public int patternType;
        public boolean exposed, destroyed;
        public NativeADEventListener eventListener;
        public NativeADMediaListener mediaListener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable complete = () -> mediaListener.onVideoCompleted();

        public Data(String posId, int n, int patternType) {
            title = "gdt ad " + posId + " #" + n;
            desc = "gdt ad " + posId + " desc #" + n;
            iconUrl = "stub://gdt/" + posId + "/icon.png";
            imgUrl = "stub://gdt/" + posId + "/img" + n + ".png";
            this.patternType = patternType;
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        public int getAdPatternType() {
            return patternType;
        }

        // video plays 5 s after start/resume; pause and stop cancel the pending completion
        private void play(boolean resume) {
            handler.removeCallbacks(complete);
            if (mediaListener != null) {
                if (resume) {
                    mediaListener.onVideoResume();
                } else {
                    mediaListener.onVideoStart();
                }
                handler.postDelayed(complete, 5000);
            }
        }

        public void startVideo() {
            play(false);
        }

        public void pauseVideo() {
            handler.removeCallbacks(complete);
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        public void resumeVideo() {
            play(true);
        }

        public void stopVideo() {
            handler.removeCallbacks(complete);
            if (mediaListener != null) {
                mediaListener.onVideoStop();
            }
        }

        public void resume() {
        }

        public void destroy() {
            destroyed = true;
            handler.removeCallbacksAndMessages(null);
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<String> getImgList() {
            return Collections.singletonList(imgUrl);
        }

        /**
         * Every ad reports a fixed 1280×720 in this stub; the real SDK gives each image's own
         * size.
         */
        public int getPictureWidth() {
            return 1280;
        }

        public int getPictureHeight() {
            return 720;
        }

        /**
         * logoParams is ignored here; the real SDK uses it to place its ad logo in the container.
         */
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(view -> {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    });
                }
            }
            GDTADManager.whenAttached(container, () -> {
                if (!exposed && !destroyed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            });
        }

        /**
         * option and the loader's videoPlayPolicy are ignored here, so the video starts as soon as
         * the view is attached; the real SDK applies these play settings.
         */
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
            mediaListener = listener;
            GDTADManager.whenAttached(mediaView, () -> {
                if (!destroyed && mediaListener != null) {
                    mediaListener.onVideoInit();
                    mediaListener.onVideoLoaded(5000);
                    play(false);
                }
            });
        }
    }
}
