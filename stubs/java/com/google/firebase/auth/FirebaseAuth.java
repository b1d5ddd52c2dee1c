// Stand-in for Firebase Auth: one signed-in user for the process, signed in from the Google id
// token that the Google sign-in stand-in makes (GoogleSignInApi), a JSON object such as
//   {"sub":"2145772861","email":"alice@example.com","name":"Alice"}
// ("email" is required, "name" is optional, "sub" is the account id and is not used here).
// signInWithCredential completes later on the main thread: it signs the named user in, or fails
// (user unchanged) when the token is empty, null, not JSON or names no e-mail.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held in memory only, so a new process starts signed out; the real FirebaseAuth keeps the
     * signed-in user across restarts.
     */
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    // The signed-in user, or null.
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final String idToken = credential == null ? null : credential.idToken;
        final SignInTask task = new SignInTask();
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    currentUser = userOf(idToken);
                    task.complete(null);
                } catch (Exception ex) {
                    task.complete(ex);
                }
            }
        });
        return task;
    }

    /**
     * Reads the token as plain JSON claims and checks no signature; the real service verifies a
     * signed Google id token with its servers.
     */
    private static FirebaseUser userOf(String idToken) throws Exception {
        if (idToken == null || idToken.trim().isEmpty()) {
            throw new Exception("Sign-in failed: the Google id token is empty.");
        }
        JSONObject claims;
        try {
            claims = new JSONObject(idToken);
        } catch (JSONException ex) {
            throw new Exception("Sign-in failed: the Google id token is not readable.", ex);
        }
        String email = claims.isNull("email") ? "" : claims.optString("email", "").trim();
        if (email.isEmpty()) {
            throw new Exception("Sign-in failed: the Google id token names no e-mail.");
        }
        String name = claims.isNull("name") ? null : claims.optString("name", null);
        return new FirebaseUser(email, name);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Used on the main thread only.
    private static final class SignInTask extends Task<AuthResult> {
        private boolean complete;
        private Exception exception;
        private final List<OnCompleteListener<AuthResult>> listeners = new ArrayList<>();

        void complete(Exception ex) {
            complete = true;
            exception = ex;
            for (OnCompleteListener<AuthResult> l : listeners) {
                l.onComplete(this);
            }
            listeners.clear();
        }

        @Override
        public boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        /**
         * The activity is ignored here; the real Task removes an activity-scoped listener when
         * that activity stops.
         */
        @Override
        public Task<AuthResult> addOnCompleteListener(Activity activity, final OnCompleteListener<AuthResult> listener) {
            if (complete) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(SignInTask.this);
                    }
                });
            } else {
                listeners.add(listener);
            }
            return this;
        }
    }
}
