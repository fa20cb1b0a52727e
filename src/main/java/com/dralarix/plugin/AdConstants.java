/*
 * Gathers the constants of two parent interfaces and adds six strings, each built by
 * AdUtils.decode, with key3 also passed through StringKeys.derive.
 */
package com.dralarix.plugin;

public interface AdConstants extends DeviceStrings, DeviceConstants {

    String key1 = AdUtils.decode("");

    String key2 = AdUtils.decode("");

    String key3 = StringKeys.derive(AdUtils.decode(""));

    String key4 = AdUtils.decode("");

    String key5 = AdUtils.decode("");

    String key6 = AdUtils.decode("");
}
