package com.dralarix.plugin;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * One slot of a waterfall: the values the host's server sends for a position, plus the values the
 * adapter copies from the host's AdCode.
 */
public class AdSlotConfig {
    /** 1 ADX, 2 GDT, 3 TT, 10 KS, 11 HH, 12 Sigmob. */
    public int platform;
    /** Ad kind: 2 interstitial, 3 native, 4 reward, 6 native express, 8 full screen, 10 entry. */
    public int adType;
    public int renderType;
    public String appId;
    /** The platform's app name or key (KS and HH take it as the key). */
    public String appName;
    public String codeId;
    public int adCount;
    public int orientation;
    public int imageWidth;
    public int imageHeight;
    public float expressWidth;
    public float expressHeight;
    public String userId;
    public String extra;
    public long timeout;
    public long renderTimeout;
    public float ratioWidth;
    public float ratioHeight;
    public String templateHtml;
    public AdRuleConfig ruleConfig;
    public boolean ruleConsumed;
    public boolean autoRender;
    public boolean delayRender;
    public boolean reportOnLoad;
    public boolean clickReported;
    public boolean rewardReported;
    public ViewConfig viewConfig;
    public WeakReference<ViewGroup> containerRef;

    /** View options of a splash slot; e set means the plug-in's own views are built. */
    public static class ViewConfig {
        public String e;
    }

    public boolean hasRuleConfig() {
        return ruleConfig != null;
    }

    public boolean isRuleConsumed() {
        return ruleConsumed;
    }

    public boolean isAutoRender() {
        return autoRender;
    }

    public boolean isDelayRender() {
        return delayRender;
    }

    public void bindContainer(ViewGroup container) {
        containerRef = new WeakReference<>(container);
    }
}
