// Stand-in for the host SDK (not the real SDK): a version new enough for every modern path.
package com.dralarix.fusionsdk;

public class FusionAdSDK {
    public static int getSdkVersion() {
        return 2812;
    }
}
