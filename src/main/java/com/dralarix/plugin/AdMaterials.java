/*
 * Turns a JSON object with "title", "desc", "img" and "icon" arrays into an AdMaterials holding
 * four string lists. parse runs each array through toStringList, which drops empty strings. It
 * keeps the result only when at least one list has an entry. Null input, all-empty input or any
 * exception gives null.
 */
package com.dralarix.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMaterials {
    public List<String> titles;
    public List<String> descriptions;
    public List<String> images;
    public List<String> icons;

    public static AdMaterials parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            AdMaterials adMaterials = new AdMaterials();
            List<String> titles = toStringList(json.optJSONArray("title"));
            List<String> descriptions = toStringList(json.optJSONArray("desc"));
            List<String> images = toStringList(json.optJSONArray("img"));
            List<String> icons = toStringList(json.optJSONArray("icon"));
            // Example: {"title":[""]} makes titles an empty but non-null list, which fails the
            // size check, so with no other entries parse returns null. Lists that came back null
            // stay null on the returned object.
            if ((titles != null && titles.size() > 0) || ((descriptions != null && descriptions.size() > 0) || ((images != null && images.size() > 0) || (icons != null && icons.size() > 0)))) {
                adMaterials.titles = titles;
                adMaterials.descriptions = descriptions;
                adMaterials.images = images;
                adMaterials.icons = icons;
                return adMaterials;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<String> toStringList(JSONArray array) {
        List<String> list;
        try {
            if (array == null) {
                return null;
            } else if (array.length() <= 0) {
                return null;
            } else {
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String value = array.getString(i);
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
