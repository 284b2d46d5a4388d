/*
 * Connects the views of a ModifyFenQiActivity to its fields through ButterKnife. bind looks up
 * each view by resource id in the source and casts it into the matching target field. The back
 * button, the question icon, the bottom text and the questicon_tv view also get a debouncing click
 * listener that forwards to target.onClick. unbind sets the same fields back to null, so the
 * activity stops holding its views.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class ModifyFenQiActivity$$ViewBinder<T extends ModifyFenQiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent from the layout.
   * Because of this, every bound id must exist in the activity's layout before bind runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // The target is the final parameter captured by each listener. Every listener calls the one
    // onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // This id comes from the same imported R class, only written in full. It resolves exactly like
    // the others.
    view = finder.findRequiredView(source, com.galvobex.teacher.assistant.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.galvobex.teacher.assistant.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rate_listView, "field 'rateListView'");
    target.rateListView = finder.castView(view, R.id.rate_listView, "field 'rateListView'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_question_icon, "field 'bbzxTaQuestionIcon' and method 'onClick'");
    target.bbzxTaQuestionIcon = finder.castView(view, R.id.bbzx_ta_question_icon, "field 'bbzxTaQuestionIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bootom_tv, "field 'bootomTv' and method 'onClick'");
    target.bootomTv = finder.castView(view, R.id.bootom_tv, "field 'bootomTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.editText2, "field 'edit'");
    target.edit = finder.castView(view, R.id.editText2, "field 'edit'");
    view = finder.findRequiredView(source, R.id.check1, "field 'check1'");
    target.check1 = finder.castView(view, R.id.check1, "field 'check1'");
    view = finder.findRequiredView(source, R.id.check2, "field 'check2'");
    target.check2 = finder.castView(view, R.id.check2, "field 'check2'");
    // questicon_tv gets a click listener but is kept in no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.questicon_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared here. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.titleTv = null;
    target.title = null;
    target.rateListView = null;
    target.bbzxTaQuestionIcon = null;
    target.bootomTv = null;
    target.edit = null;
    target.check1 = null;
    target.check2 = null;
  }
}
