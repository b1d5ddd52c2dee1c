/*
 * Binds the about screen's text view into AboutActivity's txtAboutClaim field when
 * ButterKnife.bind runs, and clears it on unbind; a missing view or one of another type makes
 * binding fail.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AboutActivity$$ViewBinder<T extends com.beldatix.claimfreelitecoin.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtAboutClaim, "field 'txtAboutClaim'");
    target.txtAboutClaim = finder.castView(view, R.id.txtAboutClaim, "field 'txtAboutClaim'");
  }

  @Override public void unbind(T target) {
    target.txtAboutClaim = null;
  }
}
