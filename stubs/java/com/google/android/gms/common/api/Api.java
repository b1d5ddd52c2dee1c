// Stand-in for Play services: names an API to add to a GoogleApiClient (e.g. Auth.GOOGLE_SIGN_IN_API).
package com.google.android.gms.common.api;

public final class Api {
}
