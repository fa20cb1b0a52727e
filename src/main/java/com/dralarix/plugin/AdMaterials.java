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

    public static AdMaterials parse(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            AdMaterials adMaterials = new AdMaterials();
            List<String> titles = toStringList(jSONObject.optJSONArray("title"));
            List<String> descriptions = toStringList(jSONObject.optJSONArray("desc"));
            List<String> images = toStringList(jSONObject.optJSONArray("img"));
            List<String> icons = toStringList(jSONObject.optJSONArray("icon"));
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

    public static List<String> toStringList(JSONArray jSONArray) {
        List<String> arrayList;
        try {
            if (jSONArray == null) {
                return null;
            } else if (jSONArray.length() <= 0) {
                return null;
            } else {
                arrayList = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    String string = jSONArray.getString(i);
                    if (!TextUtils.isEmpty(string)) {
                        arrayList.add(string);
                    }
                }
                return arrayList;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
