/*
 * Connects the comment view to CircleModel. addComment sends the reply through the model and, on
 * success, turns the returned data into a TracingNote. The view then inserts that note at
 * config.circlePosition. showEditTextBody only asks the view to show the input box. The activity
 * given to the constructor is passed to the model for the preference lookup and toasts.
 */
package com.seldevex.assistant.presenter;

import android.app.Activity;
import android.view.View;

import com.seldevex.assistant.domain.CmtReplayBean;
import com.seldevex.assistant.domain.CommentConfig;
import com.seldevex.assistant.domain.TracingNote;
import com.seldevex.assistant.model.CircleModel;
import com.seldevex.assistant.model.IDataRequestListener;
import com.seldevex.assistant.mvp.view.ICircleView;

public class CirclePresenter {
    private Activity activity;
    private  ICircleView mCircleView;
    private CircleModel mCircleModel;

    public CirclePresenter(ICircleView view , Activity activity) {
        this.activity = activity;
        mCircleView = view;
        mCircleModel = new CircleModel();
    }

    public void addComment(final CommentConfig config) {
        // A null config is ignored, and the view is not updated.
        if (config != null) {
            mCircleModel.addComment(activity , config,  new IDataRequestListener() {
                @Override
                public void loadSuccess(Object object) {
                    // This cast holds because CircleModel passes the getData() value of a
                    // CmtReplayBean to loadSuccess.
                    CmtReplayBean.DataBean replyComment = (CmtReplayBean.DataBean) object;
                    TracingNote tracingNote = new TracingNote();
                    tracingNote.setTeacherName(replyComment.getTeacherName());
                    tracingNote.setTracingNote(replyComment.getTracingNote());
                    tracingNote.setTracingTimeTxt(replyComment.getTracingTimeTxt());
                    // config is captured from the outer call, so the note goes to the position
                    // recorded when the request was made.
                    mCircleView.update2AddComment(config.circlePosition , tracingNote);
                }
            });
        }
    }

    public void showEditTextBody(CommentConfig commentConfig) {
        mCircleView.updateEditTextBodyVisible(View.VISIBLE , commentConfig);
    }
}
