/*
 * Backs a list of candidate addresses, one row per item, showing its title and snippet with a
 * checked or unchecked icon taken from the item's isSelect flag. Rows are recycled through
 * convertView, and the looked-up child views are cached in a ViewHolder stored as the view's tag,
 * so findViewById runs only once per inflated row. The list is kept by reference, so changes the
 * caller makes to its items appear on the next redraw.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.CustomPoi;

import java.util.List;

public class ActivityAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CustomPoi> poiItemList;
	private Context context;

	public ActivityAddressAdapter(Context context, List<CustomPoi> poiItemList) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		inflater = LayoutInflater.from(context);
		this.poiItemList = poiItemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		int ret = 0;
		// A null list is treated as empty, so the list view asks for no rows and getView is never
		// reached.
		if (poiItemList != null) {
			ret = poiItemList.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		if (poiItemList != null) {
			ret = poiItemList.get(position);
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		if (convertView != null) {
			ret = convertView;
		} else {
			// attachToRoot is false because the list view adds the row itself; the parent is
			// passed only so the row's layout params are resolved.
			ret = inflater.inflate(R.layout.bbzx_ta_item_activity_address, parent, false);
		}
		// A freshly inflated row has no tag yet, while a recycled row already carries its holder.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.checkIv = (ImageView) ret.findViewById(R.id.bbzx_ta_check_iv);
			holder.constructorNameTv = (TextView) ret.findViewById(R.id.bbzx_constructor_name_tv);
			holder.constructorAddressTv = (TextView) ret.findViewById(R.id.bbzx_constructor_address_tv);
			ret.setTag(holder);
		}

		CustomPoi customPoi = poiItemList.get(position);
		// A null item or point leaves the row showing whatever text and icon the recycled view
		// last held.
		if (customPoi != null && customPoi.poiItem != null) {
		holder.constructorNameTv.setText(customPoi.poiItem.getTitle());
		holder.constructorAddressTv.setText(customPoi.poiItem.getSnippet());
		if (customPoi.isSelect) {
			holder.checkIv.setImageResource(R.mipmap.bbzx_ta_check_icon);
		} else {
			holder.checkIv.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
		}
		}
		return ret;
	}
	
	/**
	 * Holds the row's child views so rebinding a recycled row needs no lookups.
	 */
	private class ViewHolder {
		ImageView checkIv;
		TextView constructorAddressTv;
		TextView constructorNameTv;
	}

}
