// Stand-in for the TT ad SDK (not the real SDK): the ad manager returned by TTAdSdk.getAdManager().
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNativeImpl(context);
    }
}
