/*
 * Runs a server-side reward check off the main thread. doInBackground sends adData as the form
 * field "data" to the given URL with 650 ms connect and read timeouts. On HTTP 200 it builds the
 * result from the response body through CallbackInvoker.buildResult. On any failure it uses the
 * overload without a body. onPostExecute then reads the result code, and when it is nonzero and
 * the weakly held listener is still a live RewardVideoAdListener, it calls onReward.
 */
package com.dralarix.plugin;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class RewardCallbackTask extends AsyncTask<Object, Void, Object[]> {
    public final String rewardName;
    /**
     * Sent unchanged as the request's "data" form field.
     */
    public final String adData;

    public RewardCallbackTask(String adData, String rewardName) {
        this.adData = adData;
        this.rewardName = rewardName;
    }

    @Override
    public Object[] doInBackground(Object... params) {
        String url;
        WeakReference listenerRef = null;
        WeakReference viewRef = null;
        Object[] args = null;
        try {
            // The expected params are the URL, the slot's code id, a weak listener reference, a weak
            // view reference and an args array. A malformed array falls back to the default
            // result.
            url = (String) params[0];
            String codeId = (String) params[1];
            listenerRef = (WeakReference) params[2];
            viewRef = (WeakReference) params[3];
            args = (Object[]) params[4];
        } catch (Exception e) {
            // The references that were not yet read stay null in the default result.
            return CallbackInvoker.buildResult(listenerRef, viewRef, args);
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
            // code() sends the request; a timeout or I/O error lands in the catch and falls back
            // to the default result.
            int code = request.code();
            if (code == 200) {
                String body = request.body();
                result = CallbackInvoker.buildResult(body, listenerRef, viewRef, args);
                success = true;
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != request) {
                    request.close();
                }
            } catch (Exception ignored) {
                // A failure while closing discards a result that was already built, so the default
                // result is returned instead.
                success = false;
            }
        }
        if (success) {
            return result;
        }
        return CallbackInvoker.buildResult(listenerRef, viewRef, args);
    }

    @Override
    public void onPostExecute(Object[] result) {
        try {
            // The result is read as [code, listener ref, view ref, args], and any mismatch is
            // swallowed by the outer catch.
            int code = (Integer) result[0];

            WeakReference listenerRef = (WeakReference) result[1];
            WeakReference viewRef = (WeakReference) result[2];
            // Weak references mean a collected listener simply gets no callback.
            CommonListener listener = (CommonListener) listenerRef.get();
            View view = (View) viewRef.get();

            if (code != 0 && listener != null) {
                Object[] args = (Object[]) result[3];

                // Listeners of any other type are ignored even when the code is nonzero.
                if (listener instanceof RewardVideoAdListener) {
                    RewardVideoAdListener videoAdListener = (RewardVideoAdListener) listener;
                    try {
                        // A null or empty reward name is passed on as an empty string.
                        String name = TextUtils.isEmpty(rewardName) ? "" : rewardName;
                        int sdkVersion = FusionAdSDK.getSdkVersion();
                        // Older SDK versions only offer onReward() without arguments
                        if (sdkVersion < 2804) {
                            Method m = RewardVideoAdListener.class.getDeclaredMethod("onReward");
                            m.invoke(videoAdListener);
                        } else {
                            videoAdListener.onReward(name);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
