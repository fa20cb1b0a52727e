package com.dralarix.plugin;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Sends adData to a callback URL in the background. A reward is granted only when the result code
 * is non-zero and the listener is still reachable.
 */
public final class RewardCallbackTask extends AsyncTask<Object, Void, Object[]> {
    public final String rewardName;
    public final String adData;

    public RewardCallbackTask(String adData, String rewardName) {
        this.adData = adData;
        this.rewardName = rewardName;
    }

    @Override
    public Object[] doInBackground(Object... params) {
        String url;
        WeakReference viewRef = null;
        WeakReference listenerRef = null;
        Object[] args = null;
        try {
            // The expected params are the URL, the reward name, a weak view reference, a weak
            // listener reference and an args array. A malformed array falls back to the default
            // result.
            url = (String) params[0];
            String rewardName1 = (String) params[1];
            viewRef = (WeakReference) params[2];
            listenerRef = (WeakReference) params[3];
            args = (Object[]) params[4];
        } catch (Exception e) {
            return CallbackInvoker.buildResult(viewRef, listenerRef, args);
        }

        HttpRequest2 request = null;
        Object[] result = null;
        boolean success = false;

        try {
            request = HttpRequest2.get(url)
                    .disableCache()
                    .connectTimeout(650)
                    .readTimeout(650);
            request.form("data", adData);
            // Only HTTP 200 uses the response body. Any other code, or an exception, falls back to
            // the result without a body.
            int code = request.code();
            if (code == 200) {
                String body = request.body();
                result = CallbackInvoker.buildResult(body, viewRef, listenerRef, args);
                success = true;
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != request) {
                    request.close();
                }
            } catch (Exception ignored) {
                // A failure while closing discards even a successful result.
                success = false;
            }
        }
        if (success) {
            return result;
        }
        return CallbackInvoker.buildResult(viewRef, listenerRef, args);
    }

    @Override
    public void onPostExecute(Object[] result) {
        try {
            Object[] results = result;
            // The result is read as the code, then the listener reference, the view reference and
            // the args.
            int code = (Integer) results[0];

            WeakReference listenerRef = (WeakReference) results[1];
            WeakReference viewRef = (WeakReference) results[2];
            CommonListener listener = (CommonListener) listenerRef.get();
            View view = (View) viewRef.get();

            // A code of 0, or a listener that has been collected, grants nothing.
            if (code != 0 && listener != null) {
                Object[] args = (Object[]) results[3];

                final String rewardName1 = rewardName;
                if (listener instanceof RewardVideoAdListener) {
                    RewardVideoAdListener videoAdListener = (RewardVideoAdListener) listener;
                    try {
                        // A null or empty reward name is passed as "".
                        String rewardName2 = TextUtils.isEmpty(rewardName1) ? "" : rewardName1;
                        int sdkVersion = FusionAdSDK.getSdkVersion();
                        // Older SDK versions only offer onReward() without arguments
                        if (sdkVersion < 2804) {
                            // The no-argument method is looked up by name at runtime. Any failure
                            // here is swallowed.
                            Method m = RewardVideoAdListener.class.getDeclaredMethod("onReward");
                            m.invoke(videoAdListener);
                        } else {
                            videoAdListener.onReward(rewardName2);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
