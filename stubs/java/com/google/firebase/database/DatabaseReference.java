// Stand-in for Firebase Realtime Database: a location in the tree.
// A write replaces the node at once (null or an empty object deletes it, and parents left
// empty vanish); the completion listener runs later on the main thread with a null error.
// Objects are written by their public non-static fields (see MemoryTree.toData).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path);
    }

    // The child at this key or slash-separated path; keys with . # $ [ ] are refused.
    public DatabaseReference child(String childPath) {
        if (childPath == null) {
            throw new NullPointerException("child path is null");
        }
        List<String> p = new ArrayList<>(path);
        for (String key : childPath.split("/")) {
            if (!key.isEmpty()) {
                MemoryTree.checkKey(key);
                p.add(key);
            }
        }
        if (p.size() == path.size()) {
            throw new IllegalArgumentException("Invalid child path \"" + childPath + "\": it names no key");
        }
        return new DatabaseReference(Collections.unmodifiableList(p));
    }

    // Pushes: a new child with a unique key that sorts in time order (nothing is written yet).
    public DatabaseReference push() {
        List<String> p = new ArrayList<>(path);
        p.add(MemoryTree.pushKey());
        return new DatabaseReference(Collections.unmodifiableList(p));
    }

    // Writes the value.
    public void setValue(Object value) {
        MemoryTree.write(path, MemoryTree.toData(value));
    }

    // Writes the value, then tells the listener.
    public void setValue(Object value, final CompletionListener listener) {
        setValue(value);
        if (listener != null) {
            // Always reports success with a null error; the real database passes a DatabaseError
            // when the server rejects the write.
            MemoryTree.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }
}
