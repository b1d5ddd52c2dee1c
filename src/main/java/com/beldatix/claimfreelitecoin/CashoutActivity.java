/*
 * Shows the user's balance, minimum payout and fee, and runs a withdrawal in two stages. A click
 * on the cashout button, once the address and balance checks pass, issues three loads through the
 * shared session: monthly claim history, user info and referral earnings. onResult records each
 * one in completedRequests, builds the claim summary from the history and recomputes referral
 * earnings, and only when every tracked load has reported does it send the withdrawal with that
 * summary. Any other id, which submitCashout sends as requestNone, is taken as the withdrawal
 * reply and shown in a message, after which the labels are refreshed from the session.
 */
package com.beldatix.claimfreelitecoin;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.DayInfo;
import com.beldatix.model.RefferalInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CashoutActivity extends AppCompatActivity implements ServerCallback {
    @Bind(R.id.txtYourBalance) TextView txtYourBalance;
    @Bind(R.id.txtMinimum) TextView txtMinimum;
    @Bind(R.id.txtFee) TextView txtFee;
    @Bind(R.id.btnCashout) Button btnCashout;
    /**
     * Created only in the cashout click handler, so showProgress and the withdrawal branch of
     * onResult expect a click to have happened first.
     */
    ProgressDialog progressDialog;
    private final int requestHistory = 1;
    private final int requestNone = 0;
    private final int requestUserInfo = 2;
    private final int requestReferral = 3;

    /**
     * Sent with the withdrawal; it stays "None" if no history data arrived, and is rebuilt only
     * when history data does arrive.
     */
    private String claimSummary = "None";
    private UserDataManager session;
    /**
     * Maps each load's request id to whether its result has come in; the withdrawal waits until
     * every value is true.
     */
    private HashMap<Integer, Boolean> completedRequests = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        ButterKnife.bind(this);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setIcon(R.mipmap.ic_launcher);

            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            mActionBar.setTitle("Cashout");
        }

        session = LitecoinFreeApplication.getInstance().getUserDataManager();

        // The shown balance includes referral earnings, but the minimum check in the click handler
        // uses Balance alone.
        int balance = session.userInfo.Balance + session.userInfo.ReferalEarn;
        txtYourBalance.setText(Integer.toString(balance)+ " litoshi");
        txtMinimum.setText(Integer.toString(session.globalSetting.MinimumPay)+ " litoshi");

        txtFee.setText(Integer.toString(session.globalSetting.fee)+ " litoshi");

        btnCashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!session.userInfo.IsPaymentAddValid()){
                    AppLog.showMessage(CashoutActivity.this,"You need enter the LTC address first.");
                }else{
                    // With MinimumPay 1000 and Balance 700 the message asks for 300 more litoshi.
                    if(session.userInfo.Balance<session.globalSetting.MinimumPay){
                        AppLog.showMessage(CashoutActivity.this,String.format("You need collect %s litoshi to cashout",Integer.toString(session.globalSetting.MinimumPay - session.userInfo.Balance)));
                    }else{
                        progressDialog = new ProgressDialog(CashoutActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage("Process...");
                        progressDialog.setCancelable(false);

                        // Starts the three loads; the withdrawal itself is sent later, from
                        // onResult.
                        requestAllData();

                        // The label drops the referral earnings and shows Balance alone until the
                        // withdrawal reply refreshes it.
                        int balance = session.userInfo.Balance;
                        txtYourBalance.setText(Integer.toString(balance)+ " litoshi");
                    }
                }
            }
        });
    }
    /**
     * Marks all three requests as pending so onResult waits for each before submitting.
     */
    protected void requestAllData(){
        session.loadClaimMonthHistory(this, requestHistory);
        session.loadUserInfo(this,requestUserInfo,getApplicationContext());
        session.loadReferralEarnings(this,requestReferral);

        completedRequests.put(requestHistory,false);
        completedRequests.put(requestUserInfo,false);
        completedRequests.put(requestReferral,false);
    }
    /**
     * Sends the withdrawal under requestNone so that onResult routes its reply to the withdrawal
     * branch; a thrown exception is logged rather than passed on.
     */
    protected void submitCashout(String summaryInfo){
        try{
            session.requestWithdraw(this, requestNone, getApplicationContext(),summaryInfo);
        }
        catch (Exception ex){
            AppLog.logException(ex);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void showProgress(int requestType) {
        // Shows the dialog built in the click handler, for every request type.
        progressDialog.show();
    }

    // Claim summary: "<days><last day balance>: " followed by
    // "clicks,claims,average interval,balance,expected earning|" for each day.
    @Override
    public void onResult(final boolean isOk, final Object aObj, String aMessage, int para_id) {
        if(para_id==requestHistory || para_id == requestUserInfo || para_id == requestReferral){
            // Each load counts as done whether it succeeded or failed.
            completedRequests.put(para_id, true);
            if(para_id == requestHistory){
                if(aObj!=null){
                    ArrayList<DayInfo> dates = (ArrayList<DayInfo>) aObj;

                    claimSummary = "";
                    // An empty list gives "0:"; otherwise the header carries the day count and the
                    // last day's Balance, for example "3<120>: ".
                    if(dates.size()<=0)
                        claimSummary = Integer.toString(dates.size()) + ":";
                    else
                        claimSummary = String.format("%d<%d>: ",dates.size(),dates.get(dates.size()-1).Balance);
                    for (int i=0;i<dates.size();i++){
                        // Each helper falls back on bad data: earnedAmount to the day's Balance,
                        // the other two to -1.
                        int totalEarned = earnedAmount(dates.get(i));
                        int countClaim = claimCount(dates.get(i));
                        int avgInterval = averageClaimInterval(dates.get(i));

                        claimSummary+=String.format("%d,%d,%d,%d,%d|", dates.get(i).TotalClick,countClaim,avgInterval,dates.get(i).Balance,totalEarned);
                    }
                }
            }else if(para_id == requestReferral){
                // Recomputes ReferalEarn from scratch as the sum of Earning, so repeated loads do
                // not add up twice. A failed load leaves it as it was.
                if(isOk && aObj!=null){
                    ArrayList<RefferalInfo> entries = (ArrayList<RefferalInfo>)aObj;
                    session.userInfo.ReferalEarn = 0;
                    for (int i=0;i<entries.size();i++){
                        session.userInfo.ReferalEarn += entries.get(i).Earning;
                    }
                }
            }
            // The withdrawal is sent only once no tracked load is still marked false.
            boolean missingTask = false;
            for (Boolean status : completedRequests.values()) {
                if(status==false){
                    missingTask = true;
                    break;
                }
            }
            if(!missingTask){
                submitCashout(claimSummary);
            }
        }
        else {
            // Any other id is the withdrawal reply; the dialog is closed first, on the calling
            // thread.
            progressDialog.dismiss();
            progressDialog.cancel();
            if (isOk) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppLog.showMessage(CashoutActivity.this, "Request widthdraw successful. All request payment before sunday will be pay on sunday.");
                        // getParent is non-null only when this screen is embedded in a parent
                        // activity; the cast takes that parent to be MainActivity, whose title is
                        // then refreshed.
                        MainActivity main = (MainActivity)CashoutActivity.this.getParent();
                        if(main!=null)
                            main.updateTitle();

                        int balance = session.userInfo.Balance;
                        txtYourBalance.setText(Integer.toString(balance)+ " litoshi");
                        txtMinimum.setText(Integer.toString(session.globalSetting.MinimumPay)+ " litoshi");
                        txtFee.setText(Integer.toString(session.globalSetting.fee)+ " litoshi");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the data object is shown as the error text, so it has to be a
                        // String.
                        AppLog.showMessage(CashoutActivity.this, (String) aObj);
                    }
                });
            }
        }
    }
    /**
     * Averages the absolute minute gaps between consecutive "HH:MM" entries of ClaimTime, split on
     * "|", using integer division. For "08:10|09:40|09:20" the times are 490, 580 and 560 minutes
     * and the gaps 90 and 20, so the result is 55. A single entry leaves no gaps, and the division
     * by zero is caught, as is any null or unparsable value, giving -1.
     */
    protected int averageClaimInterval(DayInfo item){
        int ret = -1;
        try{
            String claimTimes[] = item.ClaimTime.split("\\|");
            ArrayList<Integer> gaps = new ArrayList<Integer>();
            int totalGap = 0;
            for (int i = 1; i < claimTimes.length; i++) {
                String curHHMM[] = claimTimes[i].split("\\:");
                int curTime = Integer.parseInt(curHHMM[0]) * 60 + Integer.parseInt(curHHMM[1]);

                String oldHHMM[] = claimTimes[i-1].split("\\:");
                int oldTime = Integer.parseInt(oldHHMM[0]) * 60 + Integer.parseInt(oldHHMM[1]);
                int distance = curTime-oldTime;
                if(distance<0)
                    distance*=-1;
                gaps.add(distance);
                totalGap+=distance;
            }
            ret = totalGap / gaps.size();
        }
        catch (Exception ex){}
        return ret;
    }
    /**
     * Counts the "|"-separated entries in ClaimTime, so "08:10|09:40" gives 2 and an empty string
     * still gives 1; a null ClaimTime gives -1.
     */
    protected int claimCount(DayInfo item){
        int ret = -1;
        try{
            String claimTimes[] = item.ClaimTime.split("\\|");
            ret = claimTimes.length;
        }
        catch (Exception ex){}
        return ret;
    }
    /**
     * Recomputes a day's earning from TotalClick with tiered rates: the first TotalAdsPerDay
     * clicks at AmountPerClick, clicks up to TotalAdsPerDayL2 at AmountPerClickL2, and clicks
     * beyond that at AmountPerClickL4. With limits 10 and 20, rates 5, 3 and 1, and 25 clicks:
     * 10*5 + 10*3 + 5*1 = 85; 15 clicks give 50 + 15 = 65; 8 clicks give 40. If anything throws,
     * the day's stored Balance is returned instead.
     */
    protected int earnedAmount(DayInfo item){
        try{
            int totalEarned = 0;
            if(item.TotalClick > session.globalSetting.TotalAdsPerDay){
                totalEarned = totalEarned + session.globalSetting.TotalAdsPerDay*session.globalSetting.AmountPerClick;
                if(item.TotalClick > session.globalSetting.TotalAdsPerDayL2){
                    totalEarned = totalEarned + (session.globalSetting.TotalAdsPerDayL2-session.globalSetting.TotalAdsPerDay)*session.globalSetting.AmountPerClickL2;
                    totalEarned = totalEarned + (item.TotalClick-session.globalSetting.TotalAdsPerDayL2)*session.globalSetting.AmountPerClickL4;
                }else{
                    totalEarned = totalEarned + (item.TotalClick-session.globalSetting.TotalAdsPerDay)*session.globalSetting.AmountPerClickL2;
                }
            }else{
                totalEarned = totalEarned + item.TotalClick*session.globalSetting.AmountPerClick;
            }
            return totalEarned;
        }
        catch (Exception ex){}
        return item.Balance;
    }
}
