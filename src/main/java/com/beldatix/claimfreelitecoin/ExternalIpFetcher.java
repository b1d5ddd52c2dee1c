/*
 * Reuses ServerTask's background fetch and main-thread callback, and replaces only the address and
 * the parsing, so the callback gets the IP text or null on failure.
 */
package com.beldatix.claimfreelitecoin;

import com.beldatix.callback.ServerCallback;

/**
 * Fetches the device's external IP as text and calls back on the main thread with it. The
 * service's address is the local setting "ExternalIpUrl".
 */
public class ExternalIpFetcher extends ServerTask {
    public static final String IP_URL = "https://api.ipify.org";

    public ExternalIpFetcher(ServerCallback callback, int requestCode) {
        super(callback, requestCode);
    }

    public void execute() {
        start(new LocalPrefs(LitecoinFreeApplication.getInstance()).getValue("ExternalIpUrl", IP_URL));
    }

    @Override
    protected String parse(String page) {
        String ip = page.trim();
        // Only hex digits, dots and colons pass, which covers IPv4 and IPv6 text; an empty or HTML
        // body yields null and a failed callback.
        return ip.matches("[0-9a-fA-F.:]+") ? ip : null;
    }
}
