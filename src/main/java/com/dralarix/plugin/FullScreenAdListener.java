/*
 * Marker type for full-screen ad callbacks, adding nothing to CommonListener.
 */
package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface FullScreenAdListener extends CommonListener {
}
