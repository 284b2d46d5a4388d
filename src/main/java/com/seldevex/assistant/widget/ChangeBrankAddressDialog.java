/*
 * Shows a full-width dialog with three linked wheels for province, city and district, filled from
 * the bundled asset citydata.json. The constructor parses the asset into a province array plus two
 * maps keyed by name (province text to its cities, city text to its districts), then copies
 * entries into three lists that back the wheel adapters. Turning the province wheel rebuilds the
 * city and district lists; turning the city wheel rebuilds only the districts. The current picks
 * live in strProvince, strCity and strArea, and the confirm button hands them to the registered
 * listener. initJsonData must run before initDatas, and initDatas before initProvinces.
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

public class ChangeBrankAddressDialog implements View.OnClickListener {

	/**
	 * 所有省
	 */
	private CityBean[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	private Map<String, CityBean[]> mCitisDatasMap = new HashMap<String, CityBean[]>();
	/**
	 * key - 市 value - 区
	 */
	private Map<String, CityBean[]> mAreasDatasMap = new HashMap<String, CityBean[]>();

	/**
	 * 当前省
	 */
	private CityBean strProvince;
	/**
	 * 当前市
	 */
	private CityBean strCity;
	/**
	 * 当前区
	 */
	private CityBean strArea;

	/**
	 * 省的adapter
	 */
	private CustomAddressAdapter provinceAdapter;
	/**
	 * 市的adapter
	 */
	private CustomAddressAdapter cityAdapter;
	/**
	 * 区的adapter
	 */
	private CustomAddressAdapter areaAdapter;

	/**
	 * The adapters wrap these lists; initCitys and initAreas clear and refill the same list
	 * objects rather than replacing them.
	 */
	private ArrayList<CityBean> arrProvinces = new ArrayList<CityBean>();
	private ArrayList<CityBean> arrCitys = new ArrayList<CityBean>();
	private ArrayList<CityBean> arrAreas = new ArrayList<CityBean>();

	// 最大的字体和最小的字号
	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * Holds the parsed asset only between initJsonData and initDatas; initDatas sets it back to
	 * null.
	 */
	private JSONObject mJsonObj;
	private WheelView wvProvince;
	private WheelView wvCitys;
	private WheelView wvAreas;
	private View lyChangeAddress;
	private TextView btnSure;
	private TextView btnCancel;

	private final Dialog mDialog;

	private Context context;

	/**
	 * The context must be an Activity, because the constructor casts it to read the display size.
	 */
	public ChangeBrankAddressDialog(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_address_picker, null);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
		window.setGravity(Gravity.CENTER_VERTICAL);
		// The window spans the full width, wraps its content height, and gets y equal to the
		// screen height.
		android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
		Point outSize = new Point();
		((Activity) context).getWindowManager().getDefaultDisplay().getSize(outSize);
		windowParams.x = 0;
		windowParams.y = outSize.y;
		windowParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.onWindowAttributesChanged(windowParams);

		// Default picks, used to choose the wheels' first positions; the get...Item methods also
		// write these values back when no match is found.
		strProvince = new CityBean();
		strProvince.value = "110000";
		strProvince.text = "北京";

		strCity = new CityBean();
		strCity.value = "110101";
		strCity.text = "北京";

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

		// Parsing must finish before initProvinces reads mProvinceDatas.
		initJsonData();
		initDatas();

		initProvinces();
		provinceAdapter = new CustomAddressAdapter(context, arrProvinces);
		// The city and district lists are still empty here; initCitys and initAreas below fill
		// them in place, so these adapters see the entries.
		areaAdapter = new CustomAddressAdapter(context, arrAreas);
		cityAdapter = new CustomAddressAdapter(context, arrCitys);

		// 设置可见条目数量
		wvProvince.setVisibleItems(7);

		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(getProvinceItem(strProvince));
		// If no cities are stored under the province name, initCitys gets null and falls back to
		// the Beijing list.
		initCitys(mCitisDatasMap.get(strProvince.text));
		wvCitys.setVisibleItems(7);
		wvCitys.setViewAdapter(cityAdapter);
		wvCitys.setCurrentItem(getCityItem(strCity));

		initAreas(mAreasDatasMap.get(strCity.text));
		wvAreas.setVisibleItems(7);
		wvAreas.setViewAdapter(areaAdapter);
		wvAreas.setCurrentItem(getAreaItem(strArea));

		// 添加change事件
		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The adapter's item at the wheel's index becomes the new province; the city and
				// district wheels are then rebuilt from it.
				final CityBean provinceArea = provinceAdapter.getItemObject(wheel.getCurrentItem());
				strProvince = provinceArea;

				CityBean[] citys = mCitisDatasMap.get(strProvince.text);
				initCitys(citys);
				cityAdapter = new CustomAddressAdapter(context, arrCitys);
				wvCitys.setVisibleItems(7);
				wvCitys.setViewAdapter(cityAdapter);
				// The city wheel jumps to its first entry and strCity follows it, so the districts
				// come from that first city.
				wvCitys.setCurrentItem(0);

				strCity = arrCitys.get(0);
				initAreas(mAreasDatasMap.get((arrCitys.get(0)).text));
				areaAdapter = new CustomAddressAdapter(context, arrAreas);
				wvAreas.setVisibleItems(7);
				wvAreas.setViewAdapter(areaAdapter);
				// A city with no stored districts leaves the list empty, and strArea becomes a
				// blank CityBean.
				if (arrAreas != null && arrAreas.size() > 0) {
					// The first entry always matches itself, so getAreaItem returns 0 here.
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
				final CityBean cityArea = cityAdapter.getItemObject(wheel
						.getCurrentItem());
				strCity = cityArea;
				// Districts are looked up by the city's text; a missing key makes initAreas empty
				// the list.
				initAreas(mAreasDatasMap.get(strCity.text));
				areaAdapter = new CustomAddressAdapter(context, arrAreas);
				wvAreas.setVisibleItems(7);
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
				// Only the district pick changes here; the other two wheels are left alone.
				final CityBean areaCadalog = areaAdapter.getItemObject(wheel
						.getCurrentItem());
				strArea = areaCadalog;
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
	 * Receives the three picks when the user confirms; the district argument is null while the
	 * district wheel is hidden.
	 */
	public interface OnAddressCListener {
		public void onAddressClick(CityBean provinceName, CityBean cityName,
				CityBean areaName);
	}

	private OnAddressCListener onAddressCListener;

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View view) {
		// The confirm button reports the picks; any view other than the two buttons, such as the
		// layout's background area, dismisses the dialog. Every path ends at the final dismiss.
		if (view == btnSure) {
			if (onAddressCListener != null) {
				// setAreaGone hides the district wheel, which makes the listener receive null in
				// place of a district.
				if (wvAreas.getVisibility() == View.VISIBLE) {
					onAddressCListener.onAddressClick(strProvince, strCity,
							strArea);
				} else {
					onAddressCListener
							.onAddressClick(strProvince, strCity, null);
				}
			}
		} else if (view == btnCancel) {

		} else {
			mDialog.dismiss();
		}
		mDialog.dismiss();
	}

	/**
	 * 解析省市区的JSON数据
	 */

	private void initJsonData() {
		// Reads the asset in 1024-character chunks with the platform's default charset. On an I/O
		// or parse error it prints the stack trace and mJsonObj stays null.
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = context.getAssets().open("citydata.json");
			InputStreamReader isr = new InputStreamReader(is);
			char[] buf = new char[1024];
			int nBufLen = isr.read(buf);
			while (nBufLen != -1) {
				String chunk = new String(buf, 0, nBufLen);
				sb.append(chunk);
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
	 * Expects a "citylist" array of objects with "value", "text" and "children", where each city's
	 * "children" are its districts. The inner catch blocks swallow errors, so a province or city
	 * without valid children gets no map entry.
	 */
	private void initDatas() {
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");

			mProvinceDatas = new CityBean[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				CityBean province = new CityBean();
				province.value = jsonP.getString("value");
				province.text = jsonP.getString("text");
				mProvinceDatas[i] = province;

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
								area.value = jsonAreas.getJSONObject(k)
										.getString("value");
								area.text = jsonAreas.getJSONObject(k)
										.getString("text");
								mAreasDatas[k] = area;
							}
							// Keyed by the city's text, not its value, which matches the lookups
							// done by the change listeners.
							mAreasDatasMap.put(city.text, mAreasDatas);
						} catch (Exception e) {
						}
					}
					mCitisDatasMap.put(province.text, mCitiesDatas);
				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Releases the parsed tree once the beans and maps are built.
		mJsonObj = null;
	}

	/**
	 * Appends to arrProvinces without clearing it, so it is only called once, from the
	 * constructor.
	 */
	public void initProvinces() {
		int length = mProvinceDatas.length;
		for (int i = 0; i < length; i++) {
			arrProvinces.add(mProvinceDatas[i]);
		}
	}

	/**
	 * Clears and refills arrCitys in place; a null array loads the cities stored under "北京".
	 */
	public void initCitys(CityBean[] citys) {

		if (citys != null) {
			arrCitys.clear();
			int length = citys.length;
			for (int i = 0; i < length; i++) {
				arrCitys.add(citys[i]);
			}
		} else {
			CityBean[] mCitis = mCitisDatasMap.get("北京");
			arrCitys.clear();

			int length = mCitis.length;
			for (int i = 0; i < length; i++) {
				arrCitys.add(mCitis[i]);
			}
		}
	}

	/**
	 * Clears and refills arrAreas in place; a null array leaves the list empty.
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
	 * Linear search by text that returns the first matching index. With no match it returns 0 and
	 * resets strProvince's fields to the Beijing defaults. For example, "北京" stored first returns
	 * 0.
	 */
	public int getProvinceItem(CityBean province) {
		int i = 0;
		int max = arrProvinces.size();
		int j = 0;
		boolean noprovince = true;
		for (i = 0; i < max; i++) {
			if (province != null && arrProvinces.get(i) != null) {
				if (province.text.equals(arrProvinces.get(i).text)) {
					noprovince = false;
					j = i;
					break;
				}
			}
		}
		// 未找到时回退到默认省
		if (noprovince) {
			strProvince.value = "110000";
			strProvince.text = "北京";
			j = 0;
		}
		return j;
	}

	/**
	 * Same search over arrCitys; with no match it returns 0 and rewrites strCity's fields in
	 * place.
	 */
	public int getCityItem(CityBean city) {
		int i = 0;
		int max = arrCitys.size();
		boolean nocity = true;
		int j = 0;
		for (i = 0; i < max; i++) {
			if (city != null && arrCitys.get(i) != null) {
				if (city.text.equals(arrCitys.get(i).text)) {
					nocity = false;
					j = i;
					break;
				}
			}
		}
		if (nocity) {
			strCity.value = "110101";
			strCity.text = "北京";
			j = 0;
		}
		return j;
	}

	/**
	 * Same search over arrAreas; with no match it returns 0 and rewrites strArea's fields to the
	 * 东城区 defaults.
	 */
	public int getAreaItem(CityBean area) {
		int i = 0;
		int max = arrAreas.size();
		boolean noArea = true;
		int j = 0;
		for (i = 0; i < max; i++) {
			if (area != null && arrAreas.get(i) != null) {
				if (area.text.equals(arrAreas.get(i).text)) {
					j = i;
					noArea = false;
					break;
				}
			}
		}
		if (noArea) {
			strArea.value = "110101";
			strArea.text = "东城区";
			j = 0;
		}
		return j;
	}

	/**
	 * Once the district wheel is hidden, onClick reports only the province and city.
	 */
	public void setAreaGone() {
		wvAreas.setVisibility(View.GONE);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
