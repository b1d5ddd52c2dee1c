/*
 * Checks the rules the screens rest on, using hand-built settings and records: the amount a claim
 * pays for the day's click count, the earned total, claim count and average gap of a day record,
 * the payment address format, and the user key taken from an email. Only the last test writes to
 * the server.
 */
package com.beldatix.claimfreelitecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldatix.model.DayInfo;
import com.beldatix.model.GlobalSetting;
import com.beldatix.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: claim tiers, the claim summary, addresses and user keys. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Tiers switch at 10, 20 and 30 claims a day and pay 5, 3, 2 and 1, so each tier's share stays
     * visible in the sums below.
     */
    private static GlobalSetting tiers() {
        GlobalSetting setting = new GlobalSetting();
        setting.TotalAdsPerDay = 10;
        setting.TotalAdsPerDayL2 = 20;
        setting.TotalAdsPerDayL4 = 30;
        setting.AmountPerClick = 5;
        setting.AmountPerClickL2 = 3;
        setting.AmountPerClickL3 = 2;
        setting.AmountPerClickL4 = 1;
        setting.MinimumPay = 1000;
        return setting;
    }

    private static DayInfo day(int clicks, String claimTime) {
        DayInfo day = new DayInfo();
        day.TotalClick = clicks;
        day.ClaimTime = claimTime;
        // No tier sum produces 77, so a test can tell when the day's stored balance is returned
        // instead.
        day.Balance = 77;
        return day;
    }

    @Test
    public void claimAmountFollowsTheDayTiers() {
        UserDataManager data = LitecoinFreeApplication.getInstance().getDataManager();
        data.globalSetting = tiers();
        data.dayInfo = new DayInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Each pair is a click count and what the next claim pays: 0 to 9 pay 5, 10 to 19 pay 3,
        // 20 to 29 pay 2, and 30 onward pay 1.
        int[][] expected = {{0, 5}, {9, 5}, {10, 3}, {19, 3}, {20, 2}, {29, 2}, {30, 1}};
        for (int[] pair : expected) {
            data.dayInfo.TotalClick = pair[0];
            assertEquals("clicks " + pair[0], pair[1], main.getClaimAmount());
        }
        // With no day record the expected amount is 500, not any tier's amount.
        data.dayInfo = null;
        assertEquals(500, main.getClaimAmount());
    }

    @Test
    public void claimSummaryHelpers() {
        UserDataManager data = LitecoinFreeApplication.getInstance().getUserDataManager();
        data.globalSetting = tiers();
        data.userInfo = new UserInfo();
        CashoutActivity cashout = Robolectric.buildActivity(CashoutActivity.class).setup().get();

        assertEquals(8 * 5, cashout.earnedAmount(day(8, "")));
        // For 15 claims, the first 10 at 5 plus 5 at 3 give 65. For 25 claims, 10 at 5 and 10 at 3
        // are added to the 5 beyond 20 at 1, giving 85.
        assertEquals(10 * 5 + 5 * 3, cashout.earnedAmount(day(15, "")));
        assertEquals(10 * 5 + 10 * 3 + 5 * 1, cashout.earnedAmount(day(25, "")));
        data.globalSetting = null;
        // Without global settings there are no tiers to sum, so the day's stored 77 is returned.
        assertEquals(77, cashout.earnedAmount(day(25, "")));

        // The count is the number of '|'-separated times. An empty string still counts as one
        // entry, and a null string yields -1.
        assertEquals(3, cashout.claimCount(day(3, "08:00|08:30|09:15")));
        assertEquals(1, cashout.claimCount(day(0, "")));
        assertEquals(-1, cashout.claimCount(day(0, null)));

        // Gaps of 30 and 45 minutes average 37.5, which is kept as 37. Two times give 30 in either
        // order, and a single time or an unparseable one gives -1.
        assertEquals(37, cashout.averageClaimInterval(day(3, "08:00|08:30|09:15")));
        assertEquals(30, cashout.averageClaimInterval(day(2, "09:30|09:00")));
        assertEquals(-1, cashout.averageClaimInterval(day(1, "08:00")));
        assertEquals(-1, cashout.averageClaimInterval(day(2, "08:00|xx")));
    }

    @Test
    public void paymentAddressIsCheckedByFormat() {
        UserInfo user = new UserInfo();
        String[] valid = {"LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJ", "MGxNPPB7eBoWPUaprtX9v9CXJZoD2465zN",
                "3CDJNfdWX8m2NwuGUV3nhXHXEeLygMXoAj", "ltc1qg82tt5u2uj5ke3q0a5ckm2xmfqmlm0e6qd9jvm"};
        for (String address : valid) {
            user.PaymentAdd = address;
            assertTrue(address, user.IsPaymentAddValid());
        }
        // The rejected ones cover an empty string, a leading 1, a final 0 (which Base58 does not
        // use), and lengths too short and too long.
        String[] invalid = {"", "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2", "LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUn0",
                "LVuDpNCS", "LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJJJJ"};
        for (String address : invalid) {
            user.PaymentAdd = address;
            assertFalse(address, user.IsPaymentAddValid());
        }
        user.PaymentAdd = null;
        assertFalse(user.IsPaymentAddValid());
    }

    @Test
    public void userKeyIsTheEmailBeforeTheAt() {
        AppDriver.resetServer(AppDriver.CLOSED_ADDRESS, AppDriver.CLOSED_ADDRESS);
        // The key is the part of the email before the at sign, and a string without one is used
        // whole. Saving a blank user must then create that key's node.
        for (String[] pair : new String[][] {{"alice_b@example.com", "alice_b"}, {"nobody", "nobody"}}) {
            UserDataManager data = new UserDataManager();
            assertTrue(data.setUserKeyFromEmail(pair[0]));
            data.userInfo = new UserInfo();
            data.saveUserInfo(null, 0);
            assertTrue(pair[1], AppDriver.read("users/" + pair[1]) != null);
        }
        assertFalse(new UserDataManager().setUserKeyFromEmail(null));
    }
}
