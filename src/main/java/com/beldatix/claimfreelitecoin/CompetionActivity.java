/*
 * Shows a ranked list of up to fifty users fetched through the shared UserDataManager. onCreate
 * binds the views, connects an empty list to the adapter and requests the data with this activity
 * as the callback. The manager reports back through showProgress and then onResult. The error
 * button doubles as a retry that repeats the same request.
 */
package com.beldatix.claimfreelitecoin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldatix.callback.ServerCallback;
import com.beldatix.model.UserInfo;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class CompetionActivity extends AppCompatActivity implements ServerCallback {
    @Bind(R.id.rvComp) RecyclerView rvComp;
    @Bind(R.id.proCompetion) ProgressWheel proCompetion;
    @Bind(R.id.ErrorMsg) Button ErrorMsg;

    private UserInfoAdapter adapter;
    private ArrayList<UserInfo> userList;

    private UserDataManager userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_competion);

        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            actionBar.setTitle("Competion");
        }

        // The manager comes from the application object, so every screen shares the same session
        // state.
        userSession = LitecoinFreeApplication.getInstance().getUserDataManager();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        rvComp.setLayoutManager(layoutManager);

        // The adapter keeps this same list instance, so onResult copies results into it in place;
        // assigning a new list here later would leave the adapter showing the old one.
        userList = new ArrayList<>();

        adapter = new UserInfoAdapter(userList, getApplicationContext());
        rvComp.setAdapter(adapter);

        // Task id 0 is passed. onResult never reads the id, so the first load and any retry are
        // handled alike.
        userSession.loadTop50Users(this, 0);

        ErrorMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userSession.loadTop50Users(CompetionActivity.this, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
    public void showProgress(int taskUid) {
        proCompetion.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(boolean success, Object result, String msg, int taskUid) {
        ArrayList<UserInfo> userInfos = (ArrayList<UserInfo>)result;
        if (success) {
            // Clearing first means a retry replaces the previous ranking instead of appending to
            // it.
            userList.clear();
            for (int i = 0; i < userInfos.size(); i++) {
                userList.add(userInfos.get(i));
            }

            adapter.notifyDataSetChanged();

            ErrorMsg.setVisibility(View.GONE);
        }

        // Runs whether or not the call succeeded. A failure with nothing loaded, or a successful
        // empty result, shows the retry button. A failure after an earlier success keeps the old
        // list and leaves the button hidden.
        if (userList.size() == 0) {
            ErrorMsg.setVisibility(View.VISIBLE);
        }

        // Hidden in every case, undoing showProgress.
        proCompetion.setVisibility(View.GONE);
    }
}
