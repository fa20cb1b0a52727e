package com.dralarix.plugin;

import android.util.SparseIntArray;

/**
 * Tracking of one ADX ad: fetches the urls of its events by type, as NativeAdLoader2 numbers them
 * (1 click, 3 download start, 4/5 installer opened, 6 download done; here 0 is the show). A marked
 * step goes start, report (its urls are fetched), finish, sent.
 */
public class ClickRecord {
    public AdPolicy trackingPolicy;
    public long clickTime;
    public long reportTime;
    public SparseIntArray steps = new SparseIntArray();

    public ClickRecord(AdPolicy policy) {
        this.trackingPolicy = policy;
    }

    public void markStart(int... types) {
        for (int type : types) {
            steps.put(type, 1);
        }
    }

    public void markReport(int... types) {
        for (int type : types) {
            if (steps.get(type) == 1) {
                steps.put(type, 2);
                send(type);
            }
        }
    }

    public void markFinish(int type) {
        steps.put(type, 3);
    }

    public void markSent(int type) {
        steps.put(type, 4);
    }

    public void reportShow() {
        send(0);
    }

    public void reportClick() {
        send(1);
    }

    public void reportInstall() {
        send(5);
    }

    public void reportDownload() {
        send(6);
    }

    public void send(int type) {
        for (TrackEvent event : trackingPolicy.events) {
            if (event.type != type) {
                continue;
            }
            for (final String url : event.urls) {
                DeviceIdProvider.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpRequest2 request = HttpRequest2.get(url);
                            request.code();
                            request.disconnect();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}
