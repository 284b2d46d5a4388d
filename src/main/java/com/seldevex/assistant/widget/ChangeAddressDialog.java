/*
 * Shows a dialog that slides in from the bottom with three linked wheels for picking a province, a
 * city and an area, and reports the picks through OnAddressCListener. The constructor reads a JSON
 * asset into province, city and area tables, fills the province list, and selects a default
 * province, city and area. Each step must run in that order, because later lookups read the maps
 * and lists that earlier steps fill. Changing the province wheel refills the city and area lists
 * and rebuilds their adapters, while changing the city wheel refills only the areas. The current
 * picks live in strProvince, strCity and strArea, which onClick hands to the listener.
 */
package com.seldevex.assistant.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.CityBean;
import com.seldevex.assistant.wheel.widget.adapters.CustomAddressAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelChangedListener;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the confirm button, the cancel button and the picker container, all
 * of which are routed to onClick.
 */
public class ChangeAddressDialog implements View.OnClickListener{
	/**
	 * Used for inflating, asset reading and adapters; the constructor casts it to Activity to read
	 * the display size, so it must be an Activity.
	 */
	private Context context;
	/**
	 * 所有省
	 */
	private CityBean[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	private Map<String, CityBean[]> mCitisDatasMap = new HashMap<String, CityBean[]>();
	/**
	 * key - 市 values - 区
	 */
	private Map<String, CityBean[]> mAreasDatasMap = new HashMap<String, CityBean[]>();

	/**
	 * 省的WheelView控件
	 */
	private WheelView wvProvince;
	/**
	 * 市的WheelView控件
	 */
	private WheelView wvCitys;
	/**
	 * 区的WheelView控件
	 */
	private WheelView wvAreas;

	/**
	 * 选择地址的容器控件
	 */
	private View lyChangeAddress;
	/**
	 * 确定按钮
	 */
	private TextView btnSure;
	/**
	 * 取消按钮
	 */
	private TextView btnCancel;

	/**
	 * The city and area adapters are replaced with new instances whenever the wheel above them
	 * changes, so the listeners read them through these fields rather than keeping their own
	 * references.
	 */
	private CustomAddressAdapter provinceAdapter, cityAdapter, areaAdapter;
	/**
	 * Backing lists for the three wheels; arrCitys and arrAreas are cleared and refilled in place
	 * by initCitys and initAreas.
	 */
	private ArrayList<CityBean> arrProvinces = new ArrayList<CityBean>(); // 省列表
	private ArrayList<CityBean> arrCitys = new ArrayList<CityBean>();// 市列表
	private ArrayList<CityBean> arrAreas = new ArrayList<CityBean>(); // 地区列表
	/**
	 * Parsed asset, held only between initJsonData and initDatas; initDatas sets it to null once
	 * the tables are built.
	 */
	private JSONObject mJsonObj;

	// 选择的值
	private CityBean strProvince;
	/**
	 * The wheel listeners overwrite these picks, and the get*Item methods reset them to their
	 * default values when a lookup finds no match.
	 */
	private CityBean strCity;
	private CityBean strArea;

	// 字体大小
	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * Receives the picks on confirm; when it is null, the confirm button only closes the dialog.
	 */
	private OnAddressCListener onAddressCListener;
	
	private final Dialog mDialog;
	/**
	 * Builds the dialog, loads the data and wires the wheels; the province, city and area setup
	 * runs top-down because each lower wheel's list is chosen from the pick above it.
	 */
	public ChangeAddressDialog(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_address_picker, null);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// 横向铺满
		Point outSize = new Point();
		((Activity)context).getWindowManager().getDefaultDisplay().getSize(outSize);
		windowParams.x = 0;
		// Uses the display height as the y offset for the vertical gravity set above, with full
		// width and content height so the dialog spans the screen horizontally.
		windowParams.y = outSize.y;
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.onWindowAttributesChanged(windowParams);

		// Default picks that choose the initial wheel positions; the get*Item methods fall back to
		// these same values when a text is not found.
		strProvince = new CityBean();
		strProvince.value = "110000";
		strProvince.text = "北京市";

		strCity = new CityBean();
		strCity.value = "110101";
		strCity.text = "北京市";

		strArea = new CityBean();
		strArea.value = "110101";
		strArea.text = "东城区";

		wvProvince = (WheelView) view.findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) view.findViewById(R.id.wv_address_city);
		wvAreas = (WheelView) view.findViewById(R.id.wv_address_area);

