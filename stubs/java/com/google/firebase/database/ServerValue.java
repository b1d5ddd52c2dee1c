// Stand-in for Firebase Realtime Database: placeholders the server fills in.
// TIMESTAMP is stored as the current time in milliseconds (System.currentTimeMillis()).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public final class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
