package com.beldatix.callback;

/**
 * Receives server request results. requestCode echoes the request type the caller passed.
 */
public interface ServerCallback {
    void showProgress(int requestType);
    void onResult(boolean success, Object data, String message, int requestCode);
}
