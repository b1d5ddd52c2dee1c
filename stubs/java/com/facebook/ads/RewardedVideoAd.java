// Stand-in for the Facebook Audience Network SDK: a rewarded video ad. The stand-in network always
// has an ad: loadAd() reports onAdLoaded(this) later on the main thread; show() of a loaded ad
// reports onRewardedVideoCompleted() then onRewardedVideoClosed() later on the main thread and uses
// the ad up. No network traffic.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        // Set before the posted callback, so isAdLoaded() is true at once; in the SDK it turns
        // true only after the load finishes.
        loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onRewardedVideoCompleted();
                    adListener.onRewardedVideoClosed();
                }
            }
        });
    }
}
