/*
 * Reuses the whole withdraw table screen and changes only its title and the query, which asks the
 * session for the completed withdraws of everyone instead of the user's own history.
 */
package com.beldatix.claimfreelitecoin;

/**
 * Completed withdraws of all users. ButterKnife finds no RecentProofActivity$$ViewBinder and
 * falls back to TransactionActivity$$ViewBinder.
 */
public class RecentProofActivity extends TransactionActivity {
    @Override
    protected String getScreenTitle() {
        return "Recent proof";
    }

    @Override
    protected void loadWithdraws() {
        session.loadCompletedWithdraws(this);
    }
}
