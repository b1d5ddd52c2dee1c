/*
 * Runs one CountDownTimer at a time and gives a bound screen its state, its remaining time and its
 * controls through TimerBinder. Each tick stores the time left and sends COUNTDOWN_BR to this
 * package only, and the screen then reads getState and getRemainingTime. attach and detach record
 * whether a screen is listening, and setLauncherInfo names the activity the notification opens, so
 * both should be set before the countdown ends. START_STICKY asks the system to recreate the
 * service if it is killed.
 */
package com.beldatix.claimfreelitecoin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Counts down to the next claim and tells the main screen each second, by the broadcast
 * COUNTDOWN_BR. When the countdown ends with no screen attached, it posts a notification.
 */
public class TimerService extends Service {
    public static final String COUNTDOWN_BR = "com.beldatix.claimfreelitecoin.countdown_br";
    public static final int NOTIFICATION_ID = 1234567;
    private static final String CHANNEL_ID = "claim";

    /**
     * IDLE until the first start or reset, RUNNING while counting, TIMEOUT once the claim is
     * available.
     */
    public enum State { IDLE, RUNNING, TIMEOUT }

    public class TimerBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

    private final IBinder binder = new TimerBinder();
    private CountDownTimer countDownTimer;
    private State state = State.IDLE;
    private long remainingTime = 0;
    /**
     * Read only when the countdown ends; false means no screen will react to the broadcast, so a
     * notification is posted instead.
     */
    private boolean attached = false;
    private String launcherPackage;
    private String launcherActivity;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public State getState() {
        return state;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    //Counts down minutes less the time already passed since the last claim.
    public void startTimer(int minutes, int elapsedMillis) {
        // Cancelling first keeps a restart from leaving an older timer that ticks and finishes
        // alongside the new one.
        cancelCountDown();
        // Example: minutes 5 and elapsedMillis 120000 give 300000 - 120000 = 180000 ms, three
        // minutes to count; an elapsed time of five minutes or more finishes at once.
        long millis = minutes * 60 * 1000L - elapsedMillis;
        if (millis <= 0) {
            finishCountDown();
            return;
        }
        state = State.RUNNING;
        remainingTime = millis;
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                sendBroadcast(new Intent(COUNTDOWN_BR).setPackage(getPackageName()));
            }

            @Override
            public void onFinish() {
                finishCountDown();
            }
        }.start();
    }

    //Stops the countdown and leaves the claim available.
    public void reset() {
        cancelCountDown();
        // Unlike finishCountDown, this sends no broadcast and posts no notification.
        state = State.TIMEOUT;
        remainingTime = 0;
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void setLauncherInfo(String packageName, String activityName) {
        launcherPackage = packageName;
        launcherActivity = activityName;
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void finishCountDown() {
        // Set to null without a cancel, because the timer has already finished or was cleared by
        // startTimer.
        countDownTimer = null;
        state = State.TIMEOUT;
        remainingTime = 0;
        sendBroadcast(new Intent(COUNTDOWN_BR).setPackage(getPackageName()));
        if (!attached) {
            notifyClaimReady();
        }
    }

    private void notifyClaimReady() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so it is done before every
            // notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Claim", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Your claim is ready")
                .setAutoCancel(true);
        // Without launcher info, the notification still shows but opens nothing when tapped.
        if (launcherPackage != null && launcherActivity != null) {
            Intent intent = new Intent().setComponent(new ComponentName(launcherPackage, launcherActivity));
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The fixed id makes a newer ready notice replace an older one instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
