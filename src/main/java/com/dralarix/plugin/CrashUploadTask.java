/*
 * Sends a CrashHandler's crash details to the reporting base url as the form field data, then
 * wakes any thread waiting on the handler's lock.
 */
package com.dralarix.plugin;

import android.text.TextUtils;

/**
 * Posts the handler's crashInfo as form field data to the server, then wakes the handler.
 */
public class CrashUploadTask implements Runnable {
    public final CrashHandler handler;

    public CrashUploadTask(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // With no base url the request is skipped.
            if (!TextUtils.isEmpty(AdEventReporter.baseUrl)) {
                HttpRequest2 request = HttpRequest2.post(AdEventReporter.baseUrl).prepare();
                request.form("data", this.handler.crashInfo.toString());
                request.code();
                request.disconnect();
            }
        } catch (Exception e) {
        }
        // Also reached after a failed request, so a waiting thread is woken either way.
        synchronized (this.handler.lock) {
            this.handler.lock.notifyAll();
        }
    }
}
