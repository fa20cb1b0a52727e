/*
 * parse only carries the callback in the returned array and never invokes it. A non-zero code
 * returns that code and msg. A missing or empty ads array returns 100001, and any exception
 * returns 100002. Otherwise every element goes through parseAd, which reads optional text with str
 * and string arrays with strings.
 */
package com.dralarix.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ADX response into {callback, List<AdPolicy>, status (0 = ads), message}.
 */
public class ResponseParser {

    public static Object[] parse(ResponseCallback callback, String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A body without code counts as -1, a failure. For example, a body with only an ads
            // array returns status -1 with an empty message.
            int code = json.optInt("code", -1);
            if (code != 0) {
                return buildResult(callback, null, code, json.optString("msg"));
            }
            JSONArray ads = json.optJSONArray("ads");
            if (ads == null || ads.length() == 0) {
                return buildResult(callback, null, 100001, "no ad");
            }
            List<AdPolicy> list = new ArrayList<>();
            // One malformed element throws out of the loop, so the whole response becomes 100002
            // rather than a partial list.
            for (int i = 0; i < ads.length(); i++) {
                list.add(parseAd(ads.getJSONObject(i)));
            }
            return buildResult(callback, list, 0, json.optString("msg"));
        } catch (Exception e) {
            return buildResult(callback, null, 100002, "parse error");
        }
    }

    public static Object[] buildResult(ResponseCallback callback, List<AdPolicy> ads, int status, String message) {
        return new Object[]{callback, ads, status, message};
    }

    public static AdPolicy parseAd(JSONObject o) throws Exception {
        AdPolicy ad = new AdPolicy();
        ad.title = str(o, "title");
        ad.description = str(o, "description");
        // Numeric fields are 0 when absent; the JSON key action fills clickAction.
        ad.creativeType = o.optInt("creativeType");
        ad.width = o.optInt("width");
        ad.height = o.optInt("height");
        ad.landingUrl = str(o, "landingUrl");
        ad.images = strings(o.optJSONArray("images"));
        ad.icons = strings(o.optJSONArray("icons"));
        ad.htmlSnippet = str(o, "htmlSnippet");
        ad.clickAction = o.optInt("action");
        JSONObject open = o.optJSONObject("openAction");
        if (open != null) {
            ad.openAction = new AdPolicy.OpenAction();
            ad.openAction.actionType = open.optInt("actionType");
            ad.openAction.url = str(open, "url");
            ad.openAction.packageName = str(open, "packageName");
        }
        ad.appName = str(o, "appName");
        ad.appDescription = str(o, "appDescription");
        ad.downloadUrl = str(o, "downloadUrl");
        ad.events = new ArrayList<>();
        JSONArray events = o.optJSONArray("events");
        // Without an events array the list stays empty, never null; strings likewise returns an
        // empty list for a missing array.
        for (int i = 0; events != null && i < events.length(); i++) {
            TrackEvent event = new TrackEvent();
            event.type = events.getJSONObject(i).optInt("type");
            event.urls = strings(events.getJSONObject(i).optJSONArray("urls"));
            ad.events.add(event);
        }
        return ad;
    }

    public static String str(JSONObject o, String key) {
        // A missing key and a JSON null both give null, so callers can tell them apart from an
        // empty string.
        return o.isNull(key) ? null : o.optString(key);
    }

    public static List<String> strings(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
