/*
 * Binds seven views of TaskNumActivity by id into its fields and clears them again. bind finds
 * each required view in source, casts it to the field's type and assigns it to target, so a layout
 * missing any of these ids makes bind fail. unbind sets every bound field to null. No click
 * handlers are attached.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class TaskNumActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.TaskNumActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvTaskNum, "field 'tvTaskNum'");
        target.tvTaskNum = finder.castView(view, R.id.tvTaskNum, "field 'tvTaskNum'");
        view = finder.findRequiredView(source, R.id.tvCompanyName, "field 'tvCompanyName'");
        target.tvCompanyName = finder.castView(view, R.id.tvCompanyName, "field 'tvCompanyName'");
        view = finder.findRequiredView(source, R.id.tvTaskName, "field 'tvTaskName'");
        target.tvTaskName = finder.castView(view, R.id.tvTaskName, "field 'tvTaskName'");
        view = finder.findRequiredView(source, R.id.tvGongZhongHaoName, "field 'tvGongZhongHaoName'");
        target.tvGongZhongHaoName = finder.castView(view, R.id.tvGongZhongHaoName, "field 'tvGongZhongHaoName'");
        view = finder.findRequiredView(source, R.id.tvGongZhongHaoId, "field 'tvGongZhongHaoId'");
        target.tvGongZhongHaoId = finder.castView(view, R.id.tvGongZhongHaoId, "field 'tvGongZhongHaoId'");
        view = finder.findRequiredView(source, R.id.ivNumPic, "field 'ivNumPic'");
        target.ivNumPic = finder.castView(view, R.id.ivNumPic, "field 'ivNumPic'");
        // The id pulltorefresh_scrollview fills the field pulltorefreshScrollview; the names
        // differ, and the view must be a PullToRefreshScrollView for the cast to succeed.
        view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
        target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    }

    @Override
    public void unbind(T target) {
        // These are the same seven fields bind sets, so after unbind the activity holds none of
        // its views.
        target.tvTaskNum = null;
        target.tvCompanyName = null;
        target.tvTaskName = null;
        target.tvGongZhongHaoName = null;
        target.tvGongZhongHaoId = null;
        target.ivNumPic = null;
        target.pulltorefreshScrollview = null;
    }
}
