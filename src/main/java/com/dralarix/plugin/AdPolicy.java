package com.dralarix.plugin;

import java.util.List;

/**
 * One ad of an ADX response (ResponseParser). clickAction is what a click does: 1/3 landing
 * page, 2 download.
 */
public class AdPolicy {
    public String title, description, landingUrl, htmlSnippet, appName, appDescription, downloadUrl;
    public int creativeType, width, height, clickAction;
    public List<String> images, icons;
    public OpenAction openAction;
    public List<TrackEvent> events;

    public String getAppName() {
        return appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    /** An app to open (or a url to take) before the default action. */
    public static class OpenAction {
        public int actionType;
        public String url;
        public String packageName;
    }
}
