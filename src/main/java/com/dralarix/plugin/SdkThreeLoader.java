/*
 * loadAd initialises the TT SDK with the slot's app id, builds a feed request from the slot's code
 * id, ad count and image size, and receives the result through FeedAdListener. Each feed ad
 * becomes a TtNativeAd. Its getters prefer the title, description, icon and image fields set by
 * applyConfig, and fall back to the SDK's own values. The SDK's show and click callbacks are
 * forwarded to the listener with the wrapper, not the SDK ad, as the ad.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * TT self-render native ads (platform 3) for a NativeAdListener.
 */
public class SdkThreeLoader extends BaseAd implements TTAdNative.FeedAdListener {

    public SdkThreeLoader(Activity activity, AdSlotConfig adSlot, NativeAdListener listener) {
        super(activity, adSlot, listener);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public void loadAd() {
        // Initialisation runs on every load with the application context, before getAdManager is
        // used.
        AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Deep links are always allowed; the ad count and accepted image size come straight from
        // the slot.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adSlot.codeId)
                .setSupportDeepLink(true)
                .setAdCount(adSlot.adCount)
                .setImageAcceptedSize(adSlot.imageWidth, adSlot.imageHeight)
                .build();
        adNative.loadFeedAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            // SDK errors reach the listener tagged with platform type 3.
            listener.onError(3, code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (ads == null || ads.isEmpty()) {
            // A null or empty success is turned into an error, so the load still ends through
            // onError.
            onError(-1003005001, "ads is empty");
            return;
        }
        List<NativeAd> list = new ArrayList<>();
        // Ads keep the SDK's order, so index 0 of the listener's list wraps the SDK's first ad.
        for (TTFeedAd ad : ads) {
            list.add(new TtNativeAd(ad));
        }
        if (listener != null) {
            ((NativeAdListener) listener).onNativeAdLoad(list);
        }
    }

    public class TtNativeAd extends AbstractNativeAd implements TTNativeAd.AdInteractionListener {
        public TTFeedAd ttAd;

        public TtNativeAd(TTFeedAd ad) {
            this.ttAd = ad;
            ttAd.setDownloadListener(new DownloadListener());
            // applyConfig runs in the constructor, so the slot's materials are in place before any
            // getter is called.
            applyConfig(adSlot);
        }

        /**
         * Only the first SDK image supplies the image URL, width and height; the result is null
         * when the list is null or empty.
         */
        public TTImage firstImage() {
            List<TTImage> images = ttAd.getImageList();
            return images != null && !images.isEmpty() ? images.get(0) : null;
        }

        @Override
        public String getTitle() {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the SDK's
            // title; the same rule holds for the other three getters.
            return !TextUtils.isEmpty(title) ? title : ttAd.getTitle();
        }

        @Override
        public String getDesc() {
            return !TextUtils.isEmpty(description) ? description : ttAd.getDescription();
        }

        @Override
        public String getIconUrl() {
            // Without an SDK icon this gives null unless an icon override is set.
            String icon = ttAd.getIcon() != null ? ttAd.getIcon().getImageUrl() : null;
            return !TextUtils.isEmpty(iconUrl) ? iconUrl : icon;
        }

        @Override
        public String getImageUrl() {
            String image = firstImage() != null ? firstImage().getImageUrl() : null;
            return !TextUtils.isEmpty(imageUrl) ? imageUrl : image;
        }

        @Override
        public List<String> getImageUrls() {
            List<String> urls = new ArrayList<>();
            if (ttAd.getImageList() != null) {
                for (TTImage image : ttAd.getImageList()) {
                    urls.add(image.getImageUrl());
                }
            }
            // The collected URLs are in SDK order, and the list is empty when the SDK has none;
            // they pass through replaceFirstImage before return.
            return replaceFirstImage(urls);
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public int getCreativeType() {
            // The SDK image mode is combined with a fixed mask before toCreativeType maps it to
            // the host's creative type.
            return AdViewHelper.toCreativeType(ttAd.getImageMode() | 0x3000000);
        }

        @Override
        public int getWidth() {
            // Width and height are 0 when the ad has no images.
            return firstImage() != null ? firstImage().getWidth() : 0;
        }

        @Override
        public int getHeight() {
            return firstImage() != null ? firstImage().getHeight() : 0;
        }

        @Override
        public View getVideoView() {
            return ttAd.getAdView();
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickableView) {
            // The wrapper is the SDK's interaction listener, so clicks and shows on the registered
            // views arrive in its onAdClicked, onAdCreativeClick and onAdShow.
            ttAd.registerViewForInteraction(container, clickableView, this);
        }

        // The TT feed ad plays its own video in getAdView(); it takes no outside controls.
        @Override
        public void setNativeVideoListener(NativeVideoListener listener) {
        }

        @Override
        public void startVideo() {
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void resumeVideo() {
        }

        @Override
        public void stopVideo() {
        }

        @Override
        public void destroy() {
            // NativeAdWrapper's destroyAds calls this for results it does not deliver.
            ttAd.destroy();
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            // The host receives the wrapper, not the SDK ad, as the clicked ad.
            if (listener != null) {
                ((NativeAdListener) listener).onAdClicked(this, view);
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            // Creative clicks are forwarded as ordinary clicks, so the listener cannot tell the
            // two apart.
            onAdClicked(view, ad);
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            if (listener != null) {
                ((NativeAdListener) listener).onAdShow(this);
            }
        }
    }
}
