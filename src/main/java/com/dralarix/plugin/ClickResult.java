package com.dralarix.plugin;

import java.util.UUID;

/**
 * One click on an ADX ad: its id (the #CLICK_ID# of the tracking urls) and the page it opens.
 */
public class ClickResult {
    public String clickId;
    public String landingUrl;

    public ClickResult(AdPolicy ad) {
        this.clickId = UUID.randomUUID().toString();
        this.landingUrl = ad.landingUrl;
    }
}
