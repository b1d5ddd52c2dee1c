// Stand-in for the StartApp SDK: a full-screen ad. The stand-in network always has an ad: loadAd()
// reports onReceiveAd(this) later on the main thread; showAd() of a ready ad reports adDisplayed()
// then adHidden() later on the main thread and uses the ad up (adNotDisplayed() if none is ready).
// No network traffic; splash and automatic interstitials never happen.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC
    }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    /**
     * The mode is ignored and loading always succeeds; the real SDK fetches over the network and
     * can fail.
     */
    public void loadAd(AdMode adMode, final AdEventListener listener) {
        ready = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(final AdDisplayListener listener) {
        final boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Nothing is drawn here; the real ad stays on screen until the user closes it, and
                // only then comes adHidden.
                if (shown) {
                    listener.adDisplayed(StartAppAd.this);
                    listener.adHidden(StartAppAd.this);
                } else {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            }
        });
    }
}
