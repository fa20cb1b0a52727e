/*
 * Marker interface that adds nothing to CommonListener and gives reward listeners their own type.
 */
package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface CommonRewardListener extends CommonListener {
}
