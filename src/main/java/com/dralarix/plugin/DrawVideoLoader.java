/*
 * Loads draw video ads for a group of slots and keeps only those for the position currently
 * viewed. loadAd picks a loader by slotConfig.platform and gives it a DrawVideoCallback tagged
 * with the current groupIndex and groupSize. It then starts that callback's timeout and requests
 * the ad. Loaded lists are stored in resultsByPosition by the callback's position; execute() hands
 * the current position's list to the listener and destroys the rest. Each callback first checks
 * that its group is still groupIndex, so results from an older group are dropped or destroyed.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.video.DrawVideoAd;
import com.dralarix.fusionsdk.ads.video.DrawVideoAdListener;

import java.util.List;

/**
 * 竖版视频广告数据加载器
 */
public class DrawVideoLoader extends BaseAdLoader<DrawVideoAd, DrawVideoAdListener> {

    public DrawVideoLoader(Activity activity, DrawVideoAdListener drawVideoAdListener) {
        super(activity, drawVideoAdListener);
    }

    @Override
    public int getNoMatchCode() {
        return -2012001;
    }

    @Override
    public void loadAd(AdSlotConfig slotConfig) {
        // Only platform values 10 and 3 start a load; any other value returns without creating a
        // callback or changing groupSize.
        if(slotConfig.platform == 10){
        	DrawVideoCallback callback = new DrawVideoCallback(groupIndex, groupSize, slotConfig);
        	DrawAdLoader2 loader = new DrawAdLoader2(activity, slotConfig, callback);
        	// The timeout is armed before the request starts. groupSize grows by one per started
        	// load, so consecutive loads in a group get consecutive values, e.g. 0, 1, 2 when it
        	// starts at 0.
        	callback.scheduleTimeout();
        	//广告位数量加1
        	groupSize++;
        	//正式加载广告
        	loader.loadAd();
        } else if(slotConfig.platform == 3){ 	
        	DrawVideoCallback callback = new DrawVideoCallback(groupIndex, groupSize, slotConfig);
        	ExpressDrawFeedAd loader = new ExpressDrawFeedAd(activity, slotConfig, callback);
        	// This loader's download events go straight to the callback, which reports them as
        	// events 4 and 5.
        	loader.downloadListener = callback;
        	callback.scheduleTimeout();
        	//广告位数量加1
        	groupSize++;
        	//正式加载广告
        	loader.loadAd();
        }

    }

   
    /**
     *  广告加载回调
     *
     */ 
    public class DrawVideoCallback extends AdTask implements AppDownloadListener, VideoAdCallback<DrawVideoAd> {
        public DrawVideoCallback(int groupId, int adIndex, AdSlotConfig adSlot) {
            super(groupId, adIndex, adSlot);
        }

        @Override
        public int getTimeoutCode() {
            return -2012002;
        }

        /**
         * Does nothing for a null or empty list; otherwise calls destroy on each ad in it.
         */
        public final void destroyAds(List<DrawVideoAd> ads) {
            if (ads == null || ads.isEmpty()) {
                return;
            }
            for(DrawVideoAd ad: ads){
                ad.destroy();
            }
        }

        /**
         * Cancels the timeout first: removing the handler's messages with a null token clears all
         * of them. The ads are destroyed instead of stored when they belong to an older group,
         * when this callback already finished, or while loading is set.
         */
        @Override
        public void onAdsLoaded(List<DrawVideoAd> ads) {
            //移除超时回调
            super.handler.removeCallbacksAndMessages(null);
            //如果是老的广告位回调，销毁相关资源
            if (!(super.groupId == groupIndex)) {
            	destroyAds(ads);
                return;
            }
            if (finished) {
            	destroyAds(ads);
                return;
            }
            // finished is set before the loading check, so a batch destroyed because loading is
            // set still marks this callback done, and any later batch is destroyed too.
            finished = true;//同一广告位加载到了广告   
            if (loading) {
            	destroyAds(ads);
                return;
            }
            // Stored under this callback's position so execute() can pick the current one later; a
            // batch for a position not yet viewed waits here.
            resultsByPosition.put(super.adPosition, ads);
            //如果是当前浏览位置匹配，则立即展示
            if (super.adPosition == currentPosition) {
                start();
            }
            //广告加载得到上报
            AdEventReporter.report(activity, 1, super.adSlot);
        }

