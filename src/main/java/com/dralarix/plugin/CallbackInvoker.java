package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Builds the result a reward callback hands to RewardCallbackTask.onPostExecute:
 * {code, listener reference, view reference, args}; a code of 0 grants nothing.
 */
public class CallbackInvoker {

    /** The result of a callback the server did not answer. */
    public static Object[] buildResult(WeakReference listenerRef, WeakReference viewRef, Object[] args) {
        return new Object[]{0, listenerRef, viewRef, args};
    }

    /** The server's answer: its "code" (0 when missing or unreadable) decides the grant. */
    public static Object[] buildResult(String body, WeakReference listenerRef, WeakReference viewRef, Object[] args) {
        int code = 0;
        try {
            code = new JSONObject(body).optInt("code", 0);
        } catch (Exception e) {
        }
        return new Object[]{code, listenerRef, viewRef, args};
    }

    /** Settles a callback that could not be sent: without an answer nothing is granted. */
    public static Object[] invoke(CommonListener listener, Object view, Object[] args) {
        return buildResult(new WeakReference<>(listener), new WeakReference<>(view), args);
    }
}