		lyChangeAddress = view.findViewById(R.id.ly_myinfo_changeaddress);
		btnSure = (TextView) view.findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

		lyChangeAddress.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// initDatas reads the mJsonObj produced by initJsonData, and initProvinces reads the
		// mProvinceDatas produced by initDatas.
		initJsonData();
		initDatas();
		initProvinces();
		provinceAdapter = new CustomAddressAdapter(context, arrProvinces);
		areaAdapter = new CustomAddressAdapter(context, arrAreas);
		cityAdapter = new CustomAddressAdapter(context, arrCitys);

		wvProvince.setVisibleItems(7);// 设置显示的行数
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(getProvinceItem(strProvince));
		// Fills arrCitys for the default province; if that province has no city entry, initCitys
		// falls back to the default province key.
		initCitys(mCitisDatasMap.get(strProvince.text));

		wvCitys.setVisibleItems(7);// 设置显示的行数
		wvCitys.setViewAdapter(cityAdapter);
		wvCitys.setCurrentItem(getCityItem(strCity));

		// Areas are looked up by province name plus city name, so cities with the same name in
		// different provinces keep separate area lists in mAreasDatasMap.
		initAreas(mAreasDatasMap.get(strProvince.text + strCity.text));

		wvAreas.setVisibleItems(7);// 设置显示的行数
		wvAreas.setViewAdapter(areaAdapter);
		wvAreas.setCurrentItem(getAreaItem(strArea));

		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Reads the new pick from the adapter using the wheel's current index rather than
				// newValue.
				CityBean currentText = provinceAdapter
						.getItemObject(wheel.getCurrentItem());
				strProvince = currentText;
				CityBean[] citys = mCitisDatasMap.get(currentText.text);
				initCitys(citys);

				// A fresh adapter makes the wheel redraw from the refilled arrCitys; the city
				// wheel is then reset to its first item and strCity follows it.
				cityAdapter = new CustomAddressAdapter(context, arrCitys);
				wvCitys.setVisibleItems(7);// 设置显示的行数
				wvCitys.setViewAdapter(cityAdapter);
				wvCitys.setCurrentItem(0);
				strCity = arrCitys.get(0);
				// Looks up the areas of the first city under the new province; a missing key gives
				// null and therefore an empty area list.
				initAreas(mAreasDatasMap.get(currentText.text + arrCitys.get(0).text));

				areaAdapter = new CustomAddressAdapter(context, arrAreas);
				wvAreas.setVisibleItems(7);// 设置显示的行数
				wvAreas.setViewAdapter(areaAdapter);

