/*
 * Requests native ads from the ad server and wraps each returned AdPolicy in a NativeAdWrapper
 * that the host app renders and binds. sendReport posts the request JSON built by DeviceInfo3 on a
 * background executor, with this object as the callback. onNativeAdsLoaded and onLoadError then
 * forward the results to the ClickListener. Each wrapper serves title, description and images with
 * MaterialHelper overrides and records exposure and click stages through ClickRecord. On click it
 * launches the installed app, opens a landing page in ADActivity or downloads an APK through
 * DownloadManager.
 */
package com.dralarix.plugin;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.activity.ADActivity;
import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;
import com.dralarix.fusionsdk.model.VideoOption;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader2 implements ResponseCallback {
    /**
     * Holds the application context, so wrappers can start activities and register receivers
     * without holding the caller's Activity.
     */
    public Context context;
    public ClickListener listener;
    public DeviceInfo3 requester;
    public AdSlotConfig adSlot;

    public NativeAdLoader2(Context context, AdSlotConfig adSlotConfig, ClickListener clickListener) {
        this.adSlot = adSlotConfig;
        // The application context has no activity task, which is why every startActivity below
        // adds FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        // The device ID cache is initialized before the request builder is created from the slot's
        // appId and codeId.
        DeviceIdCache.init(this.context);
        this.requester = new DeviceInfo3(this.context, this.adSlot.appId, this.adSlot.codeId, this.context.getPackageName());
        this.listener = clickListener;
    }

    // For the native and template loaders: the ADX events in NativeAdListener form (platform 1).
    public NativeAdLoader2(Context context, AdSlotConfig adSlotConfig, final NativeAdListener nativeAdListener) {
        this(context, adSlotConfig, new ClickListener() {
            // The NativeAd2 list is copied into a new NativeAd list to match the public listener's
            // type.
            public void onNativeAdLoad(List<NativeAd2> ads) { nativeAdListener.onNativeAdLoad(new ArrayList<NativeAd>(ads)); }
            public void onError(int code, String message) { nativeAdListener.onError(1, code, message); }
            public void onAdClicked(NativeAd2 ad, View view) { nativeAdListener.onAdClicked(ad, view); }
            public void onAdExposed(NativeAd2 ad) { nativeAdListener.onAdShow(ad); }
        });
    }

    public void sendReport() {
        // The request runs on DeviceIdProvider.executor, and this object receives the outcome as
        // its ResponseCallback.
        String url = AdEventReporter.baseUrl + ApiPaths.adRequest;
        String body = this.requester.toJson();
        new JsonRequestTask().executeOnExecutor(DeviceIdProvider.executor, url, body, this);
    }

    public void onNativeAdsLoaded(List<AdPolicy> policies) {
        List<NativeAd2> ads = new ArrayList<>();
        // Each policy becomes one wrapper, in the same order. An empty policy list still reaches
        // the listener, as an empty list.
        for (AdPolicy adData : policies) {
            ads.add(new NativeAdWrapper(adData));
        }
        if (this.listener != null) {
            this.listener.onNativeAdLoad(ads);
        }
    }

    public void onLoadError(int errorCode, String message) {
        if (this.listener != null) {
            this.listener.onError(errorCode, message);
        }
    }

    /**
     * One rendered ad. It serves its materials, tracks touches through TouchTracker, and drives
     * the click, download and install flow for its AdPolicy. downloadTask is non-null only from
     * the first download click until the download completes.
     */
    public class NativeAdWrapper extends TouchTracker implements NativeAd2, PluginMarker, NativeAdActions, NativeAdVideoControl, NativeAdEventListener {
        public MaterialHelper materialHelper;
        public AdPolicy adData;
        public DownloadTask downloadTask;
        public ClickRecord tracker;

        public NativeAdWrapper(AdPolicy adData) {
            this.adData = adData;
            this.tracker = new ClickRecord(this.adData);
            this.materialHelper = new MaterialHelper();
            // The bound MaterialHelper carries per-slot title, description, icon and image values
            // that the getters below prefer whenever they are non-empty.
            this.materialHelper.bind(this, adSlot);
        }

        public void onClickResultReceived(ClickResult clickResult) {
            // Only events of types 20, 3, 4, 5 and 6 get the #CLICK_ID# placeholder filled. Each
            // such event's URL list is replaced by a new list rather than edited, and events of
            // other types keep their URLs.
            for (TrackEvent event : this.tracker.trackingPolicy.events) {
                List<String> newUrls;
                switch (event.type) {
                    case 20:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        newUrls = new ArrayList<>();
                        for (String url : event.urls) {
                            newUrls.add(url.replace("#CLICK_ID#", clickResult.clickId));
                        }
                        event.urls = newUrls;
                        break;
                }
            }
            // The landing URL from the click result replaces the ad's own before handleClick reads
            // it.
            this.adData.landingUrl = clickResult.landingUrl;
            this.handleClick();
        }

        public final boolean hasAppPackage() {
            return this.adData.openAction != null && this.adData.openAction.packageName != null && this.adData.openAction.packageName.length() > 0;
        }

        @Override
        public int getCreativeType() {
            return this.adData.creativeType;
        }

        @Override
        public String getDesc() {
            String desc = this.adData.description;
            MaterialHelper helper = this.materialHelper;
            if (!TextUtils.isEmpty(helper.description)) {
                desc = helper.description;
            }
            return desc;
        }

        @Override
        public int getHeight() {
            return this.adData.height;
        }

        @Override
        public String getHtmlSnippet() {
            return this.adData.htmlSnippet;
        }

        @Override
        public String getIconUrl() {
            String iconUrl = null;
            // The icon override applies only when the ad has at least one icon. With no icons this
            // returns null, even if the helper has one.
            if (this.adData.icons != null && !this.adData.icons.isEmpty()) {
                iconUrl = this.adData.icons.get(0);
                MaterialHelper helper = this.materialHelper;
                if (!TextUtils.isEmpty(helper.icon)) {
                    iconUrl = helper.icon;
                }
            }
            return iconUrl;
        }

        @Override
        public String getImageUrl() {
            String imageUrl = null;
            if (this.adData.images != null && !this.adData.images.isEmpty()) {
                imageUrl = this.adData.images.get(0);
                MaterialHelper helper = this.materialHelper;
                if (!TextUtils.isEmpty(helper.image)) {
                    imageUrl = helper.image;
                }
            }
            return imageUrl;
        }

        @Override
        public List<String> getImageUrls() {
            List<String> list = this.adData.images;
            MaterialHelper helper = this.materialHelper;
            // The override is written into adData.images itself, so later readers of that list
            // also see the helper image at index 0. A null or empty list is returned unchanged.
            if (!(TextUtils.isEmpty(helper.image) || list == null || list.size() <= 0)) {
                list.set(0, helper.image);
            }
            return list;
        }

        @Override
        public String getTitle() {
            String title = this.adData.title;
            MaterialHelper helper = this.materialHelper;
            if (!TextUtils.isEmpty(helper.title)) {
                title = helper.title;
            }
            return title;
        }

        @Override
        public int getWidth() {
            return this.adData.width;
        }

        public void onAdClicked(View view) {
            // clickTime is taken before the listener runs and reportTime after it, so the two
            // differ by the time the listener takes.
            this.tracker.clickTime = System.currentTimeMillis();
            if (NativeAdLoader2.this.listener != null) {
                NativeAdLoader2.this.listener.onAdClicked(this, view);
            }
            this.tracker.reportTime = System.currentTimeMillis();
            this.tracker.markStart(1);
            this.tracker.markReport(1);
            this.tracker.markFinish(1);
            this.tracker.markSent(1);
            // The ClickResult is built directly from adData. onClickResultReceived then fills the
            // click-ID placeholders and runs handleClick.
            onClickResultReceived(new ClickResult(this.adData));
        }

        // Exposure, once, when the LifecycleView that bindClickViews adds is shown.
        public void onAdExposed() {
            this.tracker.reportShow();
            if (NativeAdLoader2.this.listener != null) {
                NativeAdLoader2.this.listener.onAdExposed(this);
            }
        }

        public void bindClickViews(ViewGroup group, List<View> list) {
            LifecycleView lifecycleView;
            // Only direct children are searched for an existing LifecycleView, so binding the same
            // container again reuses it instead of adding a second one.
            int childCount = group.getChildCount();
            int i = 0;
            while (true) {
                if (i >= childCount) {
                    lifecycleView = null;
                    break;
                }
                View child = group.getChildAt(i);
                if (child instanceof LifecycleView) {
                    lifecycleView = (LifecycleView) child;
                    break;
                }
                i++;
            }
            if (lifecycleView == null) {
                lifecycleView = new LifecycleView(group.getContext());
                group.addView(lifecycleView);
            }
            if (NativeAdLoader2.this.adSlot != null) {
                // The slot receives the container before the lifecycle listener is attached and
                // the click views are wired.
                NativeAdLoader2.this.adSlot.bindContainer(group);
            }
            lifecycleView.setViewLifeCycleListener(this);
            if (list != null && !list.isEmpty()) {
                for (View view : list) {
                    // The touch listener role comes from TouchTracker and the click listener from
                    // this wrapper. A null or empty list binds no clickable views but still sets
                    // up the LifecycleView.
                    view.setOnTouchListener(this);
                    view.setOnClickListener(this);
                }
            }
        }

        public void onAdError(int errorCode, String message) {
            if (NativeAdLoader2.this.listener != null) {
                NativeAdLoader2.this.listener.onError(errorCode, message);
            }
        }

        @Override
        public void destroy() {
            // Only a download that has not completed still has a registered task to release.
            if (this.downloadTask != null) {
                this.downloadTask.unregister(NativeAdLoader2.this.context);
            }
        }

        public View getVideoView() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup group, View view) {
            // The single given view becomes the only clickable view.
            bindClickViews(group, java.util.Collections.singletonList(view));
        }

        public void resume() {

        }

        public void pauseVideo() {

        }

        public void resumeVideo() {

        }

        public void setNativeVideoListener(NativeAd.NativeVideoListener nativeVideoListener) {

        }

        public void setVideoOption(VideoOption videoOption) {

        }

        public void startVideo() {

        }

        public void stopVideo() {

        }

        // Opens the installed app directly, otherwise follows the ad's action type.
        public final void handleClick() {
            // Example: with a package set and installed, the app is launched. With a package set
            // but not installed, a non-empty openAction.url and actionType 2, that URL is
            // downloaded. With no package at all, openAction.url is ignored and clickAction is
            // used with landingUrl.
            if (!hasAppPackage() || !AdViewHelper.isAppInstalled(NativeAdLoader2.this.context, this.adData.openAction.packageName)) {
                if (!hasAppPackage() || this.adData.openAction.url == null || this.adData.openAction.url.length() <= 0) {
                    performAction(this.adData.clickAction, this.adData.landingUrl);
                } else if (this.adData.openAction.actionType == 1) {
                    performAction(1, this.adData.openAction.url);
                } else if (this.adData.openAction.actionType == 2) {
                    performAction(2, this.adData.openAction.url);
                } else {
                    // Any other openAction.actionType still uses openAction.url, but with the ad's
                    // own clickAction.
                    performAction(this.adData.clickAction, this.adData.openAction.url);
                }
            } else {
                AdViewHelper.launchApp(NativeAdLoader2.this.context, this.adData.openAction.packageName);
                // Launching an already installed app records the install and show reports straight
                // away.
                this.tracker.reportTime = System.currentTimeMillis();
                this.tracker.reportInstall();
                this.tracker.reportShow();
            }
        }

        public final void performAction(int actionType, String url) {
            switch (actionType) {
                // Types 1 and 3 open the URL in ADActivity under the "landUrl" extra. Any type
                // other than 1, 2 and 3 does nothing.
                case 1:
                case 3:
                    Intent intent = new Intent();
                    intent.setClass(NativeAdLoader2.this.context, ADActivity.class);
                    intent.putExtra("landUrl", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NativeAdLoader2.this.context.startActivity(intent);
                    return;
                case 2:
                    Context context = NativeAdLoader2.this.context;
                    String appName = this.adData.getAppName();
                    String appDesc = this.adData.getAppDescription();
                    long downloadId = -1;
                    try {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
                        if (downloadManager != null) {
                            Uri uri = Uri.parse(url);
                            // The file name is the app name plus ".apk", or the current time in
                            // milliseconds plus ".apk" when the name is empty.
                            String fileName = (TextUtils.isEmpty(appName) ? String.valueOf(System.currentTimeMillis()) : appName) + ".apk";
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            byte storageType = AdViewHelper.getStorageType(context);
                            // storageType 1 saves to the public Downloads folder and 0 to the
                            // app's external-files Downloads folder. Any other value saves to the
                            // private app directory named DOWNLOADS.
                            if (storageType == 1) {
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            } else if (storageType == 0) {
                                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
                            } else {
                                request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(context.getDir("DOWNLOADS", Context.MODE_PRIVATE)), fileName));
                            }
                            request.setAllowedNetworkTypes(3);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.allowScanningByMediaScanner();
                            request.setMimeType("application/vnd.android.package-archive");
                            // The title and description fall back to a fixed string when the app
                            // name or description is empty.
                            request.setTitle(TextUtils.isEmpty(appName) ? "\u4e0b\u8f7d" : appName);
                            request.setDescription(TextUtils.isEmpty(appDesc) ? "\u4e0b\u8f7d" : appDesc);
                            downloadId = downloadManager.enqueue(request);
                        }
                    } catch (Exception e) {
                        // A failure while building or enqueuing the request leaves no task and
                        // records no stage.
                        return;
                    }
                    // The task is created only once per wrapper. If downloadManager was null, a
                    // task is still created and holds downloadId -1. A second click while a task
                    // exists enqueues another download but keeps the first task and its id.
                    if (this.downloadTask == null) {
                        this.downloadTask = new DownloadTask(downloadId, this.adData.downloadUrl, this);
                        this.downloadTask.register(NativeAdLoader2.this.context);
                    }
                    this.tracker.reportTime = System.currentTimeMillis();
                    this.tracker.markStart(3);
                    this.tracker.markReport(3);
                    this.tracker.markFinish(3);
                    this.tracker.markSent(3);
                    this.tracker.clickTime = System.currentTimeMillis();
                    return;
                default:
            }
        }

        public void openInstaller(String pkgName, Uri uri) {
            Context context = NativeAdLoader2.this.context;
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later, the installer needs read permission on a content URI to
                    // open the APK.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                return;
            }
            // Stages 4 and 5 are recorded only after the installer activity has started.
            this.tracker.reportTime = System.currentTimeMillis();
            this.tracker.markStart(4, 5);
            this.tracker.markReport(4, 5);
            this.tracker.clickTime = System.currentTimeMillis();
            this.tracker.markFinish(4);
            this.tracker.markFinish(5);
            this.tracker.markSent(4);
            this.tracker.markSent(5);
        }

        public void onDownloadComplete(String path) {
            // This requires an existing download task. Clearing it lets a later download click
            // create and register a new one.
            this.downloadTask.unregister(NativeAdLoader2.this.context);
            this.downloadTask = null;
            this.tracker.reportTime = System.currentTimeMillis();
            this.tracker.markStart(6);
            this.tracker.markReport(6);
            this.tracker.markFinish(6);
            this.tracker.markSent(6);
            this.tracker.clickTime = System.currentTimeMillis();
            // With a package name, a successful launch reports click, download, install and show.
            // Otherwise, or with no package, an openable path reports only click and download. If
            // neither works, nothing more is reported.
            if (hasAppPackage()) {
                String packageName = this.adData.openAction.packageName;
                if (AdViewHelper.launchApp(NativeAdLoader2.this.context, packageName)) {
                    this.tracker.reportTime = System.currentTimeMillis();
                    this.tracker.reportClick();
                    this.tracker.reportDownload();
                    this.tracker.reportInstall();
                    this.tracker.reportShow();
                } else if (AdViewHelper.canOpenUrl(NativeAdLoader2.this.context, path)) {
                    this.tracker.reportTime = System.currentTimeMillis();
                    this.tracker.reportClick();
                    this.tracker.reportDownload();
                }
            } else if (AdViewHelper.canOpenUrl(NativeAdLoader2.this.context, path)) {
                this.tracker.reportTime = System.currentTimeMillis();
                this.tracker.reportClick();
                this.tracker.reportDownload();
            }
        }
    }
}
