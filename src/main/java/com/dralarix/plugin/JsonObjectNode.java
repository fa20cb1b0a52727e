package com.dralarix.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonObjectNode {
    public final JSONObject json;
    public final Map<String, Object> members = new LinkedHashMap<String, Object>();

    public JsonObjectNode(JsonTokenizer tokenizer) throws JSONException {
        this(new JSONObject(tokenizer.tokener));
    }

    public JsonObjectNode(JSONObject json) {
        this.json = json;
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            this.members.put(key, JsonTokenizer.wrap(json.opt(key)));
        }
    }

    public int getInt(String key, int defaultValue) {
        return this.json.optInt(key, defaultValue);
    }

    /** Throws when the key is missing. */
    public String getString(String key) throws JSONException {
        return this.json.getString(key);
    }
}
