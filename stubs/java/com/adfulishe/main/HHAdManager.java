// Stand-in for the HH ad SDK (not the real SDK): init records its arguments; launchHHRewardVideo opens HHAdActivity
// and after 5 s reports a verified reward, or answers onError when init never ran.
package com.adfulishe.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fulishe.shadow.base.IImageLoader;
import com.fulishe.shadow.mediation.api.IRewardVideoListener;
import com.fulishe.shadow.mediation.source.RewardVideoError;
import com.fulishe.shadow.mediation.source.RewardVideoResult;

public class HHAdManager {
    static final HHAdManager instance = new HHAdManager();
    public boolean debug;
    public Application app;
    public IImageLoader imageLoader;
    public String appKey;
    public String appSecret;
    public String channel;
    public String deviceId;

    public static HHAdManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Application app, IImageLoader imageLoader, String appKey, String appSecret, String channel, String deviceId) {
        this.app = app;
        this.imageLoader = imageLoader;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.channel = channel;
        this.deviceId = deviceId;
    }

    public void launchHHRewardVideo(Activity activity, IRewardVideoListener l) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (app == null) {
            handler.post(() -> l.onError(new RewardVideoError(-1, "sdk not init")));
            return;
        }
        activity.startActivity(new Intent(activity, HHAdActivity.class));
        handler.postDelayed(() -> {
            l.onComplete(new RewardVideoResult(true));
            HHAdActivity.close();
        }, 5000);
    }
}
