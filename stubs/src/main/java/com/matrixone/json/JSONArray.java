// Stand-in for the host platform's JSONArray: an ordered list of JSON values written out as JSON text.
package com.matrixone.json;

import java.util.ArrayList;
import java.util.List;

public class JSONArray {
    private final List<Object> values = new ArrayList<>();

    public JSONArray put(Object value) {
        values.add(value);
        return this;
    }

    public int length() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (Object v : values)
            b.append(b.length() > 1 ? "," : "").append(JSONObject.write(v));
        return b.append(']').toString();
    }
}
