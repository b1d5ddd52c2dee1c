/*
 * Keeps the signed-in user's state in public fields and syncs it with a Firebase Realtime
 * Database: the user record under users/<key>, per-day records under DayInfo/<key>/<yyyy-MM-dd>,
 * referral records under RefferalInfo/<upline>/<downline>, withdraw requests under withDraws, plus
 * settings, server time and IP records. Every remote call is asynchronous. A loader stores the
 * caller's request code in requestCodes under a fixed operation name, calls showProgress, attaches
 * a single-value listener, and on completion overwrites a shared field and calls onResult with the
 * stored code. The user key is the email text before '@' and is resolved lazily by ensureUserKey
 * before most database paths. Day keys use the server clock once loadServerTime has set
 * serverTime, and the device clock before that.
 */
package com.beldatix.claimfreelitecoin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.DayInfo;
import com.beldatix.model.GlobalSetting;
import com.beldatix.model.IPInfo;
import com.beldatix.model.RefferalInfo;
import com.beldatix.model.RemoteWithDrawInfo;
import com.beldatix.model.UserInfo;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Global user data manager.
 */

public class UserDataManager {
    //Global user name, and user key via email
    private String userKey = "";

    //Users Info
    public UserInfo userInfo = null; //Current user infor
    /**
     * Filled from local preferences by loadLocalSettings or from the Settings node by
     * loadAppSetting, which replaces it with null when that node is missing; initNewUser and
     * requestWithdraw read values from it.
     */
    public GlobalSetting globalSetting = null; //Global setting
    /**
     * Replaced by loadDayInfo, which never leaves it null after a successful read because an empty
     * node becomes a new DayInfo; saveDayInfo writes it back.
     */
    public DayInfo dayInfo = null; //Current day info
    /**
     * Set by loadUplineInfo, or created by updateReferralEarning when still null;
     * updateUplineBalance writes it only when it is non-null.
     */
    public RefferalInfo refferalInfo = null;  //Referral record of the current user under its upline
    /**
     * Sent as ReqIP in a withdraw request; getLocalIp returns an address but does not store it
     * here, so this keeps its default unless assigned from outside.
     */
    public String localIp = "0.0.0.0";
    /**
     * Replaced by a successful fetchExternalIp; updateIpInfo uses it as a database key, so while
     * it holds the default the IP record goes under IPInfo/0_0_0_0.
     */
    public String externalIp = "0.0.0.0";
    /**
     * Copied into every withdraw request as AppVersion.
     */
    public String appVersion  = "1.0";
    /**
     * Filled by loadNetworkOperator and appended as the last word of getDeviceInfo, so the default
     * space shows up at the end of device descriptions.
     */
    public String networkOperator = " ";

    /**
     * Milliseconds since the epoch as read from TimeInfo; 0 means not loaded yet, and every
     * date-keyed path then falls back to the device clock.
     */
    public long serverTime = 0;

    //Last loaded downline list
    public ArrayList<RefferalInfo> refferalList = null;

    //Keeps the request Codes
    private HashMap<String, Integer> requestCodes = new HashMap<>();

    //Sets the user key from the part of the email before '@'.
    //userEmail: reference to current user email.
    public boolean setUserKeyFromEmail(String userEmail) {
        // Returns false only when an exception occurs, for example a null email failing at
        // indexOf; userKey keeps its previous value in that case.
        boolean result = true;
        try {
            // Extract name
            int atPos = userEmail.indexOf("@");
            if (atPos > 0) {//Make sure that email is valid
                userKey = userEmail.substring(0, atPos);
            }
            else {
                userKey = userEmail;
            }

            AppLog.log("Init firebase for user name: %s",  userKey);
        }
        catch (Exception error) {
            AppLog.logError(error);
            result = false;
        }
        return result;
    }

