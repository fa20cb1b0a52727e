package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;

/**
 * The listener a banner adapter is given: its group task, which also takes the adapter's errors.
 */
public interface BaseAdListener extends CommonListener {
}
