/*
 * Looks up the link text and the copy and share buttons by id in the given source and stores them
 * on the target InviteFriendActivity; a missing view fails the bind. unbind nulls the same three
 * fields so the activity stops holding the views after teardown.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;

import butterknife.ButterKnife;

public class InviteFriendActivity$$ViewBinder<T extends InviteFriendActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txtYourRefferLink, "field 'txtYourRefferLink'");
        target.txtYourRefferLink = finder.castView(view, R.id.txtYourRefferLink, "field 'txtYourRefferLink'");
        view = finder.findRequiredView(source, R.id.btnCopyReff, "field 'btnCopyReff'");
        target.btnCopyReff = finder.castView(view, R.id.btnCopyReff, "field 'btnCopyReff'");
        view = finder.findRequiredView(source, R.id.btnShareLink, "field 'btnShareLink'");
        target.btnShareLink = finder.castView(view, R.id.btnShareLink, "field 'btnShareLink'");
    }

    @Override public void unbind(T target) {
        target.txtYourRefferLink = null;
        target.btnCopyReff = null;
        target.btnShareLink = null;
    }
}
