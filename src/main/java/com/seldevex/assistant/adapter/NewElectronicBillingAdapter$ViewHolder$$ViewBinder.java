/*
 * Wires a NewElectronicBillingAdapter.ViewHolder to its row view through ButterKnife. bind looks
 * up each bound id in the source view and stores the cast result in the matching holder field, and
 * unbind clears the same twelve fields. The holder's constructor reaches bind through
 * ButterKnife.bind, so its fields are only usable once the holder is built, and after unbind every
 * one of them is null again.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * T is bounded by the holder type so the fields can be assigned directly. This needs them to be
 * visible within the package, not private.
 */
public class NewElectronicBillingAdapter$ViewHolder$$ViewBinder<T extends NewElectronicBillingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * ViewHolder 绑定 控件
     * @param finder
     * @param target
     * @param source
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines first finds the required view
        // and then casts it to the field's type.
        View view;
        // findRequiredView fails with an exception that quotes the description string when the id
        // is absent from the row. A layout lacking one of these ids therefore fails at bind time
        // instead of leaving a null field.
        view = (View) finder.findRequiredView(source, R.id.tvNamePhone, "field 'tvNamePhone'");
        // castView reports a widget of the wrong type using the same description, rather than
        // surfacing a bare ClassCastException.
        target.tvNamePhone = (TextView) finder.castView(view, R.id.tvNamePhone, "field 'tvNamePhone'");
        view = (View) finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
        target.tvMoney = (TextView) finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
        view = (View) finder.findRequiredView(source, R.id.tvprogram, "field 'tvprogram'");
        target.tvprogram = (TextView) finder.castView(view, R.id.tvprogram, "field 'tvprogram'");
        view = (View) finder.findRequiredView(source, R.id.refundstate_tv, "field 'refundstate_tv'");
        target.refundstate_tv = (TextView) finder.castView(view, R.id.refundstate_tv, "field 'refundstate_tv'");
        view = (View) finder.findRequiredView(source, R.id.refundtime_tv, "field 'refundtime_tv'");
        target.refundtime_tv = (TextView) finder.castView(view, R.id.refundtime_tv, "field 'refundtime_tv'");
        // The id reson_tv maps to a field with a different name, resonTv, and the description
        // string carries the field name.
        view = (View) finder.findRequiredView(source, R.id.reson_tv, "field 'resonTv'");
        target.resonTv = (TextView) finder.castView(view, R.id.reson_tv, "field 'resonTv'");
        view = (View) finder.findRequiredView(source, R.id.statement_date_tv, "field 'statementDateTv'");
        target.statementDateTv = (TextView) finder.castView(view, R.id.statement_date_tv, "field 'statementDateTv'");
        view = (View) finder.findRequiredView(source, R.id.pay_date_tv, "field 'payDateTv'");
        target.payDateTv = (TextView) finder.castView(view, R.id.pay_date_tv, "field 'payDateTv'");
        view = (View) finder.findRequiredView(source, R.id.tvperiods, "field 'tvperiods'");
        target.tvperiods = (TextView) finder.castView(view, R.id.tvperiods, "field 'tvperiods'");
        view = (View) finder.findRequiredView(source, R.id.completetime_tv, "field 'completetime_tv'");
        target.completetime_tv = (TextView) finder.castView(view, R.id.completetime_tv, "field 'completetime_tv'");
        view = (View) finder.findRequiredView(source, R.id.tvperiodsmoney, "field 'tvperiodsmoney'");
        target.tvperiodsmoney = (TextView) finder.castView(view, R.id.tvperiodsmoney, "field 'tvperiodsmoney'");
        view = (View) finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
        // llContent is cast to LinearLayout, so the view with this id must be a LinearLayout or a
        // subclass of it.
        target.llContent = (LinearLayout) finder.castView(view, R.id.llContent, "field 'llContent'");
    }

    @Override
    public void unbind(T target) {
        // Clears every reference set in bind, so the holder no longer keeps the row's views
        // reachable.
        target.tvNamePhone = null;
        target.tvMoney = null;
        target.tvprogram = null;
        target.refundstate_tv = null;
        target.refundtime_tv = null;
        target.resonTv = null;
        target.statementDateTv = null;
        target.payDateTv = null;
        target.tvperiods = null;
        target.completetime_tv = null;
        target.tvperiodsmoney = null;
        target.llContent = null;
    }
}