				// With no areas, strArea becomes a blank bean instead of keeping the area picked
				// under the previous province.
				if (arrAreas != null && arrAreas.size() > 0) {
					wvAreas.setCurrentItem(getAreaItem(arrAreas.get(0)));
					strArea = arrAreas.get(0);
				} else {
					strArea = new CityBean();
				}

			}
		});

		wvProvince.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});
		
		
		
		wvCitys.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Only the area wheel depends on the city, so the current strProvince is combined
				// with the new city text to form the area key.
				CityBean currentText = cityAdapter.getItemObject(wheel.getCurrentItem());

				strCity = currentText;

				initAreas(mAreasDatasMap.get(strProvince.text + strCity.text));

				areaAdapter = new CustomAddressAdapter(context, arrAreas);
				wvAreas.setVisibleItems(7);// 设置显示的行数
				wvAreas.setViewAdapter(areaAdapter);

				if (arrAreas != null && arrAreas.size() > 0) {
					wvAreas.setCurrentItem(getAreaItem(arrAreas.get(0)));
					strArea = arrAreas.get(0);
				} else {
					strArea = new CityBean();
				}
			}
		});

		wvCitys.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

		wvAreas.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// The area is the lowest level, so a change here only updates strArea.
				CityBean currentText = areaAdapter.getItemObject(wheel.getCurrentItem());

				strArea = currentText;

			}
		});

		wvAreas.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

	}

	/**
	 * 回调接口
	 * 
	 * @param onAddressCListener
	 */
	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		// Confirm passes the three picks, or null for the area once setAreaGone has hidden the
		// area wheel; every click then closes the dialog, including taps on the container.
		if (v == btnSure) {
			if (onAddressCListener != null) {

				if (wvAreas.getVisibility() == View.VISIBLE) {
					onAddressCListener.onAddressClick(strProvince, strCity, strArea);
				} else {
					onAddressCListener.onAddressClick(strProvince, strCity, null);
				}

			}
		} else if (v != btnCancel) {
			mDialog.dismiss();
		}
		mDialog.dismiss();
	}

	private void initJsonData() {
		try {
			StringBuffer sb = new StringBuffer();
			// Reads the whole asset in 1024-char chunks using the platform default charset; on an
			// IO or JSON error the trace is printed and mJsonObj stays unset.
			InputStream is = context.getAssets().open("allcitydata.json");
			InputStreamReader isr = new InputStreamReader(is);
			char[] buf = new char[1024];
			int nBufLen = isr.read(buf);
			while (nBufLen != -1) {
				sb.append(new String(buf, 0, nBufLen));
				nBufLen = isr.read(buf);
			}
			is.close();
			mJsonObj = new JSONObject(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a top-level citylist array of provinces, each with value, text and a children array
	 * of cities, and each city with its own children array of areas.
	 */
	private void initDatas() {
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
			mProvinceDatas = new CityBean[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);
				// 每个省的json对象

				CityBean province = new CityBean();
				province.value = jsonP.getString("value");
				province.text = jsonP.getString("text");
				mProvinceDatas[i] = province;

				// The inner try blocks swallow a missing children array: a province without one
				// gets no mCitisDatasMap entry, a city without one gets no mAreasDatasMap entry,
				// and later lookups for them return null.
				try {

					JSONArray jsonCs = jsonP.getJSONArray("children");
					CityBean[] mCitiesDatas = new CityBean[jsonCs.length()];
					for (int j = 0; j < jsonCs.length(); j++) {
						JSONObject jsonCity = jsonCs.getJSONObject(j);
						CityBean city = new CityBean();
						city.value = jsonCity.getString("value");
						city.text = jsonCity.getString("text");
						mCitiesDatas[j] = city;

						try {

							JSONArray jsonAreas = jsonCity.getJSONArray("children");
							CityBean[] mAreasDatas = new CityBean[jsonAreas.length()];
							for (int k = 0; k < jsonAreas.length(); k++) {
								CityBean area = new CityBean();
								area.value = jsonAreas.getJSONObject(k).getString("value");
								area.text = jsonAreas.getJSONObject(k).getString("text");
								mAreasDatas[k] = area;
							}
							mAreasDatasMap.put(province.text + city.text, mAreasDatas);

						} catch (Exception e) {
						}
					}
					// 省-市的数据，保存到mCitisDatasMap
					mCitisDatasMap.put(province.text, mCitiesDatas);
				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mJsonObj = null;

	}

	public void initProvinces() {
		int length = mProvinceDatas.length;
		for (int i = 0; i < length; i++) {
			arrProvinces.add(mProvinceDatas[i]);
		}
	}

	/**
	 * Replaces the contents of arrCitys in place; null means the province has no city entry, and
	 * the list then takes the cities stored under the default province key.
	 */
	public void initCitys(CityBean[] citys) {
		if (citys != null) {
			arrCitys.clear();
			int length = citys.length;
			for (int i = 0; i < length; i++) {
				arrCitys.add(citys[i]);
			}
		} else {
			CityBean[] city = mCitisDatasMap.get("北京市");
			arrCitys.clear();
			int length = city.length;
			for (int i = 0; i < length; i++) {
				arrCitys.add(city[i]);
			}
		}
	}

	/**
	 * Replaces the contents of arrAreas in place; null leaves it empty, which the wheel listeners
	 * turn into a blank strArea.
	 */
	public void initAreas(CityBean[] areas) {

		if (areas != null) {
			arrAreas.clear();
			int length = areas.length;
			for (int i = 0; i < length; i++) {
				arrAreas.add(areas[i]);
			}
		} else {
			arrAreas.clear();
		}
	}

	public void setAddress(String province, String city) {

		if (province != null && province.length() > 0) {
		}
		if (city != null && city.length() > 0) {
		}
	}

	/**
	 * Linear search comparing text, returning the first index whose text equals province.text; for
	 * example, texts [A, B, C] and B give 1. With no match, strProvince is reset to the default
	 * province and 0 is returned.
	 */
	public int getProvinceItem(CityBean province) {
		int size = arrProvinces.size();
		boolean noprovince = true;
		int provinceIndex = 0;
		for (int i = 0; i < size; i++) {
			if (province != null && arrProvinces.get(i) != null) {
				if (province.text.equals(arrProvinces.get(i).text)) {
					return provinceIndex;
				}
			}
			provinceIndex++;
		}

		if (noprovince) {
			strProvince.value = "110000";
			strProvince.text = "北京市";
			provinceIndex = 0;
		}

		return provinceIndex;
	}

	/**
	 * Same search over arrCitys; with no match, strCity is reset to the default city and 0 is
	 * returned.
	 */
	public int getCityItem(CityBean city) {
		int size = arrCitys.size();
		boolean nocity = true;
		int cityIndex = 0;
		for (int i = 0; i < size; i++) {
			if (city != null && arrCitys.get(i) != null) {
				if (city.text.equals(arrCitys.get(i).text)) {
					return cityIndex;
				}

			}
			cityIndex++;
		}

		if (nocity) {
			strCity.value = "110101";
			strCity.text = "北京市";
			cityIndex = 0;
		}

		return cityIndex;
	}

	/**
	 * Same search over arrAreas; with no match, including an empty list, strArea is reset to the
	 * default area and 0 is returned.
	 */
	public int getAreaItem(CityBean area) {
		int size = arrAreas.size();
		boolean noArea = true;
		int areaIndex = 0;
		for (int i = 0; i < size; i++) {
			if (area != null && arrAreas.get(i) != null) {
				if (area.text.equals(arrAreas.get(i).text)) {
					return areaIndex;
				}

			}
			areaIndex++;
		}

		if (noArea) {
			strArea.value = "110101";
			strArea.text = "东城区";
			areaIndex = 0;
		}

		return areaIndex;
	}

	// 回调接口
	public interface OnAddressCListener {
		/**
		 * Called from onClick on confirm; area is null when the area wheel is hidden.
		 */
		public void onAddressClick(CityBean province, CityBean city, CityBean area);
	}
	/**
	 * 隐藏区的选择控件
	 */
	public void setAreaGone()
	{
		// Hiding this wheel is what makes onClick report a null area.
		wvAreas.setVisibility(View.GONE);
	}
	
	public void show(){
		// The constructor builds everything, so show can be called right after construction; back
		// and outside taps also close the dialog.
		mDialog.show();
	}
	
	public void dismiss(){
		// Closes the dialog without calling the listener.
		mDialog.dismiss();
	}
	
}
