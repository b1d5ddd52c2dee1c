/*
 * Signs one account in with the store and IP lookups pointing at closed addresses, opens the main
 * screen and prints its title and claim button text. It asserts nothing and only shows what a user
 * would see after sign-in.
 */
package com.beldatix.claimfreelitecoin;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from its launcher screen, signs in the account named by
 * -Demail=... through the sign-in stand-in and prints what the main screen shows.
 * Run alone: mvn -q test -Dtest=LaunchApp -Dmaven.test.redirectTestOutputToFile=false -Demail=alice@example.com
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        String email = System.getProperty("email", "alice@example.com");
        // Both addresses are closed, so neither the store check nor the IP lookup can reach a live
        // page during the run.
        AppDriver.resetServer(AppDriver.CLOSED_ADDRESS, AppDriver.CLOSED_ADDRESS);
        MainActivity main = AppDriver.signInAndOpenMain(email).get();
        System.out.println("Signed in: " + email);
        System.out.println("Title: " + main.getTitle());
        System.out.println("Claim button: " + ((Button) main.findViewById(R.id.btnClain)).getText());
    }
}
