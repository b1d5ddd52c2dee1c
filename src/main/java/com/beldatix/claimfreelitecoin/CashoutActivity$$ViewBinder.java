/*
 * Connects CashoutActivity's three text views and its cashout button to the inflated layout during
 * ButterKnife.bind, and nulls them on unbind. Every lookup is required, so a missing id or a view
 * of another type makes binding fail before onCreate fills in the balance, minimum and fee.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CashoutActivity$$ViewBinder<T extends com.beldatix.claimfreelitecoin.CashoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtYourBalance, "field 'txtYourBalance'");
    target.txtYourBalance = finder.castView(view, R.id.txtYourBalance, "field 'txtYourBalance'");
    view = finder.findRequiredView(source, R.id.txtMinimum, "field 'txtMinimum'");
    target.txtMinimum = finder.castView(view, R.id.txtMinimum, "field 'txtMinimum'");
    view = finder.findRequiredView(source, R.id.txtFee, "field 'txtFee'");
    target.txtFee = finder.castView(view, R.id.txtFee, "field 'txtFee'");
    view = finder.findRequiredView(source, R.id.btnCashout, "field 'btnCashout'");
    target.btnCashout = finder.castView(view, R.id.btnCashout, "field 'btnCashout'");
  }

  @Override public void unbind(T target) {
    target.txtYourBalance = null;
    target.txtMinimum = null;
    target.txtFee = null;
    target.btnCashout = null;
  }
}
