// Stand-in for Firebase Auth: a credential to sign in with (a Google id token; see FirebaseAuth).
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
