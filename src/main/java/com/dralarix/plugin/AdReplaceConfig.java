package com.dralarix.plugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdReplaceConfig {
    public int target;
    public String limit;
    public List<ReplaceInfo> replaceInfos;

    /**
     * Returns null if detailInfo is null or lacks target, limit or replaceInfo. An element that is
     * not an object also fails the whole parse, because getJSONObject sits outside the inner try.
     */
    public static AdReplaceConfig parse(JSONObject detailInfo) {
        AdReplaceConfig obj = null;
        try {
            obj = new AdReplaceConfig();
            obj.target = detailInfo.getInt("target");
            obj.limit = detailInfo.getString("limit");
            JSONArray array = detailInfo.getJSONArray("replaceInfo");
            // An empty replaceInfo array leaves replaceInfos null, not an empty list.
            if (array != null && array.length() > 0) {
                List<ReplaceInfo> detailInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.getJSONObject(i);
                    ReplaceInfo dio = null;
                    // An entry missing replaceResult or replaceTarget is dropped, and the rest are
                    // kept.
                    try {
                        dio = new ReplaceInfo();
                        dio.replaceResult = obj1.getString("replaceResult");
                        dio.replaceTarget = obj1.getInt("replaceTarget");
                    } catch (Exception e) {
                        dio = null;
                    }
                    if (dio != null) {
                        detailInfos.add(dio);
                    }
                }
                obj.replaceInfos = detailInfos;
            }
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }
}
