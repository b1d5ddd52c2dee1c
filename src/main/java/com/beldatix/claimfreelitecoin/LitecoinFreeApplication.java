/*
 * Keeps a static reference to itself, set in onCreate, so code without a Context, such as
 * ServerTask and the screens, reaches the one UserDataManager built there.
 */
package com.beldatix.claimfreelitecoin;

import android.app.Application;

/**
 * The application: holds the one UserDataManager of the app.
 */
public class LitecoinFreeApplication extends Application {
    private static LitecoinFreeApplication instance;
    private UserDataManager userDataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Before this runs, getInstance returns null, so nothing may call it earlier.
        instance = this;
        userDataManager = new UserDataManager();
    }

    public static LitecoinFreeApplication getInstance() {
        return instance;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public UserDataManager getDataManager() {
        return getUserDataManager();
    }
}
