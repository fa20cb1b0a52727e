package com.dralarix.plugin;

import java.util.List;

/**
 * Tracking urls of one event type of an ADX ad.
 */
public class TrackEvent {
    public int type;
    public List<String> urls;
}
