/*
 * Binds the four views of GuaranteeGoToSchoolActivity to its fields and releases them. bind looks
 * up each id as a required view, casts it to the field's type and names the field in the failure
 * text. unbind sets the same four fields back to null.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class GuaranteeGoToSchoolActivity$$ViewBinder<T extends GuaranteeGoToSchoolActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
        target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
        view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
        target.ivPic = finder.castView(view, R.id.ivPic, "field 'ivPic'");
        view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
        target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
        view = finder.findRequiredView(source, R.id.llShare, "field 'llShare'");
        target.llShare = finder.castView(view, R.id.llShare, "field 'llShare'");
    }

    /**
     * Must clear exactly the fields that bind sets, so a new bound field needs a line in both
     * methods.
     */
    @Override public void unbind(T target) {
        target.bbzxTaBack = null;
        target.ivPic = null;
        target.tvMoney = null;
        target.llShare = null;
    }
}
