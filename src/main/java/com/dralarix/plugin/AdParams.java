package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

/**
 * Listener of a full-screen video slot: the group task that receives its load error.
 */
public interface AdParams extends CommonListener {
}
