/*
 * Fills MainActivity's view fields from the inflated layout and later clears them, as the
 * ButterKnife binder that ButterKnife.bind(activity) runs. bind looks up each id in source, casts
 * the view to the field's type and assigns it, and unbind nulls the same ten fields.
 */
package com.beldatix.claimfreelitecoin;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout missing any of these ids makes bind fail with
     * an error naming the field from its description string, instead of leaving the field null.
     * castView then checks the view against the declared field type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.CirPro = finder.castView((View) finder.findRequiredView(source, R.id.circle_progress, "field 'CirPro'"), R.id.circle_progress, "field 'CirPro'");
        target.btnClain = finder.castView((View) finder.findRequiredView(source, R.id.btnClain, "field 'btnClain'"), R.id.btnClain, "field 'btnClain'");
        target.btnComment = finder.castView((View) finder.findRequiredView(source, R.id.btnComment, "field 'btnComment'"), R.id.btnComment, "field 'btnComment'");
        target.btnSetting = finder.castView((View) finder.findRequiredView(source, R.id.btnSetting, "field 'btnSetting'"), R.id.btnSetting, "field 'btnSetting'");
        target.btnWithDraw = finder.castView((View) finder.findRequiredView(source, R.id.btnWithDraw, "field 'btnWithDraw'"), R.id.btnWithDraw, "field 'btnWithDraw'");
        target.btnCompetion = finder.castView((View) finder.findRequiredView(source, R.id.btnCompetion, "field 'btnCompetion'"), R.id.btnCompetion, "field 'btnCompetion'");
        target.btnTrans = finder.castView((View) finder.findRequiredView(source, R.id.btnTrans, "field 'btnTrans'"), R.id.btnTrans, "field 'btnTrans'");
        target.btnInvite = finder.castView((View) finder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite'"), R.id.btnInvite, "field 'btnInvite'");
        target.btnRecentProof = finder.castView((View) finder.findRequiredView(source, R.id.btnRecentProof, "field 'btnRecentProof'"), R.id.btnRecentProof, "field 'btnRecentProof'");
        target.adView = finder.castView((View) finder.findRequiredView(source, R.id.adViewWebDetail, "field 'adView'"), R.id.adViewWebDetail, "field 'adView'");
    }

    /**
     * Nulls exactly the fields that bind set, so the activity keeps no view references after
     * unbinding. A field added to bind must also be cleared here.
     */
    @Override public void unbind(T target) {
        target.CirPro = null;
        target.btnClain = null;
        target.btnComment = null;
        target.btnSetting = null;
        target.btnWithDraw = null;
        target.btnCompetion = null;
        target.btnTrans = null;
        target.btnInvite = null;
        target.btnRecentProof = null;
        target.adView = null;
    }
}
