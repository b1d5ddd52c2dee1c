/*
 * Connects AccountActivity's five @Bind fields to their views in the inflated layout when
 * ButterKnife.bind(this) runs in onCreate, and sets them back to null on unbind. Each view is
 * looked up as required, so a layout missing one of these ids, or holding it as another widget
 * type, makes binding fail before the activity touches any field. The fields must stay non-private
 * for this class to assign them.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AccountActivity$$ViewBinder<T extends com.beldatix.claimfreelitecoin.AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.btnCreateNew, "field 'btnCreateNew'");
    target.btnCreateNew = finder.castView(view, R.id.btnCreateNew, "field 'btnCreateNew'");
    view = finder.findRequiredView(source, R.id.txtBitAdd, "field 'txtBitAdd'");
    target.txtBitAdd = finder.castView(view, R.id.txtBitAdd, "field 'txtBitAdd'");
    view = finder.findRequiredView(source, R.id.txtYourDownline, "field 'txtYourDownline'");
    target.txtYourDownline = finder.castView(view, R.id.txtYourDownline, "field 'txtYourDownline'");
    view = finder.findRequiredView(source, R.id.main_table, "field 'main_table'");
    target.main_table = finder.castView(view, R.id.main_table, "field 'main_table'");
  }

  @Override public void unbind(T target) {
    target.btnSave = null;
    target.btnCreateNew = null;
    target.txtBitAdd = null;
    target.txtYourDownline = null;
    target.main_table = null;
  }
}
