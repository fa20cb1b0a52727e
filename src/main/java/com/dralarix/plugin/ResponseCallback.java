package com.dralarix.plugin;

import java.util.List;

/**
 * Receives the parsed ADX response (JsonRequestTask).
 */
public interface ResponseCallback {
    void onNativeAdsLoaded(List<AdPolicy> ads);

    void onLoadError(int code, String message);
}
