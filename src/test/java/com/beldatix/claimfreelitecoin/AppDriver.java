/*
 * Prepares the server side and walks the app's screens under Robolectric. resetServer clears
 * stored data and points StoreUrl and ExternalIpUrl at a local HTTP server from serve or at
 * CLOSED_ADDRESS; read, node and ref inspect the database. Sign-in runs openSignIn, tapSignIn and
 * nextScreen, then openMain, which binds TimerService and answers the welcome screen. Posted work
 * finishes only while the main looper is idled, so every step ends in idle or idleUntil.
 */
package com.beldatix.claimfreelitecoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its user and its host would under Robolectric: signs in through the
 * sign-in stand-in and opens the main screen bound to its TimerService.
 */
public class AppDriver {
    //Nothing listens here: the store page and the IP service are unreachable.
    public static final String CLOSED_ADDRESS = "http://127.0.0.1:9/";

    //Empties the database stand-in but for its Settings, signs out and points the app's
    //outside addresses at this machine.
    public static void resetServer(String storeUrl, String ipUrl) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Settings is left in place, so the app still finds its settings after a reset.
        for (String node : new String[] {"users", "DayInfo", "RefferalInfo", "withDraws", "IPInfo", "TimeInfo"}) {
            root.child(node).setValue(null);
        }
        FirebaseAuth.getInstance().signOut();
        LocalPrefs prefs = new LocalPrefs(RuntimeEnvironment.getApplication());
        prefs.setValue("StoreUrl", storeUrl);
        prefs.setValue("ExternalIpUrl", ipUrl);
        // Idling lets the queued writes and the sign-out take effect before the test goes on.
        idle();
    }

    //Serves one text on 127.0.0.1 for every request.
    public static HttpServer serve(final String text) throws Exception {
        // Port 0 lets the system pick a free port, which address reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = text.getBytes("UTF-8");
            // Every path gets status 200 with the exact byte length, so the app's reader gets the
            // whole text and then the end of the stream.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    //The raw value stored at a database path, as the app reads it.
    public static Object read(String path) {
        final Object[] value = new Object[1];
        final boolean[] done = new boolean[1];
        // The listener is delivered on the main looper, so the value arrives only while idleUntil
        // runs that looper.
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read ends the wait with null, the same result as an empty path.
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        return value[0];
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> node(String path) {
        // Returns null when nothing is stored there; a leaf value fails the cast.
        return (Map<String, Object>) read(path);
    }

    public static DatabaseReference ref(String path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Each part becomes a child, so users/abc reaches child abc under users.
        for (String part : path.split("/")) {
            ref = ref.child(part);
        }
        return ref;
    }

    public static String today() {
        // Uses the default time zone and locale of the machine running the test.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    //Runs the main thread until the condition holds, giving background requests time.
    public static void idleUntil(BooleanSupplier condition) {
        // At most 1000 rounds of idle plus a 10 ms pause, about ten seconds, before the test
        // fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            // The pause gives background threads such as ServerTask's time to post back to the
            // main looper.
            LockSupport.parkNanos(10_000_000L);
        }
    }

    //The account picker's answer for this e-mail, or a cancelled pick for null.
    public static Intent pickedAccount(String email) {
        Intent data = new Intent();
        if (email != null) {
            // The display name is the part before @ in upper case, so an e-mail starting abc@
            // gives ABC.
            data.putExtra("authAccount", email).putExtra("displayName", email.split("@")[0].toUpperCase());
        }
        return data;
    }

    //Opens the sign-in screen and waits for its ad slot, which moves sign-in on.
    public static ActivityController<GoogleSignInActivity> openSignIn() {
        // setup takes the screen through create, start and resume before the idle.
        ActivityController<GoogleSignInActivity> controller = Robolectric.buildActivity(GoogleSignInActivity.class).setup();
        idle();
        return controller;
    }

    //Taps sign in and returns the picker's answer for this e-mail.
    public static void tapSignIn(GoogleSignInActivity activity, String email) {
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The click's started intent is the account picker, and its answer goes straight back as
        // an activity result.
        Intent picker = shadow.getNextStartedActivity();
        shadow.receiveResult(picker, email != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, pickedAccount(email));
    }

    //Waits until the sign-in screen starts its next screen and returns that intent.
    public static Intent nextScreen(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // only once.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    //Signs a new or returning user in from the launcher screen and opens the main screen.
    public static ActivityController<MainActivity> signInAndOpenMain(String email) {
        GoogleSignInActivity signIn = openSignIn().get();
        tapSignIn(signIn, email);
        return openMain(nextScreen(signIn));
    }

    //Starts the app again for the signed-in user and opens the main screen.
    public static ActivityController<MainActivity> comeBackToMain() {
        // There is no tap: this relies on the user still being signed in from an earlier
        // signInAndOpenMain.
        return openMain(nextScreen(openSignIn().get()));
    }

    //Opens the main screen as Android would: its TimerService bound, the welcome screen closed.
    public static ActivityController<MainActivity> openMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        // Registered before the activity is built, so MainActivity's bindService connects to this
        // instance and not to a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), service.onBind(intent));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowActivity main = shadowOf(controller.get());
        // Goes through every screen MainActivity started. Only the welcome screen gets an answer,
        // RESULT_OK, which keeps MainActivity open, and other intents are dropped.
        for (Intent started; (started = main.getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(WellcomeActivity.class.getName())) {
                main.receiveResult(started, Activity.RESULT_OK, null);
            }
        }
        // Runs what the result and the service connection posted to the main looper.
        idle();
        return controller;
    }
}
