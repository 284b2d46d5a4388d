/*
 * Collects an institution's details for opening instalment collection and sends them to the server
 * in two signed stages. onResume preloads and locks saved fields when mrktOpen is 1 or 2. Typing a
 * store name queries matching schools into a drop-down, and picking one loads that school's
 * details. EventBus events update the shared selectedTypeList, selectedFitList, mapEvent and
 * businessLicenseImg, and a gallery or camera image is uploaded to set the licence key. Submit
 * runs submitInfoData or submitAuthData, and a "B0000" reply leads to submitData, which posts the
 * full form and opens WechatAuditingActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.ConstructListBean;
import com.seldevex.assistant.domain.EditConstructBean;
import com.seldevex.assistant.domain.MrktSchoolInfoBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the rows and buttons wired in onBindView. Once
 * onBindView has registered it, it also receives EventBus events through its onEventMainThread
 * methods.
 */
public class OpenInstallmentPayActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shows the licence upload state. Code sets it to "已上传" when a licence image key is known, and
	 * clears it when the user edits the store name to a different value.
	 */
	private TextView businessLicenceTv;
	private MenuDialog menuDialog;

	/**
	 * Path the camera is told to write to. It is set just before the capture intent starts and
	 * read back in onActivityResult, so it is also saved and restored with the instance state.
	 */
	private String cameraFile;
	/**
	 * Request codes that let onActivityResult tell a gallery pick (2) from a camera capture (3).
	 */
	private static final int UPLOAD_GALLARY = 2;
	private static final int UPLOAD_CAPTURE = 3;

	private TextView fit_person_tv;
	private TextView constructor_type_tv;
	private Button finishBtn;
	private EditText constructorNameEdt;
	private EditText constructorShortNameEdt;
	private EditText constructorAddressEdt;
	/**
	 * Current institution type choice. Only the first entry's trainType is sent, so every submit
	 * path checks that the list is non-empty before reading index 0.
	 */
	private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<ClassSimpleBean>();
	/**
	 * Current age-group list, kept whole with unselected entries too. The submit methods send
	 * every entry, with isChoice 1 or 0 taken from its selected flag.
	 */
	private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<ClassSimpleBean>();
	private TextView constructor_address_tv;
	RelativeLayout constructor_short_rl;
	RelativeLayout detail_address_rl;
	
	/**
	 * constructor_match_ll holds the drop-down of search matches. sales_consultant_ll is shown
	 * only when a picked school has an employee name.
	 */
	View  constructor_match_ll,sales_consultant_ll;
	/**
	 * searchMatchList and searchMatchLis are filled together in the same order. A position in the
	 * adapter, which shows searchMatchLis, therefore indexes the matching Construct in
	 * searchMatchList.
	 */
	private List<ConstructListBean.Construct> searchMatchList = new LinkedList<ConstructListBean.Construct>();
	private List<String> searchMatchLis = new LinkedList<String>();
	private ArrayAdapter searchMatchAdapter;
	ListView constructor_match_listview;
	/**
	 * Object key of the licence image, taken from an upload or from the server. submitData refuses
	 * to send while it is empty, and while it is set the licence row opens a preview instead of
	 * the upload menu.
	 */
	private String businessLicenseImg;
	
	/**
	 * Location source for every submit: lat, lon, province and city are read from it. A "gaodeMap"
	 * event replaces it wholesale, while server data that fills the headquarters sets only its
	 * coordinates.
	 */
	PhotoEventbus mapEvent = new PhotoEventbus("gaodeMap");
	/**
	 * userData is taken once, when the activity is created. Its getMrktOpen value decides whether
	 * onResume preloads and which first-stage submit runs.
	 */
	MyUserInfo userInfo = MyUserInfo.getInstance();
	private UserData userData = userInfo.getUserData();
	private TextView single_tv;
	private TextView chain_tv;
	private EditText full_edt;
	private View brand_name_ll;
	private EditText brand_name_edt;
	/**
	 * 0 for a single store, 1 for a chain. With 1 the short name is sent as store(brand) and
	 * schoolType as CHAIN; otherwise the bare store name and SINGLE are sent.
	 */
	private int singleChain;
	private ImageView chain_line;
	private ImageView single_line;
	
	private TextView sales_consultant_name_tv;
	
	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name. A "gaodeMap"
	 * event replaces mapEvent, fills the headquarters text and detail address, and reveals the
	 * address row. A "businessLicenseImg" event only swaps the stored licence key and leaves the
	 * label unchanged.
	 */
	public void onEventMainThread(PhotoEventbus event) {
		if ("gaodeMap".equals(event.getMsg())) {
			mapEvent = event;
			constructor_address_tv.setText(event.getProviceStr());
			detail_address_rl.setVisibility(View.VISIBLE);
			constructorAddressEdt.setText(event.getDetailAddress());
		}else if ("businessLicenseImg".equals(event.getMsg())) {
			businessLicenseImg = event.getBusinessLicenseImg();
		}
	}
	/**
	 * Handles the picker results by message; a null or empty list changes nothing. For
	 * "selectedFitList", each selected entry is marked isChoice 1 and its name is followed by a
	 * comma, and the trailing comma is then cut off: selected A and B give "A,B," and then "A,B".
	 * For "selectedTypeList", the trainTypeName values are joined with no separator.
	 */
	public void onEventMainThread(ArchiveCourseEventbus event) {
		StringBuilder sb = new StringBuilder();
		if (event.getSelectedClassListBean() != null
				&& event.getSelectedClassListBean().size() > 0) {
			List<ClassSimpleBean> selectedClassListBean = event
					.getSelectedClassListBean();

			if (event.getMsg().equals("selectedFitList")) {
				for (int i = 0; i < selectedClassListBean.size(); i++) {
					if (selectedClassListBean.get(i).selected) {
						selectedClassListBean.get(i).isChoice = 1;
						sb.append(selectedClassListBean.get(i).name);
						sb.append(",");
					}

				}
				selectedFitList.clear();
				selectedFitList.addAll(selectedClassListBean);
				if (sb.length() > 0) {

					String s = sb.substring(0, sb.length() - 1).toString();
					fit_person_tv.setText(s);
				}else{
					// When no entry is selected the label is blank, but the full list is still
					// stored.
					fit_person_tv.setText("");
				}

			} else if (event.getMsg().equals("selectedTypeList")) {
				
				for (int i = 0; i < selectedClassListBean.size(); i++) {
					sb.append(selectedClassListBean.get(i).trainTypeName);
					
				}
				selectedTypeList.clear();
				selectedTypeList.addAll(selectedClassListBean);
				constructor_type_tv.setText(sb.toString());

			}
		}

	}
	@Override
	public int getContentView() {
		return R.layout.ver_construct_activity;
	}

	/**
	 * Fetches the saved data each time the screen resumes, but only when mrktOpen is 1 or 2; for
	 * any other value nothing is fetched here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (userData.getMrktOpen() == 1 || userData.getMrktOpen() == 2) {
			getMarkData();
		}
    }

	/**
	 * Sends a GET carrying from and version. When the reply has code "0000" and data.status
	 * "B0000", each non-empty field is copied into the form and locked, either by disabling the
	 * edit or by making its row unclickable. Any other code with a parsed bean shows its msg, and
	 * a null or unparsable response is ignored.
	 */
	public void getMarkData() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		HttpUtil.getInstance().get(
				ConstantUrl.GETMRKTBASEINFO_URL, values,
				new HttpUtil.UICallback() {

					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if (null != response) {
							EditConstructBean constructListBean = GsonUtils
									.jsonToBean(response,
											EditConstructBean.class);
							if (constructListBean != null
									&& "0000".equals(constructListBean.code)) {
								if (null != constructListBean.data) {
									if ("B0000"
											.equals(constructListBean.data.status)) {
										EditConstructBean.Data data = constructListBean.data;
										if (!StringUtil.isEmpty(data.schoolShortName)) {
											// schoolName is set before setText so that textWatcher
											// sees the same trimmed text and returns early,
											// instead of clearing the form and starting a search.
											schoolName = data.schoolShortName;
											constructorShortNameEdt.setText(data.schoolShortName);
											constructorShortNameEdt.setEnabled(false);
										}
										if (!StringUtil.isEmpty(data.schoolHeadquarters)) {
											// Only the coordinates are copied into mapEvent, so
											// the submit sends the stored lat and lon without the
											// map screen being opened. Province and city stay as
											// mapEvent already had them.
											mapEvent.setLatitude(data.lat);
											mapEvent.setLongitude(data.lon);
											constructor_address_tv
													.setText(data.schoolHeadquarters);
											// Making the row unclickable after onBindView set its
											// listener stops taps from opening the map screen.
											findViewById(R.id.constructor_address_ll).setClickable(false); 
										}
										detail_address_rl.setVisibility(View.VISIBLE);
										if (!StringUtil.isEmpty(data.schoolAddress)) {
											constructorAddressEdt
													.setText(data.schoolAddress);
											constructorAddressEdt
													.setClickable(false);
										}
										// A stored licence key marks the image as uploaded and
										// disables the row, so neither the preview nor the upload
										// menu opens.
										if (!StringUtil.isEmpty(data.businessLicenseImg)) {
											businessLicenceTv
											.setText("已上传");
											businessLicenseImg = data.businessLicenseImg;
											findViewById(R.id.bbzx_ta_business_licence_ll).setClickable(false);
										}
										// Entries with isChoice 1 get selected set to true,
										// because the submit methods derive isChoice from
										// selected. The row is locked only if at least one entry
										// was chosen.
										if (data.studentAge != null
												&& data.studentAge.size() > 0) {
											StringBuilder sb = new StringBuilder();
											for (int i = 0; i < data.studentAge
													.size(); i++) {
												if (data.studentAge.get(i).isChoice == 1) {
													data.studentAge.get(i).selected = true;
													sb.append(data.studentAge
															.get(i).name);
													sb.append(",");
												}
											}
											selectedFitList.clear();
											selectedFitList
													.addAll(data.studentAge);
											if (sb.length() > 0) {
												String s = sb.substring(0, sb.length() - 1).toString();
												fit_person_tv.setText(s);
												findViewById(R.id.fit_person_ll).setClickable(false); 
											} else {
												fit_person_tv.setText("");
											}
										}

										// A single ClassSimpleBean is built from the stored train
										// type, so selectedTypeList.get(0).trainType is available
										// to the submit.
										if (!StringUtil
												.isEmpty(data.schoolTrainName)) {
											selectedTypeList.clear();
											ClassSimpleBean classSimpleBean = new ClassSimpleBean();
											classSimpleBean.trainType = data.schoolTrainType;
											classSimpleBean.trainTypeName = data.schoolTrainName;
											selectedTypeList
													.add(classSimpleBean);
											constructor_type_tv
													.setText(data.schoolTrainName);
											findViewById(R.id.constructor_type_ll).setClickable(false);
										}
										// An empty value or "SINGLE" takes the else branch below,
										// and "CHAIN" switches to the chain layout. Any other
										// value leaves the current layout and singleChain
										// untouched.
										if (!StringUtil.isEmpty(data.schoolType) && !data.schoolType.equals("SINGLE")) {
											if (data.schoolType.equals("CHAIN")) {
												singleChain = 1;
												// The LayoutParams width is a raw pixel value of
												// 280. Both tabs are made unclickable so the stored
												// type cannot be switched.
												LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(280, LinearLayout.LayoutParams.WRAP_CONTENT);
												constructorShortNameEdt.setLayoutParams(params);
												constructorShortNameEdt.setHint("请填写门店名称");
												brand_name_ll.setVisibility(View.VISIBLE);
												single_line.setVisibility(View.INVISIBLE);
												chain_line.setVisibility(View.VISIBLE);
												chain_tv.setTextColor(Color.parseColor("#0996ff"));
												single_tv.setTextColor(Color.parseColor("#333333"));
												single_tv.setClickable(false);
												chain_tv.setClickable(false);
												schoolName = data.schoolShortName;
												
												// Example: "Sunrise(East)" has its last '(' at index
												// 7. The store field gets "Sunrise" and the brand
												// field gets substring(8, 12), which is "East"; the
												// final character is dropped as the closing
												// parenthesis. schoolName is reset to the store part
												// so the watcher ignores this setText. A name
												// without '(' or starting with it goes whole into
												// the store field.
												if (!StringUtil.isEmpty(data.schoolShortName)) {
													// A chain name is stored as "store(branch)"
													int lastIndexOf = data.schoolShortName.lastIndexOf('(');
													constructorShortNameEdt.setEnabled(false);
													if (lastIndexOf > 0) {
														schoolName = data.schoolShortName.substring(0, lastIndexOf);
														constructorShortNameEdt.setText(data.schoolShortName.substring(0, lastIndexOf));
														brand_name_edt.setText(data.schoolShortName.substring(lastIndexOf+1, data.schoolShortName.length()-1));
														
													}else{
														constructorShortNameEdt.setText(data.schoolShortName);
													}

												}

											}
										}else{
											// The single-store layout hides the brand row, gives
											// the store field the full width and makes both tabs
											// unclickable.
											singleChain = 0;
											brand_name_ll.setVisibility(View.GONE);
											single_line.setVisibility(View.VISIBLE);
											chain_line.setVisibility(View.INVISIBLE);
											constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											constructorShortNameEdt.setLayoutParams(params);
											single_tv.setTextColor(Color.parseColor("#0996ff"));
											chain_tv.setTextColor(Color.parseColor("#333333"));
											single_tv.setClickable(false);
											chain_tv.setClickable(false);
											schoolName = data.schoolShortName;
											if (!StringUtil.isEmpty(data.schoolShortName)) {

												constructorShortNameEdt.setText(data.schoolShortName);
												constructorShortNameEdt.setEnabled(false);

											}

										}
									
									}
								}
							} else if (constructListBean != null) {
								Toast.makeText(OpenInstallmentPayActivity.this,
										constructListBean.msg, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						// A failed fetch also hides the search drop-down and shows the
						// connection-failure string.
						constructor_match_ll.setVisibility(View.GONE);
						Toast.makeText(
								OpenInstallmentPayActivity.this,
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Registers for EventBus events first, then binds the views and listeners. The store name
	 * field gets textWatcher, whose searches rely on the adapter that initPopWindow creates.
	 * phone_iv has no case in onClick, so tapping it does nothing until a school lookup gives it
	 * its own dial listener.
	 */
	@Override
	public void onBindView() {
		EventBus.getDefault().register(this);
		single_tv = (TextView)findViewById(R.id.single_tv);
		chain_tv = (TextView) findViewById(R.id.chain_tv);
		brand_name_ll = findViewById(R.id.brand_name_ll);
		single_line = (ImageView)findViewById(R.id.single_line);
		chain_line = (ImageView)findViewById(R.id.chain_line);
		brand_name_edt = (EditText)findViewById(R.id.brand_name_edt);
		single_tv.setOnClickListener(this);
		chain_tv.setOnClickListener(this);
		constructor_match_ll = findViewById(R.id.constructor_match_ll);
		sales_consultant_ll = findViewById(R.id.sales_consultant_ll);
		TextView bbzx_ta_title_tv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
		bbzx_ta_title_tv.setText("开通分期收款");
		businessLicenceTv = (TextView) findViewById(R.id.bbzx_ta_business_licence_tv);
		fit_person_tv = (TextView) findViewById(R.id.fit_person_tv);
		constructor_type_tv = (TextView) findViewById(R.id.constructor_type_tv);
		constructor_short_rl = (RelativeLayout)findViewById(R.id.constructor_short_rl);
		detail_address_rl = (RelativeLayout)findViewById(R.id.detail_address_rl);
		constructor_address_tv = (TextView) findViewById(R.id.constructor_address_tv);
		constructorNameEdt = (EditText) findViewById(R.id.constructor_name_edt);
		constructorShortNameEdt = (EditText) findViewById(R.id.constructor_short_name_edt);
		constructorAddressEdt = (EditText) findViewById(R.id.constructor_detail_address_edt);
		full_edt = (EditText)findViewById(R.id.full_edt);
		finishBtn = (Button) findViewById(R.id.bbzx_ta_activity_finish_btn);
		constructorShortNameEdt.addTextChangedListener(textWatcher);
		finishBtn.setOnClickListener(this);
		// The first menu item is position 0 (gallery) and the second is position 1 (camera);
		// OnMenuItemClick maps these to the two request codes.
		menuDialog = new MenuDialog(this);
		menuDialog.setMenus("从相册上传", "拍照");
		menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_business_licence_ll).setOnClickListener(this);
		findViewById(R.id.constructor_address_ll).setOnClickListener(this);
		findViewById(R.id.constructor_type_ll).setOnClickListener(this);
		findViewById(R.id.fit_person_ll).setOnClickListener(this);
		findViewById(R.id.phone_iv).setOnClickListener(this);
		findViewById(R.id.company_tel_tv).setOnClickListener(this);
		sales_consultant_name_tv = (TextView)findViewById(R.id.sales_consultant_name_tv);
		TextView company_tel_tv = (TextView)findViewById(R.id.company_tel_tv);
		// The company_tel_tv click reads its number back from this view and dials the number shown
		// here.
		company_tel_tv.setText(userData.getAuthContactPhone());
		initPopWindow();

	}

	/**
	 * Sets up the search drop-down: a tap anywhere on the root hides it, and its adapter displays
	 * searchMatchLis.
	 */
	private void initPopWindow() {
		constructor_match_listview = (ListView) findViewById(R.id.constructor_match_listview);
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				constructor_match_ll.setVisibility(View.GONE);
			}
		});
		searchMatchAdapter = new ArrayAdapter(this,
				R.layout.search_match_item, R.id.search_match_text,
				searchMatchLis);
		constructor_match_listview.setAdapter(searchMatchAdapter);
		constructor_match_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// position indexes searchMatchList because both lists were filled in the same
				// order. A school already marked authHad only produces a toast, and nothing is
				// filled in.
				ConstructListBean.Construct value = searchMatchList.get(position);
				if (value.authHad) {
					Toast.makeText(OpenInstallmentPayActivity.this,"该机构已认证 ",Toast.LENGTH_SHORT).show();
				}else{
				// schoolName is set before the text so that textWatcher treats the change as made
				// by code and keeps the fields. The school's details are then fetched by schoolId
				// and filled in without being locked.
				schoolName = value.schoolName;
				constructorShortNameEdt.setText(value.schoolName);
				constructor_match_ll.setVisibility(View.GONE);
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("from", Constansts.getFrom());
				values.put("version", Constansts.getVerName());
				values.put("schoolId", value.schoolId + "");
				HttpUtil.getInstance().get(
						ConstantUrl.GETMRKTSCHOOLINFO, values,
						new HttpUtil.UICallback() {

							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								if (null != response) {
									MrktSchoolInfoBean mrktSchool = GsonUtils.jsonToBean(response, MrktSchoolInfoBean.class);
									if (mrktSchool != null && "0000".equals(mrktSchool.code)) {
										if (null != mrktSchool.data) {
											if ("B0000".equals(mrktSchool.data.status)) {
												final MrktSchoolInfoBean.Data data = mrktSchool.data;
												// As in getMarkData, only lat and lon go into
												// mapEvent, while the headquarters text is set
												// directly.
												if (!StringUtil.isEmpty(data.schoolHeadquarters)) {
													mapEvent.setLatitude(data.lat);
													mapEvent.setLongitude(data.lon);
													constructor_address_tv.setText(data.schoolHeadquarters);
												}
												if (!StringUtil.isEmpty(data.schoolShortName)) {
													constructorShortNameEdt.setText(data.schoolShortName);
												}
												if (!StringUtil.isEmpty(data.schoolAddress)) {
													detail_address_rl.setVisibility(View.VISIBLE);
													constructorAddressEdt.setText(data.schoolAddress);
												}
												if (!StringUtil.isEmpty(data.schoolFullName)) {
													constructorNameEdt.setText(data.schoolFullName);
												}
												
												if (!StringUtil.isEmpty(data.businessLicenseImg)) {
													businessLicenceTv
														.setText("已上传");
													businessLicenseImg = data.businessLicenseImg;
												}
												// A comma goes only between entries, so A, B and C
												// give "A,B,C". The list is stored as received, and
												// the submit later derives isChoice from each
												// entry's selected field.
												if (data.studentAge != null && data.studentAge.size()>0) {
									                     StringBuilder sb = new StringBuilder();
									                     for (int i=0;i<data.studentAge.size();i++) {
									                    	 sb.append(data.studentAge.get(i).name);
									                    	 if (i != data.studentAge.size()-1) {
									                    		 sb.append(",");
									                    	 }
														}
									                     selectedFitList.clear();
									                     selectedFitList.addAll(data.studentAge);
									                     fit_person_tv.setText(sb);
												}
												if (!StringUtil.isEmpty(data.schoolTrainName)) {
													ClassSimpleBean classSimpleBean = new ClassSimpleBean();
													classSimpleBean.trainType = data.schoolTrainType;
													classSimpleBean.trainTypeName = data.schoolTrainName;
													selectedTypeList.clear();
													selectedTypeList.add(classSimpleBean);
													constructor_type_tv.setText(data.schoolTrainName);
												}
												// The consultant row appears only when there is an
												// employee name. A mobile number also installs a
												// phone_iv listener that opens the dialer with
												// "tel:" plus that number; ACTION_DIAL does not
												// place the call itself.
												if (!StringUtil.isEmpty(data.employeeName)) {
													sales_consultant_ll.setVisibility(View.VISIBLE);
													sales_consultant_name_tv.setText(data.employeeName);
													if (!StringUtil.isEmpty(data.employeeMobile)) {
														findViewById(R.id.phone_iv).setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(Intent.ACTION_DIAL);
																Uri uri = Uri.parse("tel:"+data.employeeMobile);
																intent.setData(uri);
																startActivity(intent);
															}
														});
														
													}
													
												}
												
											}
										}
									}else if (mrktSchool != null){
										Toast.makeText(OpenInstallmentPayActivity.this, mrktSchool.msg, Toast.LENGTH_SHORT).show();
									}
								
								}
								
							}
							@Override
							public void onFailure(Exception e) {
								Toast.makeText(OpenInstallmentPayActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
							}
						});
			}
			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * Store name last written by code, through a preload, a chain split or a picked match.
	 * textWatcher compares the trimmed field text with it to tell those writes from user typing.
	 * It starts empty, so clearing the field before any such write also returns early.
	 */
	private String schoolName = "";
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied field always hides the drop-down, whichever path follows.
			if (s.length() == 0) {
				constructor_match_ll.setVisibility(View.GONE);
			}
			String txt = constructorShortNameEdt.getText().toString().trim();
			if (schoolName.equals(txt)) {
				return;
			}
			// An edit to a different name drops everything tied to the previous school: the
			// matches, licence key, addresses, full name, type and age choices, and the consultant
			// row.
			searchMatchList.clear();
			searchMatchLis.clear();
			searchMatchAdapter.notifyDataSetChanged();
			businessLicenseImg = "";
			constructorAddressEdt.setText("");
			constructorNameEdt.setText("");
			constructor_address_tv.setText("");
			businessLicenceTv.setText("");
			fit_person_tv.setText("");
			constructor_type_tv.setText("");
			selectedTypeList.clear();
			selectedFitList.clear();
			sales_consultant_ll.setVisibility(View.GONE);
			// Each non-empty change sends a GET to QUERYMRKTSCHOOLLIST with the trimmed text as
			// schoolName, and the replies can arrive out of order.
			if (txt.length() > 0) {
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("from", Constansts.getFrom());
				values.put("version", Constansts.getVerName());
				values.put("schoolName", txt);
				HttpUtil.getInstance().get(ConstantUrl.QUERYMRKTSCHOOLLIST,
						values, new HttpUtil.UICallback() {

							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								// Stale replies are dropped. After typing "Sun" and then "Sunr",
								// the reply for "Sun" is ignored because the field now reads
								// "Sunr". A reply is also ignored once its text has become
								// schoolName through a pick.
								if (!txt.equals(constructorShortNameEdt.getText().toString().trim()) || txt.equals(schoolName)) {
									return;
								}
								if (null != response) {
									ConstructListBean constructListBean = GsonUtils.jsonToBean(response,ConstructListBean.class);
									if (constructListBean != null && "0000".equals(constructListBean.code)) {
										if (null != constructListBean.data) {
											if ("B0000".equals(constructListBean.data.status)) {
												// The lists are cleared again here because other
												// replies may have filled them since this request
												// was sent, and both are rebuilt in step.
												searchMatchList.clear();
												searchMatchLis.clear();
												searchMatchList.addAll(constructListBean.data.schoolList);
												for (int i = 0; i < searchMatchList.size(); i++) {
													searchMatchLis.add(searchMatchList.get(i).schoolName);
												}
												constructor_match_ll.setVisibility(View.VISIBLE);
												searchMatchAdapter.notifyDataSetChanged();
											}else{
												constructor_match_ll.setVisibility(View.GONE);
												Toast.makeText(OpenInstallmentPayActivity.this,constructListBean.data.txt, Toast.LENGTH_SHORT).show();
											}
										}
									} else if (constructListBean != null) {
										constructor_match_ll.setVisibility(View.GONE);
										Toast.makeText(OpenInstallmentPayActivity.this,constructListBean.msg, Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onFailure(Exception e) {
								constructor_match_ll.setVisibility(View.GONE);
								Toast.makeText(
										OpenInstallmentPayActivity.this,
										getResources().getString(
												R.string.bbzx_ta_connect_failure),
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				constructor_match_ll.setVisibility(View.GONE);
				
			}
		}
	};

	/**
	 * Dispatches taps by view id. The single and chain tabs only switch the layout and
	 * singleChain, and the choice takes effect at submit time in how schoolShortName and
	 * schoolType are built.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		Intent callIntent;
		switch (id) {
		case R.id.bbzx_ta_back:
			finish();
			break;
		case R.id.single_tv:
			singleChain = 0;
			brand_name_ll.setVisibility(View.GONE);
			single_line.setVisibility(View.VISIBLE);
			chain_line.setVisibility(View.INVISIBLE);
			constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			constructorShortNameEdt.setLayoutParams(params);
			single_tv.setTextColor(Color.parseColor("#0996ff"));
			chain_tv.setTextColor(Color.parseColor("#333333"));
			break;
		case R.id.chain_tv:
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(320, LinearLayout.LayoutParams.WRAP_CONTENT);
			constructorShortNameEdt.setLayoutParams(params1);
			singleChain = 1;
			constructorShortNameEdt.setHint("请填写门店名称");
			brand_name_ll.setVisibility(View.VISIBLE);
			single_line.setVisibility(View.INVISIBLE);
			chain_line.setVisibility(View.VISIBLE);
			chain_tv.setTextColor(Color.parseColor("#0996ff"));
			single_tv.setTextColor(Color.parseColor("#333333"));
			break;
		// With a licence key known, the row opens a preview in PreCertificateActivity; without
		// one, it offers gallery or camera upload.
		case R.id.bbzx_ta_business_licence_ll:
			if (!StringUtil.isEmpty(businessLicenseImg)) {
				Intent intent = new Intent(this,PreCertificateActivity.class);	
				intent.putExtra("businessLicenseImg", businessLicenseImg);
				startActivity(intent);
			}else{
				menuDialog.show();
			}
			break;
		// This class takes the chosen location only from a PhotoEventbus with the message
		// "gaodeMap", handled in onEventMainThread.
		case R.id.constructor_address_ll:
			startActivity(new Intent(this, GaoDeMapActivity.class));
			break;
		case R.id.constructor_type_ll:// 机构类型
			// The current selection is passed only when it is non-empty. This class reads chosen
			// types and age groups back only from an ArchiveCourseEventbus.
			Intent intent = new Intent(this, ChoseTypeActivityList.class);
			if (selectedTypeList.size() > 0) {
				intent.putParcelableArrayListExtra("selectedTypeList",
						selectedTypeList);
			}
			startActivity(intent);
			break;
		case R.id.fit_person_ll:// 适合人群
			Intent inten = new Intent(this, ChoseFitAgeActivityList.class);
			if (selectedFitList.size() > 0) {
				inten.putParcelableArrayListExtra("selectedFitList",
						selectedFitList);
			}
			startActivity(inten);
			break;
		case R.id.bbzx_ta_activity_finish_btn:// 提交
			// mrktOpen 1 or 2 runs submitInfoData, and 0 or 3 runs submitAuthData; any other value
			// makes the button do nothing. Both submit methods continue to submitData on a "B0000"
			// reply.
			if (userData.getMrktOpen() == 1 ||userData.getMrktOpen() == 2 ) {
				submitInfoData();
			}else if (userData.getMrktOpen() ==0 ||userData.getMrktOpen() ==3) {
				submitAuthData();
			}
			
			break;
		case R.id.company_tel_tv:
			TextView company_tel_tv = (TextView) findViewById(R.id.company_tel_tv);
			callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_DIAL);
			Uri telUri = Uri.parse("tel:" + company_tel_tv.getText().toString());
			callIntent.setData(telUri);
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * First-stage submit for mrktOpen 0 or 3. It validates in order: the licence name, then the
	 * brand and store names for chains, then the store name, address, type and age groups,
	 * stopping at the first gap with a toast. The licence image is not required here; submitData
	 * checks it.
	 */
	private void submitAuthData(){
		String constructorShortName = constructorShortNameEdt.getText().toString().trim();
		String constructorAddress = constructorAddressEdt.getText().toString().trim();
		String brand_name = brand_name_edt.getText().toString().trim();
		// Full-width parentheses are converted to ASCII, so A（B） is sent as A(B).
		String trim = full_edt.getText().toString().trim().replaceAll("（", "(").replaceAll("）", ")");
		if (TextUtils.isEmpty(trim)) {
			Toast.makeText(this, "请填写营业执照/许可证名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (singleChain ==1) {
			if (TextUtils.isEmpty(brand_name)) {
				Toast.makeText(this, "请填写分店名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(constructorShortName)) {
				Toast.makeText(this, "请填写门店名称", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (TextUtils.isEmpty(constructorShortName)) {
			Toast.makeText(this, "门店名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtils.isEmpty(constructorAddress)) {
			Toast.makeText(this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (selectedTypeList.size() == 0) {
			Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedFitList.size() == 0) {
			Toast.makeText(this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The body carries from and version at the top level and the form in params. sign is the
		// MD5 of the escaped params string followed by Constansts.SIGN_MDD5_KEY, so params must
		// not change after the sign is computed.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
			JSONObject params = new JSONObject();
			params.put("schoolFullName", trim);
			params.put("schoolAddress", constructorAddress);
			params.put("schoolHeadquarters",constructor_address_tv.getText().toString());
			if (singleChain ==1) {
				params.put("schoolShortName", constructorShortName+"("+brand_name+")");
				params.put("schoolType", "CHAIN");
			}else{
				params.put("schoolShortName", constructorShortName);
				params.put("schoolType", "SINGLE");
			}
			params.put("schoolTrainType",
					selectedTypeList.get(0).trainType);
			// The coordinates are sent as strings built by concatenation. Province and city are
			// added only when mapEvent has them.
			if (mapEvent != null) {
				params.put("lat", mapEvent.getLatitude() + "");
				params.put("lon", mapEvent.getLongitude() + "");
				if (!StringUtil.isEmpty(mapEvent.getProvinceName())) {
					params.put("province", mapEvent.getProvinceName());
				}

				if (!StringUtil.isEmpty(mapEvent.getCityName())) {
					params.put("city", mapEvent.getCityName());
				}
			}
			// Every stored entry is sent: with A selected and B not, studentAge becomes
			// [{"name":"A","isChoice":1},{"name":"B","isChoice":0}].
			JSONArray array = new JSONArray();
			for (int i = 0; i < selectedFitList.size(); i++) {
				JSONObject obj = new JSONObject();
				ClassSimpleBean classSimpleBean = selectedFitList.get(i);
				obj.put("name", classSimpleBean.name);
				if (classSimpleBean.selected) {
					obj.put("isChoice", 1);
				} else {
					obj.put("isChoice", 0);
				}
				array.put(obj);
			}
			params.put("studentAge", array);
			jsonObject.put("params", params);
			String paramString = params.toString();
			String sign = CipherUtils.md5(ValidateUtils
					.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			// Both callbacks dismiss the loading HUD.
			SimpleHUD.showLoadingMessage(this, "正在处理...", false);
			HttpUtil.getInstance().post(
					ConstantUrl.SAVEMRKTAUTHINFO_URL,jsonObject.toString(), new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (null != response) {
								CommonBean commonBean = GsonUtils.jsonToBean(response,CommonBean.class);
								if (commonBean != null && "0000".equals(commonBean.code)) {
									if (null != commonBean.data) {
										// Status "B0000" moves on to submitData, and data.txt is
										// toasted whatever the status.
										if ("B0000".equals(commonBean.data.status)) {
											submitData();
										} 
											Toast.makeText(OpenInstallmentPayActivity.this,commonBean.data.txt, Toast.LENGTH_SHORT).show();
										
									}
								} else if (commonBean != null) {
									Toast.makeText(OpenInstallmentPayActivity.this,commonBean.msg, Toast.LENGTH_SHORT).show();
								}
							}

						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(OpenInstallmentPayActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}

		}
	/**
	 * First-stage submit for mrktOpen 1 or 2, where many fields were preloaded and locked. Only
	 * the type list is checked here, because its first entry is read; submitData validates the
	 * rest. schoolFullName is not included, and the result is posted to SAVEMRKTBASEINFO_URL with
	 * the same signing and continuation as submitAuthData.
	 */
	private void submitInfoData(){
		if (selectedTypeList.size() == 0) {
			Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String constructorShortName = constructorShortNameEdt.getText().toString().trim();
		String constructorAddress = constructorAddressEdt.getText().toString().trim();
		String brand_name = brand_name_edt.getText().toString().trim();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
			JSONObject params = new JSONObject();
			params.put("schoolAddress", constructorAddress);
			params.put("schoolHeadquarters",constructor_address_tv.getText().toString());
			if (singleChain == 1) {
				params.put("schoolShortName", constructorShortName+"("+brand_name+")");
				params.put("schoolType", "CHAIN");
			}else{
				params.put("schoolShortName", constructorShortName);
				params.put("schoolType", "SINGLE");
			}
			params.put("schoolTrainType",
					selectedTypeList.get(0).trainType);
			if (mapEvent != null) {
				params.put("lat", mapEvent.getLatitude() + "");
				params.put("lon", mapEvent.getLongitude() + "");
				if (!StringUtil.isEmpty(mapEvent.getProvinceName())) {
					params.put("province", mapEvent.getProvinceName());
				}

				if (!StringUtil.isEmpty(mapEvent.getCityName())) {
					params.put("city", mapEvent.getCityName());
				}
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < selectedFitList.size(); i++) {
				JSONObject obj = new JSONObject();
				ClassSimpleBean classSimpleBean = selectedFitList.get(i);
				obj.put("name", classSimpleBean.name);
				if (classSimpleBean.selected) {
					obj.put("isChoice", 1);
				} else {
					obj.put("isChoice", 0);
				}
				array.put(obj);
			}
			params.put("studentAge", array);
			jsonObject.put("params", params);
			String paramString = params.toString();
			String sign = CipherUtils.md5(ValidateUtils
					.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			SimpleHUD.showLoadingMessage(this, "正在处理...", false);
			HttpUtil.getInstance().post(
					ConstantUrl.SAVEMRKTBASEINFO_URL,jsonObject.toString(), new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (null != response) {
								CommonBean commonBean = GsonUtils.jsonToBean(response,CommonBean.class);
								if (commonBean != null && "0000".equals(commonBean.code)) {
									if (null != commonBean.data) {
										if ("B0000".equals(commonBean.data.status)) {
											submitData();
										} 
											Toast.makeText(OpenInstallmentPayActivity.this,commonBean.data.txt, Toast.LENGTH_SHORT).show();
										
									}
								} else if (commonBean != null) {
									Toast.makeText(OpenInstallmentPayActivity.this,commonBean.msg, Toast.LENGTH_SHORT).show();
								}
							}

						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(OpenInstallmentPayActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}

		}
	/**
	 * Final stage, reached only from a first-stage "B0000" reply. It checks connectivity, then the
	 * same store, chain and address rules as submitAuthData, plus the full name from
	 * constructorNameEdt and the licence key. It then posts everything, with teacherId and
	 * authType "instalment", to APP_SUBMIT_OPEN_WECHAT.
	 */
	private void submitData() {
		final String constructorName = constructorNameEdt.getText().toString()
				.trim();
		String constructorShortName = constructorShortNameEdt.getText()
				.toString().trim();
		String constructorAddress = constructorAddressEdt.getText().toString()
				.trim();
		String brand_name = brand_name_edt.getText().toString().trim();

		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(OpenInstallmentPayActivity.this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
			return;
		}
		if (singleChain ==1) {
			if (TextUtils.isEmpty(brand_name)) {
				Toast.makeText(this, "请填写分店名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(constructorShortName)) {
				Toast.makeText(this, "请填写门店名称", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (TextUtils.isEmpty(constructorShortName)) {
			Toast.makeText(this, "门店名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(constructorAddress)) {
			Toast.makeText(this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(constructorName)) {
			Toast.makeText(this, "企业全称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtils.isEmpty(businessLicenseImg)) {
			Toast.makeText(this, "企业营业执照不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedTypeList.size() == 0) {
			Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedFitList.size() == 0) {
			Toast.makeText(this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
			JSONObject params = new JSONObject();
			// teacherId is read from SharedPf under Constansts.TEACHER_ID.
			long teacherId = SharedPf.getInstance(this).getLong(
					Constansts.TEACHER_ID);
			params.put("teacherId", teacherId);
			params.put("authType","instalment");
			params.put("schoolFullName", constructorName);
			params.put("schoolAddress", constructorAddress);
			params.put("businessLicenseImg", businessLicenseImg);
			params.put("schoolHeadquarters",constructor_address_tv.getText().toString());
			if (singleChain ==1) {
				params.put("schoolShortName", constructorShortName+"("+brand_name+")");
				params.put("schoolType", "CHAIN");
			}else{
				params.put("schoolShortName", constructorShortName);
				params.put("schoolType", "SINGLE");
			}
			params.put("schoolTrainType",
					selectedTypeList.get(0).trainType);
			if (mapEvent != null) {
				params.put("lat", mapEvent.getLatitude() + "");
				params.put("lon", mapEvent.getLongitude() + "");
				if (!StringUtil.isEmpty(mapEvent.getProvinceName())) {
					params.put("province", mapEvent.getProvinceName());
				}

				if (!StringUtil.isEmpty(mapEvent.getCityName())) {
					params.put("city", mapEvent.getCityName());
				}
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < selectedFitList.size(); i++) {
				JSONObject obj = new JSONObject();
				ClassSimpleBean classSimpleBean = selectedFitList.get(i);
				obj.put("name", classSimpleBean.name);
				if (classSimpleBean.selected) {
					obj.put("isChoice", 1);
				} else {
					obj.put("isChoice", 0);
				}
				array.put(obj);
			}
			params.put("studentAge", array);
			jsonObject.put("params", params);
			String paramString = params.toString();
			String sign = CipherUtils.md5(ValidateUtils
					.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			HttpUtil.getInstance().post(
					ConstantUrl.APP_SUBMIT_OPEN_WECHAT, jsonObject.toString(),
					new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (null != response) {
								CommonBean commonBean = GsonUtils.jsonToBean(
										response, CommonBean.class);
								if (commonBean != null
										&& "0000".equals(commonBean.code)) {
									if (null != commonBean.data) {
										// On success it posts an EventBusBean "refreshOpening" for
										// other subscribers, opens WechatAuditingActivity with
										// isInstall 1 and finishes. Other statuses only toast
										// data.txt, and a code other than "0000" shows nothing.
										if ("B0000".equals(commonBean.data.status)) {
											EventBus.getDefault().post(new EventBusBean("refreshOpening"));
											Intent intent = new Intent(OpenInstallmentPayActivity.this, WechatAuditingActivity.class);
											intent.putExtra("isInstall", 1);
											startActivity(intent);
											Toast.makeText(OpenInstallmentPayActivity.this,commonBean.data.txt, Toast.LENGTH_SHORT).show();
											finish();
										}else{
											Toast.makeText(OpenInstallmentPayActivity.this,commonBean.data.txt, Toast.LENGTH_SHORT).show();
										}
										
									}
								}
							}

						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(
									OpenInstallmentPayActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * cameraFile must survive recreation while the camera app is in front; without it,
	 * onActivityResult would build a File from null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFile", cameraFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraFile = savedInstanceState.getString("cameraFile");
	}

	/**
	 * Cancelled or failed results are ignored. A gallery result is read from its content URI when
	 * present, or else from a Bitmap in the "data" extra; it is written to a timestamped file
	 * under CAMERA_DIR and uploaded if that file exists. A camera result is uploaded straight from
	 * cameraFile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case UPLOAD_GALLARY:
			if (data != null) {
				try {
					Bitmap photo = null;
					String photoName = Constansts.CAMERA_DIR
							+ System.currentTimeMillis() + "_png";
					if (data.getData() != null) {
						photo = MediaStore.Images.Media.getBitmap(
								getContentResolver(), data.getData());

					} else {
						photo = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
					}
					if (photo != null) {
						ImageSecondSample.saveBitmap(photo, photoName);
						File file = new File(photoName);
						if (file.isFile()) {
							uploadAliServer(photoName);
						}
					}
				} catch (IOException e) {
					// A read failure shows a toast, and nothing is uploaded.
					e.printStackTrace();
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case UPLOAD_CAPTURE:
			File file1 = new File(cameraFile);
			if (file1.isFile()) {
				uploadAliServer(cameraFile);

			}
			break;
		}
	}
	/**
	 * Uploads the image at url as a new timestamped object under
	 * contract_school/business_license_img/, decoding the file path that
	 * ImageSecondSample.imageSample returns. Only onSuccess stores the returned key in
	 * businessLicenseImg and marks the licence as uploaded. A failure just hides the HUD and
	 * leaves any earlier key in place.
	 */
	private void uploadAliServer(final String url){
		SimpleHUD.showLoadingMessage(this, "正在上传...", false);
		String objectKey = "contract_school/business_license_img/"+System.currentTimeMillis() + ".png";
		Bitmap bitmap = BitmapFactory.decodeFile(ImageSecondSample.imageSample(url));
		UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap,new UploadImgUtil.IuploadCallBack() {
			
			@Override
			public void onSuccess(String objectKey) {
				businessLicenseImg = objectKey;
				businessLicenceTv
						.setText("已上传");
				SimpleHUD.dismiss();
			}
			
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				
			}
			
			@Override
			public void onFailure(String objectKey, Exception ossException) {
				SimpleHUD.dismiss();
				
			}
		});
	}

	private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

		@Override
		public void onClick(int pos) {
			switch (pos) {

			case 0:
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setType("image/*");
				intent2.putExtra("return-data", true);
				startActivityForResult(intent2, UPLOAD_GALLARY);
				break;
			case 1:
				Intent intent3 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraFile = Constansts.CAMERA_DIR
						+ System.currentTimeMillis() + ".png";
				intent3.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(cameraFile)));
				startActivityForResult(intent3, UPLOAD_CAPTURE);
				break;
			default:
				break;
			}
		}

	}

}
