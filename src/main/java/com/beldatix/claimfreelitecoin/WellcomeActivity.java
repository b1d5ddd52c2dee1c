/*
 * Shows the welcome layout and ends with a result for the caller: the start button sets RESULT_OK
 * before finishing, while back or the up arrow finish without setting one.
 */
package com.beldatix.claimfreelitecoin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * First-run screen. The button returns RESULT_OK; backing out leaves RESULT_CANCELED, on which
 * MainActivity closes.
 */
public class WellcomeActivity extends AppCompatActivity {
    @Bind(R.id.btnStart) Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        // Must follow setContentView, because the binder looks up btnStart in the layout that was
        // just set.
        ButterKnife.bind(this);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setIcon(R.mipmap.ic_launcher);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            mActionBar.setTitle("Welcome");
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must come before finish for the caller to receive it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // There is no setResult here, so the caller sees RESULT_CANCELED, just as it does for
            // back.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
