// Stand-in for Firebase Realtime Database: a read of a node, optionally ordered by key or by
// a child value, filtered (start at / end at / equal to) and limited to the first or last n.
// Order is ascending: missing values first, then booleans, numbers, strings, nodes; ties by key.
// Bounds are strings, compared with the ordered value by the same rule.
// The read's snapshot is taken at the call; the listener runs later on the main thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    private String orderChild; // null: order by key
    private boolean hasStart;
    private String start;
    private boolean hasEnd;
    private String end;
    private int limit; // 0: no limit
    private boolean fromEnd;

    Query(List<String> path) {
        this.path = path;
    }

    // Reads the data once.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener is null (to delete a node, write setValue(null))");
        }
        final DataSnapshot snapshot = select(MemoryTree.read(path));
        MemoryTree.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // Orders by key.
    public Query orderByKey() {
        // A second order, bound or limit silently replaces the first here; the real Query throws
        // IllegalArgumentException for such combinations.
        Query q = copy();
        q.orderChild = null;
        return q;
    }

    // Orders by the value of this child.
    public Query orderByChild(String child) {
        // A slash is refused, so a nested child such as "a/b" fails here; the real orderByChild
        // accepts a child path.
        MemoryTree.checkKey(child);
        Query q = copy();
        q.orderChild = child;
        return q;
    }

    // Starts at this value.
    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    // Ends at this value.
    public Query endAt(String value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    // Keeps only this value.
    public Query equalTo(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    // Keeps the last n.
    public Query limitToLast(int n) {
        return limited(n, true);
    }

    // Keeps the first n.
    public Query limitToFirst(int n) {
        return limited(n, false);
    }

    private Query limited(int n, boolean last) {
        if (n <= 0) {
            throw new IllegalArgumentException("limit must be positive: " + n);
        }
        Query q = copy();
        q.limit = n;
        q.fromEnd = last;
        return q;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.start = start;
        q.hasEnd = hasEnd;
        q.end = end;
        q.limit = limit;
        q.fromEnd = fromEnd;
        return q;
    }

    private DataSnapshot select(Object node) {
        if (!(node instanceof Map)) {
            return new DataSnapshot(node, null);
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> children = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>();
        for (String key : children.keySet()) {
            Object value = orderValue(children, key);
            if ((!hasStart || MemoryTree.compare(value, start) >= 0)
                    && (!hasEnd || MemoryTree.compare(value, end) <= 0)) {
                keys.add(key);
            }
        }
        Collections.sort(keys, (k1, k2) -> {
            int c = MemoryTree.compare(orderValue(children, k1), orderValue(children, k2));
            // Ties use plain string order of the keys; the real database sorts integer-like keys
            // first, by number.
            return c != 0 ? c : k1.compareTo(k2);
        });
        if (limit > 0 && keys.size() > limit) {
            keys = fromEnd ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit);
        }
        Map<String, Object> kept = new HashMap<>();
        for (String key : keys) {
            kept.put(key, children.get(key));
        }
        return new DataSnapshot(kept.isEmpty() ? null : kept, new ArrayList<>(keys));
    }

    private Object orderValue(Map<String, Object> children, String key) {
        if (orderChild == null) {
            return key;
        }
        Object child = children.get(key);
        return child instanceof Map ? ((Map<?, ?>) child).get(orderChild) : null;
    }
}
