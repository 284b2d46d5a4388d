/*
 * Binds LeafletCollectionEmptyActivity's four annotated fields to their views: bind looks each id
 * up in the source with the ButterKnife finder and casts it to the field's type, and unbind sets
 * all four back to null.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.DiffuseView;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class LeafletCollectionEmptyActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.leaflet.LeafletCollectionEmptyActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted field description if an id is absent, so each of
     * these ids must stay in the bound layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
        target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
        view = finder.findRequiredView(source, R.id.diffuseView, "field 'diffuseView'");
        target.diffuseView = finder.castView(view, R.id.diffuseView, "field 'diffuseView'");
        view = finder.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
        target.llEmpty = finder.castView(view, R.id.llEmpty, "field 'llEmpty'");
        view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
        target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    }

    @Override public void unbind(T target) {
        target.baseTitleBar = null;
        target.diffuseView = null;
        target.llEmpty = null;
        target.btnSubmit = null;
    }
}
