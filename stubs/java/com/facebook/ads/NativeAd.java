// Stand-in for the Facebook Audience Network SDK: a native ad. The stand-in network always has an
// ad: loadAd() reports onAdLoaded(this) later on the main thread, with no network traffic.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    private AdListener adListener;

    /**
     * Ignores the context and placement id, which the SDK uses to request the ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    // Drops the listener: a load still pending reports nothing.
    public void destroy() {
        adListener = null;
    }

    public void unregisterView() {
        // no view is registered for clicks by this stand-in
    }
}
