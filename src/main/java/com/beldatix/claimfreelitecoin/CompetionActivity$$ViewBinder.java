/*
 * Looks up the progress wheel, the list view and the error button by id in the given source and
 * stores each on the target CompetionActivity; a missing view fails the bind. unbind nulls the
 * same three fields so the activity stops holding the views.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;

import butterknife.ButterKnife;

public class CompetionActivity$$ViewBinder<T extends CompetionActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.proCompetion, "field 'proCompetion'");
        target.proCompetion = finder.castView(view, R.id.proCompetion, "field 'proCompetion'");
        view = finder.findRequiredView(source, R.id.rvComp, "field 'rvComp'");
        target.rvComp = finder.castView(view, R.id.rvComp, "field 'rvComp'");
        view = finder.findRequiredView(source, R.id.ErrorMsg, "field 'ErrorMsg'");
        target.ErrorMsg = finder.castView(view, R.id.ErrorMsg, "field 'ErrorMsg'");
    }

    @Override public void unbind(T target) {
        target.proCompetion = null;
        target.rvComp = null;
        target.ErrorMsg = null;
    }
}
