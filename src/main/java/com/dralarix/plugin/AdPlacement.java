package com.dralarix.plugin;

/**
 * Marker for the owner of an AdDialogController (NativeInterstitialAd.DialogListener).
 */
public interface AdPlacement {
}
