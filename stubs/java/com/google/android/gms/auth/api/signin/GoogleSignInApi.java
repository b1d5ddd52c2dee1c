// Stand-in for Google sign-in (Play services auth): the account picker and its answer.
//
// getSignInIntent gives an intent with action "com.google.android.gms.auth.GOOGLE_SIGN_IN" that
// would open the account picker; nothing here handles it: the host (or a test) answers it.
// The answer is the result intent given to onActivityResult, read by getSignInResultFromIntent:
//   extra "authAccount" (String, AccountManager.KEY_ACCOUNT_NAME): the picked account's e-mail
//   extra "displayName" (String, optional): its display name
// With an e-mail, the sign-in succeeds with an account whose id is a number made from the
// e-mail (the same for the same e-mail) and whose id token is a JSON object naming it:
//   {"sub":"<id>","email":"<e-mail>","name":"<display name>"}   ("name" left out when none)
// unless the answer carries the extra "idToken" (String): the token as the picker gave it, such
// as an empty one when the app's web client id is wrong, which FirebaseAuth (stand-in) refuses.
// which FirebaseAuth (stand-in) signs in. No intent, or no e-mail (picker cancelled), fails with
// a status message. signOut and revokeAccess only report success, later on the main thread.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(status("Sign-in cancelled: the account picker gave no answer"), null);
        }
        String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.trim().isEmpty()) {
            return new GoogleSignInResult(status("Sign-in cancelled: no account was picked"), null);
        }
        email = email.trim();
        String name = data.getStringExtra("displayName");
        // The lowercased e-mail's hash read as an unsigned 32-bit number, not the Google account
        // id the SDK returns.
        String id = Long.toString(email.toLowerCase(Locale.ROOT).hashCode() & 0xffffffffL);
        String idToken = data.getStringExtra("idToken");
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email);
            if (name != null) {
                claims.put("name", name);
            }
            // This token is bare JSON, while the SDK returns a signed JWT.
            idToken = idToken != null ? idToken : claims.toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return new GoogleSignInResult(status("Signed in as " + email),
                new GoogleSignInAccount(id, idToken, email, name));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return later(status("Signed out"));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return later(status("Access revoked"));
    }

    private static Status status(final String message) {
        return new Status() {
            @Override
            public String getStatusMessage() {
                return message;
            }
        };
    }

    private static PendingResult<Status> later(final Status status) {
        return new PendingResult<Status>() {
            @Override
            public void setResultCallback(final ResultCallback<Status> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status);
                    }
                });
            }
        };
    }
}
