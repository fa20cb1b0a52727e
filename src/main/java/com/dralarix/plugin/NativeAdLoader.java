package com.dralarix.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;
import com.dralarix.fusionsdk.model.VideoOption;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps NativeUnifiedAD and reports its results through the fusion NativeAdListener. The Activity
 * is held weakly, so media views can only be created while it is alive.
 */
public class NativeAdLoader {

    public AdSlotConfig adConfig;
    public WeakReference<Activity> activityRef;
    public NativeAdListener listener;
    public NativeUnifiedAD unifiedAd;

    /**
     * GDT init runs before NativeUnifiedAD is built. The listener is assigned last, and the
     * null checks in the callbacks drop any event that arrives before that.
     */
    public NativeAdLoader(Activity context, AdSlotConfig adConfig, NativeAdListener nativeListener) {
        this.activityRef = new WeakReference(context);
        this.adConfig = adConfig;
        AdSdkInitializer.initGdtSdk(context, adConfig.appId);
        unifiedAd = new NativeUnifiedAD(context, adConfig.codeId, new UnifiedAdListener());
        listener = nativeListener;
    }

    public void loadAd() {
        unifiedAd.setVideoPlayPolicy(2);
        unifiedAd.setVideoADContainerRender(1);
        // Requests adConfig.adCount ads in a single call.
        unifiedAd.loadData(adConfig.adCount);
    }

    public class UnifiedAdListener implements NativeADUnifiedListener {

