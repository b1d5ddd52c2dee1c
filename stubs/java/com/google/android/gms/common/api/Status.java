// Stand-in for Play services: the outcome of a call (made by the Google sign-in stand-in).
package com.google.android.gms.common.api;

/**
 * Abstract with no status code or isSuccess(), unlike the SDK's Status.
 */
public abstract class Status {
    public abstract String getStatusMessage();
}
