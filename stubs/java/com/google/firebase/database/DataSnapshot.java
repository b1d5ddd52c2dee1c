// Stand-in for Firebase Realtime Database: the data read at a location (a private copy).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value; // Map<String, Object>, String, Long, Double, Boolean or null
    private final List<String> order; // order of the children; null: by key

    DataSnapshot(Object value, List<String> order) {
        this.value = value;
        this.order = order;
    }

    // The children, in the query's order (by key for a plain read).
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<String> keys = order;
            if (keys == null) {
                keys = new ArrayList<>();
                for (Object key : map.keySet()) {
                    keys.add((String) key);
                }
                // Plain string order; the real database puts integer-like keys first, by number,
                // while here "10" comes before "9".
                Collections.sort(keys);
            }
            for (String key : keys) {
                children.add(new DataSnapshot(map.get(key), null));
            }
        }
        return children;
    }

    // The raw value: a HashMap<String, Object> for a node, the plain value for a leaf, or null.
    public Object getValue() {
        return MemoryTree.copy(value);
    }

    // The value as this class (an object's public fields are filled from the node), or null.
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        // Only public fields are filled; the real mapper also uses getters and setters.
        return (T) MemoryTree.convert(value, type);
    }
}
