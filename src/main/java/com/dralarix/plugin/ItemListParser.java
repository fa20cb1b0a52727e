/*
 * Parses a JSON object holding an array under the ItemKeys.TYPE key into ListItem objects, reading
 * a type code, a name and a value from each element. Every exception is swallowed, so a bad
 * element ends the loop and the method returns the items read before it. Input that is not a JSON
 * object, or has no such array, gives an empty list.
 */
package com.dralarix.plugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

public class ItemListParser implements AdConstants {

    public static List<ListItem> parseItems(String json) {
        List<ListItem> result = new ArrayList<ListItem>();
        try {
            JSONTokener tokenizer = new JSONTokener(json);
            JSONObject obj = new JSONObject(tokenizer);
            // The same key names the item array and each item's type code
            Object value = obj.opt(ItemKeys.TYPE);
            JSONArray payloads = null;
            payloads = value instanceof JSONArray ? (JSONArray) value : null;
            if (null != payloads) {
                int count = payloads.length();
                for (int i = 0; i < count; i++) {

                    ListItem item = new ListItem();
                    value = (i < 0 || i >= payloads.length()) ? null : payloads.opt(i);
                    // A non-object element leaves payload null, so the next line throws and
                    // parsing stops with the items already added.
                    JSONObject payload = value instanceof JSONObject ? (JSONObject) value : null;
                    item.typeCode = payload.optInt(ItemKeys.TYPE, 0);
                    // getString throws when the name or value key is absent, unlike optInt above,
                    // which defaults the type code to 0.
                    item.name = payload.getString(ItemKeys.NAME);
                    item.value = payload.getString(ItemKeys.VALUE);
                    result.add(item);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
