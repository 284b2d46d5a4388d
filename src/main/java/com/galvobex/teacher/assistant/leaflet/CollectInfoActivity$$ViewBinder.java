/*
 * Connects the views of CollectInfoActivity's layout to its fields and sends their clicks to its
 * single onClick handler. bind looks up each id in the source, casts the view to the field's type
 * and stores it in the target. Four of the views also get a click listener that forwards to
 * target.onClick, which then switches on the view id. unbind clears the stored references again,
 * so the fields are only usable between bind and unbind.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.FullListView;

public class CollectInfoActivity$$ViewBinder<T extends CollectInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails when its id is absent from the layout, and its description string
   * names the field or method in that failure message. The lookups do not depend on one another,
   * so their order has no effect.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pre_collect_tv, "field 'pre_collect_tv' and method 'onClick'");
    target.pre_collect_tv = finder.castView(view, R.id.pre_collect_tv, "field 'pre_collect_tv'");
    // The debouncing listener ignores a second click that comes before the first has been handled,
    // so a quick double tap on preview does not open two preview screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.collect_information_title, "field 'collectInformationTitle'");
    target.collectInformationTitle = finder.castView(view, R.id.collect_information_title, "field 'collectInformationTitle'");
    view = finder.findRequiredView(source, R.id.collect_information_title_tv, "field 'collectInformationTitleTv'");
    target.collectInformationTitleTv = finder.castView(view, R.id.collect_information_title_tv, "field 'collectInformationTitleTv'");
    view = finder.findRequiredView(source, R.id.title_qr_introduce_tv, "field 'titleQrIntroduceTv'");
    target.titleQrIntroduceTv = finder.castView(view, R.id.title_qr_introduce_tv, "field 'titleQrIntroduceTv'");
    view = finder.findRequiredView(source, R.id.create_qrcode_btn_listview, "field 'createQrcodeBtnListview'");
    target.createQrcodeBtnListview = finder.castView(view, R.id.create_qrcode_btn_listview, "field 'createQrcodeBtnListview'");
    // Same pattern as the preview view: the add view is stored in a field and its clicks go to
    // onClick, which opens the screen for adding a sign-up field.
    view = finder.findRequiredView(source, R.id.add_conlect_tv, "field 'addConlectTv' and method 'onClick'");
    target.addConlectTv = finder.castView(view, R.id.add_conlect_tv, "field 'addConlectTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_conlect_ll, "field 'add_conlect_ll'");
    target.add_conlect_ll = finder.castView(view, R.id.add_conlect_ll, "field 'add_conlect_ll'");
    view = finder.findRequiredView(source, R.id.create_qrcode_btn, "field 'createQrcodeBtn' and method 'onClick'");
    target.createQrcodeBtn = finder.castView(view, R.id.create_qrcode_btn, "field 'createQrcodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.collect_information_root, "field 'collectInformationRoot'");
    target.collectInformationRoot = finder.castView(view, R.id.collect_information_root, "field 'collectInformationRoot'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.collect_information_task_name, "field 'collect_information_task_name'");
    target.collect_information_task_name = finder.castView(view, R.id.collect_information_task_name, "field 'collect_information_task_name'");
    // The back button is only wired to onClick and is kept in no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the eleven stored views so the target no longer refers to them. Click listeners already
   * set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.pre_collect_tv = null;
    target.collectInformationTitle = null;
    target.collectInformationTitleTv = null;
    target.titleQrIntroduceTv = null;
    target.createQrcodeBtnListview = null;
    target.addConlectTv = null;
    target.add_conlect_ll = null;
    target.createQrcodeBtn = null;
    target.collectInformationRoot = null;
    target.scrollView = null;
    target.collect_information_task_name = null;
  }
}
