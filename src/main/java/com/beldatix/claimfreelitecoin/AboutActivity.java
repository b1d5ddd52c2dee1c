/*
 * Shows an about screen whose text is the layout's own text followed by the payout rules, read
 * from the shared session's global settings. onCreate binds views first, since txtAboutClaim is
 * read right after, then styles the action bar, then appends the rules. The up arrow and the back
 * key both close the screen.
 */
package com.beldatix.claimfreelitecoin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AboutActivity extends AppCompatActivity {

    @Bind(R.id.txtAboutClaim) TextView txtAboutClaim;
    private UserDataManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setIcon(R.mipmap.ic_launcher);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            mActionBar.setTitle("About us");
        }

        // The session comes from the application object; globalSetting must already be loaded,
        // since its fields are read here without a null check.
        session = LitecoinFreeApplication.getInstance().getUserDataManager();
        String strAbout = txtAboutClaim.getText().toString();
        strAbout += String.format("The minimum level to pay is %d litoshi. ",session.globalSetting.MinimumPay);
        strAbout += String.format("Each day you have %d claim, price is %d litoshi, ",session.globalSetting.TotalAdsPerDay,session.globalSetting.AmountPerClick);
        // Tier boundaries come from the limits: with TotalAdsPerDay 10 and TotalAdsPerDayL2 20
        // this reads "From claim 11th, to claim 20th", and the next sentence starts at 21th.
        strAbout += String.format("From claim %dth, to claim %dth price is %d litoshi, ",session.globalSetting.TotalAdsPerDay+1,session.globalSetting.TotalAdsPerDayL2,session.globalSetting.AmountPerClickL2);
        strAbout += String.format("From claim %dth, price is %d litoshi, 1LTC = 100 000 000litoshi. Thanks for using out app.",session.globalSetting.TotalAdsPerDayL2+1,session.globalSetting.AmountPerClickL3);
        txtAboutClaim.setText(strAbout);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's home (up) item closes the screen; the call still falls through to
        // the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
