/*
 * Lets the user edit the payout address and lists the users they referred, with their total
 * referral reward. onCreate binds views, prefills the address, wires the save and create-new
 * buttons, and then starts loading referral earnings through the shared session, which reports
 * back through showProgress and onResult with the request id passed in. The single progressDialog
 * field is shared: onCreate builds a loading dialog, a save replaces it, and onResult dismisses
 * whichever is current. onResult tells a save result from the load result only by comparing the id
 * against requestLoad.
 */
package com.beldatix.claimfreelitecoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.RefferalInfo;

import java.util.ArrayList;

public class AccountActivity extends AppCompatActivity implements ServerCallback{
    @Bind(R.id.btnSave) Button btnSave;
    @Bind(R.id.btnCreateNew) Button btnCreateNew;
    @Bind(R.id.txtBitAdd) EditText txtBitAdd;
    @Bind(R.id.txtYourDownline) TextView txtYourDownline;

    private UserDataManager session;

    @Bind(R.id.main_table) TableLayout main_table;
    /**
     * Request type for saving. Any id other than requestLoad is handled as a save result in
     * onResult.
     */
    private final int requestNone = 0;
    private final int requestLoad = 1;
    /**
     * Built in onCreate for the load and rebuilt on each save, so showProgress shows whichever
     * dialog was made last.
     */
    ProgressDialog progressDialog;
    /**
     * Set on the calling thread in onResult and read inside the posted Runnable, so the toast
     * shows the text set last.
     */
    private String message = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        session = LitecoinFreeApplication.getInstance().getUserDataManager();
        // The stored address is shown only when IsPaymentAddValid accepts it; otherwise the field
        // keeps its layout text.
        if(session.userInfo.IsPaymentAddValid())
            txtBitAdd.setText(session.userInfo.PaymentAdd);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ltcAdd = txtBitAdd.getText().toString();
                // An empty field does nothing; any non-empty text is saved as it is, with no
                // further check here.
                if(ltcAdd.length()>0){
                    progressDialog = new ProgressDialog(AccountActivity.this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Update account setting...");
                    progressDialog.setCancelable(false);

                    // The session copy changes before the request, so it keeps the new address
                    // even if the server rejects the save.
                    session.userInfo.PaymentAdd = ltcAdd;
                    session.saveUserInfo(AccountActivity.this,requestNone);
                }
            }
        });

        btnCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a fixed sign-up page in a browser; a failure to start it, such as no
                    // app able to handle the intent, is logged instead of crashing the screen.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coinbase.com/join/REFERRAL_ID"));
                    startActivity(browserIntent);
                }
                catch (Exception ex){
                    AppLog.logException(ex);
                }
            }
        });

        // Up arrow, app icon, blue background and title; skipped when the theme provides no action
        // bar.
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setIcon(R.mipmap.ic_launcher);

            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            mActionBar.setTitle("Account");
        }
        // This dialog has to exist before loadReferralEarnings, since the session may call
        // showProgress for that load.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        session.loadReferralEarnings(this,requestLoad);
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
    public void showProgress(int requestType) {
        // Shows the current dialog, whatever the request type.
        progressDialog.show();
    }

    /**
     * Appends a header row and one row per downline to main_table without clearing it first; a
     * null or empty list hides the table instead. Each row holds DownLineName, the registration
     * date and Balance, all with the same padding.
     */
    protected void populateDownlineTable(ArrayList<RefferalInfo> downlines){
        if(downlines==null){
            main_table.setVisibility(View.GONE);
        }else{
            if(downlines.size()==0){
                main_table.setVisibility(View.GONE);
            }else{
                // Padding in pixels, passed straight to setPadding on every cell.
                final int mypadding = 5;
                TableRow head = new TableRow(this);
                head.setBackgroundColor(Color.GRAY);
                head.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                TextView c = new TextView(this);
                c.setText("UserID");
                c.setTextColor(Color.WHITE);
                c.setPadding(mypadding, mypadding, mypadding, mypadding);
                head.addView(c);

                TextView cc = new TextView(this);
                cc.setText("Join date");
                cc.setTextColor(Color.WHITE);
                cc.setPadding(mypadding, mypadding, mypadding, mypadding);
                head.addView(cc);

                c = new TextView(this);
                c.setText("Balance");
                c.setTextColor(Color.WHITE);
                c.setPadding(mypadding, mypadding, mypadding, mypadding);
                head.addView(c);
                main_table.addView(head, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                for (int i = 0; i < downlines.size(); i++) {
                    TableRow row = new TableRow(this);
                    row.setBackgroundColor(Color.WHITE);
                    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    TextView b = new TextView(this);
                    b.setText(downlines.get(i).DownLineName);
                    b.setTextColor(Color.BLACK);
                    b.setPadding(mypadding, mypadding, mypadding, mypadding);
                    row.addView(b);

                    String strDate = downlines.get(i).RegDate;
                    try{
                        // Keeps only the text before the first space, so a value like "A B" shows
                        // as "A"; a null RegDate throws in split, the exception is caught, and the
                        // value stays null.
                        strDate= strDate.split(" ")[0];
                    }
                    catch (Exception ex){}

                    TextView b2 = new TextView(this);
                    b2.setText(strDate);
                    b2.setTextColor(Color.BLACK);
                    b2.setPadding(mypadding, mypadding, mypadding, mypadding);
                    row.addView(b2);

                    TextView aBalance = new TextView(this);
                    // Balance is an int and is shown as a plain number with no unit.
                    aBalance.setText(Integer.toString(downlines.get(i).Balance));
                    aBalance.setTextColor(Color.BLACK);
                    aBalance.setPadding(mypadding, mypadding, mypadding, mypadding);
                    row.addView(aBalance);
                    main_table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * May be called off the UI thread, so the toast and the table are posted with runOnUiThread.
     */
    @Override
    public void onResult(boolean isOk, Object aObj, String aMessage, int para_id) {
        try{
            // Dismissal errors are swallowed so a dialog that was never shown, or is already gone,
            // cannot stop the result handling.
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        catch (Exception ex){}
        // Any id other than requestLoad is treated as a save result.
        if(para_id!=requestLoad){
            if(isOk){
                message = "Complete!!!";
            }else{
                // On failure the data object is expected to hold the error text and is cast to
                // String.
                message = (String)aObj;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }else {
            // A failed load, or one that carries no data, changes nothing on screen.
            if (isOk) {
                if (aObj != null) {
                    final ArrayList<RefferalInfo> downlines = (ArrayList<RefferalInfo>) aObj;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            populateDownlineTable(downlines);
                            // The reward label is shown only for a non-empty list; with earnings
                            // of 50 and 30 it reads "Reward referral: 80 litoshi".
                            if(downlines.size()>0){
                                txtYourDownline.setVisibility(View.VISIBLE);
                                int totalReward = 0;
                                for (int i=0;i<downlines.size();i++){
                                    totalReward+=downlines.get(i).Earning;
                                }
                                txtYourDownline.setText("Reward referral: " + Integer.toString(totalReward)+ " litoshi");
                            }
                        }
                    });
                }
            }
        }
    }
}
