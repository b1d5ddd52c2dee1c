// Stand-in for Google sign-in: the outcome of the account picker.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
    private final Status status;
    private final GoogleSignInAccount account;

    GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    /**
     * Judged by the account here; the SDK asks the status.
     */
    public boolean isSuccess() {
        return account != null;
    }

    // The account, or null when the sign-in failed.
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
