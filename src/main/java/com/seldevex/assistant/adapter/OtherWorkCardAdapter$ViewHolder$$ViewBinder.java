/*
 * Binds the ten view fields of OtherWorkCardAdapter.ViewHolder to views found by id in an item
 * layout, and later clears them. bind must run before any of those fields are read, because the
 * adapter dereferences them directly. unbind drops every reference so the holder stops pointing at
 * views.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * The bound type is T so any subclass of the holder can use this binder; the caller passes the
 * holder as target and its item view as source.
 */
public class OtherWorkCardAdapter$ViewHolder$$ViewBinder<T extends OtherWorkCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup: find the view by id first, then cast it to the
        // field's widget type.
        View view;
        // findRequiredView fails rather than returning null when the id is missing from source,
        // and the quoted field name goes into that error message.
        view = (View) finder.findRequiredView(source, R.id.ivTitlePic, "field 'ivTitlePic'");
        target.ivTitlePic = (ImageView) finder.castView(view, R.id.ivTitlePic, "field 'ivTitlePic'");
        view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
        target.tvDesc = (TextView) finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
        view = (View) finder.findRequiredView(source, R.id.tvButton, "field 'tvButton'");
        target.tvButton = (TextView) finder.castView(view, R.id.tvButton, "field 'tvButton'");
        view = (View) finder.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
        target.llEmpty = (LinearLayout) finder.castView(view, R.id.llEmpty, "field 'llEmpty'");
        view = (View) finder.findRequiredView(source, R.id.tvDesc2, "field 'tvDesc2'");
        target.tvDesc2 = (TextView) finder.castView(view, R.id.tvDesc2, "field 'tvDesc2'");
        view = (View) finder.findRequiredView(source, R.id.tvDesc_Open, "field 'tvDescOpen'");
        target.tvDescOpen = (TextView) finder.castView(view, R.id.tvDesc_Open, "field 'tvDescOpen'");
        view = (View) finder.findRequiredView(source, R.id.tvDesc_Open2, "field 'tvDescOpen2'");
        target.tvDescOpen2 = (TextView) finder.castView(view, R.id.tvDesc_Open2, "field 'tvDescOpen2'");
        view = (View) finder.findRequiredView(source, R.id.llData, "field 'llData'");
        target.llData = (LinearLayout) finder.castView(view, R.id.llData, "field 'llData'");
        // The layout id ll_container is stored in the field llContainer, so a field name does not
        // always match its id.
        view = (View) finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
        target.llContainer = (LinearLayout) finder.castView(view, R.id.ll_container, "field 'llContainer'");
    }

    @Override
    public void unbind(T target) {
        // Each field is set back to null in the same set bind fills, so none of the holder's view
        // references outlive unbinding.
        target.ivTitlePic = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvButton = null;
        target.llEmpty = null;
        target.tvDesc2 = null;
        target.tvDescOpen = null;
        target.tvDescOpen2 = null;
        target.llData = null;
        target.llContainer = null;
    }
}
