/*
 * Parses a JSON object into a target, a limit and a list of ReplaceInfo rules; any failure on the
 * top-level fields yields null.
 */
package com.dralarix.plugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdReplaceConfig {
    public int target;
    public String limit;
    public List<ReplaceInfo> replaceInfos;

    public static AdReplaceConfig parse(JSONObject detailInfo) {
        AdReplaceConfig config = null;
        try {
            config = new AdReplaceConfig();
            config.target = detailInfo.getInt("target");
            config.limit = detailInfo.getString("limit");
            JSONArray array = detailInfo.getJSONArray("replaceInfo");
            // With an empty array, replaceInfos stays null rather than an empty list.
            if (array != null && array.length() > 0) {
                List<ReplaceInfo> detailInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ReplaceInfo info = null;
                    try {
                        info = new ReplaceInfo();
                        info.replaceResult = item.getString("replaceResult");
                        info.replaceTarget = item.getInt("replaceTarget");
                    } catch (Exception e) {
                        info = null;
                    }
                    if (info != null) {
                        detailInfos.add(info);
                    }
                }
                config.replaceInfos = detailInfos;
            }
        } catch (Exception e) {
            // A missing or mistyped target, limit or replaceInfo makes the whole parse return
            // null.
            config = null;
        }
        return config;
    }
}