        @Override
        public void onNoAD(AdError adError) {
            if (null != listener) {
                // Every error from this loader is reported with 2 as the first argument.
                listener.onError(2, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // A null or empty list is reported as an error, never as an empty load.
            if (ads != null && !ads.isEmpty()) {
                List<NativeAd> list = new ArrayList<>();
                for (NativeUnifiedADData data : ads) {
                    list.add(new NativeAdImpl(data));
                }
                if (null != listener) {
                    listener.onNativeAdLoad(list);
                }
            } else {
                if (null != listener) {
                    listener.onError(2, -1003004001, "ads is empty");
                }
            }
        }
    }

    /**
     * Forwards media events to the fusion video listener. Init, loading and ready are not
     * forwarded, and with a null listener every event is dropped.
     */
    public class VideoListenerAdapter implements NativeADMediaListener {

        public NativeAd.NativeVideoListener videoListener;

        public VideoListenerAdapter(NativeAd.NativeVideoListener listener) {
            videoListener = listener;
        }

        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady() {
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
            if (videoListener != null) {
                videoListener.onVideoLoad();
            }
        }

        @Override
        public void onVideoStart() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            if (videoListener != null) {
                videoListener.onVideoError(2, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onVideoStop() {
            if (videoListener != null) {
                videoListener.onVideoStop();
            }
        }

        @Override
        public void onVideoClicked() {
            if (videoListener != null) {
                videoListener.onVideoClicked();
            }
        }
    }

    public class NativeAdImpl extends AbstractNativeAd implements NativeAd, NativeADEventListener {
        public NativeUnifiedADData adData;
        public VideoListenerAdapter videoAdapter;
        // MediaView的弱引用(防止内存泄漏)
        public WeakReference<View> mediaViewRef;

        public NativeAdImpl(NativeUnifiedADData data) {
            adData = data;
            // The ad registers itself for exposure, click and error events and forwards them to
            // the loader's listener.
            adData.setNativeAdEventListener(this);
            applyConfig(adConfig);
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }


        @Override
        public int getCreativeType() {
            // The pattern type has bit 0x2000000 set before it is mapped. For example, type 2 is
            // looked up as 0x2000002.
            final int type = adData.getAdPatternType();
            return AdViewHelper.toCreativeType(type | 0x2000000);
        }

        @Override
        public void startVideo() {
            adData.startVideo();
        }

        @Override
        public void pauseVideo() {
            adData.pauseVideo();
        }

        @Override
        public void resumeVideo() {
            adData.resumeVideo();
        }

        @Override
        public void stopVideo() {
            adData.stopVideo();
        }

        public void resume() {
            adData.resume();
        }

        @Override
        public void destroy() {
            adData.destroy();
        }

        /**
         * This only affects media views bound later in registerViewForInteraction. A binding made
         * earlier keeps the adapter it was given.
         */
        @Override
        public void setNativeVideoListener(NativeAd.NativeVideoListener listener) {
            videoAdapter = new VideoListenerAdapter(listener);
        }

        @Override
        public String getTitle() {
            // A non-empty value held by this object wins over the SDK's value. The same rule
            // applies to the description, icon and image getters below.
            String title = adData.getTitle();
            return !TextUtils.isEmpty(this.title) ? this.title : title;
        }

        @Override
        public String getDesc() {
            String desc = adData.getDesc();
            return !TextUtils.isEmpty(this.description) ? this.description : desc;
        }

        @Override
        public String getIconUrl() {
            String iconUrl = adData.getIconUrl();
            return !TextUtils.isEmpty(this.iconUrl) ? this.iconUrl : iconUrl;
        }

        @Override
        public String getImageUrl() {
            String imgUrl = adData.getImgUrl();
            return !TextUtils.isEmpty(this.imageUrl) ? this.imageUrl : imgUrl;
        }

        @Override
        public List<String> getImageUrls() {
            return replaceFirstImage(adData.getImgList());
        }

        /**
         * Only pattern type 2 gets a media view. The same view is returned while it is still
         * reachable. Null is returned once the Activity is gone, and also on any Throwable.
         */
        @Override
        public View getVideoView() {
            try {
                if (adData.getAdPatternType() != 2) {
                    return null;
                }
                if (mediaViewRef != null && mediaViewRef.get() != null) {
                    return mediaViewRef.get();
                }
                if (null != activityRef.get()) {
                    MediaView mediaView = new MediaView(activityRef.get());
                    mediaViewRef = new WeakReference<>(mediaView);
                    return mediaView;
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        public int getWidth() {
            return adData.getPictureWidth();
        }

        @Override
        public int getHeight() {
            return adData.getPictureHeight();
        }

        @Override
        public void onADExposed() {
            if (null != listener) {
                listener.onAdShow(this);
            }
        }

        @Override
        public void onADClicked() {
            if (null != listener) {
                listener.onAdClicked(this, null);
            }
        }

        @Override
        public void onADError(AdError adError) {
            if (null != listener) {
                listener.onError(2, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADStatusChanged() {
        }


        /**
         * The SDK binds through a NativeAdContainer around the container. If the parent is not
         * one, the container is replaced by a new NativeAdContainer at the same child index with
         * the container's original layout params, and the container fills the wrapper. A container
         * with no parent throws InvalidParameterException.
         */
        @Override
        public void registerViewForInteraction(ViewGroup container, View clickableView) {
            List<View> clickList = new ArrayList<>();
            clickList.add(clickableView);
            ViewGroup parent;
            NativeAdContainer adContainer = null;
            parent = (ViewGroup) container.getParent();
            if (parent == null) {
                throw new InvalidParameterException("container has no parent");
            } else {
                if (parent instanceof NativeAdContainer) {
                    adContainer = (NativeAdContainer) parent;
                } else {
                    int childCount = parent.getChildCount();
                    int indexOfContainer;
                    for (indexOfContainer = 0; indexOfContainer < childCount; indexOfContainer++) {
                        if (parent.getChildAt(indexOfContainer) == container) {
                            break;
                        }
                    }
                    // The params are read before removal so the wrapper takes the container's
                    // original size and position.
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    parent.removeView(container);
                    adContainer = new NativeAdContainer(container.getContext());
                    adContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    parent.addView(adContainer, indexOfContainer, params);
                }
            }

            adData.bindAdToView(container.getContext(), adContainer, null, clickList);

            // Video
            MediaView mediaView = null;
            try {
                // A media view is bound only if getVideoView created it earlier and it is still
                // alive. Otherwise only the non-video binding above applies.
                if (mediaViewRef != null && mediaViewRef.get() != null) {
                    mediaView = (MediaView) mediaViewRef.get();
                }
            } catch (Throwable e) {
                mediaView = null;
            }
            if (mediaView != null) {
                // With no VideoOption set, defaults are used. Each field is copied one by one into
                // the SDK's own option builder.
                if (videoOption == null) {
                    videoOption = new VideoOption();
                }
                com.qq.e.ads.cfg.VideoOption.Builder builder = new com.qq.e.ads.cfg.VideoOption.Builder();
                builder.setAutoPlayPolicy(videoOption.getAutoPlayPolicy());
                builder.setAutoPlayMuted(videoOption.isAutoPlayMuted());
                builder.setDetailPageMuted(videoOption.isDetailPageMuted());
                builder.setNeedCoverImage(videoOption.isNeedCoverImage());
                builder.setNeedProgressBar(videoOption.isNeedProgressBar());
                builder.setEnableDetailPage(videoOption.isEnableDetailPage());
                builder.setEnableUserControl(videoOption.isEnableUserControl());
                adData.bindMediaView(mediaView,
                        builder.build(),
                        videoAdapter);
            }
        }
    }


}
