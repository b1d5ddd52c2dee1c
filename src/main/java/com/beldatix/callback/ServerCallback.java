package com.beldatix.callback;

/**
 * Receives server request results. paraId echoes the request type the caller passed.
 */
public interface ServerCallback {
    void showProgress(int requestType);
    void onResult2(boolean success, Object data, String key, int paraId);
}
