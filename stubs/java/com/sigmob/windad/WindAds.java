// Stand-in for the Sigmob ad SDK (not the real SDK): startWithOptions records the app; loads fail without it.
package com.sigmob.windad;

import android.app.Application;

public class WindAds {
    static final WindAds instance = new WindAds();
    public Application app;
    public WindAdOptions options;

    public static WindAds sharedAds() {
        return instance;
    }

    public boolean startWithOptions(Application app, WindAdOptions options) {
        this.app = app;
        this.options = options;
        return app != null;
    }
}
