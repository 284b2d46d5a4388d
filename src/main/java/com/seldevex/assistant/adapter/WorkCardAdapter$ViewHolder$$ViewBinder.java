/*
 * Fills the ten view fields of WorkCardAdapter.ViewHolder from a card view and nulls them again.
 * bind looks up each id in the source view and casts it into the field of the same name. unbind
 * clears those ten fields in the same order.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * Reached through ButterKnife.bind in the WorkCardAdapter.ViewHolder constructor, which passes the
 * card's itemView as source.
 */
public class WorkCardAdapter$ViewHolder$$ViewBinder<T extends WorkCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when its id is missing, so
    // list_card_item_work must contain all ten ids.
    view = finder.findRequiredView(source, R.id.ivTitlePic, "field 'ivTitlePic'");
    target.ivTitlePic = finder.castView(view, R.id.ivTitlePic, "field 'ivTitlePic'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tvButton, "field 'tvButton'");
    target.tvButton = finder.castView(view, R.id.tvButton, "field 'tvButton'");
    view = finder.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.llEmpty, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.tvDesc2, "field 'tvDesc2'");
    target.tvDesc2 = finder.castView(view, R.id.tvDesc2, "field 'tvDesc2'");
    // The ids tvDesc_Open and tvDesc_Open2 keep their underscore while the fields drop it. The
    // quoted string names the field, not the id.
    view = finder.findRequiredView(source, R.id.tvDesc_Open, "field 'tvDescOpen'");
    target.tvDescOpen = finder.castView(view, R.id.tvDesc_Open, "field 'tvDescOpen'");
    view = finder.findRequiredView(source, R.id.tvDesc_Open2, "field 'tvDescOpen2'");
    target.tvDescOpen2 = finder.castView(view, R.id.tvDesc_Open2, "field 'tvDescOpen2'");
    view = finder.findRequiredView(source, R.id.llData, "field 'llData'");
    target.llData = finder.castView(view, R.id.llData, "field 'llData'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to the card views once unbinding is
    // requested.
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
