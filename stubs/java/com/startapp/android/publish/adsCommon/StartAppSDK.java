// Stand-in for the StartApp SDK: initialisation. The stand-in network needs no set-up.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
    }
}
