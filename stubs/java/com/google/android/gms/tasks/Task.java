// Stand-in for Play services Tasks: the result of a call that completes later.
// Listeners run on the main thread once the task is complete.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<T> {
    // Whether it completed without an exception.
    public abstract boolean isSuccessful();

    // Why it failed, or null.
    public abstract Exception getException();

    // Calls the listener on the main thread once complete (later, if complete already).
    public abstract Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener);
}
