/*
 * Holds four constant strings, each produced by AdUtils.decode when the interface is initialised.
 */
package com.dralarix.plugin;

public interface ConfigValues {
    String configValueA = AdUtils.decode("");
    String configValueB = AdUtils.decode("");
    String configValueC = AdUtils.decode("");
    String configValueD = AdUtils.decode("");
}
