/*
 * Connects the views of CollectInfoFragment's inflated layout to that fragment's fields, and wires
 * two of them to its onClick method. bind looks up each id in the given source, casts the view to
 * the field's type and stores it on the target. unbind later clears the same fields. The fragment
 * calls ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so the bound
 * fields hold views only between those two calls.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.FullListView;

public class CollectInfoFragment$$ViewBinder<T extends CollectInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout without one of these ids makes bind
   * fail with the quoted field description instead of leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collect_information_title, "field 'collectInformationTitle'");
    target.collectInformationTitle = finder.castView(view, R.id.collect_information_title, "field 'collectInformationTitle'");
    view = finder.findRequiredView(source, R.id.collect_information_title_tv, "field 'collectInformationTitleTv'");
    target.collectInformationTitleTv = finder.castView(view, R.id.collect_information_title_tv, "field 'collectInformationTitleTv'");
    view = finder.findRequiredView(source, R.id.title_qr_introduce_tv, "field 'titleQrIntroduceTv'");
    target.titleQrIntroduceTv = finder.castView(view, R.id.title_qr_introduce_tv, "field 'titleQrIntroduceTv'");
    view = finder.findRequiredView(source, R.id.create_qrcode_btn_listview, "field 'createQrcodeBtnListview'");
    target.createQrcodeBtnListview = finder.castView(view, R.id.create_qrcode_btn_listview, "field 'createQrcodeBtnListview'");
    // add_conlect_tv and create_qrcode_btn each get a debouncing listener that passes the clicked
    // view to target.onClick. onClick switches on the view id to either start
    // AddSignUpNameActivity or post the form.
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
    // title needs no castView because its field is declared as a plain View.
    view = finder.findRequiredView(source, com.galvobex.teacher.assistant.R.id.title, "field 'title'");
    target.title = view;
  }

  /**
   * Nulls the same nine fields that bind set; the click listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.collectInformationTitle = null;
    target.collectInformationTitleTv = null;
    target.titleQrIntroduceTv = null;
    target.createQrcodeBtnListview = null;
    target.addConlectTv = null;
    target.add_conlect_ll = null;
    target.createQrcodeBtn = null;
    target.collectInformationRoot = null;
    target.title = null;
  }
}
