// Stand-in for the host SDK (not the real SDK): host context and the temporary ids the plug-in shares.
package com.dralarix.fusionsdk;

import android.content.Context;

public class FusionNative {
    public static String sTempAppId;
    public static String sTempCodeId;
    public static String sTempUserId;
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void init(Context context) {
        sContext = context;
    }
}
