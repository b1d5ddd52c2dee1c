/*
 * Fetches a page on a new thread, extracts a value with parse and always posts exactly one
 * onResult to the main thread, where success means a non-null value. request builds the address
 * from a saved setting and start does the work; subclasses call start with their own address and
 * override parse. Each call starts its own thread, and calls share nothing but the callback and
 * request code.
 */
package com.beldatix.claimfreelitecoin;

import android.os.Handler;
import android.os.Looper;

import com.beldatix.callback.ServerCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's store page in the background and calls back on the main thread with the
 * version number shown in it. The page's address is the local setting "StoreUrl".
 */
public class ServerTask {
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.beldatix.claimfreelitecoin";
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([0-9][0-9.]*)");
    private static final int TIMEOUT_MILLIS = 15000;

    private final ServerCallback callback;
    private final int requestCode;

    public ServerTask(ServerCallback callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    //Reads the store page, path: text appended to its address.
    public void request(String path) {
        // The setting is read on every call, so a changed StoreUrl applies from the next request
        // on.
        start(new LocalPrefs(LitecoinFreeApplication.getInstance()).getValue("StoreUrl", STORE_URL) + path);
    }

    //Fetches the address on a background thread and hands what parse finds to the callback.
    protected void start(final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String value = null;
                try {
                    // A thrown failure, such as a timeout or an HTTP error that makes
                    // getInputStream throw, is logged and leaves value null, the same result as a
                    // page where parse finds nothing.
                    value = parse(download(address));
                } catch (Exception ex) {
                    AppLog.log("Request %s failed: %s", address, ex.toString());
                }
                final String result = value;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is always empty, so callers tell success only by the first
                        // argument.
                        callback.onResult(result != null, result, "", requestCode);
                    }
                });
            }
        }).start();
    }

    protected String parse(String page) {
        Matcher matcher = VERSION.matcher(page);
        // For example, itemprop="softwareVersion">  1.4.2 yields 1.4.2: the whitespace is skipped,
        // and the version must begin with a digit.
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String download(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connect and read each get 15 seconds, so a dead host fails the request instead of
        // holding the thread forever.
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
