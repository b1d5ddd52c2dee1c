/*
 * Wraps one private SharedPreferences file in which every value, counts included, is stored and
 * read as a string; getString is another name for getValue.
 */
package com.beldatix.claimfreelitecoin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local settings, kept in SharedPreferences as strings.
 */
public class LocalPrefs {
    private static final String PREFS_NAME = "com.beldatix.claimfreelitecoin.prefs";
    private SharedPreferences preferences;

    public LocalPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public void setValue(String key, String value) {
        // commit blocks until the write is done, so the value is saved by the time setValue
        // returns.
        preferences.edit().putString(key, value).commit();
    }

    //Keeps the balance and claim count of the current day.
    public void saveDayStats(String balance, int totalClick) {
        setValue("DayBalance", balance);
        setValue("DayTotalClick", Integer.toString(totalClick));
    }

    public void close() {
        // After this, every other method dereferences a null preferences, so close must be the
        // last call on the object.
        preferences = null;
    }
}
