package com.dralarix.plugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON text for JsonObjectNode; org.json does the parsing.
 */
public class JsonTokenizer {
    public final JSONTokener tokener;

    public JsonTokenizer(String json) {
        this.tokener = new JSONTokener(json);
    }

    /** Objects and arrays as nodes, other values as org.json gives them. */
    public static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonObjectNode((JSONObject) value);
        }
        return value instanceof JSONArray ? new JsonArrayNode((JSONArray) value) : value;
    }
}
