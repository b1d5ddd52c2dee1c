// Stand-in for WelcomeHelper of the welcome-screen library: a small replacement that starts the
// welcome activity for result (request code 0) once per activity instance, and not again after
// the activity is re-created from a saved state that says it was already shown.
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WelcomeHelper {

    private static final String KEY_SHOWN = "com.stephentuso.welcome.WelcomeHelper.shown";
    private static final int REQUEST_CODE = 0;

    private final Activity activity;
    private final Class<?> welcomeActivityClass;
    private boolean shown;

    public WelcomeHelper(Activity activity, Class<?> welcomeActivityClass) {
        this.activity = activity;
        this.welcomeActivityClass = welcomeActivityClass;
    }

    public void show(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_SHOWN, false)) {
            shown = true;
        }
        if (shown) {
            return;
        }
        // Nothing is kept across launches, so every fresh start shows the screen again; the real
        // helper stores completion in SharedPreferences and then skips it.
        shown = true;
        activity.startActivityForResult(new Intent(activity, welcomeActivityClass), REQUEST_CODE);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (shown) {
            outState.putBoolean(KEY_SHOWN, true);
        }
    }
}
