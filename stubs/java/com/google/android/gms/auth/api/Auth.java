// Stand-in for Google sign-in (Play services auth): the entry points. The sign-in itself, and
// how the account picker's answer is read, is in signin/GoogleSignInApi.java.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
