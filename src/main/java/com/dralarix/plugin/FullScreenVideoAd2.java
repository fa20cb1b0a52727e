/*
 * Loads and shows one full-screen video ad through TTAdSdk for a single slot, and feeds the
 * outcome into the waterfall of the FullScreenVideoWrapper task that serves as its listener.
 * loadAd starts the request. FullScreenLoadListener then either forwards the error or stores the
 * ad, wires the interaction and download listeners, and, if accepted, files this ad in the
 * loader's resultsByPosition under the task's position. Interaction events reach the loader's
 * app-level listener only for the position being served in the current group, and most are also
 * reported through AdEventReporter.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;

/**
 * Full-screen video ad for one slot. Its listener must be a FullScreenVideoLoader.FullScreenVideoWrapper,
 * because every callback below casts it to one and would throw otherwise.
 */
public class FullScreenVideoAd2 extends AdLoaderBase {

    /**
     * Set only by a non-null load callback; showAd does nothing while it is null.
     */
    public TTFullScreenVideoAd fullScreenAd;

    /**
     * All these static accessors return the inherited listener or downloadListener field; the
     * callbacks use them only as null checks.
     */
    public static CommonListener getErrorListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    public static CommonListener getShowListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    public static CommonListener getClickListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    public static CommonListener getCloseListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    public static CommonListener getCompleteListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    public static CommonListener getSkipListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    public static AppDownloadListener getDownloadListener(FullScreenVideoAd2 ad) {
        return ad.downloadListener;
    }

    public static AppDownloadListener getInstalledListener(FullScreenVideoAd2 ad) {
        return ad.downloadListener;
    }

    public static CommonListener getCachedListener(FullScreenVideoAd2 ad) {
        return ad.listener;
    }

    /**
     * 创建FullScreenVideoAd
     */
    public FullScreenVideoAd2(Activity activity, AdSlotConfig adSlot, AdParams adParams) {
        // Only hands its arguments to AdLoaderBase; no request is made until loadAd is called.
        super(activity, adSlot, adParams);


    }

    /**
     * 广告加载监听器
     */
    public class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        /**
         * The SDK's code and message are passed on unchanged, with 8 as the first argument.
         */
        @Override
        public void onError(int code, String message) {
            if (getErrorListener(FullScreenVideoAd2.this) != null) {
                listener.onError(8, code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            // A null ad is dropped without any callback.
            if (ttFullScreenVideoAd == null) {
                return;
            }

            fullScreenAd = ttFullScreenVideoAd;
            // From here on, interaction and download callbacks of the loaded ad go to the inner
            // classes below.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener());
            fullScreenAd.setDownloadListener(new DownloadListener());

            // The listener is cast to FullScreenVideoWrapper to reach the task's handler, position
            // and owning loader directly.
            CommonListener loadListener = listener;
            if (loadListener != null) {
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) loadListener;
                // Cancels the task's pending timeout, so its run cannot fail a slot that has
                // already loaded.
                task.handler.removeCallbacksAndMessages(null);
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                int groupId = task.groupId;
                BaseAdLoader loader = task.loader;
                // Uses the same acceptance rules as AdTask.fail: the result counts only for the
                // current group, only once per task and only while no task has started. Otherwise
                // it is dropped silently.
                if (groupId == loader.groupIndex) {
                    if (!task.finished) {
                        task.finished = true;
                        if (!loader.loading) {
                            // If this position is the one being served, the task starts at once;
                            // otherwise the result waits for advance. Example: position 1 loads
                            // while currentPosition is 0, so it is only stored. When position 0
                            // then fails, advance moves to 1, finds this result and calls start.
                            loader.resultsByPosition.put(task.adPosition, FullScreenVideoAd2.this);
                            if (task.adPosition == task.loader.currentPosition) {
                                Integer.valueOf(task.groupId);
                                Integer.valueOf(task.adPosition);
                                task.start();
                            }
                            // Only accepted results are reported with event 1.
                            AdEventReporter.report(task.loader.activity, 1, task.adSlot);
                        } else {
                            Integer.valueOf(groupId);
                            Integer.valueOf(task.adPosition);
                        }
                    } else {
                        Integer.valueOf(groupId);
                        Integer.valueOf(task.adPosition);
                    }
                } else {
                    Integer.valueOf(groupId);
                    Integer.valueOf(task.adPosition);
                }
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            // The app is told only when this position of the current group is current.
            if (getCachedListener(FullScreenVideoAd2.this) != null) {
                // Neither finished nor loading is checked here.
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) listener;
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                BaseAdLoader loader = task.loader;
                CommonListener callback = loader.listener;
                if (callback != null && task.groupId == loader.groupIndex && task.adPosition == loader.currentPosition) {
                    ((FullScreenVideoAdListener) callback).onFullScreenVideoCached();
                }
            }
        }
    }

