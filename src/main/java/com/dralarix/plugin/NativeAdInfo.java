package com.dralarix.plugin;

/**
 * The materials found in an ad's raw data.
 */
public class NativeAdInfo {
    public String title;
    public String desc;
    public String img;
    public String icon;
}
