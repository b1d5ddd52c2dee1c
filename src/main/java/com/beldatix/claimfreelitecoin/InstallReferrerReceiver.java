/*
 * Receives the install referral broadcast, decodes its "referrer" extra from Base64 into UTF-8
 * text and saves it in a private preferences file under a fixed key, replacing any earlier value.
 * If the extra is missing or cannot be decoded, the exception is ignored and the stored value is
 * unchanged.
 */
package com.beldatix.claimfreelitecoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            // Undoes the Base64 step that InviteFriendActivity applies to the user name in its
            // link.
            byte[] data = Base64.decode(referrer, Base64.DEFAULT);
            String refText = new String(data, "UTF-8");

            SharedPreferences preferences = context.getSharedPreferences("com.beldatix.claimfreelitecoin.referrer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.beldatix.claimfreelitecoin.referrer", refText);
            editor.commit();

            AppLog.debug("Referrer: %s", refText);
        } catch (Exception ex) {

        }
    }
}
