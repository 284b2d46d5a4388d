/*
 * Binds the two annotated fields of HomeServerFragment to views looked up by id, failing with the
 * field name if either view is missing, and sets both fields back to null on unbind. That null
 * bannaerIv is what the fragment's response callback checks to tell that its view is gone.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.NoScrollListView;

public class HomeServerFragment$$ViewBinder<T extends  HomeServerFragment> implements  ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.bannaer_iv, "field 'bannaerIv'");
        target.bannaerIv = (ImageView)finder.castView(view, R.id.bannaer_iv,  "field 'bannaerIv'");

        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (NoScrollListView) finder.castView(view, R.id.listview,"field 'listview'");

    }


    @Override
    public void unbind(T target) {

        target.bannaerIv = null;
        target.listview= null;
    }

}