        @Override
        public void onVideoLoaded(DrawVideoAd ad) {
            try {
                // Forwarded only when video callbacks are enabled, the group is current and this
                // is the viewed position.
                if (AdUtils.isVideoCallbackEnabled() && super.groupId == groupIndex) {            	
                    if (listener != null && super.adPosition == currentPosition) {
                        listener.onVideoLoad(ad);
                    }
                }
            } catch (Exception e) {}
        }

        @Override
        public void onVideoStart(DrawVideoAd ad) {           
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发事件回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onVideoAdStartPlay(ad);
            }
        }

        @Override
        public void onVideoPause(DrawVideoAd ad) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onVideoAdPaused(ad);
            }

        }

        @Override
        public void onVideoResume(DrawVideoAd ad) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onVideoAdContinuePlay(ad);
            }
        }

        @Override
        public void onVideoComplete(DrawVideoAd ad) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onVideoAdComplete(ad);
            }
        }

        @Override
        public void onVideoError2(DrawVideoAd ad, int code, String msg) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onVideoError(ad, code, msg);
            }
        }

        /**
         * The listener hears the click only for the viewed position, but the click report is sent
         * for any position in the current group.
         */
        @Override
        public void onAdClicked2(DrawVideoAd ad, View view) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onAdClicked(ad, view);
            }
            //广告点击上报
            AdEventReporter.report(activity, 3, super.adSlot);
        }

        /**
         * As with clicks, the listener hears only the viewed position, while the show report
         * covers every position in the current group.
         */
        @Override
        public void onAdShow2(DrawVideoAd ad) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onAdShow(ad);
            }
            //广告展示上报
            AdEventReporter.report(activity, 2, super.adSlot);
        }

        @Override
        public void onRenderSuccess2(DrawVideoAd ad) {
            //若组不一致，则说明为老的广告位数据，此时不作处理
            if (!(super.groupId == groupIndex)) {
                return;
            }
            //触发回调
            if (listener != null && super.adPosition == currentPosition) {
                listener.onRenderSuccess(ad);
            }
        }

        @Override
        public void onRenderFail(DrawVideoAd ad) {

        }

        @Override
        public void onError(int type, int code, String msg) {
            // Failures are passed to the base class's fail with their type, code and message
            // unchanged.
            fail(type, code, msg);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Download finished and installed are reported as events 4 and 5, only for the current
            // group and the viewed position.
            if (super.groupId == groupIndex && super.adPosition == currentPosition) {
                AdEventReporter.report(activity, 4, super.adSlot);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (super.groupId == groupIndex && super.adPosition == currentPosition) {
                AdEventReporter.report(activity, 5, super.adSlot);
            }
        }

        @Override
        public void execute() {
            //回调当前浏览位置的广告
            List<DrawVideoAd> ads = resultsByPosition.get(currentPosition);
            if (listener != null) {
        		listener.onDrawVideoAdLoad(ads);
            }
            //销毁不在当前位置的广告
            int positionSize = resultsByPosition.size();
            // Walks the stored entries by index; keyAt gives each entry's position.
            for (int i = 0; i < positionSize; i++) {
                // The current position is skipped so the ads just handed to the listener stay
                // alive; every other stored list is destroyed, though it remains in
                // resultsByPosition.
                if (resultsByPosition.keyAt(i) == currentPosition) {
                    continue;
                }
                ads = resultsByPosition.valueAt(i);
                destroyAds(ads);
            }

        }
    }
}
