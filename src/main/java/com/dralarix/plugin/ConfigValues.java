package com.dralarix.plugin;

public interface ConfigValues {
    String configValueA = SdkUtils.decode("");
    String configValueB = SdkUtils.decode("");
    String configValueC = SdkUtils.decode("");
    String configValueD = SdkUtils.decode("");
}
