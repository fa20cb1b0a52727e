package com.dralarix.plugin;

import android.content.Context;

import org.json.JSONObject;

/**
 * The body of an id request: the channel's app id, the id, its type and version, and the app.
 */
public class RequestPayload {
    public String appId;
    public String id;
    public int type;
    public int version;
    public String packageName;

    public RequestPayload(Context context, String appId, String id, int type, int version) {
        this.appId = appId;
        this.id = id;
        this.type = type;
        this.version = version;
        this.packageName = context.getPackageName();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        AdUtils.putValue(json, "appId", appId);
        AdUtils.putValue(json, "id", id);
        AdUtils.putValue(json, "type", type);
        AdUtils.putValue(json, "version", version);
        AdUtils.putValue(json, "packageName", packageName);
        return json;
    }
}
