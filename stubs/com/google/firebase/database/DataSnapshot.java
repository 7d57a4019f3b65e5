// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value of one node
// of the JSON file; a missing node is an empty snapshot.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The number of children. */
    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys()) {
            children.add(new DataSnapshot(((JSONObject) value).opt(key)));
        }
        return children;
    }

    /** A new object whose fields of the same names as the node's keys hold their values. */
    public <T> T getValue(Class<T> valueType) {
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            for (String key : keys()) {
                Field field;
                try {
                    field = valueType.getDeclaredField(key);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                field.setAccessible(true);
                field.set(result, ((JSONObject) value).get(key));
            }
            return result;
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new RuntimeException("Can't convert the node to " + valueType.getName(), e);
        }
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            Collections.sort(keys);
        }
        return keys;
    }
}
