package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

/**
 * Keeps the latest failure of a waterfall, so that the host gets it instead of a bare "no ad
 * match" once every group has failed.
 */
public class ErrorInfo {
    public int platform;
    public int code;
    public String message;
    public boolean hasError;

    public void setError(int platform, int code, String message) {
        this.platform = platform;
        this.code = code;
        this.message = message;
        hasError = true;
    }

    /** Returns true when the saved failure was sent to the listener. */
    public boolean reportError(Activity activity, CommonListener listener, List<List<AdSlotConfig>> groups) {
        if (!hasError || listener == null || groups == null || groups.isEmpty()) {
            return false;
        }
        listener.onError(platform, code, message);
        return true;
    }
}
