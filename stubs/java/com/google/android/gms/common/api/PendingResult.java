// Stand-in for Play services: a result that comes later; the callback runs on the main thread.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<R> callback);
}
