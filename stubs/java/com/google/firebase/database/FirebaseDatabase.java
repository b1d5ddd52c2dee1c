// Stand-in for Firebase Realtime Database: the entry point. All references share one
// in-memory tree for the process (see MemoryTree), seeded from seed.json.
package com.google.firebase.database;

import java.util.Collections;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    // The root of the tree.
    public DatabaseReference getReference() {
        // In memory only; the real database syncs with a server.
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
