package com.dralarix.plugin;

import java.util.ArrayList;
import java.util.List;

public class ItemListParser implements AdConstants {

    /**
     * Any exception ends parsing. Items parsed before the failure are still returned, and an
     * unparsable input gives an empty list.
     */
    public static List<ListItem> parseItems(String json) {
        List<ListItem> result = new ArrayList<ListItem>();
        try {
            JsonTokenizer tokenizer = new JsonTokenizer(json);
            JsonObjectNode obj = new JsonObjectNode(tokenizer);
            // The same key names the item array and each item's type code
            Object value = obj.members.get(ItemKeys.TYPE);
            JsonArrayNode payloads = null;
            // A missing key or a non-array value yields an empty list.
            payloads = value instanceof JsonArrayNode ? (JsonArrayNode) value : null;
            if (null != payloads) {
                int count = payloads.elements.size();
                for (int i = 0; i < count; i++) {

                    ListItem item = new ListItem();
                    value = (i < 0 || i >= payloads.elements.size()) ? null : payloads.elements.get(i);
                    JsonObjectNode payload = value instanceof JsonObjectNode ? (JsonObjectNode) value : null;
                    // The type code defaults to 0 when absent.
                    item.typeCode = payload.getInt(ItemKeys.TYPE, 0);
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
