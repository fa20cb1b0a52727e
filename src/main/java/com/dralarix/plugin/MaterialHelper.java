/*
 * bind copies the ad's own title, description, image and icon into a NativeAdInfo, so every policy
 * is tested against the ad's unreplaced materials. It then writes the non-empty replacement
 * strings of matching policies into the public fields, which callers read as overrides.
 */
package com.dralarix.plugin;

import android.text.TextUtils;

import com.dralarix.fusionsdk.ads.nativ.NativeAd;

/**
 * Material overrides of a native ad from the slot's replace policies: a policy whose target field
 * matches its limit sets the fields its replaceInfos name (1 title, 2 desc, 3 image, 4 icon).
 */
public class MaterialHelper {
    /**
     * Each field stays null until a matching policy sets it. When several matching policies set
     * the same field, the last one in list order wins.
     */
    public String title, description, image, icon;

    public void bind(NativeAd ad, AdSlotConfig slot) {
        // Any exception, such as from a null ad or a null policy entry, is swallowed, and fields
        // set before it stay set.
        try {
            if (slot == null || slot.ruleConfig == null || slot.ruleConfig.policies == null) {
                return;
            }
            NativeAdInfo info = new NativeAdInfo();
            info.title = ad.getTitle();
            info.desc = ad.getDesc();
            info.img = ad.getImageUrl();
            info.icon = ad.getIconUrl();
            for (AdReplaceConfig policy : slot.ruleConfig.policies) {
                // The test reads info, which is filled before the loop, so an earlier policy's
                // replacement never changes which later policies match.
                if (policy.replaceInfos == null || !AdUtils.matches(AdUtils.fieldValue(info, policy.target), policy.limit)) {
                    continue;
                }
                for (ReplaceInfo replace : policy.replaceInfos) {
                    // Empty results are skipped, so they never blank a field; targets other than 1
                    // to 4 set nothing.
                    if (TextUtils.isEmpty(replace.replaceResult)) {
                        continue;
                    }
                    if (replace.replaceTarget == 1) {
                        title = replace.replaceResult;
                    } else if (replace.replaceTarget == 2) {
                        description = replace.replaceResult;
                    } else if (replace.replaceTarget == 3) {
                        image = replace.replaceResult;
                    } else if (replace.replaceTarget == 4) {
                        icon = replace.replaceResult;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
