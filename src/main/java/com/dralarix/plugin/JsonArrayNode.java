package com.dralarix.plugin;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JsonArrayNode {
    public final List<Object> elements = new ArrayList<Object>();

    public JsonArrayNode(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            this.elements.add(JsonTokenizer.wrap(array.opt(i)));
        }
    }
}
