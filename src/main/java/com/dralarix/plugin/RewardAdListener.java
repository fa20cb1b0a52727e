/*
 * Marker type for reward ad callbacks; declares nothing beyond CommonListener.
 */
package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface RewardAdListener extends CommonListener{

}
