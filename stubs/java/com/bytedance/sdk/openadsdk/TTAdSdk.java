// Stand-in for the TT ad SDK (not the real SDK): static entry point; init keeps the first config.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static TTAdConfig config;
    public static TTAdManager manager = new TTAdManager();

    public static synchronized void init(Context context, TTAdConfig adConfig) {
        if (config == null) {
            config = adConfig;
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
