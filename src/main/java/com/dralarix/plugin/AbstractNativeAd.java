/*
 * Holds a native ad's material overrides: applyConfig has a MaterialHelper bind this ad and slot,
 * then copies the resolved title, description, icon and image into the public fields.
 */
package com.dralarix.plugin;

import android.text.TextUtils;

import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.model.VideoOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK native ads: the slot's material overrides (MaterialHelper) win over the SDK's values.
 */
public abstract class AbstractNativeAd implements NativeAd {
    public String title, description, iconUrl, imageUrl;
    public VideoOption videoOption;

    public void applyConfig(AdSlotConfig slot) {
        MaterialHelper helper = new MaterialHelper();
        helper.bind(this, slot);
        title = helper.title;
        description = helper.description;
        iconUrl = helper.icon;
        imageUrl = helper.image;
    }

    public List<String> replaceFirstImage(List<String> images) {
        // The same list comes back when no override image is set or there are no images; otherwise
        // a copy with its first entry replaced, e.g. [a, b] becomes [override, b].
        if (TextUtils.isEmpty(imageUrl) || images == null || images.isEmpty()) {
            return images;
        }
        List<String> list = new ArrayList<>(images);
        list.set(0, imageUrl);
        return list;
    }
}
