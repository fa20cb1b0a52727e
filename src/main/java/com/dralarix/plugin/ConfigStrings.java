/*
 * Four string constants, each computed once through AdUtils decoding helpers when the interface is
 * initialized.
 */
package com.dralarix.plugin;

public interface ConfigStrings {
    String keyPrimary = new String(AdUtils.decodeBytes("".getBytes()));
    String keySecondary = new String(AdUtils.decodeBytes("".getBytes()));
    String keyTertiary = AdUtils.decodeString("");
    String keyQuaternary = AdUtils.decodeString("");
}
