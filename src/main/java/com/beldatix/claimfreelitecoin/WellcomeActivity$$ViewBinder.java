/*
 * Puts btnStart into a WellcomeActivity when ButterKnife.bind runs and clears it in unbind; the
 * quoted text names the field in ButterKnife's error if the layout has no btnStart.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;

import butterknife.ButterKnife;

public class WellcomeActivity$$ViewBinder<T extends com.beldatix.claimfreelitecoin.WellcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnStart, "field 'btnStart'");
    target.btnStart = finder.castView(view, R.id.btnStart, "field 'btnStart'");
  }

  @Override public void unbind(T target) {
    target.btnStart = null;
  }
}
