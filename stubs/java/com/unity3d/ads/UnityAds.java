// Stand-in for the Unity Ads SDK. The stand-in network always has an ad and makes no network
// traffic: initialize() makes the placements "rewardedVideo" and "video" ready later on the main
// thread and reports onUnityAdsReady() for each; show() of a ready placement reports
// onUnityAdsStart() then onUnityAdsFinish(placement, COMPLETED) later on the main thread and uses
// that placement up until the next initialize(). Callbacks go to the listener set last.
// The stand-in never reports placement-state changes or errors, so those enums have no value.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum PlacementState {
    }

    /**
     * The public FinishState also has ERROR and SKIPPED, but this stub has only COMPLETED.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    private static final String[] PLACEMENTS = {"rewardedVideo", "video"};
    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    /**
     * Here activity and gameId are ignored and both placements always become ready, while the
     * public SDK checks its arguments and can report onUnityAdsError instead.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        readyPlacements.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : PLACEMENTS) {
                    readyPlacements.add(placementId);
                    if (listener != null) {
                        listener.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
