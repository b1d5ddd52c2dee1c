// Stand-in for Firebase Auth: the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;
    private final String displayName;

    FirebaseUser(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    // Null when the id token names none.
    public String getDisplayName() {
        return displayName;
    }
}