    //Load local settings
    public void loadLocalSettings(Context context) {
        // Each block fills its field only while that field is still null, so loaded remote data is
        // never overwritten; call it after the key is set, because userName falls back to userKey.
        try {
            LocalPrefs localPrefs = new LocalPrefs(context);
            if (globalSetting == null) {
                // The object is assigned before parsing, so a non-numeric stored value throws
                // NumberFormatException midway and leaves a partly filled GlobalSetting in place.
                globalSetting = new GlobalSetting();
                // Values are stored as strings in LocalPrefs and parsed here; the second argument
                // is the default used when nothing is stored.
                globalSetting.TotalAdsPerDay = Integer.parseInt(localPrefs.getString("TotalAdsPerDay", "50"));
                globalSetting.MinimumPay     = Integer.parseInt(localPrefs.getString("MinimumPay", "15000"));
                globalSetting.AmountPerClick = Integer.parseInt(localPrefs.getString("AmountPerClick", "100"));
                globalSetting.TimerInternal  = Integer.parseInt(localPrefs.getString("TimerInternal", "30"));
                AppLog.log("Local setting: %s", globalSetting.toString());
            }

            // Only runs while userInfo is null, which initNewUser relies on to rebuild a user
            // record from preferences before saving it remotely.
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfo.lastActDate =  localPrefs.getString("lastActDate", "");
                userInfo.TotalBalance = Integer.parseInt(localPrefs.getString("TotalBalance", "0"));
                userInfo.Balance = Integer.parseInt(localPrefs.getString("Balance", "0"));
                userInfo.PaymentAdd = localPrefs.getString("PaymentAdd", "");
                userInfo.CurrPrice = localPrefs.getString("CurrPrice", "100");
                userInfo.Status = localPrefs.getString("Status", "OK");
                userInfo.TotalAdsClick  = Integer.parseInt(localPrefs.getString("TotalAdsClick", "0"));
                userInfo.userName = localPrefs.getString("userName", userKey);
                AppLog.log("Local user Info: %s", userInfo.toString());
            }
            AppLog.log("Load local setting successful...");
        }
        catch (Exception error) {
            // Failures are only logged; the caller gets no result and may see half-filled objects.
            AppLog.logError(error);
        }
    }

    //Load the global setting.
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void loadAppSetting(final ServerCallback callback, final int requestCode) {
        try {
            // Reads the whole Settings node once; the listener is not kept, so later server
            // changes are not tracked.
            DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference().child("Settings");
            if (requestCodes.containsKey("LoadAppSetting")) {
                requestCodes.remove("LoadAppSetting");
            }
            // requestCodes holds one code per operation name, so a second call before the first
            // completes replaces the code, and both replies then report the later code.
            requestCodes.put("LoadAppSetting", requestCode);
            if (callback != null) {
                callback.showProgress(requestCode);
            }
            settingRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing Settings node maps to null and replaces any settings loaded
                    // earlier by loadLocalSettings.
                    globalSetting = dataSnapshot.getValue(GlobalSetting.class);

                    if (globalSetting != null) {//extract user info then update to callback sender.
                        AppLog.log("Load remote setting: %s", globalSetting.toString());
                    } else {
                        AppLog.log("LoadAppSetting: setting is NULL");
                    }

                    if (callback != null ) {//Callback to senders if callback not null
                        // Success is reported as true even when globalSetting is null, so the
                        // receiver must check the result object itself.
                        callback.onResult(true, globalSetting, "", requestCodes.get("LoadAppSetting"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        // A cancelled read, for example one refused by database rules, reports
                        // failure with a null result.
                        callback.onResult(false, null, "",
                                requestCodes.get("LoadAppSetting"));
                    }
                    AppLog.log("LoadAppSetting: ", error.getDetails());
                }
            });
        }
        catch (Exception error) {
            // Synchronous failures use the requestCode argument directly, because the stored code
            // may not have been written yet.
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Check is server date today
    public boolean isServerDateToday() {
        // Both sides are formatted as yyyy-MM-dd in the default time zone, so the check compares
        // calendar days and ignores the time of day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentLocalDate = dateFormat.format(new Date());

        // "None" can never equal a formatted date, so the method returns false until
        // loadServerTime has set serverTime.
        String serverDate = "None";
        if (serverTime > 0) {
            serverDate = dateFormat.format(new Date(serverTime));
        }
        if (currentLocalDate.equals(serverDate)) {
            return true;
        }
        else {
            AppLog.log("Current date: %s, server date: %s", currentLocalDate, serverDate);
            return false;
        }
    }

    //Load claims history for 30 day
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void loadClaimMonthHistory(final ServerCallback callback, final int requestCode) {
        try {
            // Convert Date to Calendar
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
            String dateText = dateFormat.format(new Date());
            Date date = dateFormat.parse(dateText);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(date);

            //Get current date
            Long timestamp = startCalendar.getTimeInMillis();
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The end of the query range is today's key on the device clock, not the server date.
            String currentLocalDate = dayFormat.format(new Date(timestamp));

            // The default window is 30 days back when no previous withdraw date is usable.
            int dayBefore30Day = -30;
            if (userInfo != null) {
                // When a last withdraw date is stored, the window starts at that date: a withdraw
                // 12 days ago makes daysSince return "12", giving an offset of -12. When daysSince
                // returns "Error", parseInt throws and the offset falls back to -30. A withdraw
                // today gives an offset of 0, so only today's record is read.
                if ((!userInfo.LastWidthDrawDate.equals("None")) && (userInfo.LastWidthDrawDate.length() > 0)) {
                    try {
                        dayBefore30Day = -1 * Integer.parseInt(daysSince(userInfo.LastWidthDrawDate));
                    } catch (Exception ex) { dayBefore30Day = -30;}
                }
            }

            //Move back to the start of the history range.
            startCalendar.add(Calendar.DATE, dayBefore30Day);
            // The calendar was moved back by the offset, so this is the start of the window in
            // milliseconds.
            Long beforeMonth = startCalendar.getTimeInMillis();

            String monthBeforeNow = dayFormat.format(new Date(beforeMonth));
            AppLog.log("Current date:%s, before 30 day: %s", currentLocalDate, monthBeforeNow);
            ensureUserKey();
            // DayInfo keys are yyyy-MM-dd strings, whose text order equals date order, so
            // orderByKey with startAt and endAt selects every day record from the window start
            // through today, both ends included.
            Query historyQuery =  FirebaseDatabase.getInstance().getReference().
                    child("DayInfo").child(userKey).
                    orderByKey().startAt(monthBeforeNow).endAt(currentLocalDate);

            if (requestCodes.containsKey("ClaimMonthHistory")) {
                requestCodes.remove("ClaimMonthHistory");
            }
            requestCodes.put("ClaimMonthHistory", requestCode);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }
            historyQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<DayInfo> dayInfoList = new ArrayList<>();
                    // A child with a missing field throws inside this try and stops the loop; the
                    // records gathered before it are still returned with success true.
                    try {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            // Each child arrives as a map, and numbers are converted through
                            // toString and parseInt because the database can hand back integers as
                            // Long.
                            HashMap<String, Object> postMap = (HashMap) postSnapshot.getValue();
                            DayInfo dayInfo = new DayInfo();
                            dayInfo.TotalClick = Integer.parseInt(postMap.get("TotalClick").toString());
                            dayInfo.Balance = Integer.parseInt(postMap.get("Balance").toString());
                            dayInfo.ClaimAmount = Integer.parseInt(postMap.get("ClaimAmount").toString());
                            dayInfo.DeviceID = (String) postMap.get("DeviceID");
                            dayInfo.ModelName = (String) postMap.get("ModelName");
                            dayInfo.ClaimTime = (String) postMap.get("ClaimTime");
                            dayInfoList.add(dayInfo);
                        }
                    } catch (Exception error) { }

                    if (callback != null) {//Callback to senders if callback not null
                        // The list can be empty when no day records fall in the window; success is
                        // still true.
                        callback.onResult(true, dayInfoList, "", requestCodes.get("ClaimMonthHistory"));
                    }
                } //onDataChange

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "",
                                requestCodes.get("ClaimMonthHistory"));
                    }
                    AppLog.log("ClaimMonthHistory: ", error.getDetails());
                }
            });
        } catch (Exception error) {
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Calculat days between two days
    protected static String  daysSince(String dateStr)
    {
        // Returns the whole number of days from the given yyyy-MM-dd date to today as a string, or
        // "Error" when parsing fails.
        String result = "Error";
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting today and parsing it back puts both dates at local midnight, so the
            // difference is whole days: today the 10th and dateStr the 3rd gives 7 days, or "7". A
            // future date gives a negative count.
            Date date1 = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
            Date date2Parse = dateFormat.parse(dateStr);

            long diff = date1.getTime() - date2Parse.getTime();

            // toDays truncates toward zero, so any part of a day left over in the difference is
            // dropped.
            result =  Long.toString(TimeUnit.MILLISECONDS.toDays(diff));
        }
        catch (Exception ex) { }
        return result;
    }

    //Loads current date information
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void loadDayInfo(final ServerCallback callback, final int requestCode) {
        try {
            //Show current daily info
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The device date is used only when serverTime is still 0; otherwise the server date
            // picks the record key.
            String currentLocalDate = dateFormat.format(new Date());

            String currDate = currentLocalDate;
            if (serverTime > 0) {
                currDate = dateFormat.format(new Date(serverTime));
            }

            ensureUserKey();
            DatabaseReference dayRef = FirebaseDatabase.getInstance().getReference().child("DayInfo").
                    child(userKey).child(currDate);
            // Stores this call's code under LoadDayInfo; an overlapping call replaces it.
            if (requestCodes.containsKey("LoadDayInfo")) {
                requestCodes.remove("LoadDayInfo");
            }
            requestCodes.put("LoadDayInfo", requestCode);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }
            dayRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing record for the day is replaced by an empty DayInfo, so dayInfo is
                    // non-null after any successful read and saveDayInfo can fill and write it.
                    dayInfo = dataSnapshot.getValue(DayInfo.class);
                    if (dayInfo != null) {//extract user info then update to callback sender.
                        AppLog.log("Load day info: %s", dayInfo.toString());
                    } else {
                        dayInfo = new DayInfo();
                        AppLog.log("Load day info: day info is NULL");
                    }
                    if (callback != null) {//Callback to senders if callback not null
                        // Success is always true here because the empty-record case is already
                        // handled above.
                        callback.onResult(true, dayInfo, "", requestCodes.get("LoadDayInfo"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "",
                                requestCodes.get("LoadDayInfo"));
                    }
                    AppLog.log("LoadDayInfo: ", error.getDetails());
                }
            });
        } catch (Exception error) {
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Save the day info
    public boolean saveDayInfo() {
        // Returns true when the write was issued, or when nothing was written because there is no
        // key or no userInfo; no completion listener is attached, so a server rejection is not
        // reported.
        boolean result = true;
        try {
            ensureUserKey();
            if ((hasUserKey()) && (userInfo != null)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentLocalDate = dateFormat.format(new Date());

                String currDate = currentLocalDate;
                // Uses the same server-date rule as loadDayInfo, so a save goes to the record that
                // was loaded.
                if (serverTime > 0) {
                    currDate = dateFormat.format(new Date(serverTime));
                }
                // Requires dayInfo to be loaded first; if it is null the assignment throws, the
                // exception is caught and false is returned.
                dayInfo.ModelName = getDeviceInfo(); //Force to set the device info

                DatabaseReference dayRef = FirebaseDatabase.getInstance().getReference().child("DayInfo").
                        child(userKey).child(currDate);
                //Save or update the day info.
                dayRef.setValue(dayInfo);
            }
        } catch (Exception error) {
            AppLog.logError(error);
            result = false;
        }
        return result;
    }

    //Update the current user IP
    public void updateIpInfo(final ServerCallback callback, final int requestCode) {
        // Writes a record of this device under IPInfo/<external IP>/<userKey>; when there is no
        // key or userInfo, nothing is written and the callback is never called.
        try {
            ensureUserKey();

            //Load current user information
            if ((hasUserKey()) && (userInfo != null)) {
                if (requestCodes.containsKey("UpdateIPInfo")) {
                    requestCodes.remove("UpdateIPInfo");
                }
                requestCodes.put("UpdateIPInfo", requestCode);
                //Display progress message:
                if (callback != null) {
                    callback.showProgress(requestCode);
                }
                //Dots are not allowed in database keys
                String ipDir = externalIp.replace('.', '_');
                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("IPInfo").child(ipDir).child(userKey);

                // Only DeviceName is set, so the stored record carries the device description and
                // replaces any earlier record for this user under the same IP.
                IPInfo ipInfo = new IPInfo();
                ipInfo.DeviceName = getDeviceInfo();
                userRef.setValue(ipInfo, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                        if (callback != null) {
                            if (firebaseError == null) {
                                callback.onResult(true, null, "",
                                        requestCodes.get("UpdateIPInfo"));
                            }
                            else {
                                callback.onResult(false, null, "",
                                        requestCodes.get("UpdateIPInfo"));
                            }

                        }
                    }
                });
            }
        } catch (Exception error) {
            // Exceptions are only logged here; unlike the loaders, the callback is not told about
            // them.
            AppLog.logError(error);
        }
    }

    //Update server time
    public boolean updateServerTime() {
        // Writes ServerValue.TIMESTAMP, which the server replaces with its own clock, and then
        // reads it back; this gives a time that does not depend on the device clock. The return
        // value only says that the write was issued.
        boolean result = true;
        try {
            FirebaseDatabase.getInstance().getReference().child("TimeInfo").
                    setValue(ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                // Passing null and 0 replaces any pending LoadServerTimeInfo
                                // request code with 0.
                                loadServerTime(null, 0);
                            }
                        }
                    });
        } catch (Exception error) {
            AppLog.logError(error);
            result = false;
        }
        return result;
    }

    //Load server time
    public void loadServerTime(final ServerCallback callback, final int requestCode) {
        try {
            // The key is resolved here even though the TimeInfo path does not use it, so a missing
            // signed-in user still fails at this point.
            ensureUserKey();
            DatabaseReference timeRef = FirebaseDatabase.getInstance().getReference().child("TimeInfo");
            if (requestCodes.containsKey("LoadServerTimeInfo")) {
                requestCodes.remove("LoadServerTimeInfo");
            }
            requestCodes.put("LoadServerTimeInfo", requestCode);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }
            timeRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing TimeInfo node leaves serverTime unchanged, and the callback below
                    // still reports success with the old value, which is 0 if the time was never
                    // loaded.
                    if (null != dataSnapshot.getValue()) {
                        // The stored value is read as a Long and unboxed into serverTime.
                        serverTime = dataSnapshot.getValue(Long.class);
                        String currDate = "";
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            currDate = simpleDateFormat.format(new Date(serverTime));
                        } catch (Exception error) {
                            currDate = "";
                        }
                        AppLog.log("Server time: %s -> %s", Long.toString(serverTime), currDate);
                    }
                    if (callback != null) {//Callback to senders if callback not null
                        callback.onResult(true, serverTime, "", requestCodes.get("LoadServerTimeInfo"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "",
                                requestCodes.get("LoadServerTimeInfo"));
                    }
                    AppLog.log("LoadServerTimeInfo: ", error.getDetails());
                }
            });
        } catch (Exception error) {
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Load user information
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void loadUserInfo(final ServerCallback callback, final int requestCode, Context context) {
        try {
            // The code is stored before ensureUserKey, so a failure to resolve the key reaches the
            // catch block, which reports the requestCode argument.
            if (requestCodes.containsKey("LoadUserInfo")) {
                requestCodes.remove("LoadUserInfo");
            }
            requestCodes.put("LoadUserInfo", requestCode);
            ensureUserKey();
            //Load current user information
            DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference().child("users").child(userKey);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }

            usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing users/<key> node sets userInfo to null and drops any data loaded
                    // from preferences; initNewUser handles exactly this case by rebuilding the
                    // record from preferences.
                    userInfo = dataSnapshot.getValue(UserInfo.class);
                    if (userInfo != null) {//extract user info then update to callback sender.
                        AppLog.log("Load remote user info: %s", userInfo.toString());
                        // The upline read runs independently, so this callback can fire before
                        // refferalInfo is set.
                        loadUplineInfo();
                    } else {
                        AppLog.log("LoadUserInfo: UserInfo is NULL -> use init new user");
                    }

                    if (callback != null) {//Callback to senders if callback not null
                        // Success is true for a new user as well, with a null result.
                        callback.onResult(true, userInfo, "", requestCodes.get("LoadUserInfo"));
                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "",
                                requestCodes.get("LoadUserInfo"));
                    }
                    AppLog.log("LoadUserInfo: ", error.getDetails());
                }
            });
        } catch (Exception error) {
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Init a new user when userInfo is null, then save the user info.
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void initNewUser(final ServerCallback callback, final int requestCode, Context context){
        // When userInfo is null, loadLocalSettings recreates it from preferences, and the stored
        // referrer becomes the upline.
        if (userInfo == null) { //New user create
            // The preference file and the key inside it have the same name; "None" is used when
            // either is absent.
            SharedPreferences currentPref = context.getSharedPreferences("com.beldatix.claimfreelitecoin.referrer", Context.MODE_PRIVATE);
            String ref = "None";
            if (currentPref != null) {
                ref = currentPref.getString("com.beldatix.claimfreelitecoin.referrer", "None");
            }

            // Must run before the Upline assignment below, because it is what creates userInfo.
            loadLocalSettings(context); //Load current setting local
            userInfo.Upline = ref;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Today becomes the last withdraw date, so the first claim-history window starts at
            // registration.
            userInfo.LastWidthDrawDate = simpleDateFormat.format(new Date());
        }

        //Update init balance.
        if (globalSetting != null) {
            // The registration bonus is added on every call, also when userInfo already existed: a
            // Balance of 200 with a bonus of 500 becomes 700.
            userInfo.Balance = userInfo.Balance + globalSetting.BonusWhenReg; //Set default init balance.
        }

        //Keep the total balance at least the current balance
        if (userInfo.TotalBalance < userInfo.Balance) {
            // Raises TotalBalance to Balance when it is lower: a TotalBalance of 0 and a Balance
            // of 700 leave both at 700.
            userInfo.TotalBalance = userInfo.Balance;
        }

        // saveUserInfo completes later; updateReferralEarning(0) runs at once and creates the
        // user's record under the upline with zero earning when refferalInfo is null.
        saveUserInfo(callback, requestCode);
        updateReferralEarning(0);
    }

    //Save downline user information
    public void saveDownlines(ArrayList<RefferalInfo> refferalInfoList) {
        // Sets Earning to 0 on each object of the given list, so the caller's objects change too,
        // and writes each one under RefferalInfo/<userKey>/<DownLineName> without completion
        // listeners.
        try
        {
            ensureUserKey();
            DatabaseReference refDbInfo = FirebaseDatabase.getInstance().getReference().child("RefferalInfo").
                    child(userKey);
            for (int i = 0; i < refferalInfoList.size(); i++) {
                refferalInfoList.get(i).Earning = 0;
                refDbInfo.child(refferalInfoList.get(i).DownLineName).
                        setValue(refferalInfoList.get(i));
            }
        } catch (Exception error) {
            AppLog.logError(error);
        }
    }

    //Load referall up line information for refferal check report.
    public void loadUplineInfo() {
        try
        {
            ensureUserKey();
            // The lookup runs only when a real upline is set: non-null, non-empty and not the
            // "None" placeholder.
            if ((userInfo != null) && (userInfo.Upline != null) && (userInfo.Upline.length() > 0) && (!userInfo.Upline.equals("None"))) {
                DatabaseReference refDbInfo = FirebaseDatabase.getInstance().getReference().child("RefferalInfo").
                        child(userInfo.Upline).child(userKey);
                refDbInfo.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing record leaves refferalInfo null, and updateReferralEarning
                        // then creates one.
                        refferalInfo = dataSnapshot.getValue(RefferalInfo.class);
                        if (refferalInfo != null) {//extract user info then update to callback sender.
                            AppLog.log("LoadUplineInfo: %s", refferalInfo.toString());
                        } else {
                            AppLog.log("LoadUplineInfo: UserInfo is NULL -> use init new user");
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {
                        AppLog.log("LoadUplineInfo: ", error.getDetails());
                    }
                });
            }
        } catch (Exception error) {
            AppLog.logError(error);
        }
    }

    //Save user information
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public boolean saveUserInfo(final ServerCallback callback, final int requestCode) {
        // setValue replaces the whole users/<key> node with the fields of userInfo. The return
        // value is true also when nothing was written because there is no key or no userInfo, and
        // in that case the callback is not called.
        boolean result = true;
        try {
            ensureUserKey();
            if ((hasUserKey()) && (userInfo != null)) {
                if (requestCodes.containsKey("UpdateCurrUserInfo")) {
                    requestCodes.remove("UpdateCurrUserInfo");
                }
                requestCodes.put("UpdateCurrUserInfo", requestCode);
                //Display progress message:
                if (callback != null) {
                    callback.showProgress(requestCode);
                }
                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").
                        child(userKey);
                //try to use to save or update user info.
                userRef.setValue(userInfo, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                        if (firebaseError != null) {
                            AppLog.log("UpdateCurrUserInfo. " + firebaseError.getMessage());
                            if (callback != null) {
                                // On failure the error message is passed as the result object and
                                // the message argument is null, unlike the other callbacks, which
                                // pass data as the result.
                                callback.onResult(false, firebaseError.getMessage(), null,
                                        requestCodes.get("UpdateCurrUserInfo"));
                            }
                        }
                        else {
                            // The upline's copy of the balance is updated only after the user
                            // record has been saved.
                            updateUplineBalance();

                            if (callback != null) {
                                callback.onResult(true, null, null,
                                        requestCodes.get("UpdateCurrUserInfo"));
                            }
                        }
                    }
                });
            }
        } catch (Exception error) {
            AppLog.logError(error);
            result = false;
        }
        return result;
    }

    //Save referral earning to server
    public boolean updateReferralEarning(int wthCharge) {
        // Returns false when the user has no upline, refers itself, or an exception occurs;
        // otherwise true, also when nothing could be done for lack of a key or userInfo.
        boolean result = false;
        try {
            ensureUserKey();
            if ((hasUserKey()) && (userInfo != null)) {
                if ((userInfo.Upline.equals("None")) || (userInfo.userName.equals(userInfo.Upline))) {
                    return result;
                }
                if (refferalInfo == null) {
                    // The first call creates the record with Earning set to the charge and writes
                    // it under RefferalInfo/<Upline>/<userName>.
                    refferalInfo = new RefferalInfo();
                    refferalInfo.DownLineName = userInfo.userName;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    refferalInfo.RegDate = simpleDateFormat.format(new Date());
                    refferalInfo.Earning = wthCharge;
                    FirebaseDatabase.getInstance().getReference().child("RefferalInfo").child(userInfo.Upline)
                            .child(userInfo.userName).setValue(refferalInfo);
                } else {
                    // Later calls only add to the copy in memory, with an Earning of 40 and a
                    // charge of 25 giving 65; the sum reaches the database when
                    // updateUplineBalance writes refferalInfo.
                    refferalInfo.Earning += wthCharge;
                }
            }
            result = true;
        } catch (Exception error) {
            AppLog.logError(error);
        }
        return result;
    }

    //Update the upline's record of this user's balance
    public void updateUplineBalance() {
        try {
            ensureUserKey();
            // Needs refferalInfo to be set, so before loadUplineInfo or updateReferralEarning has
            // filled it, the upline's record is not written.
            if ((userInfo != null) && (refferalInfo != null) && (userInfo.Upline != null) &&
                    (userInfo.Upline.length() > 0) && (!userInfo.Upline.equals("None"))) {
                DatabaseReference refDbInfo = FirebaseDatabase.getInstance().getReference().child("RefferalInfo").
                        child(userInfo.Upline).child(userKey);
                // Copies the current balance and writes the whole record, so the Earning held in
                // memory is stored at the same time.
                refferalInfo.Balance = userInfo.Balance;
                refDbInfo.setValue(refferalInfo);
            }
        } catch (Exception error) {
            AppLog.logError(error);
        }
    }

    //Get referral log
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void loadReferralEarnings(final ServerCallback callback, final int requestCode) {
        try {
            ensureUserKey();
            // Reads the records of this user's own downlines under RefferalInfo/<userKey>.
            DatabaseReference earningRef = FirebaseDatabase.getInstance().getReference().child("RefferalInfo").child(userKey);
            if (requestCodes.containsKey("LoadRefEarn")) {
                requestCodes.remove("LoadRefEarn");
            }
            requestCodes.put("LoadRefEarn", requestCode);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }
            if (earningRef == null) {
                AppLog.log("LoadRefEarn: Data base ref is NULL");
            } else {
                earningRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The shared list is replaced on every load; requestWithdraw later passes
                        // it to saveDownlines.
                        refferalList = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            HashMap<String, Object> postMap = (HashMap) postSnapshot.getValue();
                            RefferalInfo ai = new RefferalInfo();
                            ai.DownLineName = (String) postMap.get("DownLineName");
                            // Numbers are converted through toString because the database can
                            // return them as Long.
                            ai.Earning = Integer.parseInt(postMap.get("Earning").toString());
                            ai.Balance = Integer.parseInt(postMap.get("Balance").toString());
                            ai.RegDate = (String) postMap.get("RegDate");
                            refferalList.add(ai);
                            AppLog.log("LoadRefEarn: %s", ai.toString());
                        }

                        if (callback != null) {//Callback to senders if callback not null
                            callback.onResult(true, refferalList, "",
                                    requestCodes.get("LoadRefEarn"));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        if (callback != null) {
                            callback.onResult(false, null, "",
                                    requestCodes.get("LoadRefEarn"));
                        }
                        AppLog.log("LoadRefEarn: ", error.getDetails());
                    }
                });
            }
        } catch (Exception error) {
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Load the top 50 user in app
    //callback: sender that need callback.
    //requestCode: Use for differrent features.
    public void loadTop50Users(final ServerCallback callback, final int requestCode) {
        try {
            ensureUserKey();
            // limitToLast(50) returns the 50 users with the highest TotalBalance, ordered from low
            // to high.
            Query top50Query = FirebaseDatabase.getInstance().getReference().child("users").
                    orderByChild("TotalBalance").limitToLast(50);
            if (requestCodes.containsKey("LoadTop50User")) {
                requestCodes.remove("LoadTop50User");
            }
            requestCodes.put("LoadTop50User", requestCode);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }
            top50Query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<UserInfo> top50ListUser = new ArrayList<>();
                    //Get the record from dataSnapshot
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        HashMap<String, Object> postMap = (HashMap) postSnapshot.getValue();
                        UserInfo ui = new UserInfo();
                        ui.userName = (String) postMap.get("userName");
                        ui.Balance = Integer.parseInt(postMap.get("Balance").toString());
                        ui.TotalBalance = Integer.parseInt(postMap.get("TotalBalance").toString());
                        top50ListUser.add(ui);
                    }

                    //Sort the list
                    Collections.sort(top50ListUser, new Comparator() {
                        @Override
                        public int compare(final Object object1, final Object object2) {
                            return compareTotalBalance((UserInfo) object1, (UserInfo) object2);
                        }

                        public int compareTotalBalance(UserInfo left, UserInfo right) {
                            // Subtraction gives descending order: right 900 and left 300 returns
                            // 600, which puts left after right.
                            return right.TotalBalance - left.TotalBalance;
                        }
                    });

                    if (callback != null) {//Callback to senders if callback not null
                        callback.onResult(true, top50ListUser, "", requestCodes.get("LoadTop50User"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "",
                                requestCodes.get("LoadTop50User"));
                    }
                    AppLog.log("LoadTop50User: ", error.getDetails());
                }
            });

        } catch (Exception error) {
            AppLog.logError(error);
            if (callback != null) {
                callback.onResult(false, null, "", requestCode);
            }
        }
    }

    //Make sure the userKey is not empty
    private void ensureUserKey() {
        // Takes the key from the email of the current FirebaseAuth user; with no signed-in user
        // getCurrentUser returns null, and the exception goes to the caller's catch block.
        if (userKey == null) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            setUserKeyFromEmail(mAuth.getCurrentUser().getEmail());
        }

        // An empty key is resolved the same way as a null one.
        if (userKey.length() <= 0) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            setUserKeyFromEmail(mAuth.getCurrentUser().getEmail());
        }
    }

    public boolean hasUserKey() {
        // True only when a non-empty key has been set.
        return (userKey != null) && (userKey.length() > 0);
    }


    //Load withdraw history
    //callback: sender that need callback.
    public void loadWithdrawHistory(final ServerCallback callback) {
        try {
            // Uses userKey as it currently is, without calling ensureUserKey, to select this
            // user's withdraw records by their userName field.
            Query query = FirebaseDatabase.getInstance().getReference().child("withDraws").orderByChild("userName").
                    equalTo(userKey);

            //Display progress message:
            if (callback != null) {
                // This method has no request code and always reports 0.
                callback.showProgress(0);
            }
            // The list is created once before the listener and filled in onDataChange.
            final ArrayList<RemoteWithDrawInfo> withDrawInfoList = new ArrayList<>();
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //Get the record from dataSnapshot
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        HashMap<String, Object> postMap = (HashMap) postSnapshot.getValue();
                        RemoteWithDrawInfo wi = new RemoteWithDrawInfo();
                        wi.TotalAdsClick = Integer.parseInt(postMap.get("TotalAdsClick").toString());
                        wi.WithDrawID = (String) postMap.get("WithDrawID");
                        wi.ReqStatus = (String) postMap.get("ReqStatus");
                        wi.ReqIP = (String) postMap.get("ReqIP");
                        wi.ReqDate = (String) postMap.get("ReqDate");
                        wi.userName = (String) postMap.get("userName");
                        wi.ReqAmount = (String) postMap.get("ReqAmount");
                        wi.TransDate = (String) postMap.get("TransDate");
                        // Free is optional in stored records, so an absent field keeps the default
                        // of the new object.
                        if (postMap.containsKey("Free")) {
                            wi.Free = Integer.parseInt(postMap.get("Free").toString());
                        }
                        withDrawInfoList.add(wi);
                    }

                    if (callback != null) {//Callback to senders if callback not null
                        callback.onResult(true, withDrawInfoList, "", 0);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "", 0);
                    }
                    AppLog.log("LoadWithDrawList: ", error.getDetails());
                }
            });
        } catch (Exception ex) {
            AppLog.logError(ex);
            if (callback != null) {
                callback.onResult(false, null, "", 0);
            }
        }
    }

    //Load the complete withdraws
    //callback: sender that need callback.
    public void loadCompletedWithdraws(final ServerCallback callback) {
        try {
            // With equalTo, children holding the same value are ordered by key, so
            // limitToFirst(50) takes the first 50 completed requests by push key.
            Query query = FirebaseDatabase.getInstance().getReference().child("withDraws").orderByChild("ReqStatus").
                    equalTo("Complete").limitToFirst(50);

            //Display progress message:
            callback.showProgress(0);
            final ArrayList<RemoteWithDrawInfo> withDrawInfoList = new ArrayList<>();
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //Get the record from dataSnapshot
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        HashMap<String, Object> postMap = (HashMap) postSnapshot.getValue();
                        RemoteWithDrawInfo wi = new RemoteWithDrawInfo();
                        wi.TotalAdsClick = Integer.parseInt(postMap.get("TotalAdsClick").toString());
                        wi.WithDrawID = (String) postMap.get("WithDrawID");
                        wi.ReqStatus = (String) postMap.get("ReqStatus");
                        wi.ReqIP = (String) postMap.get("ReqIP");
                        wi.ReqDate = (String) postMap.get("ReqDate");
                        wi.userName = (String) postMap.get("userName");
                        wi.ReqAmount = (String) postMap.get("ReqAmount");
                        wi.TransDate = (String) postMap.get("TransDate");
                        if (postMap.containsKey("Free")) {
                            wi.Free = Integer.parseInt(postMap.get("Free").toString());
                        }
                        withDrawInfoList.add(wi);
                    }

                    // Every stored record must hold TotalAdsClick, because parsing it is not
                    // guarded by a containsKey check like Free is.
                    if (callback != null) {
                        callback.onResult(true, withDrawInfoList, "", 0);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (callback != null) {
                        callback.onResult(false, null, "", 0);
                    }
                    AppLog.log("LoadWithDrawList: ", error.getDetails());

                }
            });
        } catch (Exception ex) {
            AppLog.logError(ex);
            if (callback != null) {
                callback.onResult(false, null, "", 0);
            }
        }
    }


    //Get device description
    protected  String getDeviceInfo() {
        // Builds one space-separated string: manufacturer, model, release, code name, build
        // fingerprint, hardware and network operator.
        String result = "";
        try
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            String codeName = "";
            // Reflection over Build.VERSION_CODES finds the name of the constant equal to the
            // running SDK level, for example level 28 gives "P"; when several names match, the
            // last one found is kept.
            for (Field field : Build.VERSION_CODES.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == sdkVersion) {
                    codeName = field.getName();
                }
            }
            result += Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " +
                codeName + " " + Build.FINGERPRINT
                + " " + Build.HARDWARE + " " + networkOperator;
        } catch (Exception ex) {
            // On failure the description becomes the exception message, which can be null.
            result = ex.getMessage();
        }
        return  result;
    }

    //Execute to load carrier information
    public void loadNetworkOperator(Context context)
    {
        try {
            // Failures are swallowed, so networkOperator keeps its previous value, the
            // single-space default at first.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = tm.getNetworkOperatorName();
        } catch (Exception ex) { }
    }

    //Load external IP
    public void fetchExternalIp() {
        // The callback only acts on success: it stores the result as externalIp and then writes
        // the IP record through updateIpInfo with no callback.
        ExternalIpFetcher tmp = new ExternalIpFetcher(new ServerCallback() {
            @Override
            public void onResult(boolean success, Object result, String message, int requestCode) {
                if (success) {
                    externalIp = (String) result;
                    updateIpInfo(null, 0);
                }
                // Logged in both cases; on failure the previous address is shown.
                AppLog.log("Current extern IP: %s", externalIp);
            }

            @Override
            public void showProgress(int requestCode) {

            }
        }, 0);
        tmp.execute();
    }

    //Request withdraw from app to sever.
    public boolean requestWithdraw(final ServerCallback callback, final int requestCode, final Context context, final String claimMonth) {
        // Builds a request from the current userInfo and pushes it under withDraws with a
        // generated key; the return value only says that the push was issued, and the server's
        // answer arrives through the callback.
        try {
            //Request withdraw.
            if (requestCodes.containsKey("WithDrawRequest")) {
                requestCodes.remove("WithDrawRequest");
            }
            // Stored under WithDrawRequest and read back in onComplete.
            requestCodes.put("WithDrawRequest", requestCode);
            //Display progress message:
            if (callback != null) {
                callback.showProgress(requestCode);
            }

            ensureUserKey();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(calendar.getTime());
            DatabaseReference firebase = FirebaseDatabase.getInstance().getReference().
                    child("withDraws");
            RemoteWithDrawInfo withDrawInfo = new RemoteWithDrawInfo(userKey);
            withDrawInfo.userName = userKey;
            // The whole current balance is requested, stored as a string.
            withDrawInfo.ReqAmount = Integer.toString(userInfo.Balance);
            withDrawInfo.ReqDate = currentDateandTime;
            withDrawInfo.ReqIP = localIp;
            withDrawInfo.ReqStatus = "Wait";
            // The device clock in milliseconds serves as the request ID.
            withDrawInfo.WithDrawID = Long.toString(System.currentTimeMillis());
            withDrawInfo.TotalAdsClick = userInfo.TotalAdsClick;
            withDrawInfo.TransDate = "Please wait";
            withDrawInfo.PaymentAdd = userInfo.PaymentAdd;
            // Copies the fee from the loaded global setting into the Free field.
            withDrawInfo.Free = globalSetting.fee;
            withDrawInfo.DeviceName = getDeviceInfo();
            withDrawInfo.ExternIP = externalIp;
            withDrawInfo.AppVersion = appVersion;
            // Stored as "<days>:<date>", so a withdraw 12 days ago gives "12:" followed by the
            // stored date; a "None" or empty value is copied as it is.
            if ((!userInfo.LastWidthDrawDate.equals("None")) && (userInfo.LastWidthDrawDate.length() > 0)) {
                withDrawInfo.LastWidthDrawDate = String.format("%s:%s", daysSince(userInfo.LastWidthDrawDate),  userInfo.LastWidthDrawDate);
            }
            else {
                withDrawInfo.LastWidthDrawDate = userInfo.LastWidthDrawDate;
            }
            withDrawInfo.WidthDrawCnt = Integer.toString(userInfo.WidthDrawCnt);
            withDrawInfo.DisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            withDrawInfo.PackgeName = context.getPackageName();
            withDrawInfo.ClaimMonth = claimMonth;
            withDrawInfo.DeviceStatus = AppLog.getDeviceStatus();
            // The checks are grouped so that any exception sets Debugable to "Error" while the
            // request is still sent.
            try {
                //Find debuggable status
                boolean adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;

                boolean debuggerAttached = Debug.isDebuggerConnected();

                // Checks the debuggable flag of this app's own ApplicationInfo.
                int debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))?1:0;
                // Any one of the three signals sets the combined debug result.
                boolean debugDetected = adbEnabled || debuggerAttached || (debuggable == 1);

                boolean xposedEnable = AppLog.isHookDetected();
                // The installed-app check runs only when the first hook check returned false.
                if (!xposedEnable) { xposedEnable = AppLog.isHookAppInstalled(context); }
                boolean checkGG = isInstalledFromPlayStore(context);

                // Produces text such as "Db:false|HooK:false|GG:true", where GG is the result of
                // isInstalledFromPlayStore.
                withDrawInfo.Debugable = String.format("Db:%s|HooK:%s|GG:%s", Boolean.toString(debugDetected),Boolean.toString(xposedEnable), Boolean.toString(checkGG));
            }
            catch (Exception ex)  { withDrawInfo.Debugable = "Error"; }

            // push() creates a new key for each request, so repeated requests add separate
            // records.
            firebase.push().setValue(withDrawInfo, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                    if (firebaseError != null) {
                        AppLog.log("Data could not be saved. " + firebaseError.getMessage());
                        if (callback != null) {
                            callback.onResult(false, firebaseError.getMessage(), "",
                                    requestCodes.get("WithDrawRequest"));
                        }
                    } else {
                        // The 5% charge is computed before the balance is reset and is truncated:
                        // a balance of 1234 gives 61.7, which becomes 61.
                        int referralCharge = (int)(0.05 * userInfo.Balance);
                        updateReferralEarning(referralCharge); //Update referral earning
                        // The balance is cleared only after a successful push, so a failed push
                        // leaves the balance untouched.
                        userInfo.Balance = 0; //Reset user balance
                        userInfo.WidthDrawCnt = userInfo.WidthDrawCnt + 1;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The device date becomes the new last withdraw date, so the next
                        // claim-history window starts today.
                        userInfo.LastWidthDrawDate = sdf.format(new Date());
                        // The save then calls updateUplineBalance, which records a balance of 0 in
                        // the upline's copy.
                        saveUserInfo(null, 0);

                        // Downline earnings are reset to 0 in the database, but only for the list
                        // kept from the last loadReferralEarnings.
                        if ((refferalList != null) && (refferalList.size() > 0)) {
                            saveDownlines(refferalList);
                        }

                        if (callback != null) {
                            callback.onResult(true, null, "",
                                    requestCodes.get("WithDrawRequest"));
                        }
                    }
                } //onComplete
            });
            // Returned before onComplete runs.
            return true;
        } catch (Exception ex) {
            AppLog.logError(ex);
            if (callback != null) {
                callback.onResult(false, ex.getMessage(), "", requestCode);
            }
            return false;
        }
    }

    //Check app from google play
    public static boolean isInstalledFromPlayStore(Context context) {
        // Asks PackageManager for the package that installed this app; the result is null when
        // none is recorded.
        final String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        // True only when an installer is recorded and its package name starts with
        // com.android.vending.
        return installer != null
                && installer.startsWith("com.android.vending");
    }

    public String getLocalIp(Context context) {
        String result = "0.0.0.0";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null) {
            if(wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // getIpAddress packs the address with the first part in the lowest byte, so each
                // shift takes the next byte: 0x0401A8C0 gives 192.168.1.4.
                result = (wifiInfo.getIpAddress() & 0xFF)  + "." +
                        ((wifiInfo.getIpAddress() >>  8 ) & 0xFF) + "." +
                        ((wifiInfo.getIpAddress() >> 16 ) & 0xFF) + "." +
                        ((wifiInfo.getIpAddress() >> 24 ) & 0xFF );
            }
            else {
                try {
                    // The label lets the break leave both loops at the first non-loopback address,
                    // which can be an IPv6 address.
                    interfaces:
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                // getHostAddress gives the text form of whichever address family
                                // was found first.
                                result = inetAddress.getHostAddress();
                                break interfaces;
                            }
                        }
                    }
                } catch (SocketException ex) { }
            }
        }
        return result;
    }
}
