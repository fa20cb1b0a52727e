/*
 * Wraps the GDT splash ad in the AdViewHolder display flow. The constructor initializes the GDT
 * SDK and builds a SplashAD by reflection. The inner SplashListener turns SDK events into calls on
 * the slot's SplashAdCallback, error reports and countdown text. When the holder becomes ready,
 * notifyReady can run the slot's rule: it walks configured steps from the SplashAD to its raw ad
 * data, parses and reports the materials, then tests the package filter and replace policies.
 * Animations are cleared unless the resulting flag is enabled, which in this code only a
 * package-filter match sets.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dralarix.fusionsdk.FusionNative;
import com.dralarix.fusionsdk.ads.CommonListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GdtSplashAd extends AdViewHolder {
    /**
     * Stays null if neither constructor can be used; notifyReady then skips the rule match.
     */
    public SplashAD inst;

    @Override
    public boolean isClickEnabled() {
        return false;
    }

    @Override
    public boolean shouldClearAnimation() {
        return false;
    }

    @Override
    public int getAdType() {
        return 2;
    }

    public class SplashListener implements SplashADListener {
        public SplashListener() {
        }

        public void onADDismissed() {
            if (GdtSplashAd.getListener(GdtSplashAd.this) != null) {
                GdtSplashAd.this.listener.onAdDismissed();
            }
        }

        public void onNoAD(final AdError adError) {
            try {
                if (GdtSplashAd.getHandler(GdtSplashAd.this) != null) {
                    // Removes every pending callback on the holder's main handler before the error
                    // is posted, so nothing queued there runs after a no-ad result.
                    GdtSplashAd.this.mainHandler.removeCallbacksAndMessages(null);
                }
                // The error is reported on the main thread with ad type 2 from getAdType; a
                // failure inside the report is swallowed.
                AdUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GdtSplashAd.reportError(GdtSplashAd.this, adError.getErrorCode(), adError.getErrorMsg());
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

        public void onADPresent() {
            AdViewHelper.log("gdt splashAd show");
            // onReady runs here only when a listener is set, unlike onADExposure, which calls it
            // unconditionally.
            if (GdtSplashAd.getListenerForShow(GdtSplashAd.this) != null) {
                GdtSplashAd.this.onReady();
                GdtSplashAd.this.listener.onAdShow();
            }
        }

        public void onADClicked() {
            if (GdtSplashAd.getListenerForTick(GdtSplashAd.this) != null) {
                GdtSplashAd.this.listener.onAdClicked();
            }
        }

        public void onADTick(long millisLeft) {
            if (GdtSplashAd.getListenerForDismiss(GdtSplashAd.this) != null) {
                GdtSplashAd.this.listener.onADTick(millisLeft);
            }
            try {
                if (GdtSplashAd.this.getTitleView() != null) {
                    // Rounds the time left to whole seconds: 4600 becomes 4.6 and then 5, and 4400
                    // becomes 4, so the label reads 0 only when under 500 remain.
                    GdtSplashAd.this.getTitleView().setText(AdUtils.countdownText(Math.round(millisLeft / 1000.0f)));
                }
            } catch (Exception ignored) {
            }
        }

        public void onADExposure() {
            GdtSplashAd.notifyExposure(GdtSplashAd.this);
        }

        public void onADLoaded(long expireTime) {
        }
    }

    /**
     * These static accessors let the inner listener read holder fields; getListener and the
     * ForDismiss, ForShow and ForTick variants all return the same listener field.
     */
    public static Handler getHandler(GdtSplashAd splashAd) {
        return splashAd.mainHandler;
    }

    public static SplashAdCallback getListener(GdtSplashAd splashAd) {
        return splashAd.listener;
    }

    /**
     * Forwards to the listener's onError with this holder's ad type, and does nothing when no
     * listener is set.
     */
    public static void reportError(GdtSplashAd splashAd, int code, String message) {
        CommonListener callback = splashAd.listener;
        if (callback != null) {
            callback.onError(splashAd.getAdType(), code, message);
        }
    }

    public static void notifyExposure(GdtSplashAd splashAd) {
        splashAd.onReady();
    }

    public GdtSplashAd(Activity activity, AdSlotConfig adSlotConfig, AdCallback adCallback, SplashAdCallback splashAdCallback) {
        super(activity, adSlotConfig, adCallback, splashAdCallback);
        SplashListener splashListener = new SplashListener();
        // bindViews runs before getSubView is passed as the container view to either SplashAD
        // constructor.
        bindViews();
        try {
            AdSdkInitializer.initGdtSdk(activity, adSlotConfig.appId);
            // newer SDKs take a Context, older ones an Activity
            try {
                // getDeclaredConstructor throws when this signature is absent; that, and any
                // instantiation failure, falls through to the Activity form below.
                Constructor<SplashAD> contextConstructor = SplashAD.class.getDeclaredConstructor(Context.class, View.class, String.class, SplashADListener.class, Integer.TYPE);
                contextConstructor.setAccessible(true);
                inst = contextConstructor.newInstance(activity, getSubView(), adSlotConfig.codeId, splashListener, 0);
                if (inst != null) {
                    return;
                }
            } catch (Exception ignored) {
            }
            // If this form fails as well, the outer catch leaves inst null.
            Constructor<SplashAD> activityConstructor = SplashAD.class.getDeclaredConstructor(Activity.class, View.class, String.class, SplashADListener.class, Integer.TYPE);
            activityConstructor.setAccessible(true);
            inst = activityConstructor.newInstance(activity, getSubView(), adSlotConfig.codeId, splashListener, 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void notifyReady() {
        super.notifyReady();
        AdSlotConfig config = this.adSlot;
        // The rule runs only when a rule config exists and the slot has not consumed it; otherwise
        // animations are cleared at once.
        if (config != null && config.hasRuleConfig() && !this.adSlot.isRuleConsumed()) {
            SplashAD ad = this.inst;
            AdSlotConfig adSlotConfig = this.adSlot;
            StateFlag stateFlag = null;
            if (ad != null) {
                try {
                    // Each break out of this labeled block leaves stateFlag null unless a match
                    // path has set it, and the check after the try then decides whether animations
                    // are cleared.
                    match:
                    {
                        AdRuleConfig adRuleConfig = adSlotConfig.ruleConfig;
                        if (adRuleConfig == null || adRuleConfig.matchConfig == null) {
                            break match;
                        }
                        List<AdRuleItem> steps = adRuleConfig.adSteps;
                        if (steps == null || steps.size() == 0) {
                            break match;
                        }
                        AdMaterials materials = adRuleConfig.matchConfig;
                        List<AdRuleItem> adSteps = adRuleConfig.adSteps;
                        List<AdReplaceConfig> policies = adRuleConfig.policies;
                        PackageFilter filter = adRuleConfig.packageFilter;
                        // walk from the SDK ad object to its raw ad data
                        Object adData = ad;
                        // Steps apply in order, each to the previous result: with steps s1 and s2,
                        // adData becomes applyStep(s2, applyStep(s1, inst)).
                        for (int i = 0; i < adSteps.size(); i++) {
                            adData = AdUtils.applyStep(adSteps.get(i), adData);
                        }
                        // A null or empty result means the steps did not reach usable data; the
                        // rule is abandoned and animations are cleared.
                        if (adData == null || TextUtils.isEmpty(adData.toString())) {
                            break match;
                        }
                        String raw = adData.toString();
                        // parseMaterials supplies the title, description, image and icon used
                        // below; a null result abandons the rule.
                        NativeAdInfo res = AdUtils.parseMaterials(raw, materials);
                        if (res == null) {
                            break match;
                        }
                        StateFlag flag = new StateFlag();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("title", res.title);
                        hashMap.put("desc", res.desc);
                        hashMap.put("img", res.img);
                        hashMap.put("icon", res.icon);
                        boolean reportResult;
                        try {
                            AdRuleConfig current = adSlotConfig.ruleConfig;
                            // Only matchType 1 attaches the full raw data under adResult; any
                            // failure while reading the type leaves it out.
                            reportResult = current != null && current.matchType == 1;
                        } catch (Exception ignored) {
                            reportResult = false;
                        }
                        if (reportResult) {
                            hashMap.put("adResult", raw);
                        }
                        // putExtras runs before the filter, which reads pkgName and packageName
                        // from the map; this method puts neither key itself.
                        AdUtils.putExtras(hashMap, raw);
                        // Materials are reported for every parsed ad, before the filter or the
                        // policies are checked.
                        AdEventReporter.reportMaterial(FusionNative.getContext(), adSlotConfig, hashMap);
                        if (filter != null) {
                            String title = hashMap.get("title");
                            String desc = hashMap.get("desc");
                            String pkgName = hashMap.get("pkgName");
                            String packageName = hashMap.get("packageName");
                            String keyword = filter.keyword;
                            String filterPackage = filter.packageName;
                            // Title and description are tested against the filter keyword, and the
                            // two package keys against its package name. Any single match enables
                            // the flag and skips the policies.
                            if (AdUtils.matches(title, keyword) || AdUtils.matches(desc, keyword)
                                    || AdUtils.matches(pkgName, filterPackage) || AdUtils.matches(packageName, filterPackage)) {
                                flag.enabled = true;
                                stateFlag = flag;
                                break match;
                            }
                        }
                        // A null policies list throws here; the outer catch then resets stateFlag,
                        // so animations are cleared.
                        for (AdReplaceConfig policy : policies) {
                            String value = AdUtils.fieldValue(res, policy.target);
                            String pattern = policy.limit;
                            // A policy applies only when its limit pattern and the ad's target
                            // field are both non-empty and match; the first such policy with
                            // replace infos ends the search.
                            if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(value) && AdUtils.matches(value, pattern)) {
                                List<ReplaceInfo> replaceInfos = policy.replaceInfos;
                                if (replaceInfos != null && replaceInfos.size() > 0) {
                                    String replacement = null;
                                    try {
                                        Iterator<ReplaceInfo> it = replaceInfos.iterator();
                                        while (it.hasNext()) {
                                            ReplaceInfo info = it.next();
                                            // Only the first info whose replaceTarget is 3
                                            // supplies the replacement; the rest are ignored.
                                            if (info.replaceTarget == 3) {
                                                replacement = info.replaceResult;
                                                break;
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    // The replace event is reported only when a replacement was
                                    // found, but the flag is kept either way.
                                    if (!TextUtils.isEmpty(replacement)) {
                                        AdEventReporter.reportReplace(FusionNative.getContext(), adSlotConfig);
                                    }
                                    // This flag is kept as constructed; only the filter path above
                                    // sets enabled.
                                    stateFlag = flag;
                                    break match;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // Any failure during matching discards a partly built flag, so animations are
                    // cleared.
                    stateFlag = null;
                }
            }
            if (stateFlag == null || !stateFlag.enabled) {
                clearAnimations();
            }
        } else {
            clearAnimations();
        }
    }

    /**
     * Returns the same listener as getListener; onADTick uses it as a null check.
     */
    public static SplashAdCallback getListenerForDismiss(GdtSplashAd splashAd) {
        return splashAd.listener;
    }

    /**
     * Returns the same listener field; onADPresent uses it as a null check.
     */
    public static SplashAdCallback getListenerForShow(GdtSplashAd splashAd) {
        return splashAd.listener;
    }

    /**
     * Returns the same listener field; onADClicked uses it as a null check.
     */
    public static SplashAdCallback getListenerForTick(GdtSplashAd splashAd) {
        return splashAd.listener;
    }

    @Override
    public boolean isAttachEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return GdtSplashAd.class.getSimpleName();
    }
}
