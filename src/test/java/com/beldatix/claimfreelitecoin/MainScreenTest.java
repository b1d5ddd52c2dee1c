/*
 * Drives the signed-in main screen under Robolectric and checks both what it shows and what it
 * stores: the balance and claim button, the countdown ring and its end, the reward a claim saves,
 * the refusal of an early tap, the lock dialog, the welcome screen and what resume records. Each
 * test starts from a fresh server, signs a new account in through the shared driver, and advances
 * the main looper's clock so timers and callbacks run. Stored nodes are read back only after
 * idling, so pending writes have landed.
 */
package com.beldatix.claimfreelitecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;

/** Jobs 6 to 9 and 17: the main screen, its timer, the claim, a locked account, the welcome. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        // Every test starts from a fresh server whose store and IP lookups point at closed
        // addresses. A test that needs one of them live resets the server again.
        AppDriver.resetServer(AppDriver.CLOSED_ADDRESS, AppDriver.CLOSED_ADDRESS);
    }

    private static Button claimButton(MainActivity main) {
        return main.findViewById(R.id.btnClain);
    }

    private static CircleProgress circle(MainActivity main) {
        return main.findViewById(R.id.circle_progress);
    }

    @Test
    public void mainScreenShowsBalanceAndRunsTheCountdown() {
        // A new account starts with 500 litoshi, which the title shows, and the ready button
        // offers 100 per claim.
        MainActivity main = AppDriver.signInAndOpenMain("kate@example.com").get();
        assertEquals("Your balance: 500 litoshi", main.getTitle().toString());
        assertEquals(View.VISIBLE, claimButton(main).getVisibility());
        assertEquals("Get 100 litoshi", claimButton(main).getText().toString());

        // As these tests use it, the first argument is the period in minutes and the second the
        // milliseconds already spent. A 30-minute period with 25 minutes spent leaves 5, so after
        // one more minute the ring reads 04:00, and 26 of 30 minutes gone shows as 87.
        main.timerService.startTimer(30, 25 * 60 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("04:00, ", circle(main).getPrefixText());
        assertEquals(87, circle(main).getProgress());

        // Five more minutes cover the 4 left, so the timer ends. With the screen in front, the end
        // brings the claim button back, hides the ring and posts no notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(TimerService.State.TIMEOUT, main.timerService.getState());
        assertEquals(View.VISIBLE, claimButton(main).getVisibility());
        assertEquals(View.GONE, circle(main).getVisibility());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void countdownEndingWithNoScreenPostsANotificationClearedOnResume() {
        ActivityController<MainActivity> controller = AppDriver.signInAndOpenMain("liam@example.com");
        TimerService service = controller.get().timerService;
        // A one-minute period from zero ends inside the two idle minutes below, after the screen
        // has been paused and stopped, which is when the notification is expected.
        service.startTimer(1, 0);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1234567));

        // Bringing the screen back to the foreground clears that notification.
        controller.start().resume();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void claimShowsTheAdThenSavesTheReward() {
        MainActivity main = AppDriver.signInAndOpenMain("mona@example.com").get();
        // Idling before and after the tap lets pending loads and the reward write finish before
        // anything is read back.
        AppDriver.idle();
        claimButton(main).performClick();
        AppDriver.idle();

        // One claim adds 100: 500 becomes 600 in both balance fields, and the user's and the day's
        // click counters each reach 1.
        assertEquals("You get 100 litoshi", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = AppDriver.node("users/mona");
        assertEquals(600L, user.get("Balance"));
        assertEquals(600L, user.get("TotalBalance"));
        assertEquals(1L, user.get("TotalAdsClick"));
        Map<String, Object> day = AppDriver.node("DayInfo/mona/" + AppDriver.today());
        assertEquals(1L, day.get("TotalClick"));
        // The claim time is stored as hours and minutes joined by a colon.
        assertTrue(((String) day.get("ClaimTime")).matches("\\d+:\\d+"));
        assertEquals(TimerService.State.RUNNING, main.timerService.getState());
        assertEquals(View.GONE, claimButton(main).getVisibility());

        // Once the 30-minute period has passed the button is offered again. A second claim takes
        // the balance to 700 and the day's count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("Get 100 litoshi", claimButton(main).getText().toString());
        claimButton(main).performClick();
        AppDriver.idle();
        assertEquals(700L, AppDriver.node("users/mona").get("Balance"));
        assertEquals(2L, AppDriver.node("DayInfo/mona/" + AppDriver.today()).get("TotalClick"));
    }

    @Test
    public void tapWhileCountingDownSaysWhenToClaim() {
        MainActivity main = AppDriver.signInAndOpenMain("nina@example.com").get();
        // A 30-minute period with 20 spent leaves 10, which the dialog reports. The tap saves
        // nothing, so the balance stays at 500.
        main.timerService.startTimer(30, 20 * 60 * 1000);
        claimButton(main).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can clain after 10 minute", shadowOf(dialog).getMessage().toString());
        assertEquals(500L, AppDriver.node("users/nina").get("Balance"));
    }

    @Test
    public void lockedAccountIsToldAndTheScreenCloses() {
        AppDriver.signInAndOpenMain("otto@example.com");
        // The lock is written straight to the stored user, and the check is exercised by opening
        // the main screen again afterwards.
        AppDriver.ref("users/otto/Status").setValue("Lock");
        MainActivity main = AppDriver.comeBackToMain().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account is lock, please contact admin", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void welcomeIsShownOnceAndBackingOutClosesMain() {
        AppDriver.signInAndOpenMain("pete@example.com");
        LocalPrefs prefs = new LocalPrefs(RuntimeEnvironment.getApplication());
        // A stored 0 under this key makes the next main screen start the welcome screen, and
        // cancelling that screen finishes main.
        prefs.setValue("WelCome", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WellcomeActivity.class.getName(), welcome.getComponent().getClassName());
        shadowOf(main).receiveResult(welcome, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());

        // Clearing the global settings makes the second main screen load them again. None of the
        // screens it starts may be the welcome screen this time.
        LitecoinFreeApplication.getInstance().getDataManager().globalSetting = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(WellcomeActivity.class.getName(), started.getComponent().getClassName());
        }
        //With the settings still to load, no "Working..." dialog is left open.
        AppDriver.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void resumeRecordsServerTimeAndExternalIp() throws Exception {
        // A local HTTP server answers the external IP lookup with an address followed by a
        // newline. The stored value is expected without the newline.
        HttpServer ipService = AppDriver.serve("203.0.113.7\n");
        AppDriver.resetServer(AppDriver.CLOSED_ADDRESS, AppDriver.address(ipService));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Robolectric's Wi-Fi shadow supplies the address the app records as its local IP.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        AppDriver.signInAndOpenMain("quin@example.com");
        // The IP record sits under the external address with dots turned into underscores, then
        // the user key. Waiting for it gives the resume work time to finish before the server is
        // stopped and the asserts run.
        AppDriver.idleUntil(() -> AppDriver.read("IPInfo/203_0_113_7/quin") != null);
        ipService.stop(0);
        UserDataManager data = LitecoinFreeApplication.getInstance().getUserDataManager();
        assertEquals("203.0.113.7", data.externalIp);
        // Resume also writes the server time as a number at TimeInfo and lets the user data tell
        // that the server date is today.
        assertTrue(data.isServerDateToday());
        assertTrue(AppDriver.read("TimeInfo") instanceof Long);
        assertEquals("127.0.0.2", data.localIp);
    }
}
