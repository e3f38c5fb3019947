// Stand-in for the React Native runtime (not served): makes the maps that native code hands to JS.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        return JavaOnlyMap.from(toMap(bundle));
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, toJava(bundle.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) {
        if (value instanceof Bundle) {
            return toMap((Bundle) value);
        } else if (value instanceof List) {
            value = ((List<?>) value).toArray();
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(toJava(Array.get(value, i)));
            }
            return list;
        }
        // Other value types pass through unchanged here, whereas the real fromBundle throws
        // IllegalArgumentException on a type it cannot convert.
        return value;
    }
}
