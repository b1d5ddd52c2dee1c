// Stand-in for the Chartboost SDK: the activity life-cycle hooks. The stand-in never puts an ad on
// screen by itself, so onBackPressed() has nothing to close and returns false.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

    private Chartboost() {
    }

    /**
     * Empty here; the SDK tracks the activity in these hooks.
     */
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }
}
