/*
 * Shows the user's referral link and lets them copy or share it. The link carries the session's
 * user name as UTF-8 bytes, Base64-encoded on one line and then URL-encoded;
 * InstallReferrerReceiver reads it back from the Base64 form. Both buttons put the link on the
 * clipboard, and share also opens a chooser with a plain-text send intent. Up and back both close
 * the screen.
 */
package com.beldatix.claimfreelitecoin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InviteFriendActivity extends AppCompatActivity {

    @Bind(R.id.txtYourRefferLink) TextView txtYourRefferLink;
    @Bind(R.id.btnCopyReff) Button btnCopyReff;
    @Bind(R.id.btnShareLink) Button btnShareLink;

    private UserDataManager userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            actionBar.setTitle("Invite friend");
        }

        // The same shared session that the sign-in screen filled, so the user info is expected to
        // be loaded already.
        userSession = LitecoinFreeApplication.getInstance().getUserDataManager();

        // Stays empty if encoding fails, giving a link whose referrer value is empty.
        String userName = "";

        try {
            // Needs userSession.userInfo loaded; only UnsupportedEncodingException is caught.
            // NO_WRAP keeps the Base64 on one line, and URL-encoding escapes its +, / and =
            // characters so the value survives as a query parameter; a trailing = becomes %3D.
            userName = URLEncoder.encode(Base64.encodeToString(userSession.userInfo.userName.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException ex) {

        }

        txtYourRefferLink.setText(String.format("http://market.android.com/details?id=com.beldatix.claimfreelitecoin&referrer=%s", userName));
        // Makes the displayed link tappable.
        Linkify.addLinks(txtYourRefferLink, Linkify.ALL);

        btnCopyReff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text as shown, so it always matches the displayed link.
                ClipData clip = ClipData.newPlainText("Referral", txtYourRefferLink.getText());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), "Complete", Toast.LENGTH_LONG).show();
            }
        });

        btnShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Best bitcoin faucet hightest payment");
                sendIntent.putExtra(Intent.EXTRA_TEXT, txtYourRefferLink.getText());

                // Sharing also copies the link, so the user can paste it into an app the chooser
                // does not list.
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Referral", txtYourRefferLink.getText());
                clipboard.setPrimaryClip(clip);

                // The chooser makes the user pick a target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(sendIntent,"Invite friend!"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
