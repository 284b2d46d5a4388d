/*
 * Loads an organization's existing profile from the server and fills the edit form: short name,
 * headquarters and detail address, landline, chosen student ages, training type, full name, legal
 * person, business-licence status and the single-store or chain layout. onBindView binds the views
 * and then calls getMarkData, whose callback writes into those views, so binding must come first.
 * A map result posted on EventBus with message "gaodeMap" replaces the address and keeps the
 * coordinates in mapEvent. In the match list, picking an organization that is not yet
 * authenticated fetches its info by schoolId and refills the same fields. Both fill paths share
 * mapEvent, selectedFitList, selectedTypeList and schoolName.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.ConstructListBean;
import com.seldevex.assistant.domain.EditConstructBean;
import com.seldevex.assistant.domain.MrktSchoolInfoBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class EditConstructorActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView single_tv, chain_tv, constructor_short_tv;// 连锁和单店选择
	private TextView sales_consultant_name_tv, fit_person_tv, constructor_type_tv;
	RelativeLayout constructor_short_rl, detail_address_rl;
	private RelativeLayout constructor_name_rl;
	private TextView constructor_address_tv;
	LinearLayout bbzx_ta_business_licence_ll;// 营业执照
	private ImageView single_line, chain_line;

	private EditText xianxi_edt, legalperson_name_edt,
			constructor_name_edt, constructorShortNameEdt, constructorAddressEdt,
			brand_name_edt;// 固定电话 ,法人名称,机构全称名称
	private TextView bbzx_ta_business_licence_tv;
	private View brand_name_ll;// 输入连锁品牌名称的ll
	/**
	 * Both fill paths clear this list before adding to it, and each adds one entry at most, so it
	 * never holds more than one training type.
	 */
	private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<ClassSimpleBean>();// 回显机构类型(保存当前选择的)

	/**
	 * Holds every student-age option returned by the server, not only the chosen ones; the chosen
	 * ones are the entries whose selected flag is true.
	 */
	private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<ClassSimpleBean>();// 回显机构适合学员选择列表
																							// 保存当前选择的

	private String cameraFile;
	/** 0 单店 1 连锁 */
	private int singleChain;
	View constructor_match_ll, sales_consultant_ll, constructor_name_line,
			legalperson_name_line, bbzx_ta_business_licence_line;// 法人名称和营业执照
	ListView constructor_match_listview;
	private RelativeLayout legalperson_name_rl;
	// 高德地图数据返回来的数据：
	PhotoEventbus mapEvent = new PhotoEventbus("gaodeMap");
	private ArrayAdapter searchMatchAdapter;
	/**
	 * The adapter displays the strings in searchMatchLis while item clicks index into this list by
	 * position, so the two lists must keep the same order and length.
	 */
	private List<ConstructListBean.Construct> searchMatchList = new LinkedList<>();
	private List<String> searchMatchLis = new LinkedList<>();
	MyUserInfo userInfo = MyUserInfo.getInstance();
	/**
	 * Read once, when the activity instance is created; onBindView takes the contact phone from
	 * it.
	 */
	private UserData userData = userInfo.getUserData();
	/**
	 * Last short name shown; for a chain whose name has the form "store(brand)", only the store
	 * part.
	 */
	private String schoolName = "";

	/**
	 * EventBus delivers here on the main thread because of the method name. Events whose message
	 * is not "gaodeMap" are ignored, and the whole event is kept so its coordinates replace any
	 * set from server data.
	 */
	public void onEventMainThread(PhotoEventbus event) {
		if ("gaodeMap".equals(event.getMsg())) {
			mapEvent = event;
			constructor_address_tv.setText(event.getProviceStr());
			detail_address_rl.setVisibility(View.VISIBLE);
			constructorAddressEdt.setText(event.getDetailAddress());
		}
	}

	@Override
	public int getContentView() {
		return R.layout.edit_construct_activity;
	}

	/**
	 * Starts the analytics session; onPause ends it, so the two calls stay paired.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBindView() {
		// Registered before any event can arrive; onDestroy unregisters, which keeps this activity
		// from leaking through the bus.
		EventBus.getDefault().register(this);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		single_tv = (TextView) findViewById(R.id.single_tv);
		chain_tv = (TextView) findViewById(R.id.chain_tv);
		constructor_name_line = findViewById(R.id.constructor_name_line);
		legalperson_name_line = findViewById(R.id.legalperson_name_line);
		bbzx_ta_business_licence_line = findViewById(R.id.bbzx_ta_business_licence_line);
		bbzx_ta_business_licence_tv = (TextView) findViewById(R.id.bbzx_ta_business_licence_tv);
		constructor_short_tv = (TextView) findViewById(R.id.constructor_short_tv);
		bbzx_ta_business_licence_ll = (LinearLayout) findViewById(R.id.bbzx_ta_business_licence_ll);
		legalperson_name_rl = (RelativeLayout) findViewById(R.id.legalperson_name_rl);
		constructor_name_rl = (RelativeLayout) findViewById(R.id.constructor_name_rl);
		brand_name_ll = findViewById(R.id.brand_name_ll);
		single_line = (ImageView) findViewById(R.id.single_line);
		chain_line = (ImageView) findViewById(R.id.chain_line);
		brand_name_edt = (EditText) findViewById(R.id.brand_name_edt);
		legalperson_name_edt = (EditText) findViewById(R.id.legalperson_name_edt);
		constructor_name_edt = (EditText) findViewById(R.id.constructor_name_edt);
		xianxi_edt = (EditText) findViewById(R.id.xianxi_edt);
		single_tv.setOnClickListener(this);
		chain_tv.setOnClickListener(this);
		constructor_match_ll = findViewById(R.id.constructor_match_ll);
		sales_consultant_ll = findViewById(R.id.sales_consultant_ll);
		TextView bbzx_ta_back_tv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
		sales_consultant_name_tv = (TextView) this
				.findViewById(R.id.sales_consultant_name_tv);
		fit_person_tv = (TextView) this.findViewById(R.id.fit_person_tv);
		constructor_type_tv = (TextView) this
				.findViewById(R.id.constructor_type_tv);
		constructor_short_rl = (RelativeLayout) findViewById(R.id.constructor_short_rl);
		detail_address_rl = (RelativeLayout) findViewById(R.id.detail_address_rl);
		constructor_address_tv = (TextView) findViewById(R.id.constructor_address_tv);
		constructorShortNameEdt = (EditText) findViewById(R.id.constructor_short_name_edt);
		constructorAddressEdt = (EditText) findViewById(R.id.constructor_detail_address_edt);

		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		findViewById(R.id.constructor_address_ll).setOnClickListener(this);
		findViewById(R.id.constructor_type_ll).setOnClickListener(this);
		findViewById(R.id.fit_person_ll).setOnClickListener(this);
		findViewById(R.id.phone_iv).setOnClickListener(this);
		// The click dials whatever text this view shows, which is set just below from the user's
		// contact phone.
		findViewById(R.id.company_tel_tv).setOnClickListener(this);
		
		TextView company_tel_tv = ((TextView) findViewById(R.id.company_tel_tv));
		company_tel_tv.setText(userData.getAuthContactPhone());
		// Called last because its response callback writes into every view bound above.
		getMarkData();
	}

	/**
	 * 初始化机构匹配列表
	 */
	private void initPopWindow() {
		constructor_match_listview = (ListView) findViewById(R.id.constructor_match_listview);
		// Tapping the root layout hides the match list without choosing an entry.
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constructor_match_ll.setVisibility(View.GONE);
			}
		});
		// ArrayAdapter reads searchMatchLis directly, so changing that list needs
		// notifyDataSetChanged to show up.
		searchMatchAdapter = new ArrayAdapter(this, R.layout.search_match_item,
				R.id.search_match_text, searchMatchLis);
		constructor_match_listview.setAdapter(searchMatchAdapter);
		constructor_match_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						final ConstructListBean.Construct value = searchMatchList
								.get(position);
						// Entries already authenticated are refused with a toast, and the list
						// stays open.
						if (value.authHad) {
							Toast.makeText(EditConstructorActivity.this,"该机构已认证 ", Toast.LENGTH_SHORT).show();
						} else {
							schoolName = value.schoolName;
							constructorShortNameEdt.setText(value.schoolName);
							// Moves the cursor to the end of the new text.
							constructorShortNameEdt.setSelection(constructorShortNameEdt.getText().length());
							constructor_match_ll.setVisibility(View.GONE);
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("from", Constansts.getFrom());
							values.put("version", Constansts.getVerName());
							values.put("schoolId", value.schoolId + "");
							HttpUtil.getInstance().get(ConstantUrl.GETMRKTSCHOOLINFO, values,
									new HttpUtil.UICallback() {
										@Override
										public void onResponse(String t) {
											// Dismissed before the body is checked, so it closes
											// even for empty or rejected responses.
											SimpleHUD.dismiss();
											if (t != null) {
												MrktSchoolInfoBean mrktSchool = GsonUtils
														.jsonToBean(
																t,
																MrktSchoolInfoBean.class);
												// Fields are filled only when code is "0000" and
												// data status is "B0000"; a parsed bean with any
												// other code shows its msg, and a null or
												// unparseable body changes nothing.
												if (mrktSchool != null
														&& "0000"
														.equals(mrktSchool.code)) {
													if (mrktSchool.data != null
															&& "B0000"
															.equals(mrktSchool.data.status)) {
														MrktSchoolInfoBean.Data data = mrktSchool.data;
														// Both lists are cleared so values from the earlier
														// fill do not survive when the picked organization
														// lacks them.
														selectedFitList.clear();
														selectedTypeList
																.clear();
														if (!StringUtil
																.isEmpty(data.schoolHeadquarters)) {
															// Coordinates are copied only when headquarters text
															// is present; otherwise mapEvent keeps its previous
															// position.
															mapEvent.setLatitude(data.lat);
															mapEvent.setLongitude(data.lon);
															constructor_address_tv
																	.setText(data.schoolHeadquarters);
														}
														detail_address_rl
																.setVisibility(View.VISIBLE);
														if (!StringUtil
																.isEmpty(data.schoolAddress)) {
															constructorAddressEdt
																	.setText(data.schoolAddress);
														}
														if (data.studentAge != null
																&& data.studentAge
																.size() > 0) {
															// When isAuthHad is 2 the student-age row stops
															// taking clicks, and nothing in this class makes it
															// clickable again.
															if (data.isAuthHad == 2) {
																findViewById(
																		R.id.fit_person_ll)
																		.setClickable(
																				false);// 已认证时适合学员不可点击

															}
															// Joins the names of entries with isChoice 1; for
															// options A (1), B (0), C (1) it builds "A,C,", and
															// the trailing comma is cut below to give "A,C".
															StringBuilder sb = new StringBuilder();
															for (int i = 0; i < data.studentAge
																	.size(); i++) {
																if (data.studentAge
																		.get(i).isChoice == 1) {
																	data.studentAge
																			.get(i).selected = true;
																	sb.append(data.studentAge
																			.get(i).name);
																	sb.append(",");
																}
															}
															selectedFitList
																	.clear();
															selectedFitList
																	.addAll(data.studentAge);
															if (sb.length() > 0) {
																String s = sb
																		.substring(
																				0,
																				sb.length() - 1)
																		.toString();
																fit_person_tv
																		.setText(s);
															} else {
																fit_person_tv
																		.setText("");
															}
														}
														if (!StringUtil
																.isEmpty(data.schoolTrainName)) {
															// Rebuilds the single training-type entry from the
															// server's type code and name so that it matches the
															// label shown.
															ClassSimpleBean classSimpleBean = new ClassSimpleBean();
															classSimpleBean.trainType = data.schoolTrainType;
															classSimpleBean.trainTypeName = data.schoolTrainName;
															selectedTypeList
																	.add(classSimpleBean);
															constructor_type_tv
																	.setText(data.schoolTrainName);
														}
														if (!StringUtil
																.isEmpty(data.employeeName)) {
															sales_consultant_ll
																	.setVisibility(View.VISIBLE);
															sales_consultant_name_tv
																	.setText(data.employeeName);
															if (!StringUtil
																	.isEmpty(data.employeeMobile)) {
																// Replaces the activity's own listener on phone_iv,
																// and only when a mobile number is present;
																// otherwise taps on it reach onClick and do nothing.
																findViewById(
																		R.id.phone_iv)
																		.setOnClickListener(
																				new View.OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {
																						// ACTION_DIAL opens the dialer with the number
																						// filled in and does not place the call.
																						Intent intent_ = new Intent(
																								Intent.ACTION_DIAL);
																						Uri data_ = Uri
																								.parse("tel:"
																										+ data.employeeMobile);
																						intent_.setData(data_);
																						startActivity(intent_);
																					}
																				});
															}
														}
													}
												} else if (mrktSchool != null) {
													Toast.makeText(EditConstructorActivity.this,
															mrktSchool.msg, Toast.LENGTH_SHORT).show();
												}
											}
										}

										@Override
										public void onFailure(Exception e) {
											// Network failure only shows a toast; fields already
											// filled stay as they were.
											Toast.makeText(EditConstructorActivity.this,
													getResources()
															.getString(
																	R.string.bbzx_ta_connect_failure),
													Toast.LENGTH_SHORT).show();
										}
									});
						}
					}
				});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Only the back button and the company phone are handled; the other views registered in
		// onBindView fall to default here.
		int id = v.getId();
		Intent intent_ = new Intent();
		switch (id) {
			case R.id.bbzx_ta_back:
				finish();
				break;
			case R.id.company_tel_tv:
				TextView textView = ((TextView) findViewById(R.id.company_tel_tv));
				intent_.setAction(Intent.ACTION_DIAL);
				// Dials the text currently displayed, not a number held in a field.
				Uri data_ = Uri.parse("tel:" + textView.getText().toString());
				intent_.setData(data_);
				startActivity(intent_);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the back button path, plays the close animation.
		overridePendingTransition(R.anim.activity_close, 0);
	}

	/**
	 * 获取机构的市场基础信息
	 */
	public void getMarkData() {
		// Sends only the client source and version name; no school id is passed.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		HttpUtil.getInstance().get(ConstantUrl.GETMRKTBASEINFO_URL, values,
				new HttpUtil.UICallback() {
					@Override
					public void onResponse(String t) {
						SimpleHUD.dismiss();
						if (t != null) {
							EditConstructBean constructListBean = GsonUtils
									.jsonToBean(t, EditConstructBean.class);
							if (constructListBean != null
									&& "0000".equals(constructListBean.code)) {
								// Same checks as the match-list callback: code "0000" and status
								// "B0000" fill the form, any other parsed code shows msg.
								if (constructListBean.data != null
										&& "B0000".equals(constructListBean.data.status)) {
									EditConstructBean.Data data = constructListBean.data;
									if (!StringUtil
											.isEmpty(data.schoolShortName)) {
										// 机构简称
										constructorShortNameEdt
												.setText(data.schoolShortName);
										schoolName = data.schoolShortName;
									}

									if (!StringUtil
											.isEmpty(data.schoolHeadquarters)) {
										mapEvent.setLatitude(data.lat);
										mapEvent.setLongitude(data.lon);
										constructor_address_tv
												.setText(data.schoolHeadquarters);
									}
									// The detail-address row is shown whenever the status check
									// passes, even when no address came back.
									detail_address_rl
											.setVisibility(View.VISIBLE);
									if (!StringUtil
											.isEmpty(data.schoolAddress)) {
										// 详细地址这里
										constructorAddressEdt
												.setText(data.schoolAddress);
									}
									// 固话这里
									xianxi_edt.setText(data.contactPhone);

									// selectedFitList is replaced only when the server sends at
									// least one age option; otherwise its earlier contents remain.
									if (data.studentAge != null
											&& data.studentAge.size() > 0) {
										StringBuilder sb = new StringBuilder();
										for (int i = 0; i < data.studentAge
												.size(); i++) {
											if (data.studentAge.get(i).isChoice == 1) {
												data.studentAge.get(i).selected = true;
												sb.append(data.studentAge.get(i).name);
												sb.append(",");
											}
										}
										selectedFitList.clear();
										selectedFitList.addAll(data.studentAge);
										if (sb.length() > 0) {
											String s = sb.substring(0,
													sb.length() - 1).toString();
											fit_person_tv.setText(s);
										} else {
											fit_person_tv.setText("");
										}
									}

									// The type list is cleared only when a new type name arrives,
									// so an empty name keeps the previous selection.
									if (!StringUtil.isEmpty(data.schoolTrainName)) {
										selectedTypeList.clear();
										ClassSimpleBean classSimpleBean = new ClassSimpleBean();
										classSimpleBean.trainType = data.schoolTrainType;
										classSimpleBean.trainTypeName = data.schoolTrainName;
										selectedTypeList.add(classSimpleBean);
										constructor_type_tv
												.setText(data.schoolTrainName);
									}

									// The full-name row is always shown here, with "暂无" as the
									// placeholder when the name is empty.
									constructor_name_rl
											.setVisibility(View.VISIBLE);
									constructor_name_line
											.setVisibility(View.VISIBLE);
									if (!StringUtil
											.isEmpty(data.schoolFullName)) {
										// 机构全称
										constructor_name_edt
												.setText(data.schoolFullName);
									} else {
										constructor_name_edt.setText("暂无");
									}

									legalperson_name_rl
											.setVisibility(View.VISIBLE);
									legalperson_name_line
											.setVisibility(View.VISIBLE);
									if (!StringUtil
											.isEmpty(data.schoolCooperatorName)) {
										// 法人名字
										legalperson_name_edt
												.setText(data.schoolCooperatorName);
									} else {
										legalperson_name_edt.setText("暂无");
									}

									bbzx_ta_business_licence_ll
											.setVisibility(View.VISIBLE);
									bbzx_ta_business_licence_line
											.setVisibility(View.VISIBLE);
									// Only whether a licence image exists is shown, not the image
									// itself.
									if (!StringUtil
											.isEmpty(data.businessLicenseImg)) {
										bbzx_ta_business_licence_tv
												.setText("已上传");
									} else {
										bbzx_ta_business_licence_tv
												.setText("暂无");
									}

									// Empty or "SINGLE" takes the single-store layout; "CHAIN"
									// takes the chain layout; any other value matches neither
									// branch and leaves the layout untouched.
									if (!StringUtil.isEmpty(data.schoolType)
											&& !"SINGLE"
											.equals(data.schoolType)) {
										if ("CHAIN".equals(data.schoolType)) {
											singleChain = 1;
											// 连锁的场合(品牌店和连锁)
											LinearLayout.LayoutParams linearParams =
													new LinearLayout.LayoutParams(280, LinearLayout.LayoutParams.WRAP_CONTENT);
											constructorShortNameEdt
													.setLayoutParams(linearParams);
											constructorShortNameEdt
													.setHint("请填写门店名称");
											brand_name_ll
													.setVisibility(View.VISIBLE);
											single_line
													.setVisibility(View.INVISIBLE);
											chain_line
													.setVisibility(View.VISIBLE);
											chain_tv.setTextColor(Color
													.parseColor("#0996ff"));
											single_tv.setTextColor(Color
													.parseColor("#333333"));
											// Both tabs are disabled so the store type cannot be
											// switched on this screen.
											single_tv.setClickable(false);
											chain_tv.setClickable(false);
											constructor_short_tv
													.setText("门店名称：");
											// Overwrites the value set earlier from
											// schoolShortName; for names of the form
											// "store(brand)" it is narrowed below to the store
											// part.
											schoolName = data.schoolShortName;
											if (!StringUtil.isEmpty(data.schoolShortName)) {
												// 简称形如 "门店(品牌)"，拆成门店名与品牌名
												int lastIndexOf = data.schoolShortName
														.lastIndexOf('(');
												// For "Store(Brand)", '(' is at index 5: the store
												// is substring(0,5) = "Store" and the brand is
												// substring(6,11) = "Brand", dropping the last
												// character. A '(' at index 0, or no '(' at all,
												// keeps the whole name in the short-name field.
												if (lastIndexOf > 0) {
													schoolName = data.schoolShortName
															.substring(0,
																	lastIndexOf);
													constructorShortNameEdt
															.setText(data.schoolShortName
																	.substring(
																			0,
																			lastIndexOf));
													brand_name_edt.setText(data.schoolShortName
															.substring(
																	lastIndexOf + 1,
																	data.schoolShortName
																			.length() - 1));
												} else {
													constructorShortNameEdt
															.setText(data.schoolShortName);
												}
											}
										}
									} else {
										// school_type为空或SINGLE时按单店处理
										singleChain = 0;
										brand_name_ll
												.setVisibility(View.GONE);
										single_line
												.setVisibility(View.VISIBLE);
										chain_line
												.setVisibility(View.INVISIBLE);
										constructorShortNameEdt
												.setHint("请填写对外宣传的门店名称");
										// MATCH_PARENT restores full width, undoing the fixed
										// 280-pixel width of the chain layout.
										LinearLayout.LayoutParams linearParams =
												new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT);
										constructorShortNameEdt
												.setLayoutParams(linearParams);
										single_tv.setTextColor(Color
												.parseColor("#0996ff"));
										chain_tv.setTextColor(Color
												.parseColor("#333333"));
										single_tv.setClickable(false);
										chain_tv.setClickable(false);
										schoolName = data.schoolShortName;
										if (!StringUtil.isEmpty(data.schoolShortName)) {
											constructorShortNameEdt
													.setText(data.schoolShortName);
										}
										constructor_short_tv
												.setText("门店名称：");
									}
								}
							} else if (constructListBean != null) {
								Toast.makeText(EditConstructorActivity.this,
										constructListBean.msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						// Hides the match list along with the failure toast.
						constructor_match_ll.setVisibility(View.GONE);
						Toast.makeText(EditConstructorActivity.this,
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
