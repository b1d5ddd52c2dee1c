// Stand-in for Firebase Auth: the result type of a sign-in task. Nothing here reads it; the
// signed-in user is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
