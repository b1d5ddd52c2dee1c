/*
 * Signs the user in with a Google account, turns that into a Firebase session, then loads the
 * user's server data before opening MainActivity, or the store page when the installed version is
 * behind. updateUi is the hub: with a user it starts the load tasks, and with null it shows the
 * sign-in button. Each started task is stored as false in taskStatus and set to true in onResult.
 * Once every entry is true, the activity creates a missing user record, finishes, or opens the
 * store. For a user already signed in, onCreate only starts the spinner, and loading begins from
 * the ad listener.
 */
package com.beldatix.claimfreelitecoin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.RefferalInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GoogleSignInActivity extends BaseActivity implements
        View.OnClickListener, ServerCallback,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private FirebaseAuth auth;

    private GoogleApiClient apiClient;
    private UserDataManager userSession;

    private ImageView googleIcon = null;


    /**
     * Ids sent with each request and echoed back to onResult. They are the keys of taskStatus, so
     * they must stay distinct.
     */
    private final int taskLoadUser = 1024;
    private final int taskUpdateUser = 1025;
    private final int taskCheckEarn = 1026;
    private final int taskVersionCheck = 1028;
    private final int taskReferralList = 1029;
    private final int taskCheckBonus = 1030;

    /**
     * Set by the version check; onResult reads it once all tasks are done to decide between the
     * store page and MainActivity.
     */
    private boolean updateRequired = false;
    // Task id -> whether that task has finished
    private HashMap<Integer, Boolean> taskStatus = new HashMap<>();
    /**
     * Filled by the referral task and summed into ReferalEarn at the end; stays null when that
     * task returns nothing.
     */
    private ArrayList<RefferalInfo> referrals = null;

    LinearLayout adContainer;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);

        adContainer = (LinearLayout) findViewById(R.id.adContainerLogin);
        // The ad starts loading before the sign-in setup below; its callbacks arrive later and can
        // be what starts the data load.
        initAds();

        // Views
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);

        googleIcon = (ImageView) findViewById(R.id.google_icon);
        userSession = LitecoinFreeApplication.getInstance().getUserDataManager();

        // Calling finish() in there does not end onCreate, so the rest of the setup still runs
        // after an unresolvable error.
        checkPlayServices();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends unresolved failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        auth = FirebaseAuth.getInstance();

        // Firebase keeps the session across launches, so a returning user never sees the button.
        // onStart skips this case, so the load starts from the ad listener.
        if (auth.getCurrentUser() != null) {
            startSpinner();
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
        }
    }

    private void initAds() {
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override public void onError(Ad ad, AdError adError) {
                // taskStatus stays empty until updateUi has started tasks for a user. This guard
                // stops a second start of the same loads, and sign-in still goes on when the ad
                // fails.
                if (taskStatus.isEmpty()) {
                    updateUi(auth.getCurrentUser());
                }
                AppLog.debug("FaceBookAds: %s", adError.getErrorMessage());
            }

            @Override public void onAdLoaded(Ad ad) {
                // Sign-in goes on here unless the sign-in result has started it already.
                if (taskStatus.isEmpty()) {
                    updateUi(auth.getCurrentUser());
                }

                // Detaches any view the ad was registered to before it is rendered again into the
                // container.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }

                adContainer.setVisibility(View.VISIBLE);
                View adView = NativeAdView.render(GoogleSignInActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                adContainer.addView(adView);
            }

            @Override public void onAdClicked(Ad ad) {

            }

            @Override public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = auth.getCurrentUser();

        userSession = LitecoinFreeApplication.getInstance().getUserDataManager();

        // Only the signed-out case is handled here, so the sign-in button shows.
        if (currentUser == null) {
            updateUi(currentUser);
        }
    }

    @Override
    protected void onDestroy() {
        // nativeAd is always created in onCreate, so it is non-null here.
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (userSession == null) {
            userSession = LitecoinFreeApplication.getInstance().getUserDataManager();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                // Google Sign In failed, update UI appropriately
                AppLog.debug("Signin fail: %s", result.getStatus().getStatusMessage());
                Toast.makeText(getApplicationContext(), "Sigin fail, please try again", Toast.LENGTH_LONG).show();

                // Showing the sign-in button again lets the user retry.
                updateUi(null);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AppLog.debug("firebaseAuthWithGoogle:" + acct.getId());
        startSpinner();

        // Turns the id token asked for by requestIdToken in onCreate into a Firebase credential;
        // the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing the activity scopes the listener to it, so the callback is dropped if the
        // activity stops before the task completes.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            AppLog.debug("signInWithCredential:success");
                            FirebaseUser user = auth.getCurrentUser();
                            // The spinner keeps turning; it stops only when every load task has
                            // reported back in onResult.
                            updateUi(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            AppLog.showMessage(GoogleSignInActivity.this, task.getException().getMessage());
                            AppLog.debug("signInWithCredential:failure", task.getException());
                            updateUi(null);

                            // Only the failure path stops the spinner here.
                            stopSpinner();
                        }
                    }
                });
    }

    private void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Firebase is signed out at once; the screen resets only when the Google sign-out reports
     * back.
     */
    private void signOut() {
        // Firebase sign out
        auth.signOut();

        // Google sign out
        Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUi(null);
                    }
                });
    }

    /**
     * Like signOut, but also withdraws the app's grant on the Google account.
     */
    private void revokeAccess() {
        // Firebase sign out
        auth.signOut();

        // Google revoke access
        Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUi(null);
                    }
                });
    }

    /**
     * With a user, initUser starts four loads and a version check follows, each recorded as
     * pending, and the sign-in controls are hidden. With null, the sign-in button shows. Any
     * exception while starting shows the button again and logs the error.
     */
    private void updateUi(FirebaseUser user) {
        try {
            if (user != null) {
                initUser(user);
                (new ServerTask(this, taskVersionCheck)).request("");
                taskStatus.put(taskVersionCheck, false);

                findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            AppLog.error(ex);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        AppLog.debug("onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sign_in_button) {
            startSignIn();
        } else if (i == R.id.sign_out_button) {
            signOut();
        } else if (i == R.id.disconnect_button) {
            revokeAccess();
        }
    }

    /**
     * A problem the user can resolve shows the Play services error dialog and keeps the activity.
     * Any other problem shows a toast, asks Play services to make itself available and closes the
     * activity. Exceptions are caught and dropped.
     */
    protected void checkPlayServices() {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Toast.makeText(getApplicationContext(), "You need install google play service to use Litecoin farm", Toast.LENGTH_LONG).show();
                    googleAPI.makeGooglePlayServicesAvailable(this);
                    finish();
                }
            }
        } catch (Exception ex) {
        }
    }

    protected void startSpinner() {
        // One full turn per second around the icon's centre, repeated until stopSpinner clears it.
        // Each call replaces the running animation, so repeated calls from showProgress do not
        // stack.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setDuration(1000);

        googleIcon.startAnimation(rotate);
    }

    /**
     * Does nothing for a null user. Otherwise it keys the session by the account email, then
     * starts four loads with this activity as the callback and marks each as pending. The
     * server-time result later starts the day-info load in onResult.
     */
    protected void initUser(FirebaseUser user) {
        if (user != null) {
            if (userSession == null) {
                userSession = LitecoinFreeApplication.getInstance().getUserDataManager();
            }

            userSession.setUserKeyFromEmail(user.getEmail());
            userSession.loadServerTime(this, taskCheckBonus);
            userSession.loadAppSetting(this, taskLoadUser);
            userSession.loadUserInfo(this, taskUpdateUser, this);
            userSession.loadReferralEarnings(this, taskReferralList);

            taskStatus.put(taskLoadUser, false);
            taskStatus.put(taskUpdateUser, false);
            taskStatus.put(taskCheckBonus, false);
            taskStatus.put(taskReferralList, false);
        }
    }

    protected void stopSpinner() {
        // Clearing the view's animation stops the endless rotation.
        googleIcon.setAnimation(null);
    }

    @Override
    public void onResult(boolean success, Object result, String msg, int taskId) {
        try {
            taskStatus.put(taskId, true);

            if (taskId == taskVersionCheck) {
                // The installed version name is also saved on the session for other screens.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;

                userSession.appVersion = version;

                String storeVersion = (String) result;

                AppLog.debug("Current version: %s, PlayStore version: %s", version, storeVersion);

                // For example, installed 1.9 and store 1.10 compare 9 with 10 at the second part,
                // so an update is required.
                if (isOlderVersion(version, storeVersion)) {
                    updateRequired = true;
                }
            } else if (taskId == taskReferralList) {
                if (result != null) {
                    referrals = (ArrayList<RefferalInfo>)result;
                }
            } else if (taskId == taskCheckBonus) {
                // Added before the scan below, so the finish check now waits for the day-info
                // result as well.
                userSession.loadDayInfo(this, taskCheckEarn);
                taskStatus.put(taskCheckEarn, false);
            }
        } catch (Exception ex) {
            AppLog.error(ex);
        }

        boolean isFinish = true;

        // Any false entry means some task is still running.
        Iterator<Boolean> iterator = taskStatus.values().iterator();
        while (iterator.hasNext()) {
            boolean currentStatus = iterator.next();
            if (!currentStatus) {
                isFinish = false;
                break;
            }
        }

        // All loads are done but no user record came back. A new one is created under
        // taskUpdateUser, whose result enters this method again and runs the check once more.
        if (isFinish && userSession.userInfo == null) {
            AppLog.debug("Init user for the first time...");
            userSession.initNewUser(this, taskUpdateUser, this);
            taskStatus.put(taskUpdateUser, false);

            // Wait for the new user to be created before continuing
            isFinish = false;
        }

        if (isFinish) {
            // The referral total is rebuilt from scratch. Earnings of 2 and 3 give ReferalEarn 5,
            // replacing any stored value. With no referrals, the stored value stays.
            if (referrals != null && referrals.size() > 0) {
                AppLog.debug("Update ref earn...");
                userSession.userInfo.ReferalEarn = 0;

                for (int i = 0; i < referrals.size(); i++) {
                    userSession.userInfo.ReferalEarn += referrals.get(i).Earning;
                }
            }

            // Task finish...
            stopSpinner();

            // An outdated install opens the store listing and closes this screen instead of going
            // on.
            if (updateRequired) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.beldatix.claimfreelitecoin"));
                startActivity(intent);
                finish();
            } else {
                startMainActivity();
            }
        }
    }

    //Compares dotted versions number by number: 1.10 is above 1.9, and 1.0 equals 1.0.0.
    protected static boolean isOlderVersion(String version, String storeVersion) {
        String[] mine = version.split("\\.");
        String[] store = storeVersion.split("\\.");
        // Missing parts count as 0, and the first part that differs decides. For 1.2.9 against
        // 1.3, the loop stops at index 1 with 2 < 3 and returns true. A non-numeric part throws
        // from parseInt; that lands in onResult's catch and leaves updateRequired false.
        for (int i = 0; i < Math.max(mine.length, store.length); i++) {
            int mineNumber = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int storeNumber = i < store.length ? Integer.parseInt(store[i]) : 0;
            if (mineNumber != storeNumber) {
                return mineNumber < storeNumber;
            }
        }
        // Every part matched, so no update is required.
        return false;
    }

    protected void startMainActivity() {
        // Posted to the UI thread so the switch works from whichever thread delivered the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(GoogleSignInActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    @Override
    public void showProgress(int taskUid) {
        startSpinner();
    }
}
