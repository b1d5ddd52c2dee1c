// Stand-in for the Facebook Audience Network SDK: renders a native ad as a ready-made view
// (here a plain "Sponsored" label of the template's height).
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class NativeAdView {

    public enum Type {
        HEIGHT_120
    }

    private NativeAdView() {
    }

    /**
     * Ignores the ad; the SDK fills this template with the ad's content.
     */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        TextView view = new TextView(context);
        view.setText("Sponsored");
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
