/*
 * Logs under one tag, shows simple OK dialogs and reports device facts. log and debug both pass
 * through format, which calls String.format only when arguments are given, so a plain message that
 * contains a percent sign is logged as written. The three error methods all end in error.
 * getDeviceStatus, isHookDetected and isHookAppInstalled read the build, the class path and the
 * package manager, and keep no state.
 */
package com.beldatix.claimfreelitecoin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import java.io.File;

/**
 * Logging, message dialogs and device checks of the app.
 */
public class AppLog {
    private static final String TAG = "ClaimFreeLitecoin";

    /**
     * Values a UserInfo record keeps in currAds.
     */
    public enum AdsProvider { Admob, Applovin, Appdeal, FaceBook, Chartboost }

    public static void log(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        try {
            // A pattern that does not fit its arguments, such as %d given a string, throws; the
            // catch then logs the raw pattern rather than losing the line.
            return args.length == 0 ? format : String.format(format, args);
        } catch (Exception ex) {
            return format;
        }
    }

    public static void error(Exception ex) {
        // String.valueOf turns a null message into the text null, so Log.e still gets a string.
        Log.e(TAG, String.valueOf(ex.getMessage()), ex);
    }

    public static void logError(Exception ex) {
        error(ex);
    }

    public static void logException(Exception ex) {
        error(ex);
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showAlert(Activity activity, String message, final View.OnClickListener listener) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> listener.onClick(null)).show();
    }

    //Build facts that tell an emulator or a test build from a phone.
    public static String getDeviceStatus() {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        boolean testKeys = Build.TAGS != null && Build.TAGS.contains("test-keys");
        // For example, an emulator signed with release keys gives Emu:true|TestKeys:false.
        return String.format("Emu:%s|TestKeys:%s", Boolean.toString(emulator), Boolean.toString(testKeys));
    }

    //Whether a hooking framework is loaded in this process.
    public static boolean isHookDetected() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable ex) {
            // If the class is not on the system class path, an existing framework jar still counts
            // as detected.
            return new File("/system/framework/XposedBridge.jar").exists();
        }
    }

    //Whether a hooking framework's app is installed.
    public static boolean isHookAppInstalled(Context context) {
        String[] packages = {"de.robv.android.xposed.installer", "com.saurik.substrate", "org.meowcat.edxposed.manager"};
        for (String name : packages) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                // Returns at the first package found, so later names are not checked.
                return true;
            } catch (PackageManager.NameNotFoundException ex) {
                // not installed
            }
        }
        return false;
    }
}
