/*
 * Links HomeAppCardFragment's bannaerIv field to the banner ImageView found by id when bound, and
 * clears that field to null on unbind.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class HomeAppCardFragment$$ViewBinder<T extends HomeAppCardFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.bannaer_iv, "field 'bannaerIv'");
        target.bannaerIv = (ImageView) finder.castView(view, R.id.bannaer_iv, "field 'bannaerIv'");
    }

    @Override public void unbind(T target) {
        target.bannaerIv = null;
    }
}
