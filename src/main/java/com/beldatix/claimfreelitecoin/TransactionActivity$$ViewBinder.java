/*
 * Puts the main_table view into a TransactionActivity or a subclass when ButterKnife.bind runs,
 * and clears it in unbind; the quoted field text names the field in ButterKnife's error if the
 * layout lacks that id.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;

import butterknife.ButterKnife;

public class TransactionActivity$$ViewBinder<T extends com.beldatix.claimfreelitecoin.TransactionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_table, "field 'main_table'");
    target.main_table = finder.castView(view, R.id.main_table, "field 'main_table'");
  }

  @Override public void unbind(T target) {
    target.main_table = null;
  }
}
