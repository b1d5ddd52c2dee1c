// Stand-in for the AdMob SDK: the listener of banners (AdView) and interstitials (InterstitialAd).
// Every method does nothing by default; the app overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Lacks the SDK's other callbacks, such as onAdOpened().
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
