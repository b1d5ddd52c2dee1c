/*
 * Builds the screen, binds the table, then asks the session for withdraws and passes itself as the
 * ServerCallback. The session may call showProgress and then onResult, which fills the table or
 * shows a failure toast. Subclasses choose the title and the query through the two protected
 * hooks, both of which run from onCreate.
 */
package com.beldatix.claimfreelitecoin;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.RemoteWithDrawInfo;

import java.util.ArrayList;

/**
 * Lists the signed-in user's withdraw requests. Subclasses change the list by overriding
 * loadWithdraws and getScreenTitle.
 */
public class TransactionActivity extends AppCompatActivity implements ServerCallback {
    /**
     * Set by ButterKnife.bind through TransactionActivity$$ViewBinder, and null before that.
     */
    @Bind(R.id.main_table) TableLayout main_table;

    protected UserDataManager session;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        ButterKnife.bind(this);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setIcon(R.mipmap.ic_launcher);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            // getScreenTitle is a subclass hook that runs during onCreate, so an override should
            // not rely on its own onCreate work.
            mActionBar.setTitle(getScreenTitle());
        }

        session = LitecoinFreeApplication.getInstance().getUserDataManager();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Must stay last: the request's callbacks use progressDialog and main_table, and both are
        // ready only from here on.
        loadWithdraws();
    }

    protected String getScreenTitle() {
        return "Transactions";
    }

    protected void loadWithdraws() {
        session.loadWithdrawHistory(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress(int requestType) {
        // Showing a dialog on a finishing activity can fail, so the dialog is skipped then.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * May be called off the UI thread, so the table is filled with runOnUiThread.
     */
    @Override
    public void onResult(final boolean isOk, final Object aObj, String aMessage, int para_id) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Failures from dismissing, for example when the window is already gone, are
                    // ignored so the list still fills.
                    progressDialog.dismiss();
                } catch (Exception ex) {}
                if (isOk && aObj != null) {
                    // Success requires aObj to be an ArrayList of RemoteWithDrawInfo.
                    populateTable((ArrayList<RemoteWithDrawInfo>) aObj);
                } else if (!isFinishing()) {
                    Toast.makeText(getApplicationContext(), "Could not load the list", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A grey header row, then one white row per request: date, amount, status and paid date.
     */
    protected void populateTable(ArrayList<RemoteWithDrawInfo> list) {
        // Clearing first makes a repeated result replace the table; an empty list leaves only the
        // header.
        main_table.removeAllViews();
        addRow(Color.GRAY, Color.WHITE, "Date", "Amount", "Status", "Paid date");
        for (RemoteWithDrawInfo info : list) {
            addRow(Color.WHITE, Color.BLACK, info.ReqDate, info.ReqAmount, info.ReqStatus, info.TransDate);
        }
    }

    private void addRow(int background, int textColor, String... cells) {
        // Five on every side of each cell; setPadding takes pixels, not dp.
        final int mypadding = 5;
        TableRow row = new TableRow(this);
        row.setBackgroundColor(background);
        for (String text : cells) {
            TextView c = new TextView(this);
            c.setText(text);
            c.setTextColor(textColor);
            c.setPadding(mypadding, mypadding, mypadding, mypadding);
            row.addView(c);
        }
        // Each row spans the table's width and is only as tall as its content.
        main_table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
