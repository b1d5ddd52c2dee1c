/*
 * Drives the claim screen: a countdown in TimerService gates a claim button, and a claim means
 * watching an ad and then crediting the balance held in UserDataManager. TimerService is started
 * in setupViews, bound in onStart and unbound in onStop, and its countdown broadcast reaches
 * countdownReceiver between onResume and onPause. After timeout the button calls showRewardedAd
 * for userInfo.currAds, with an AdMob interstitial as fallback. Ad-close callbacks call
 * loadUserData, whose referral result calls claimReward; that rotates the provider and runs
 * addReward, whose successful save restarts the timer, records the day's claim and preloads the
 * next provider's ad.
 */
package com.beldatix.claimfreelitecoin;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.RefferalInfo;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.stephentuso.welcome.WelcomeHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements ServerCallback, RewardedVideoAdListener, com.google.android.gms.ads.reward.RewardedVideoAdListener, IUnityAdsExtendedListener {

    /**
     * Filled by MainActivity$$ViewBinder when onCreate calls ButterKnife.bind, so these fields are
     * null before that call.
     */
    @Bind(R.id.circle_progress)     CircleProgress CirPro;
    @Bind(R.id.btnClain)    Button btnClain;
    @Bind(R.id.btnComment)    Button btnComment;
    @Bind(R.id.btnSetting)          Button btnSetting;
    @Bind(R.id.btnWithDraw)         Button btnWithDraw;
    @Bind(R.id.btnCompetion)        Button btnCompetion;
    @Bind(R.id.btnTrans)            Button btnTrans;
    @Bind(R.id.btnInvite)            Button btnInvite;
    @Bind(R.id.btnRecentProof)            Button btnRecentProof;
    @Bind(R.id.adViewWebDetail)     AdView adView;


    /**
     * Shared by setupViews, loadUserData, loadAppSettings and loadInterstitialAd, each of which
     * replaces it with a new dialog. dismissProgress and onStop only close whichever dialog is
     * current.
     */
    ProgressDialog progressDialog;
    /**
     * Set in onServiceConnected and null until the service binds. Most timer paths, including the
     * claim button and resetTimer, call it without a null check.
     */
    TimerService timerService;
    /**
     * True between an accepted bindService and either onStop or a disconnect; onStop only unbinds
     * while it is set.
     */
    boolean isServiceBound = false;
    public final int startCount = 0;
    /**
     * Request codes sent with this activity as ServerCallback; onResult tells the answers apart by
     * them.
     */
    private final int serverTimeRequestCode = 8888;
    private final int ipInfoRequestCode = 8889;
    private UserDataManager dataManager;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Created once in initRewardedAds and reused, so showRewardedAd and the Chartboost fallback
     * branch can call isLoaded on it at any time after onCreate.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedAd = null;
    private StartAppAd startAppAd;
    WelcomeHelper welcomeScreen;

    /**
     * Weak handle to this activity, used when registering it as the Unity Ads listener and when
     * showing Unity Ads placements.
     */
    final WeakReference<MainActivity> activityRef = new WeakReference<>(this);

    /**
     * Updates the countdown ring on each countdown broadcast while the timer runs, and resets the
     * screen once the service reports TIMEOUT. It is registered only between onResume and onPause
     * and reads timerService, so the service must already be bound when a broadcast arrives.
     */
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.beldatix.claimfreelitecoin.countdown_br")) {
                if (timerService.getState() == TimerService.State.RUNNING) {
                    long millisUntilFinished = timerService.getRemainingTime() ;

                    // Minutes and seconds come from the remaining milliseconds: 754000 ms is 754
                    // s, which gives 12 minutes and 34 seconds, shown as 12:34.
                    long seconds = (millisUntilFinished / 1000) % 60;
                    long minutes = (millisUntilFinished / (60 * 1000) % 60);
                    CirPro.setPrefixText(String.format("%02d:%02d, ", minutes, seconds));
                    long timerInterval = 30 * 60 * 1000;
                    if(dataManager.globalSetting != null){
                        timerInterval = dataManager.globalSetting.TimerInternal * 60 * 1000;
                    }
                    // The interval is 30 minutes until the global setting loads, then
                    // TimerInternal minutes. With 30 minutes (1800000 ms) and 900000 ms left,
                    // percent is 50 and the ring shows 50. With 15 minutes and 300000 ms left,
                    // percent is 33.3, cast to 33, so the ring shows 67 of the max of 100 set in
                    // setupViews.
                    double percent = (((double)millisUntilFinished / timerInterval) * 100);
                    CirPro.setProgress(100 - (int)percent);
                } else if (timerService.getState() == TimerService.State.TIMEOUT) {
                    resetTimer();
                }
            }
        }
    };

    /**
     * On connect, takes the service from its binder, attaches, and passes it this package and its
     * launcher activity name. When the service is IDLE, it decides whether the last claim is old
     * enough to show the button or whether to resume the countdown.
     */
    private ServiceConnection timerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            TimerService.TimerBinder binder = (TimerService.TimerBinder) service;
            timerService = binder.getService();
            timerService.attach();
            timerService.setLauncherInfo(getApplicationContext().getPackageName(), getLauncherActivityName(getApplicationContext()));
            AppLog.log("onServiceConnected: %s", timerService.getState());
            isServiceBound = true;
            if (timerService.getState() == TimerService.State.IDLE) {
                LocalPrefs prefs = new LocalPrefs(MainActivity.this);
                // When settings are not loaded, falls back to the AppStopTime that saveTimerState
                // writes. The default of 0 makes the elapsed time far larger than any interval, so
                // a first run goes to resetTimer.
                long lastClaimDate = Long.parseLong(prefs.getValue("AppStopTime", "0"));
                long timerInterval = 30 * 60 * 1000;
                int timer = 30;
                if (dataManager.globalSetting != null) {
                    lastClaimDate = dataManager.userInfo.lastClaimTime;
                    timerInterval = dataManager.globalSetting.TimerInternal * 60 * 1000;
                    timer = dataManager.globalSetting.TimerInternal;
                }

                // Example with a 30 minute interval: a claim 10 minutes ago gives 600000 elapsed,
                // which is below 1800000, so the timer starts at 30 minutes with 600000 already
                // spent. A claim 35 minutes ago resets and shows the button. The int cast of the
                // elapsed time holds here because this branch only runs when it is below the
                // interval.
                if (System.currentTimeMillis() - lastClaimDate >= timerInterval) {
                    resetTimer();
                } else {
                    timerService.startTimer(timer, (int) (System.currentTimeMillis() - lastClaimDate));
                }
            } else if (timerService.getState() == TimerService.State.TIMEOUT) {
                resetTimer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            AppLog.log("onServiceDisconnected");
            isServiceBound = false;
        }
    };

    /**
     * Views must be bound before setupViews, which dereferences every bound field. initRewardedAds
     * creates the AdMob rewarded instance that later ad paths use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setupViews();

        initRewardedAds();
        showWelcome(savedInstanceState);
    }

    /**
     * Starts TimerService so it runs apart from binding, wires every button, and shows a
     * non-cancelable dialog that the banner's load or failure callback dismisses. Any exception,
     * for example from a missing dataManager, is logged and skips the rest of the setup.
     */
    protected void setupViews(){
        try {
            dataManager = LitecoinFreeApplication.getInstance().getDataManager();

            // The running check avoids a second start request. If the check itself throws, it
            // reports false and the service is started anyway.
            if (!isTimerServiceRunning()) {
                startService(new Intent(getApplicationContext(), TimerService.class));
            } else {
                AppLog.log("Service already running...");
            }
            if (dataManager == null) {
                AppLog.log("Firebase service is NULL...");
            }
            // getClaimAmount returns 500 when settings or day info are missing, so this first
            // label may show that amount until resetTimer rewrites it.
            btnClain.setText(String.format("Get %d Litoshi", getClaimAmount()));
            btnClain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After TIMEOUT the claim goes through an ad; the credit happens only in the
                    // ad-close path through loadUserData.
                    if(timerService.getState() == TimerService.State.TIMEOUT){
                        showRewardedAd();
                    }
                    else{
                        // Otherwise the remaining whole minutes are read before the countdown
                        // restarts from the server-side lastClaimTime, and are shown to the user.
                        // This branch needs userInfo and globalSetting loaded.
                        long minutesUntilFinished = (timerService.getRemainingTime() / (60 * 1000)) % 60;
                        long lastClaimDate = dataManager.userInfo.lastClaimTime;
                        timerService.startTimer(dataManager.globalSetting.TimerInternal, (int)((System.currentTimeMillis() - lastClaimDate)));
                        btnClain.setVisibility(View.GONE);
                        CirPro.setVisibility(View.VISIBLE);
                        AppLog.showMessage(MainActivity.this, String.format("You can clain after %d minute", minutesUntilFinished));
                    }
                }
            });
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                }
            });
            btnWithDraw.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent i = new Intent(MainActivity.this, CashoutActivity.class);
                    startActivity(i);
                }

            });
            btnSetting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, AccountActivity.class);
                    startActivity(i);
                }
            });
            btnCompetion.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, CompetionActivity.class);
                    startActivity(i);
                }
            });
            btnTrans.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, TransactionActivity.class);
                    startActivity(i);
                }
            });
            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MainActivity.this, InviteFriendActivity.class);
                    startActivity(i);
                }
            });
            btnRecentProof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MainActivity.this, RecentProofActivity.class);
                    startActivity(i);
                }
            });

            // This is the dialog the banner listener below dismisses, whether the banner loads or
            // fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Working...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            CirPro.setMax(100);

            // The banner request is made in onResume. This listener clears the startup dialog
            // either way and shows the banner only once an ad has arrived.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    dismissProgress();
                    adView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    dismissProgress();
                    AppLog.log("adView onAdFailedToLoad: Error code %d", errorCode);
                }
            });
        }
        catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    /**
     * The listener is this activity, so AdMob close events reach onRewardedVideoAdClosed, which
     * continues the claim.
     */
    protected void initRewardedAds(){
        admobRewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        admobRewardedAd.setRewardedVideoAdListener(this);
    }

    /**
     * Shows the welcome screens only while the WelCome pref is not 1. The flag is written before
     * showing, so the welcome counts as seen even if it is interrupted.
     */
    protected void showWelcome(Bundle savedInstanceState){
        LocalPrefs prefs = new LocalPrefs(this);
        String isWelcome = prefs.getValue("WelCome", "0");
        if(!isWelcome.equals("1")){
            welcomeScreen = new WelcomeHelper(this, WellcomeActivity.class);
            prefs.setValue("WelCome", "1");
            welcomeScreen.show(savedInstanceState);
        }
    }

    /**
     * Closes whichever dialog progressDialog currently holds. Any exception is swallowed, so
     * callers in ad callbacks never fail here.
     */
    protected void dismissProgress(){
        try{
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        }catch (Exception e){
            // exception while trying to dismiss the progress dialog...
        }
    }

    /**
     * Reloads user, settings, day and referral data and, once the referral result arrives, credits
     * the claim. It posts to the UI thread so the dialog and views can be touched whatever thread
     * the calling ad callback runs on.
     */
    protected void loadUserData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Working...");
                progressDialog.setCancelable(false);

                ServerCallback cb = new ServerCallback() {

                    @Override
                    public void onResult(boolean status, Object result, String message, int requestCode) {
                        // Codes 0 to 2 are ignored; only the referral answer (code 3) dismisses
                        // the dialog and continues, so the claim depends on that load answering.
                        if (requestCode == 3) {
                            dismissProgress();

                            // Sums Earning across all referrals into ReferalEarn; for example 100
                            // and 250 give 350. A null or empty list leaves the previous total
                            // unchanged.
                            ArrayList<RefferalInfo> referralList = (ArrayList<RefferalInfo>) result;
                            if (referralList != null && referralList.size() > 0) {
                                dataManager.userInfo.ReferalEarn = 0;
                                for (int i = 0; i < referralList.size(); i++) {
                                    dataManager.userInfo.ReferalEarn += referralList.get(i).Earning;
                                }
                            }
                            if (dataManager.userInfo != null){
                                // addReward's save callback sets the button text to Connecting...
                                // in showProgress, so this check blocks a second claim while a
                                // save is pending.
                                if(btnClain.getText().toString().indexOf("Connecting") < 0)
                                    claimReward();
                            }
                        }
                    }

                    @Override
                    public void showProgress(int requestCode) {
                    }
                };

                // All four loads share one callback and are told apart by request codes 0 to 3.
                dataManager.loadUserInfo(cb, 0, MainActivity.this);
                dataManager.loadAppSetting(cb, 1);
                dataManager.loadDayInfo(cb, 2);
                dataManager.loadReferralEarnings(cb, 3);

                // The dialog is shown after the loads start, and only while the activity is not
                // finishing.
                if (MainActivity.this != null && !MainActivity.this.isFinishing())
                    progressDialog.show();
            }
        });
    }

    /**
     * Called on every resume. It refreshes network identity and server time, then checks the
     * account and preloads an ad when user, settings and day data are all present; otherwise it
     * fetches all four again without claiming.
     */
    protected void loadAppSettings(){
        dataManager.localIp = dataManager.getLocalIp(this);
        dataManager.loadNetworkOperator(getApplicationContext());
        dataManager.updateServerTime();
        dataManager.fetchExternalIp();
        // When the cached server date is not today, server time is fetched with this activity as
        // callback, and onResult then reloads the day info for serverTimeRequestCode.
        if(!dataManager.isServerDateToday()){
            dataManager.loadServerTime(this, serverTimeRequestCode);

        }

        if(dataManager.userInfo != null && dataManager.globalSetting != null && dataManager.dayInfo != null){
            // Any status other than OK shows an alert whose button finishes the activity; the ad
            // is still preloaded below.
            if(dataManager.userInfo.Status.equals("OK") == false){
                AppLog.showAlert(this, "Your account is lock, please contact admin", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            loadAdsByType();
        }
        else {
            // Unlike the callback in loadUserData, this one only tallies referral earnings on code
            // 3 and never calls claimReward.
            AppLog.log("Load app setting from firebase...");
            dismissProgress();
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Working...");
            progressDialog.setCancelable(false);

            ServerCallback cb = new ServerCallback() {

                @Override
                public void onResult(boolean status, Object result, String message, int requestCode) {
                    if (requestCode == 3) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog.cancel();
                        }

                        ArrayList<RefferalInfo> referralList = (ArrayList<RefferalInfo>) result;
                        if (referralList != null && referralList.size() > 0) {
                            dataManager.userInfo.ReferalEarn = 0;
                            for (int i = 0; i < referralList.size(); i++) {
                                dataManager.userInfo.ReferalEarn += referralList.get(i).Earning;
                            }
                        }
                    }
                }

                @Override
                public void showProgress(int requestCode) {
                }
            };

            dataManager.loadUserInfo(cb, 0, this);
            dataManager.loadAppSetting(cb, 1);
            dataManager.loadDayInfo(cb, 2);
            dataManager.loadReferralEarnings(cb, 3);

            progressDialog.show();
        }
    }

    /**
     * Fallback when the chosen rewarded ad is not ready. The ad is shown on load only while its
     * dialog is still showing, so an ad that arrives after onStop has closed the dialog is not
     * shown. Closing the ad calls loadUserData, which leads to claimReward.
     */
    protected void loadInterstitialAd(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        dismissProgress();
                        interstitialAd.show();
                    }
                }catch (Exception ex){
                    AppLog.logException(ex);
                }
            }

            @Override
            public void onAdClosed() {
                loadUserData();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        progressDialog.show();
    }

    /**
     * With AdsType 0 it preloads an ad for userInfo.currAds. Applovin and Appdeal load a Facebook
     * Audience Network rewarded video into rewardedVideoAd, Admob loads into admobRewardedAd,
     * FaceBook initialises Unity Ads, and every other provider, including Chartboost, loads a
     * StartApp ad. Any other AdsType only sets currAds (1 Admob, 2 Applovin, 3 FaceBook, otherwise
     * Chartboost) and loads nothing. showRewardedAd reads the same fields, so both methods must
     * pair providers the same way.
     */
    protected void loadAdsByType(){
        AppLog.log("Global ads type: %d, Load Ads type: %s", dataManager.globalSetting.AdsType, dataManager.userInfo.currAds.toString());
        if(dataManager.globalSetting.AdsType == 0){
            if(dataManager.userInfo.currAds == AppLog.AdsProvider.Applovin){
                rewardedVideoAd = new RewardedVideoAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                rewardedVideoAd.setAdListener(this);
                rewardedVideoAd.loadAd();
            }
            else if(dataManager.userInfo.currAds == AppLog.AdsProvider.Admob){
                admobRewardedAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID", new AdRequest.Builder().build());
            }
            else if(dataManager.userInfo.currAds == AppLog.AdsProvider.Appdeal){
                rewardedVideoAd = new RewardedVideoAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                rewardedVideoAd.setAdListener(this);
                rewardedVideoAd.loadAd();
            }
            else if(dataManager.userInfo.currAds == AppLog.AdsProvider.FaceBook){
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);
            }
            else {
                loadStartAppAd();
            }
        }
        else if(dataManager.globalSetting.AdsType == 1){
            dataManager.userInfo.currAds = AppLog.AdsProvider.Admob;
        }
        else if(dataManager.globalSetting.AdsType == 2){
            dataManager.userInfo.currAds = AppLog.AdsProvider.Applovin;
        }
        else if(dataManager.globalSetting.AdsType == 3){
            dataManager.userInfo.currAds = AppLog.AdsProvider.FaceBook;
        }
        else {
            dataManager.userInfo.currAds = AppLog.AdsProvider.Chartboost;
        }
    }

    /**
     * Initialises StartApp with splash and automatic interstitials turned off, then loads into
     * startAppAd, which showRewardedAd uses for the Chartboost provider. Load results are only
     * logged.
     */
    protected void loadStartAppAd(){
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad arg0) {
                AppLog.log("LoadStartApp: onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {
                AppLog.log("LoadStartApp: onFailedToReceiveAd: %s", arg0.getErrorMessage());
            }
        });
    }

    /**
     * When AdsType is 0, rotates the provider after each claim: Applovin, Chartboost, Admob,
     * Appdeal, FaceBook, then Applovin again, with any other value going to Admob. For any other
     * AdsType it sets Admob, which the next loadAdsByType then overwrites with the provider fixed
     * by AdsType.
     */
    protected void switchAdsProvider() {
        if(dataManager.globalSetting.AdsType == 0){
            if (dataManager.userInfo.currAds == AppLog.AdsProvider.Applovin)
                dataManager.userInfo.currAds = AppLog.AdsProvider.Chartboost;
            else if (dataManager.userInfo.currAds == AppLog.AdsProvider.Chartboost) {
                dataManager.userInfo.currAds = AppLog.AdsProvider.Admob;
            } else if (dataManager.userInfo.currAds == AppLog.AdsProvider.Admob) {
                dataManager.userInfo.currAds = AppLog.AdsProvider.Appdeal;
            }else if (dataManager.userInfo.currAds == AppLog.AdsProvider.Appdeal) {
                dataManager.userInfo.currAds = AppLog.AdsProvider.FaceBook;
            }else if (dataManager.userInfo.currAds == AppLog.AdsProvider.FaceBook) {
                dataManager.userInfo.currAds = AppLog.AdsProvider.Applovin;
            }
            else {
                dataManager.userInfo.currAds = AppLog.AdsProvider.Admob;
            }
        }
        else {
            dataManager.userInfo.currAds = AppLog.AdsProvider.Admob;
        }
    }

    /**
     * Updates the day's stats after a successful save: click count, claim times, device id, amount
     * and balance. It then saves them remotely and to local prefs. An exception, such as missing
     * dayInfo, is logged and skips the rest.
     */
    protected void recordClaim(){
        try{
            LocalPrefs prefs = new LocalPrefs(getApplicationContext());
            Calendar currDate = Calendar.getInstance(Locale.getDefault());
            // Hours and minutes are not zero-padded, so 9:05 is stored as 9:5. Times are joined
            // with |, giving for example 9:5|14:30.
            String value = String.format("%d:%d", currDate.get(Calendar.HOUR_OF_DAY), currDate.get(Calendar.MINUTE));
            dataManager.dayInfo.TotalClick++;

            if(dataManager.dayInfo.ClaimTime.length() > 0)
                dataManager.dayInfo.ClaimTime = String.format("%s|%s", dataManager.dayInfo.ClaimTime, value);
            else
                dataManager.dayInfo.ClaimTime = String.format("%s", value);
            dataManager.dayInfo.DeviceID = getMacAddress();
            // TotalClick has already been incremented, so this is the amount for the new count:
            // with TotalAdsPerDay 10, a count going from 9 to 10 stores AmountPerClickL2.
            dataManager.dayInfo.ClaimAmount = getClaimAmount();
            dataManager.dayInfo.Balance = dataManager.userInfo.Balance;
            dataManager.saveDayInfo();

            prefs.saveDayStats(Integer.toString(dataManager.dayInfo.Balance), dataManager.dayInfo.TotalClick);
        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    /**
     * Returns the Wi-Fi MAC string, Invalid when it is null or empty, and Error when the lookup
     * throws, so the caller always gets a non-null value.
     */
    protected String getMacAddress() {
        String result = "";
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            String macAddress = wInfo.getMacAddress();
            if(macAddress != null && macAddress.length() > 0)
                result = macAddress;
            else
                result = "Invalid";
        } catch (Exception ex) {
            result = "Error";
            AppLog.logException(ex);
        }
        return result;
    }

    /**
     * Shows the preloaded ad for userInfo.currAds, matching what loadAdsByType loaded: Facebook
     * rewarded video for Applovin and Appdeal, AdMob for Admob, StartApp then AdMob for
     * Chartboost, and Unity Ads placements for FaceBook. A missing or unready ad falls back to
     * loadInterstitialAd. A provider that matches none of the branches leaves hasError false and
     * shows nothing.
     */
    protected void showRewardedAd(){
        boolean hasError = false;
        if(dataManager.userInfo.currAds == AppLog.AdsProvider.Applovin){
            if(rewardedVideoAd != null) {
                if (rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                } else
                    hasError = true;
            }
            else
                hasError = true;
        }
        else if(dataManager.userInfo.currAds == AppLog.AdsProvider.Admob){
            if(admobRewardedAd.isLoaded()){
                admobRewardedAd.show();
            }
            else
                hasError = true;
        }
        else if(dataManager.userInfo.currAds == AppLog.AdsProvider.Appdeal){
            if(rewardedVideoAd != null) {
                if (rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                } else
                    hasError = true;
            }
            else
                hasError = true;
        }
        else if(dataManager.userInfo.currAds == AppLog.AdsProvider.Chartboost){
            if(startAppAd != null){
                if(startAppAd.isReady()){
                    // When the StartApp ad is hidden, loadUserData continues the claim, as the
                    // other providers' close callbacks do.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad arg0) {
                            loadUserData();
                        }
                        @Override
                        public void adDisplayed(Ad arg0) {}
                        @Override
                        public void adClicked(Ad arg0) {}
                        @Override
                        public void adNotDisplayed(Ad arg0) {}
                    });
                }
                else{
                    if (admobRewardedAd.isLoaded()){
                        admobRewardedAd.show();
                    }
                    else
                        hasError = true;
                }
            }
            else
                hasError = true;
        }
        else if(dataManager.userInfo.currAds == AppLog.AdsProvider.FaceBook){
            // The rewardedVideo placement is tried first and video second; onUnityAdsFinish then
            // continues the claim.
            UnityAds.setListener(activityRef.get());
            if (UnityAds.isReady("rewardedVideo")) {
                UnityAds.show(activityRef.get() , "rewardedVideo");
            }
            else if (UnityAds.isReady("video")) {
                UnityAds.show(activityRef.get() , "video");
            }
            else
                hasError = true;
        }

        if(hasError){
            AppLog.log("Ads type %s not avaliable", dataManager.userInfo.currAds.toString());
            loadInterstitialAd();
        }
    }

    /**
     * Picks the per-click amount from today's click count and the tier limits. Below
     * TotalAdsPerDay gives AmountPerClick, below TotalAdsPerDayL2 gives AmountPerClickL2, below
     * TotalAdsPerDayL4 gives AmountPerClickL3, and anything else gives AmountPerClickL4. With
     * limits 10, 20 and 30 and 15 clicks, the result is AmountPerClickL2. If settings or day info
     * are missing, the exception is logged and 500 is returned.
     */
    protected int getClaimAmount() {
        int claimAmount = 500;
        try {
            int totalclick = dataManager.dayInfo.TotalClick;
            if (totalclick < dataManager.globalSetting.TotalAdsPerDay) {
                claimAmount = dataManager.globalSetting.AmountPerClick ;
            } else if (totalclick < dataManager.globalSetting.TotalAdsPerDayL2) {
                claimAmount = dataManager.globalSetting.AmountPerClickL2 ;
            } else if (totalclick < dataManager.globalSetting.TotalAdsPerDayL4) {
                claimAmount = dataManager.globalSetting.AmountPerClickL3 ;
            } else {
                claimAmount = dataManager.globalSetting.AmountPerClickL4 ;
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return claimAmount;
    }

    /**
     * dataManager is fetched again in case setupViews failed before assigning it. The bind here
     * pairs with the unbind in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(dataManager == null)
            dataManager = LitecoinFreeApplication.getInstance().getDataManager();
        Chartboost.onStart(this);

        // Bind to TimerService
        bindTimerService();

        AppLog.log("onStart");
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. isServiceBound records whether the bind
     * request was accepted, before onServiceConnected has run.
     */
    public void bindTimerService(){
        Intent intent = new Intent(this, TimerService.class);
        isServiceBound = bindService(intent, timerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The provider is switched before crediting, so the loadAdsByType inside addReward preloads an
     * ad for the next provider. The amount comes from the tier for the current click count.
     */
    protected void claimReward(){
        switchAdsProvider();
        addReward(getClaimAmount());
    }

    /**
     * Credits the amount locally, stamps lastActDate and lastClaimTime, then saves userInfo. Only
     * a successful save restarts the timer with nothing elapsed, records the claim and preloads
     * the next ad. On failure the result is shown as error text and the button stays visible.
     */
    protected void addReward(int claimAmount){
        try {
            LocalPrefs prefs = new LocalPrefs(this);
            // Clears the tick count that saveTimerState keeps, since a new countdown starts from
            // this claim.
            prefs.setValue("CurrTickCnt", Long.toString(0));

            dataManager.userInfo.Balance += claimAmount;
            dataManager.userInfo.TotalBalance += claimAmount;
            dataManager.userInfo.TotalAdsClick++;

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            dataManager.userInfo.lastActDate = formattedDate;
            // onServiceConnected and the claim button measure the countdown from this
            // lastClaimTime.
            dataManager.userInfo.lastClaimTime = System.currentTimeMillis();

            prefs.setValue("Balance", Integer.toString(dataManager.userInfo.Balance));
            setTitle(String.format("Your balance: %d", dataManager.userInfo.Balance) + " litoshi");
            dataManager.userInfo.CurrPrice = Integer.toString(dataManager.globalSetting.AmountPerClick);
            dataManager.saveUserInfo(new ServerCallback() {
                @Override
                public void onResult(boolean status, Object result, String message, int request_code) {
                    if(status) {
                        timerService.startTimer(dataManager.globalSetting.TimerInternal, 0);
                        int claimAmount = getClaimAmount();
                        Toast.makeText(MainActivity.this, String.format("You get %d litoshi", claimAmount), Toast.LENGTH_LONG).show();
                        btnClain.setVisibility(View.GONE);
                        CirPro.setVisibility(View.VISIBLE);
                        recordClaim();
                        loadAdsByType();
                    }
                    else{
                        Toast.makeText(MainActivity.this, (String) result, Toast.LENGTH_LONG).show();
                        btnClain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void showProgress(int request_code) {
                    // loadUserData also checks for this text to avoid a second claim during the
                    // save.
                    btnClain.setText("Connecting...");
                }
            }, 0);
        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    /**
     * Shows balance plus referral earnings, but only when Balance is above 0; a balance of 0 shows
     * the app name even when referrals earned something. Example: Balance 1200 and ReferalEarn 350
     * show 1550 litoshi.
     */
    protected void updateTitle(){
        try {
            if(dataManager.userInfo.Balance > 0){
                setTitle("Your balance: " + Integer.toString(dataManager.userInfo.Balance + dataManager.userInfo.ReferalEarn) + " litoshi");
            }
            else{
                setTitle(R.string.app_name);
            }
        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    /**
     * Reloads settings and the banner, clears notifications and the launcher badge, and registers
     * countdownReceiver, which onPause unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();

        // update or reload data from firebase...
        if(dataManager == null)
            dataManager = LitecoinFreeApplication.getInstance().getDataManager();

        loadAppSettings();
        adView.loadAd(new AdRequest.Builder().build());
        Chartboost.onResume(this);
        cancelNotifications(TimerService.NOTIFICATION_ID);

        me.leolin.shortcutbadger.ShortcutBadger.removeCount(getApplicationContext());

        registerReceiver(countdownReceiver, new IntentFilter("com.beldatix.claimfreelitecoin.countdown_br"));

        updateTitle();
    }

    /**
     * Clears every notification this app has posted, including the timer's.
     */
    protected void cancelNotifications(int id){
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Timer state is saved before unregistering. Unregistering a receiver that is not registered
     * throws, and that exception is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
        saveTimerState();

        try{
            unregisterReceiver(countdownReceiver);
        }
        catch (Exception ex){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    /**
     * Only a RUNNING timer writes AppStopTime and CurrTickCnt, the remaining milliseconds;
     * onServiceConnected reads AppStopTime back when settings are not loaded. In any other state
     * nothing is written and the log shows a tick count of 0.
     */
    protected void saveTimerState() {
        try{
            long stopTime = System.currentTimeMillis();
            long currTickCount = 0;
            LocalPrefs prefs = new LocalPrefs(this);

            if (timerService != null) {
                TimerService.State lastTimerStatus = timerService.getState();

                if (lastTimerStatus == TimerService.State.RUNNING) {
                    currTickCount = timerService.getRemainingTime();
                    prefs.setValue("AppStopTime", Long.toString(stopTime));
                    prefs.setValue("CurrTickCnt", Long.toString(currTickCount));
                }
            }
            AppLog.log("SaveCurrTickCntInfo: AppStopTime: %s, CurrTickCnt: %s", Long.toString(stopTime), Long.toString(currTickCount));
            prefs.close();
        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    /**
     * Detaches before unbinding, pairing with the attach in onServiceConnected. It then closes the
     * current dialog so it does not outlive the window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onDestroy(this);

        if (isServiceBound) {
            if (timerService != null) {
                timerService.detach();
            }
            unbindService(timerConnection);
            isServiceBound = false;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (welcomeScreen != null) {
            welcomeScreen.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it. Otherwise, continue as normal.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }

    /**
     * Request code 0 returning RESULT_CANCELED finishes this activity; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_CANCELED) {
                    // The launched screen was cancelled, exit.
                    finish();
                }
                break;
        }
    }

    /**
     * Scans the running services for TimerService's class name. An exception is logged and
     * reported as not running.
     */
    private boolean isTimerServiceRunning() {
        boolean running = false;
        try {
            ActivityManager manager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (TimerService.class.getName().equals(service.service.getClassName())) {
                    running = true;
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return running;
    }

    /**
     * Returns the first launcher activity whose package matches this app, compared
     * case-insensitively, or null if none is found. onServiceConnected passes the result to
     * TimerService along with the package name.
     */
    public String getLauncherActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String activityName = null;

        for (ResolveInfo apps : pm.queryIntentActivities(intent, 0)) {
            if (apps.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                activityName = apps.activityInfo.name;
                break;
            }
        }

        return activityName;
    }

    /**
     * Returns the screen to its claimable state: the button is visible with the current tier
     * amount, the ring is hidden and full at 00:00, and the service is reset. Needs timerService
     * bound.
     */
    protected void resetTimer(){
        btnClain.setText(String.format("Get %d litoshi", getClaimAmount()));
        btnClain.setVisibility(View.VISIBLE);
        CirPro.setVisibility(View.GONE);
        CirPro.setPrefixText(String.format("%02d:%02d, ", 0, 0));
        CirPro.setProgress(100);
        timerService.reset();
    }

    /**
     * Handles results for calls that passed this activity as callback; failed results are ignored.
     */
    @Override
    public void onResult(boolean status, Object val, String message, int request_code) {
        if (status) {
            if (request_code == serverTimeRequestCode) {
                dataManager.loadDayInfo(null, 0);
            } else if (request_code == ipInfoRequestCode) {
                dataManager.updateIpInfo(null, 0);
            }
        }
    }

    @Override
    public void showProgress(int request_code) {

    }

    @Override
    public void onUnityAdsClick(String placementId) {

    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        AppLog.log("onUnityAdsReady: %s", placementId);
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    /**
     * Runs for every finish state and continues the claim through loadUserData.
     */
    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
        AppLog.log("onUnityAdsFinish: %s", placementId);
        loadUserData();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError e, String message) {
        AppLog.log("onUnityAdsError: %s", message);
    }
    @Override
    public void onRewardedVideoAdLoaded() {
        AppLog.log("Admob: onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing an AdMob rewarded ad continues the claim and requests the next rewarded ad into the
     * same instance.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadUserData();
        admobRewardedAd.loadAd("YOUR_ADMOB_REWARDED_RELOAD_UNIT_ID", new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed AdMob load is only logged; showRewardedAd then sees isLoaded false and falls back
     * to the interstitial.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        AppLog.log("Admob: onRewardedVideoAdFailedToLoad, error code = %d", i);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        // Facebook ad errors are only logged; showRewardedAd then sees isAdLoaded false and falls
        // back to the interstitial.
        AppLog.log("FaceBookAds: %s", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        AppLog.log("FaceBookRWAds: onAdLoaded");
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    /**
     * Closing a Facebook rewarded video continues the claim through loadUserData.
     */
    @Override
    public void onRewardedVideoClosed() {
        loadUserData();
    }

    /**
     * Approves every interstitial and rewarded video request and display, and logs the other
     * events. Closing an interstitial, a rewarded video or more-apps continues the claim through
     * loadUserData.
     */
    public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            AppLog.log("Should request interstitial at " + location + "?");
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            AppLog.log("Should display interstitial at " + location + "?");
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            AppLog.log("Interstitial cached at " + location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            AppLog.log("Interstitial failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissInterstitial(String location) {
            AppLog.log("Interstitial dismissed at " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            AppLog.log("Interstitial closed at " + location);
            loadUserData();

        }

        @Override
        public void didClickInterstitial(String location) {
            AppLog.log("Interstitial clicked at " + location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            AppLog.log("Interstitial displayed at " + location);
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            String errorMsg;
            // A null uri is logged as the word null.
            if (uri == null) {
                errorMsg = "null";
            } else {
                errorMsg = uri;
            }
            AppLog.log("Failed to record click " + errorMsg + ", error: " + error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            AppLog.log("Should display rewarded video at " + location + "?");
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            AppLog.log("Did cache rewarded video " + location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            AppLog.log("Rewarded Video failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            AppLog.log("Rewarded video dismissed at " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            AppLog.log("Rewarded video closed at " + location);
            loadUserData();
        }

        @Override
        public void didClickRewardedVideo(String location) {
            AppLog.log("Rewarded video clicked at " + location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            AppLog.log("Rewarded video completed at " + location + "for reward: " + reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            AppLog.log("Rewarded video displayed at " + location);
        }

        @Override
        public void willDisplayVideo(String location) {
            AppLog.log("Will display rewarded video at " + location);
        }

        @Override
        public void didCacheInPlay(String location) {
            AppLog.log("In Play loaded at " + location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            AppLog.log("In play failed to load at " + location + ", with error: " + error);
        }

        @Override
        public void didInitialize() {
            AppLog.log("Chartboost SDK is initialized and ready!");
        }

        @Override
        public void didCloseMoreApps(String location) {
            AppLog.log("didCloseMoreApps " + location);
            loadUserData();
        }
    };


}
