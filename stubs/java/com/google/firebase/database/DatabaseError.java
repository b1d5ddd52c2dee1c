// Stand-in for Firebase Realtime Database: an error reported to a listener.
// The in-memory database never fails a read or an accepted write, so none is made today;
// refused writes (bad keys, unsupported values) throw at the call instead.
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    // The message.
    public String getMessage() {
        return message;
    }

    // The details.
    public String getDetails() {
        return details;
    }
}
