/*
 * Loads vertical draw-feed video ads through the imported openadsdk library and turns its
 * callbacks into this plugin's listener calls. loadAd initialises the SDK, builds an AdSlot from
 * the slot config and hands the request to a DrawFeedAdLoadListener. That listener wraps each
 * non-null returned ad in a DrawFeedAdItem and delivers the list. Each item registers itself as
 * the SDK ad's download, video and draw-video listener; download completion goes to its
 * downloadListener instead. Listener calls other than errors cast the listener to
 * AdCallbacks.AdEventListener, so it must implement that interface.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 竖版视频feed流广告加载器
 */
public class DrawFeedLoader extends BaseNativeAdLoader {
	
	public DrawFeedLoader(Activity activity, AdSlotConfig slotConfig, FullScreenAdListener fullScreenAdListener) {
		super(activity, slotConfig, fullScreenAdListener);
	}

	/**
	 * Each call initialises the SDK with the application context and creates a new ad native from
	 * the activity before sending one request.
	 */
	public void loadAd() {
		//初始化SDK
		AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), slotConfig.appId, slotConfig.appName);
        //创建adNative
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float expressViewWidth = slotConfig.expressWidth; //竖版视频广告的宽
        if (!(expressViewWidth > 0)) {
            //如果未设置宽，则按屏幕宽度处理
            expressViewWidth = dm.widthPixels / dm.density;
        }
        float expressViewHeight = slotConfig.expressHeight; //竖版视频广告的高
        if (!(expressViewHeight > 0)) {
            expressViewHeight = 0;
        }
        //adslot配置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(slotConfig.adCount)
                .setImageAcceptedSize(slotConfig.imageWidth, slotConfig.imageHeight).build();
        // The result or error comes back through a new DrawFeedAdLoadListener instance.
        adNative.loadDrawFeedAd(adSlot, new DrawFeedAdLoadListener());
    }

	/**
	 * 竖版视频Feed流广告加载监听
	 * 封装个性化sdk回调，转换成统一对外的回调
	 */
    public class DrawFeedAdLoadListener implements TTAdNative.DrawFeedAdListener {

        @Override
        public void onError(int code, String message) {
        	if(listener != null){
        		// Errors are reported with type 3, followed by the SDK's code and message.
        		listener.onError(3, code, message);
        	}
        }

        @Override
        public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        	// A null or empty result is turned into an error with its own code instead of an empty
        	// delivery.
        	if (ads == null || ads.isEmpty()) {
        		if(listener != null){
    				listener.onError(3, -1007001001, "ads is empty");
    			}
        		return;
        	}        	
        	List<NativeExpressVideoAd> adList = new ArrayList<>();
        	// Null entries are skipped, so the delivered list can be shorter than the SDK result,
        	// or even empty if every entry was null.
        	for(TTDrawFeedAd item : ads){
        		if(item == null){
        			continue;
        		}
        		adList.add( new DrawFeedAdItem(item) );
        	}
        	if(listener != null){
            	((AdCallbacks.AdEventListener)listener).onAdsLoaded(adList);
        	}
        }
    }
    
    /**
     * 竖版feed广告Item
     */
    public class DrawFeedAdItem extends BaseAdItem implements TTAppDownloadListener, TTFeedAd.VideoAdListener, TTNativeAd.AdInteractionListener, TTDrawFeedAd.DrawVideoListener {
        public TTDrawFeedAd         drawAd;
        public WeakReference<View>  adViewRef;
        
        public DrawFeedAdItem(TTDrawFeedAd ttDrawFeedAd) {
			super();
			this.drawAd = ttDrawFeedAd;
			// Registers this item for download, video and draw-video events on the wrapped ad, so
			// the SDK ad passed in must be non-null.
			drawAd.setDownloadListener(this);
			drawAd.setVideoAdListener(this);
	        drawAd.setDrawVideoListener(this);
	        drawAd.setCanInterruptVideoPlay(false);
		}

        /**
         * Also remembers the returned view weakly; render() and onClick() later read it, so this
         * must be called before either.
         */
        public View getNativeExpressView() {
        	View adView = drawAd.getAdView();
        	adViewRef = new WeakReference<View>(adView);
        	return adView;
        }
        
        @Override
        public void render() {
        	try{
        		// The fetched view must already have a parent. If it was never fetched, was
        		// collected or has no parent, the exception is swallowed and nothing is
        		// registered. The parent serves as both the container and the clickable view.
        		ViewGroup adContainer = (ViewGroup)adViewRef.get().getParent();
        		drawAd.registerViewForInteraction(adContainer, adContainer, DrawFeedAdItem.this);
        	}catch(Exception e){}
		}
		
		@Override
		public void onIdle() {}
		@Override
		public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}
		@Override
		public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}
		@Override
		public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {}
		@Override
		public void onAdClicked(View view, TTNativeAd ad) {
			if(listener != null){
                ((AdCallbacks.AdEventListener)listener).onAdClicked2(this, view);
            }
		}
		@Override
		public void onAdCreativeClick(View view, TTNativeAd ad) {
			if(listener != null){
			    ((AdCallbacks.AdEventListener)listener).onAdClicked2(this, view);
			}
		}
		@Override
		public void onAdShow(TTNativeAd ad) {
			// A show event is reported first as a render success and then as a show.
			if(listener != null){
				((AdCallbacks.AdEventListener)listener).onRenderSuccess2(DrawFeedAdItem.this);
                ((AdCallbacks.AdEventListener)listener).onAdShow2(this);
			}
		}
		@Override
		public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			// Download completion goes to downloadListener, which is set from outside and may be
			// null.
			if(downloadListener != null){
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
		}
		@Override
		public void onInstalled(String fileName, String appName) {
			if (downloadListener != null){
                downloadListener.onInstalled(fileName, appName);
            }
		}
		@Override
		public void onProgressUpdate(long progress, long total) {
			if(listener != null){
				((AdCallbacks.AdEventListener)listener).onVideoProgress(this, progress, total);
            }
		}
		@Override
		public void onVideoAdComplete(TTFeedAd feedAd) {
			if(listener != null){
                ((AdCallbacks.AdEventListener)listener).onVideoComplete(this);
            }
		}
		@Override
		public void onVideoAdContinuePlay(TTFeedAd feedAd) {
			if(listener != null){
                ((AdCallbacks.AdEventListener)listener).onVideoResume(this);
            }
		}
		@Override
		public void onVideoAdPaused(TTFeedAd feedAd) {
			if(listener != null){
                ((AdCallbacks.AdEventListener)listener).onVideoPause(this);
            }
		}
		@Override
		public void onVideoAdStartPlay(TTFeedAd feedAd) {
			if(listener != null){
                ((AdCallbacks.AdEventListener)listener).onVideoStart(this);
            }
		}
		@Override
		public void onVideoError(int errorCode, int extraCode) {
			if(listener != null){
                ((AdCallbacks.AdEventListener)listener).onVideoError2(this, errorCode, String.valueOf(extraCode));
            }
		}
		@Override
		public void onVideoLoad(TTFeedAd feedAd) {
			try{
				// Video load events, and click-retry events below, are forwarded only when
				// AdUtils.isVideoCallbackEnabled() is true; a click-retry is reported as a render
				// failure.
				if(AdUtils.isVideoCallbackEnabled() && listener != null){
					((AdCallbacks.AdEventListener)listener).onVideoLoaded(this);
				}
			}catch(Exception e){}
		}
		@Override
		public void onClick() {
			if(listener != null){
                // adViewRef is only set by getNativeExpressView, so that must have run first; the
                // view passed on is null once it has been collected.
                View adView = adViewRef.get();
                ((AdCallbacks.AdEventListener)listener).onAdClicked2(this, adView);
            }
		}
		@Override
		public void onClickRetry() {
			try{
				if(AdUtils.isVideoCallbackEnabled() && listener != null){
					((AdCallbacks.AdEventListener)listener).onRenderFail(this);
				}
			}catch(Exception e){}
		}
    }
    
}
