/*
 * Covers the sign-in screen and what it decides: creating the user on first sign-in, offering the
 * button again after a cancelled or empty-token result, loading data for a returning user, sending
 * the user to the store when a newer version is listed, signing out or disconnecting, and taking
 * an install referrer as the upline. The signIn helper opens the screen, checks that its button is
 * offered, signs in through the driver and returns the intent of the next screen, which the tests
 * inspect.
 */
package com.beldatix.claimfreelitecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.beldatix.model.RefferalInfo;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 1 to 5: sign-in, coming back, the update check, sign-out and install referrals. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() {
        AppDriver.resetServer(AppDriver.CLOSED_ADDRESS, AppDriver.CLOSED_ADDRESS);
    }

    private static int visibility(GoogleSignInActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent signIn(String email) {
        GoogleSignInActivity signIn = AppDriver.openSignIn().get();
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));
        AppDriver.tapSignIn(signIn, email);
        // The returned intent is whatever the sign-in screen started once the driver let it
        // finish: the main screen or the store page.
        return AppDriver.nextScreen(signIn);
    }

    @Test
    public void firstSignInCreatesTheUserAndOpensMain() {
        Intent next = signIn("carol@example.com");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carol@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Map<String, Object> user = AppDriver.node("users/carol");
        // A new user starts with 500, an upline of None, today's date as the last withdraw date,
        // and the email's key as the name.
        assertEquals(500L, user.get("Balance"));
        assertEquals("None", user.get("Upline"));
        assertEquals(AppDriver.today(), user.get("LastWidthDrawDate"));
        assertEquals("carol", user.get("userName"));
    }

    @Test
    public void cancelledOrRefusedSignInShowsTheSignInButtonAgain() {
        GoogleSignInActivity signIn = AppDriver.openSignIn().get();
        // A null email acts as a cancelled pick. It gives a failure toast, shows the button again
        // and leaves no user signed in.
        AppDriver.tapSignIn(signIn, null);
        AppDriver.idle();
        assertEquals("Sigin fail, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        signIn.findViewById(R.id.sign_in_button).performClick();
        Intent picker = shadowOf(signIn).getNextStartedActivity();
        // A picked account with an empty id token is refused with a dialog, and again no user is
        // signed in.
        shadowOf(signIn).receiveResult(picker, Activity.RESULT_OK, AppDriver.pickedAccount("ruth@example.com").putExtra("idToken", ""));
        AppDriver.idle();
        assertEquals("Sign-in failed: the Google id token is empty.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void returningUserLoadsDataAndReferralEarnings() {
        signIn("dave@example.com");
        // The same object is written twice with changed fields, giving two downlines that earn 40
        // and 2.
        RefferalInfo downline = new RefferalInfo();
        downline.DownLineName = "erin";
        downline.Earning = 40;
        AppDriver.ref("RefferalInfo/dave/erin").setValue(downline);
        downline.DownLineName = "fred";
        downline.Earning = 2;
        AppDriver.ref("RefferalInfo/dave/fred").setValue(downline);

        GoogleSignInActivity comeBack = AppDriver.openSignIn().get();
        // With a user already signed in, the button stays hidden and the screen moves on by
        // itself, loading the user, the global settings and the referral list. The two earnings
        // sum to the 42 referral reward.
        assertEquals(View.GONE, visibility(comeBack, R.id.sign_in_button));
        Intent next = AppDriver.nextScreen(comeBack);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserDataManager data = LitecoinFreeApplication.getInstance().getUserDataManager();
        assertEquals(42, data.userInfo.ReferalEarn);
        assertEquals(500, data.userInfo.Balance);
        assertEquals(15000, data.globalSetting.MinimumPay);
        assertEquals(2, data.refferalList.size());
    }

    @Test
    public void newerStoreVersionOpensTheStorePage() throws Exception {
        // Each round serves a store page whose version element holds the given number, points the
        // store lookup at it, and stops the server after signing in. A newer version ends on a
        // view of the store page for this package; the others end on the main screen.
        for (String[] pair : new String[][] {{"2.0", "ACTION_VIEW"}, {"1.0.1", "ACTION_VIEW"}, {"1.0", "MAIN"}, {"0.10", "MAIN"}}) {
            HttpServer store = AppDriver.serve("<div itemprop=\"softwareVersion\"> " + pair[0] + " </div>");
            AppDriver.resetServer(AppDriver.address(store), AppDriver.CLOSED_ADDRESS);
            Intent next = signIn("gina@example.com");
            store.stop(0);
            if (pair[1].equals("MAIN")) {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(pair[0], Intent.ACTION_VIEW, next.getAction());
                assertTrue(next.getData().toString().contains("id=com.beldatix.claimfreelitecoin"));
            }
        }
    }

    @Test
    public void signOutAndDisconnectShowTheSignInButton() {
        // Each round signs in first so there is a session to end. Either button must leave no
        // Firebase user and offer the sign-in button again.
        for (int button : new int[] {R.id.sign_out_button, R.id.disconnect_button}) {
            signIn("hank@example.com");
            GoogleSignInActivity activity = AppDriver.openSignIn().get();
            activity.findViewById(button).performClick();
            AppDriver.idle();
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals(View.VISIBLE, visibility(activity, R.id.sign_in_button));
        }
    }

    @Test
    public void installReferrerBecomesTheNewUsersUpline() {
        // The referrer extra is the upline's key in Base64, delivered as the install broadcast
        // before the new user exists.
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", Base64.encodeToString("ivan".getBytes(), 0));
        RuntimeEnvironment.getApplication().sendBroadcast(referral);
        AppDriver.idle();

        signIn("judy@example.com");
        // The first sign-in takes the stored referrer as upline and also creates the upline's
        // referral entry for the new user, with no earning yet.
        assertEquals("ivan", AppDriver.node("users/judy").get("Upline"));
        Map<String, Object> entry = AppDriver.node("RefferalInfo/ivan/judy");
        assertEquals("judy", entry.get("DownLineName"));
        assertEquals(0L, entry.get("Earning"));
    }
}
