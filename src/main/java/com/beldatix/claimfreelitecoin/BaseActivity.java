package com.beldatix.claimfreelitecoin;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's sign-in screen.
 */
public class BaseActivity extends AppCompatActivity {
}
