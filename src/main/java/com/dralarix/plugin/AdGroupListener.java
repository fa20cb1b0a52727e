/*
 * Callback that receives ad slot configs as ordered groups, or a request failure code.
 */
package com.dralarix.plugin;

import java.util.List;

public interface AdGroupListener {
    void loadAds(List<List<AdSlotConfig>> groups);

    void onRequestFailed(int code, String message);
}