    /**
     * 广告互动监听器
     */
    public class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        @Override
        public void onAdShow() {
            // For show, click, close and completion, the event is reported for any position of the
            // current group, while the app-level listener is called only for the position being
            // served. Events from a group already left behind are dropped.
            if (getShowListener(FullScreenVideoAd2.this) != null) {
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) listener;
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                int groupId = task.groupId;
                BaseAdLoader loader = task.loader;
                if (groupId == loader.groupIndex) {
                    CommonListener callback = loader.listener;
                    if (callback != null && task.adPosition == loader.currentPosition) {
                        ((FullScreenVideoAdListener) callback).onAdShow();
                    }
                    AdEventReporter.report(task.loader.activity, 2, task.adSlot);
                }
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (getClickListener(FullScreenVideoAd2.this) != null) {
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) listener;
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                int groupId = task.groupId;
                BaseAdLoader loader = task.loader;
                if (groupId == loader.groupIndex) {
                    CommonListener callback = loader.listener;
                    if (callback != null && task.adPosition == loader.currentPosition) {
                        ((FullScreenVideoAdListener) callback).onAdClicked();
                    }
                    AdEventReporter.report(task.loader.activity, 3, task.adSlot);
                }
            }
        }

        @Override
        public void onAdClose() {
            if (getCloseListener(FullScreenVideoAd2.this) != null) {
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) listener;
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                int groupId = task.groupId;
                BaseAdLoader loader = task.loader;
                if (groupId == loader.groupIndex) {
                    CommonListener callback = loader.listener;
                    if (callback != null && task.adPosition == loader.currentPosition) {
                        ((FullScreenVideoAdListener) callback).onAdClosed();
                    }
                    AdEventReporter.report(task.loader.activity, 11, task.adSlot);
                }
            }
        }

        @Override
        public void onVideoComplete() {
            if (getCompleteListener(FullScreenVideoAd2.this) != null) {
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) listener;
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                int groupId = task.groupId;
                BaseAdLoader loader = task.loader;
                if (groupId == loader.groupIndex) {
                    CommonListener callback = loader.listener;
                    if (callback != null && task.adPosition == loader.currentPosition) {
                        ((FullScreenVideoAdListener) callback).onVideoComplete();
                    }
                    AdEventReporter.report(task.loader.activity, 9, task.adSlot);
                }
            }
        }

        @Override
        public void onSkippedVideo() {
            // Skips are passed on without a group check and without an AdEventReporter report, so
            // only the position has to match.
            if (getSkipListener(FullScreenVideoAd2.this) != null) {
                FullScreenVideoLoader.FullScreenVideoWrapper task = (FullScreenVideoLoader.FullScreenVideoWrapper) listener;
                Integer.valueOf(task.groupId);
                Integer.valueOf(task.adPosition);
                BaseAdLoader loader = task.loader;
                CommonListener callback = loader.listener;
                if (callback != null && task.adPosition == loader.currentPosition) {
                    ((FullScreenVideoAdListener) callback).onVideoSkipped();
                }
            }
        }
    }

    /**
     * 下载监听器
     */
    public class DownloadListener implements TTAppDownloadListener {
        /**
         * Only install and finished-download events are forwarded to downloadListener; idle,
         * active, paused and failed states are ignored.
         */
        @Override
        public void onInstalled(String fileName, String appName) {
            if (getInstalledListener(FullScreenVideoAd2.this) != null) {
                downloadListener.onInstalled(fileName, appName);
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (getDownloadListener(FullScreenVideoAd2.this) != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                     String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                     String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                     String appName) {

        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // Initializes the SDK with the slot's app id and name, then requests the ad; the outcome
        // arrives on a new FullScreenLoadListener. Any exception here is swallowed, so no error
        // callback follows from it.
        try {
            AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);

            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(
                    activity.getApplicationContext());

            // 设置广告参数
            AdSlot ttSlot = new AdSlot.Builder()
                    .setCodeId(adSlot.codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(adSlot.orientation)
                    .build();

            // 加载广告
            adNativeLoader.loadFullScreenVideoAd(ttSlot, new FullScreenLoadListener());
        } catch (Exception e) {
        }
    }

    /**
     * 展示广告
     */
    public void showAd(Activity activity) {
        // Shows the ad on the activity given here, which need not be the one passed to the
        // constructor.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }
}
