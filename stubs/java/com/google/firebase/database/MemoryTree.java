// Stand-in for Firebase Realtime Database: the in-memory tree behind every reference (one for
// the process), seeded from seed.json next to this file; plus the conversions between objects
// and stored data. Not part of the Firebase API.
//
// Stored data: HashMap<String, Object> for a node, and String, Long, Double or Boolean leaves.
// Nothing is stored as null or as an empty node.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class MemoryTree {
    private static Object root = loadSeed();

    // Push keys: 8 characters of time, 4 of a counter within the millisecond, 8 random ones,
    // from an alphabet in ASCII order, so that later keys sort after earlier ones.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static int pushCount;

    private MemoryTree() {
    }

    // Runs later on the main thread, after everything posted before.
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // --- the tree ---

    // A copy of the data at this path, or null.
    static synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    // Replaces the data at this path (null deletes it); data comes from toData.
    static synchronized void write(List<String> path, Object data) {
        root = replace(root, path, 0, data);
    }

    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int i, Object data) {
        if (i == path.size()) {
            return data;
        }
        Map<String, Object> map;
        if (node instanceof Map) {
            map = (Map<String, Object>) node;
        } else if (data == null) {
            return node; // nothing stored there to delete
        } else {
            map = new HashMap<>(); // a leaf on the way becomes a node
        }
        String key = path.get(i);
        Object child = replace(map.get(key), path, i + 1, data);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            pushCount++;
            if (pushCount >= 1 << 24) {
                now++;
                pushCount = 0;
            }
        } else {
            pushCount = 0;
        }
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) (now >>> (6 * i)) & 63));
        }
        // The real push key has 12 random trailing characters, raised by one within the same
        // millisecond; here 4 counter and 8 random characters follow the time.
        for (int i = 3; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((pushCount >>> (6 * i)) & 63));
        }
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        }
        return key.toString();
    }

    // Refuses the keys the service refuses.
    static void checkKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Invalid key: it is empty");
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                throw new IllegalArgumentException("Invalid key \"" + key
                        + "\": keys must not contain '/', '.', '#', '$', '[', ']' or control characters");
            }
        }
    }

    // --- ordering ---

    // Missing values, then false and true, numbers, strings, nodes.
    static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        if (v instanceof String) {
            return 3;
        }
        return 4;
    }

    // --- conversions ---

    // A deep copy of stored data (nodes as HashMap).
    static Object copy(Object data) {
        if (!(data instanceof Map)) {
            return data; // leaves are immutable
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    // A value to store: enums by name, whole numbers as Long, other numbers as Double,
    // String, Boolean, maps and objects (their public non-static fields) as nodes,
    // ServerValue.TIMESTAMP as the current time. Null, and nodes left empty, are nothing.
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        HashMap<String, Object> node = new HashMap<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                // Uses the device clock; the real server fills in its own time.
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + e.getKey());
                }
                String key = (String) e.getKey();
                checkKey(key);
                putData(node, key, e.getValue());
            }
        } else if (value instanceof Number || value instanceof Character || value instanceof Collection
                || value.getClass().isArray()) {
            throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
        } else {
            // Public fields only; the real mapper also reads getters and its property annotations.
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    try {
                        putData(node, f.getName(), f.get(value));
                    } catch (IllegalAccessException ex) {
                        throw new IllegalArgumentException("Cannot read field " + f, ex);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putData(Map<String, Object> node, String key, Object value) {
        Object data = toData(value);
        if (data != null) {
            node.put(key, data);
        }
    }

    // Stored data as this type: String, Long/long, Integer/int, Double/double, Float/float,
    // Boolean/boolean, enums (by name), Map or Object (a copy), or an object with a public
    // no-argument constructor whose public fields are filled from the node (fields the node
    // lacks keep their defaults). Null stays null.
    static Object convert(Object data, Class<?> type) {
        if (data == null) {
            return null;
        }
        if (type == Object.class || (data instanceof Map && type.isAssignableFrom(HashMap.class))) {
            return copy(data);
        }
        if (data instanceof Number) {
            Number n = (Number) data;
            if (type == Long.class || type == long.class) {
                return n.longValue();
            }
            if (type == Integer.class || type == int.class) {
                // Out-of-range values are silently truncated here; the real mapper throws when a
                // number does not fit in 32 bits.
                return n.intValue();
            }
            if (type == Double.class || type == double.class) {
                return n.doubleValue();
            }
            if (type == Float.class || type == float.class) {
                return n.floatValue();
            }
        }
        if (data instanceof String) {
            if (type == String.class) {
                return data;
            }
            if (type.isEnum()) {
                for (Object constant : type.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(data)) {
                        return constant;
                    }
                }
            }
        }
        if (data instanceof Boolean && (type == Boolean.class || type == boolean.class)) {
            return data;
        }
        if (data instanceof Map && !type.isPrimitive() && !type.isEnum() && !type.isInterface()
                && !Number.class.isAssignableFrom(type) && type != String.class && type != Boolean.class) {
            return fill((Map<?, ?>) data, type);
        }
        throw new IllegalArgumentException("Cannot convert " + data.getClass().getSimpleName()
                + " \"" + data + "\" to " + type.getName());
    }

    private static Object fill(Map<?, ?> node, Class<?> type) {
        try {
            Object obj = type.getConstructor().newInstance();
            for (Field f : type.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && node.containsKey(f.getName())) {
                    f.set(obj, convert(node.get(f.getName()), f.getType()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot make a " + type.getName()
                    + " (it needs a public no-argument constructor)", ex);
        }
    }

    // --- seed ---

    private static Object loadSeed() {
        try (InputStream in = MemoryTree.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                System.err.println("Firebase Realtime Database stand-in: no seed.json on the class path; starting empty");
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return toData(fromJson(new JSONObject(bytes.toString("UTF-8"))));
        } catch (IOException | JSONException ex) {
            throw new IllegalStateException("Cannot read seed.json of the Firebase Realtime Database stand-in", ex);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(obj.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            throw new JSONException("arrays are not supported in seed.json");
        }
        return json == JSONObject.NULL ? null : json;
    }
}
