/*
 * Opens each screen reachable from the main screen's buttons the way a user would, and checks what
 * it shows and writes. The screens covered are the about text, the account screen with its address
 * and referral table, cash-out refusals and the request it stores, the competition ranking and its
 * retry, the two withdrawal lists, and the invite link. The open helper taps a button, builds the
 * started activity from the captured intent and idles, so every screen sees the signed-in user
 * data the application holds. Server state is seeded and read back through the driver's database
 * paths.
 */
package com.beldatix.claimfreelitecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.beldatix.model.RefferalInfo;
import com.beldatix.model.RemoteWithDrawInfo;
import com.beldatix.model.UserInfo;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 10 to 16: the screens that the main screen's buttons open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A Litecoin address the format check accepts, used wherever a valid address is needed.
     */
    private static final String ADDRESS = "LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJ";
    /**
     * Set by signIn and read by open, so open works only after a sign-in.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.resetServer(AppDriver.CLOSED_ADDRESS, AppDriver.CLOSED_ADDRESS);
    }

    private void signIn(String email) {
        main = AppDriver.signInAndOpenMain(email).get();
    }

    //Taps a main screen button and opens the screen it starts.
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int button) throws Exception {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent names the screen class, and building from that same intent passes its extras
        // through. Idling lets the screen's loads finish before it is returned.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppDriver.idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    //The texts of a table's rows, cells joined by '|'.
    private static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        // Each row must hold only text views. In the tables checked here, the first row is the
        // header.
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(c > 0 ? "|" : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static RefferalInfo downline(String name, int earning, int balance) {
        RefferalInfo info = new RefferalInfo();
        info.DownLineName = name;
        info.Earning = earning;
        info.Balance = balance;
        // A date and time, of which the account table shows only the date part.
        info.RegDate = "2026-11-02 10:00:00";
        return info;
    }

    private static RemoteWithDrawInfo withdraw(String user, String amount, String status) {
        RemoteWithDrawInfo info = new RemoteWithDrawInfo(user);
        info.ReqAmount = amount;
        info.ReqStatus = status;
        info.ReqDate = "2026-12-01 08:00:00";
        // Only completed requests carry a transfer date; the others hold the waiting text, as the
        // list screens show it.
        info.TransDate = status.equals("Complete") ? "2026-12-06" : "Please wait";
        return info;
    }

    @Test
    public void aboutShowsThePayoutRules() throws Exception {
        signIn("abel@example.com");
        // The about text reflects the server's global settings: a 15000 minimum and 100 per claim
        // for the first 50 claims, then 60 up to the 100th and 30 after that.
        String about = text(open(R.id.btnComment), R.id.txtAboutClaim);
        assertTrue(about.startsWith("Claim free litoshi"));
        assertTrue(about.contains("The minimum level to pay is 15000 litoshi. Each day you have 50 claim, price is 100 litoshi, "
                + "From claim 51th, to claim 100th price is 60 litoshi, From claim 101th, price is 30 litoshi"));
    }

    @Test
    public void accountSavesTheAddressAndListsDownlines() throws Exception {
        signIn("bea@example.com");
        // Two downlines earning 30 and 12 give the 42 shown as the referral reward. Below the
        // header row, each row lists a downline's name, join date and balance.
        AppDriver.ref("RefferalInfo/bea/cid").setValue(downline("cid", 30, 900));
        AppDriver.ref("RefferalInfo/bea/dan").setValue(downline("dan", 12, 40));
        AccountActivity account = open(R.id.btnSetting);
        assertEquals("", text(account, R.id.txtBitAdd));
        assertEquals("Reward referral: 42 litoshi", text(account, R.id.txtYourDownline));
        assertEquals("UserID|Join date|Balance", rows(account.main_table).get(0));
        assertEquals("cid|2026-11-02|900", rows(account.main_table).get(1));
        //The list may also arrive off the main thread.
        ArrayList<RefferalInfo> later = new ArrayList<>();
        later.add(downline("eli", 7, 5));
        Throwable[] thrown = new Throwable[1];
        // Any exception on the worker thread is kept for the assert below. Idling afterwards runs
        // queued main-thread work before the total is read, and the total is now the single
        // downline's 7.
        Thread loader = new Thread(() -> {
            try {
                account.onResult(true, later, "", 1);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        loader.start();
        loader.join();
        AppDriver.idle();
        assertNull(thrown[0]);
        assertEquals("Reward referral: 7 litoshi", text(account, R.id.txtYourDownline));

        EditText field = account.findViewById(R.id.txtBitAdd);
        // An empty address is not saved and shows no toast. A valid one shows the toast, is stored
        // on the user, and is what the account screen shows when opened again.
        field.setText("");
        account.findViewById(R.id.btnSave).performClick();
        AppDriver.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        field.setText(ADDRESS);
        account.findViewById(R.id.btnSave).performClick();
        AppDriver.idle();
        assertEquals("Complete!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(ADDRESS, AppDriver.node("users/bea").get("PaymentAdd"));
        assertEquals(ADDRESS, text(open(R.id.btnSetting), R.id.txtBitAdd));

        // The create-new button opens a web page in an outside app rather than a screen of this
        // app.
        account.findViewById(R.id.btnCreateNew).performClick();
        Intent wallet = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertTrue(wallet.getData().toString().startsWith("https://"));
    }

    @Test
    public void cashOutRefusesThenSendsTheRequest() throws Exception {
        // The first account is signed in and out only so that its user record exists and can serve
        // as the second account's upline.
        AppDriver.signInAndOpenMain("gus@example.com");
        FirebaseAuth.getInstance().signOut();
        signIn("eve@example.com");
        AppDriver.ref("users/eve/Upline").setValue("gus");
        AppDriver.ref("RefferalInfo/eve/hal").setValue(downline("hal", 25, 100));
        // After coming back, the balance shown is the 500 start plus the downline's 25, which is
        // 525.
        main = AppDriver.comeBackToMain().get();
        CashoutActivity cashout = open(R.id.btnWithDraw);
        assertEquals("525 litoshi", text(cashout, R.id.txtYourBalance));
        assertEquals("15000 litoshi", text(cashout, R.id.txtMinimum));
        assertEquals("1000 litoshi", text(cashout, R.id.txtFee));

        // The first tap is refused for a missing address. The second, with an address but too
        // little balance, is refused for falling short of the minimum.
        cashout.findViewById(R.id.btnCashout).performClick();
        assertEquals("You need enter the LTC address first.", dialogMessage());
        UserDataManager data = LitecoinFreeApplication.getInstance().getUserDataManager();
        data.userInfo.PaymentAdd = ADDRESS;
        cashout.findViewById(R.id.btnCashout).performClick();
        assertEquals("You need collect 14500 litoshi to cashout", dialogMessage());

        // With 20000 saved, the request goes through. A withdraw record is pushed holding the
        // whole balance as a string, status Wait and device details; the balance drops to 0, the
        // upline's entry for this user earns 1000, and this user's downline earnings are reset to
        // 0.
        data.userInfo.Balance = 20000;
        data.saveUserInfo(null, 0);
        cashout.findViewById(R.id.btnCashout).performClick();
        AppDriver.idle();
        assertTrue(dialogMessage().startsWith("Request widthdraw successful."));
        Map<String, Object> requests = AppDriver.node("withDraws");
        assertEquals(1, requests.size());
        Map<String, Object> request = (Map<String, Object>) requests.values().iterator().next();
        assertEquals("Wait", request.get("ReqStatus"));
        assertEquals("20000", request.get("ReqAmount"));
        assertEquals(ADDRESS, request.get("PaymentAdd"));
        assertEquals("0:", request.get("ClaimMonth"));
        assertTrue(((String) request.get("Debugable")).startsWith("Db:"));
        // The device name must contain Robolectric's Build model and release.
        assertTrue(((String) request.get("DeviceName")).contains(" " + Build.MODEL + " " + Build.VERSION.RELEASE + " VANILLA_ICE_CREAM "));
        assertEquals(0L, AppDriver.node("users/eve").get("Balance"));
        assertEquals(1000L, AppDriver.node("RefferalInfo/gus/eve").get("Earning"));
        assertEquals(0L, AppDriver.node("RefferalInfo/eve/hal").get("Earning"));
        assertEquals("0 litoshi", text(cashout, R.id.txtYourBalance));

        //A second cash-out before the upline's adds to the upline's earning.
        data.userInfo.Balance = 20000;
        data.saveUserInfo(null, 0);
        cashout.findViewById(R.id.btnCashout).performClick();
        AppDriver.idle();
        assertEquals(2000L, AppDriver.node("RefferalInfo/gus/eve").get("Earning"));
    }

    @Test
    public void failedCashOutRequestShowsWhy() throws Exception {
        signIn("ida@example.com");
        UserDataManager data = LitecoinFreeApplication.getInstance().getUserDataManager();
        data.userInfo.PaymentAdd = ADDRESS;
        data.userInfo.Balance = 20000;
        data.saveUserInfo(null, 0);
        CashoutActivity cashout = open(R.id.btnWithDraw);
        // Signing out after the screen opens makes the request fail: no record is written and the
        // balance keeps its 20000.
        FirebaseAuth.getInstance().signOut();
        cashout.findViewById(R.id.btnCashout).performClick();
        AppDriver.idle();
        assertFalse(dialogMessage().startsWith("Request widthdraw successful."));
        assertNull(AppDriver.read("withDraws"));
        assertEquals(20000L, AppDriver.node("users/ida").get("Balance"));

        //With no user key the loads fail too, the referral list among them.
        data.setUserKeyFromEmail("");
        cashout.findViewById(R.id.btnCashout).performClick();
        AppDriver.idle();
        assertFalse(dialogMessage().startsWith("Request widthdraw successful."));
        // Even on this failure the progress dialog must end up closed.
        assertFalse(cashout.progressDialog.isShowing());
        assertNull(AppDriver.read("withDraws"));
    }

    @Test
    public void competitionListsUsersHighestFirstAndRetriesAfterAFailure() throws Exception {
        // Three users with total balances 0, 5000 and 2000, so the ranking must move the second
        // one to the top.
        for (int i = 0; i < 3; i++) {
            UserInfo user = new UserInfo();
            user.userName = "player" + i;
            user.TotalBalance = 1000 * (i == 1 ? 5 : i);
            AppDriver.ref("users/player" + i).setValue(user);
        }
        // Opened before anyone signs in, this screen's load fails and shows the error message,
        // which is tapped later to retry.
        CompetionActivity failed = Robolectric.buildActivity(CompetionActivity.class).setup().get();
        AppDriver.idle();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ErrorMsg).getVisibility());

        signIn("jon@example.com");
        CompetionActivity competition = open(R.id.btnCompetion);
        RecyclerView list = competition.findViewById(R.id.rvComp);
        // A RecyclerView binds rows only after measure and layout. Without these calls,
        // findViewByPosition would return no view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Four entries: the three seeded users plus the account just signed in.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.txtRank)).getText().toString());
        assertEquals("player1", ((TextView) first.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("5000 litoshi", ((TextView) first.findViewById(R.id.txtBalance)).getText().toString());
        assertEquals(View.GONE, competition.findViewById(R.id.ErrorMsg).getVisibility());

        // Tapping the error message retries the load. It now succeeds with the same four entries
        // and hides the message.
        failed.findViewById(R.id.ErrorMsg).performClick();
        AppDriver.idle();
        assertEquals(4, ((RecyclerView) failed.findViewById(R.id.rvComp)).getAdapter().getItemCount());
        assertEquals(View.GONE, failed.findViewById(R.id.ErrorMsg).getVisibility());
    }

    @Test
    public void transactionsAndRecentProofListWithdraws() throws Exception {
        signIn("kim@example.com");
        // Two requests belong to the signed-in user and one to another user. Push keys sort in the
        // order the requests were made.
        AppDriver.ref("withDraws").push().setValue(withdraw("kim", "16000", "Complete"));
        AppDriver.ref("withDraws").push().setValue(withdraw("kim", "15500", "Wait"));
        AppDriver.ref("withDraws").push().setValue(withdraw("lou", "17000", "Complete"));

        TransactionActivity mine = open(R.id.btnTrans);
        List<String> rows = rows(mine.main_table);
        // The user's own list has the header and both of their requests, the waiting one included,
        // in push order.
        assertEquals(3, rows.size());
        assertEquals("2026-12-01 08:00:00|16000|Complete|2026-12-06", rows.get(1));
        assertEquals("2026-12-01 08:00:00|15500|Wait|Please wait", rows.get(2));

        // The recent proof list holds the header and only completed requests, from any user.
        rows = rows(((TransactionActivity) open(R.id.btnRecentProof)).main_table);
        assertEquals(3, rows.size());
        assertTrue(rows.get(1).contains("|16000|Complete|") && rows.get(2).contains("|17000|Complete|"));
    }

    @Test
    public void inviteCopiesAndSharesTheReferralLink() throws Exception {
        // A key with a '~' exercises the round trip: the link carries it encoded, and broadcasting
        // the link's referrer as an install referrer stores the key unchanged.
        signIn("li~@example.com");
        InviteFriendActivity invite = open(R.id.btnInvite);
        String link = text(invite, R.id.txtYourRefferLink);
        assertTrue(link.endsWith("&referrer=bGl%2B"));
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", Uri.parse(link).getQueryParameter("referrer"));
        invite.sendBroadcast(referral);
        AppDriver.idle();
        assertEquals("li~", invite.getSharedPreferences("com.beldatix.claimfreelitecoin.referrer", Context.MODE_PRIVATE)
                .getString("com.beldatix.claimfreelitecoin.referrer", null));

        // Copy puts the exact link on the clipboard. Share wraps a text intent carrying the link
        // in a chooser.
        invite.findViewById(R.id.btnCopyReff).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.btnShareLink).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
