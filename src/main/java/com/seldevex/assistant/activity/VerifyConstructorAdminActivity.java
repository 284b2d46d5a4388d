/*
 * Runs the administrator form for verifying a training institution: typing a store name searches
 * the server for matching schools, and picking an unverified match prefills the form from that
 * school's saved record. Type, age group and location come back from picker screens as EventBus
 * events, and the licence image is chosen from the gallery or camera and uploaded for an object
 * key. The search, prefill, events, upload and submit all share the selection lists,
 * businessLicenseImg, mapEvent and schoolName fields. initData writes to views that onBindView
 * binds, so it depends on onBindView having run first. submitData validates every field, signs the
 * params JSON and posts it.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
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
import android.view.ViewGroup;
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
import com.seldevex.assistant.domain.MrktSchoolInfoBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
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
 *
 * 认证机构--- 管理员
 *
 */
public class VerifyConstructorAdminActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Store mode: 0 for a single store (the default until a tab is tapped) and 1 for a chain.
	 * Chain mode requires a brand name and submits schoolType CHAIN with the brand appended to the
	 * short name.
	 */
	private int singleChain;
	private TextView single_tv, chain_tv;
	private ImageView single_line,chain_line;
	private Button finishBtn;
	private TextView fit_person_tv,constructor_type_tv,constructor_address_tv;
	private EditText constructorNameEdt,constructorShortNameEdt,constructorAddressEdt,
		brand_name_edt;
	private TextView businessLicenceTv;
	private MenuDialog menuDialog;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int UPLOAD_GALLARY = 2;
	private static final int UPLOAD_CAPTURE = 3;
	/**
	 * Training types chosen in the picker or set by the server prefill. It must be non-empty to
	 * submit, and only element 0's trainType is sent.
	 */
	private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<ClassSimpleBean>();
	/**
	 * Age-group items, both selected and unselected, from the picker or the prefill. They are sent
	 * as the studentAge array with a per-item isChoice flag.
	 */
	private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<ClassSimpleBean>();
	/**
	 * Server match results. The index of each result matches the index of its name in
	 * searchMatchLis, so a tapped row's position maps straight back to its Construct.
	 */
	private List<ConstructListBean.Construct> searchMatchList = new LinkedList<ConstructListBean.Construct>();
	private List<String> searchMatchLis = new LinkedList<String>();
	/**
	 * Licence image key, taken from an upload, from the prefill or from a PhotoEventbus event. It
	 * is cleared whenever the typed name changes, and an empty value makes the licence row open
	 * the image menu instead of the preview.
	 */
	private String businessLicenseImg;
	private ArrayAdapter searchMatchAdapter;
	ListView constructor_match_listview;
	View constructor_match_ll,brand_name_ll;
	View sales_consultant_ll;
	private TextView sales_consultant_name_tv;
	RelativeLayout constructor_short_rl,detail_address_rl;
	MyUserInfo userInfo = MyUserInfo.getInstance();
	private UserData userData = userInfo.getUserData();
	/**
	 * Name of the school last picked from the match list or passed in the intent. The text watcher
	 * skips its reset and search while the field equals this value, so prefilled data survives the
	 * programmatic setText.
	 */
	private String schoolName="";//机构名字

	/**
	 * Holds the location that submit reads for lat, lon, province and city. A map event replaces
	 * it, and the prefill overwrites only its lat and lon.
	 */
	PhotoEventbus mapEvent = new PhotoEventbus("gaodeMap");
	/**
	 * Path the camera app writes to. It is kept in the saved instance state so onActivityResult
	 * can still find it if the activity is recreated while the camera is open.
	 */
	private String cameraFile;
	/**
	 * Delivered on the main thread by EventBus. A "gaodeMap" event fills the region text and the
	 * detail address, and a "businessLicenseImg" event only stores the key without changing the
	 * licence label.
	 */
	public void onEventMainThread(PhotoEventbus event)
	{
		if("gaodeMap".equals(event.getMsg())){
			mapEvent = event;
			constructor_address_tv.setText(event.getProviceStr());
			detail_address_rl.setVisibility(View.VISIBLE);
			constructorAddressEdt.setText(event.getDetailAddress());
		}else if("businessLicenseImg".equals(event.getMsg())){
			businessLicenseImg = event.getBusinessLicenseImg();
		}
	}
	/**
	 * Applies a picker result, and ignores a null or empty list so the previous selection stays.
	 */
	public void onEventMainThread(ArchiveCourseEventbus event)
	{
		StringBuilder stringBuilder = new StringBuilder();
		if(event.getSelectedClassListBean()!=null&&event.getSelectedClassListBean().size()>0){
			List<ClassSimpleBean> selectedClassListBean = event.getSelectedClassListBean();
			// Age groups: only selected items are named and marked isChoice=1, but the whole list
			// is stored. For example, A (selected), B and C (selected) displays "A,C" and keeps
			// all three items.
			if(event.getMsg().equals("selectedFitList")){
				for(int i=0;i<selectedClassListBean.size();i++)
				{
					if(selectedClassListBean.get(i).selected){
						selectedClassListBean.get(i).isChoice = 1;
						stringBuilder.append(selectedClassListBean.get(i).name);
						stringBuilder.append(",");
					}
				}
				selectedFitList.clear();
				selectedFitList.addAll(selectedClassListBean);
				if (stringBuilder.length() > 0) {
					// Drops the trailing comma that the loop leaves after the last name.
					String s = stringBuilder.substring(0,stringBuilder.length()-1).toString();
					fit_person_tv.setText(s);
				}else{
					fit_person_tv.setText("");
				}
			}else if (event.getMsg().equals("selectedTypeList")) {
				// Types: every item's trainTypeName is joined, with a comma between names and none
				// after the last.
				for(int i=0;i<selectedClassListBean.size();i++)
				{

					stringBuilder.append(selectedClassListBean.get(i).trainTypeName);
					if(i!=selectedClassListBean.size()-1){
						stringBuilder.append(",");
					}
				}
				selectedTypeList.clear();
				selectedTypeList.addAll(selectedClassListBean);
				constructor_type_tv.setText(stringBuilder.toString());
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.ver_construct_activity;
	}
	/**
	 * Analytics session tracking, paired with onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBindView() {
		// Registered here and unregistered in onDestroy, so picker and map events reach this
		// screen while it exists.
		EventBus.getDefault().register(this);
		single_tv = (TextView) findViewById(R.id.single_tv);
		chain_tv = (TextView) findViewById(R.id.chain_tv);
		brand_name_ll = findViewById(R.id.brand_name_ll);
		single_line = (ImageView)findViewById(R.id.single_line);
		chain_line = (ImageView)findViewById(R.id.chain_line);
		brand_name_edt = (EditText) findViewById(R.id.brand_name_edt);
		single_tv.setOnClickListener(this);
		chain_tv.setOnClickListener(this);
		constructor_match_ll = findViewById(R.id.constructor_match_ll);
		sales_consultant_ll = findViewById(R.id.sales_consultant_ll);
		sales_consultant_name_tv = (TextView) findViewById(R.id.sales_consultant_name_tv);
		fit_person_tv = (TextView)findViewById(R.id.fit_person_tv);
		constructor_type_tv = (TextView)findViewById(R.id.constructor_type_tv);
		constructor_short_rl = (RelativeLayout)findViewById(R.id.constructor_short_rl);
		detail_address_rl = (RelativeLayout)findViewById(R.id.detail_address_rl);
		constructor_address_tv = (TextView)findViewById(R.id.constructor_address_tv);
		constructorNameEdt = (EditText)findViewById(R.id.constructor_name_edt);
		constructorShortNameEdt = (EditText)findViewById(R.id.constructor_short_name_edt);
		constructorAddressEdt = (EditText)findViewById(R.id.constructor_detail_address_edt);
		finishBtn =  (Button) findViewById(R.id.bbzx_ta_activity_finish_btn);
		// The watcher is attached before initData sets the intent name. That setText fires the
		// watcher, but it is a no-op because the text equals schoolName.
		constructorShortNameEdt.addTextChangedListener(textWatcher);
		finishBtn.setOnClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_business_licence_ll).setOnClickListener(this);
		findViewById(R.id.constructor_address_ll).setOnClickListener(this);
		findViewById(R.id.constructor_type_ll).setOnClickListener(this);
		findViewById(R.id.fit_person_ll).setOnClickListener(this);
		findViewById(R.id.phone_iv).setOnClickListener(this);
		findViewById(R.id.company_tel_tv).setOnClickListener(this);
		TextView view = (TextView) findViewById(R.id.bbzx_ta_title_tv);
		 businessLicenceTv = (TextView) findViewById(R.id.bbzx_ta_business_licence_tv);
		 menuDialog = new MenuDialog(this);
		 // Menu position 0 is the gallery and position 1 is the camera, as handled in
		 // OnMenuItemClick.
		 menuDialog.setMenus("从相册上传","拍照");
		 menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
		 initPopWindow();
		 TextView company_tel_tv = (TextView) findViewById (R.id.company_tel_tv);
		 // The company phone row dials whatever text this view shows.
		 company_tel_tv.setText(userData.getAuthContactPhone());
	}
	/**
	 * Sets up the drop-down list of search matches. A tap anywhere on the root layout hides it.
	 */
	private void initPopWindow() {
		constructor_match_listview  = (ListView) findViewById(R.id.constructor_match_listview);
		//点击除对话框外的其他部分关闭对话框 
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constructor_match_ll.setVisibility(View.GONE);
			}
		});
		 searchMatchAdapter = new ArrayAdapter<String>(this,R.layout.search_match_item, R.id.search_match_text,searchMatchLis);
		constructor_match_listview.setAdapter(searchMatchAdapter);
		constructor_match_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				
				// The adapter's rows are built in the same order as searchMatchList, so position
				// indexes both lists.
				final ConstructListBean.Construct value = searchMatchList.get(position);
				// A school that is already verified is rejected with a toast, and the form is left
				// untouched.
				if(value.authHad)
				{
					Toast.makeText(VerifyConstructorAdminActivity.this, "该机构已认证 ", Toast.LENGTH_SHORT).show();
					return;
				}
				// schoolName is assigned before setText so the watcher sees equal text and neither
				// clears the form nor searches again.
				schoolName =	value.schoolName;
				constructorShortNameEdt.setText(value.schoolName);
				constructor_match_ll.setVisibility(View.GONE);
				constructorShortNameEdt.setSelection(constructorShortNameEdt.getText().length());
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("from", Constansts.getFrom());
				values.put("version", Constansts.getVerName());
				values.put("schoolId", value.schoolId+"");
				HttpUtil.getInstance().get(ConstantUrl.GETMRKTSCHOOLINFO, values,
						new HttpUtil.UICallback() {
							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								if(response!=null)
								{
									MrktSchoolInfoBean mrktSchool =	GsonUtils.jsonToBean(response, MrktSchoolInfoBean.class);
									// Prefill happens only for code "0000" with status "B0000".
									// Any other code shows the server msg, and a null or
									// unparseable response is ignored silently.
									if(mrktSchool!=null&&"0000".equals(mrktSchool.code))
									{
										if(mrktSchool.data!=null&&"B0000".equals(mrktSchool.data.status))
										{
											final MrktSchoolInfoBean.Data data = mrktSchool.data;
											// Each field is applied only when the server value is
											// non-empty, so existing form values are otherwise
											// kept.
											if(!StringUtil.isEmpty(data.schoolShortName))
											{
												constructorShortNameEdt.setText(data.schoolShortName);
											}
											if(!StringUtil.isEmpty(data.schoolHeadquarters))
											{
												// Only lat and lon are copied into mapEvent; its
												// province and city stay as they were.
												mapEvent.setLatitude(data.lat);
												mapEvent.setLongitude(data.lon);
												constructor_address_tv.setText(data.schoolHeadquarters);
											}
											if(!StringUtil.isEmpty(data.schoolAddress))
											{
												detail_address_rl.setVisibility(View.VISIBLE);
												constructorAddressEdt.setText(data.schoolAddress);
											}
											if(!StringUtil.isEmpty(data.schoolFullName))
											{
												constructorNameEdt.setText(data.schoolFullName);
											}
											if(!StringUtil.isEmpty(data.businessLicenseImg))
											{
												businessLicenceTv.setText("已上传");
												businessLicenseImg = data.businessLicenseImg;
											}
											// Joins the age names with commas and replaces
											// selectedFitList with the server items.
											if(data.studentAge!=null&&data.studentAge.size()>0)
											{
												StringBuilder sb = new StringBuilder();
												for(int i=0;i<data.studentAge.size();i++)
												{
													sb.append(data.studentAge.get(i).name);
													if(i!=data.studentAge.size()-1)
													{
														sb.append(",");
													}
												}
												selectedFitList.clear();
												selectedFitList.addAll(data.studentAge);
												fit_person_tv.setText(sb);
											}
											// The server returns one training type, so a
											// one-element list is built; this satisfies the submit
											// check and its get(0).
											if(!StringUtil.isEmpty(data.schoolTrainName))
											{
												selectedTypeList.clear();
												ClassSimpleBean classSimpleBean = new ClassSimpleBean();
												classSimpleBean.trainType = data.schoolTrainType;
												classSimpleBean.trainTypeName = data.schoolTrainName;
												selectedTypeList.add(classSimpleBean);
												constructor_type_tv.setText(data.schoolTrainName);
											}
											if(!StringUtil.isEmpty(data.employeeName))
											{
												sales_consultant_ll.setVisibility(View.VISIBLE);
												sales_consultant_name_tv.setText(data.employeeName);
												if(!StringUtil.isEmpty(data.employeeMobile)){
													// Replaces the activity's phone_iv handling, so the
													// icon now dials the consultant's mobile instead of
													// the fixed number in onClick.
													findViewById(R.id.phone_iv).setOnClickListener(new View.OnClickListener(){
														@Override
														public void onClick(View v) {
															Intent dialIntent = new Intent(Intent.ACTION_DIAL);
															Uri telUri = Uri.parse("tel:"+data.employeeMobile);
															dialIntent.setData(telUri);
															startActivity(dialIntent);
														}
													});

												}
											}
										}
									}else if(mrktSchool!=null){
										Toast.makeText(VerifyConstructorAdminActivity.this,  mrktSchool.msg, Toast.LENGTH_SHORT).show();
									}
								}
							}
							@Override
							public void onFailure(Exception e) {
								Toast.makeText(VerifyConstructorAdminActivity.this, 
										getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}
	@Override
	public void initData() {
		// A name passed in the intent fills the field and makes it non-focusable, so the user
		// cannot type a new search.
		schoolName = getIntent().getStringExtra("schoolName");
		if(!TextUtils.isEmpty(schoolName))
		{
			constructorShortNameEdt.setText(schoolName);
			constructorShortNameEdt.setFocusable(false);
			constructorShortNameEdt.setFocusableInTouchMode(false);
		}
	}
	/**
	 * Drives the live search. Only afterTextChanged does any work.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()==0){
				constructor_match_ll.setVisibility(View.GONE);
			}
			final String txt  = constructorShortNameEdt.getText().toString().trim();
			// Any text that differs from the picked school invalidates the prefill: matches,
			// licence, addresses, selections and the consultant row are all reset before a new
			// query.
			if(!txt.equals(schoolName)){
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
				// A non-empty name sends one request per text change, and an empty name only hides
				// the list.
				if(txt.length()>0){
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("from", Constansts.getFrom());
					values.put("version", Constansts.getVerName());
					values.put("schoolName", txt);
					HttpUtil.getInstance().get(ConstantUrl.QUERYMRKTSCHOOLLIST, values,
							new HttpUtil.UICallback() {
								@Override
								public void onResponse(String response) {
									SimpleHUD.dismiss();
									// Drops stale replies: if the field changed after this request
									// (for example, "ab" answered after "abc" was typed) or now
									// equals the picked name, the reply is ignored.
									if(!txt.equals(constructorShortNameEdt.getText().toString().trim())||txt.equals(schoolName))
									{
										return;
									}
									if(response!=null)
									{
										ConstructListBean constructListBean =	GsonUtils.jsonToBean(response, ConstructListBean.class);
										if(constructListBean!=null&&"0000".equals(constructListBean.code))
										{
											if(constructListBean.data!=null)
											{
												// On status B0000 both lists are refilled in the
												// same order and the drop-down is shown. Any other
												// status hides it and shows data.txt.
												if("B0000".equals(constructListBean.data.status))
												{
													searchMatchList.clear();
													searchMatchLis.clear();
													searchMatchList.addAll(constructListBean.data.schoolList);
													for(int i=0;i<searchMatchList.size();i++)
													{
														searchMatchLis.add(searchMatchList.get(i).schoolName);
													}
													constructor_match_ll.setVisibility(View.VISIBLE);
													searchMatchAdapter.notifyDataSetChanged();
												}else{
													constructor_match_ll.setVisibility(View.GONE);
													Toast.makeText(VerifyConstructorAdminActivity.this,constructListBean.data.txt, Toast.LENGTH_SHORT).show();
												}
											}

										}else{
											constructor_match_ll.setVisibility(View.GONE);
											if(constructListBean!=null){
												Toast.makeText(VerifyConstructorAdminActivity.this,  constructListBean.msg, Toast.LENGTH_SHORT).show();
											}
										}
									}
								}
								@Override
								public void onFailure(Exception e) {
									// Hides the drop-down on a network failure so no old matches
									// stay visible.
									constructor_match_ll.setVisibility(View.GONE);
									Toast.makeText(VerifyConstructorAdminActivity.this,
											getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
								}
							});
				}else{
					constructor_match_ll.setVisibility(View.GONE);
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Shared by the two dialing cases below. Other cases ignore it.
		Intent dialIntent=new Intent();
		switch (id) {
		case R.id.bbzx_ta_activity_finish_btn:
			 submitData();
			break;
			case R.id.bbzx_ta_back:
				finish();
				break;
		case R.id.bbzx_ta_business_licence_ll:
			// Opens the preview when a licence key exists; otherwise it opens the gallery/camera
			// menu to choose one.
			if(!StringUtil.isEmpty(businessLicenseImg))
			{
				Intent intent = new Intent(this, PreCertificateActivity.class);
				intent.putExtra("businessLicenseImg", businessLicenseImg);
				startActivity(intent);
			}else{
				menuDialog.show();
			}
			break;
			// Single mode: a full-width name field, the brand row hidden, and the underline and
			// colour moved to the single tab.
			case R.id.single_tv:
				singleChain = 0;
				brand_name_ll.setVisibility(View.GONE);
				single_line.setVisibility(View.VISIBLE);
				chain_line.setVisibility(View.INVISIBLE);
				constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
				LinearLayout.LayoutParams singleLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				constructorShortNameEdt.setLayoutParams(singleLayoutParams);
				single_tv.setTextColor(Color.parseColor("#0996ff"));
				chain_tv.setTextColor(Color.parseColor("#333333"));
				
			break;
			case R.id.chain_tv:
				// Chain mode narrows the name field to a fixed 320-pixel width so it fits beside
				// the brand field.
				int w320px = 320;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w320px,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				constructorShortNameEdt.setLayoutParams(layoutParams);
				singleChain=1;
				constructorShortNameEdt.setHint("请填写门店名称");
				brand_name_ll.setVisibility(View.VISIBLE);
				single_line.setVisibility(View.INVISIBLE);
				chain_line.setVisibility(View.VISIBLE);
				chain_tv.setTextColor(Color.parseColor("#0996ff"));
				single_tv.setTextColor(Color.parseColor("#333333"));
				break;
			case R.id.constructor_address_ll:
				// The chosen location returns through a PhotoEventbus event with msg "gaodeMap".
				startActivity(new Intent(this, GaoDeMapActivity.class));
				break;
			case R.id.constructor_type_ll:
				Intent intent;
				intent = new Intent(this, ChoseTypeActivityList.class);
				// Passes the current selection to the picker only when there is one; the result
				// returns as an ArchiveCourseEventbus "selectedTypeList" event.
				if (selectedTypeList.size() > 0) {
					intent.putParcelableArrayListExtra("selectedTypeList", selectedTypeList);
				}
				startActivity(intent);
				break;
			case R.id.fit_person_ll:
				Intent fitIntent = new Intent(this, ChoseFitAgeActivityList.class);
				// Same pattern as the type picker; the result returns as a "selectedFitList"
				// event.
				if (selectedFitList.size() > 0) {
					fitIntent.putParcelableArrayListExtra("selectedFitList", selectedFitList);
				}
				startActivity(fitIntent);
				break;
			case R.id.company_tel_tv:
				TextView company_tel_tv = (TextView) findViewById (R.id.company_tel_tv);
				dialIntent.setAction(Intent.ACTION_DIAL);
				Uri telUri = Uri.parse("tel:"+company_tel_tv.getText().toString());
				dialIntent.setData(telUri);
				startActivity(dialIntent);
				break;
			case R.id.phone_iv:
				dialIntent.setAction(Intent.ACTION_DIAL);
				// Fixed number, used only until the prefill installs the consultant's listener.
				telUri = Uri.parse("tel:135");
				dialIntent.setData(telUri);
				startActivity(dialIntent);
				break;
			default:
				break;
		}
	}
	/**
	 * Maps the image-menu positions to intents: 0 opens a gallery picker for any image type, and 1
	 * opens the camera, writing to cameraFile.
	 */
	private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
		@Override
		public void onClick(int pos) {
			switch (pos) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra("return-data", true);
					startActivityForResult(intent, UPLOAD_GALLARY);
					break;
				case  1:
					Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A millisecond timestamp makes each capture a new file that onActivityResult
					// later reads back.
					cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
					photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
					startActivityForResult(photoIntent, UPLOAD_CAPTURE);
					break;
			}
		}
	}
	/**
	 * Checks the network, then the chain fields, short name, address, full name, licence, type and
	 * age groups, in that order. The first failure shows a toast and returns before any request is
	 * made.
	 */
	private void submitData() {
		String constructorName = constructorNameEdt.getText().toString().trim();
		String constructorShortName = constructorShortNameEdt.getText().toString().trim();
		String constructorAddress = constructorAddressEdt.getText().toString().trim();
		String brand_name = brand_name_edt.getText().toString().trim();
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Chain mode also requires the brand. The short-name check repeats below for both
			// modes.
			if (singleChain == 1) {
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
				Toast.makeText(VerifyConstructorAdminActivity.this, "门店名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(constructorAddress)) {
				Toast.makeText(VerifyConstructorAdminActivity.this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(constructorName)) {
				Toast.makeText(VerifyConstructorAdminActivity.this, "企业全称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(businessLicenseImg)) {
				Toast.makeText(VerifyConstructorAdminActivity.this, "企业营业执照不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (selectedTypeList.size() ==0) {
				Toast.makeText(VerifyConstructorAdminActivity.this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (selectedFitList.size()==0) {
				Toast.makeText(VerifyConstructorAdminActivity.this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		SimpleHUD.showLoadingMessage(VerifyConstructorAdminActivity.this, "正在处理...", true);
		JSONObject jsonObject = new JSONObject();
		try {
			// The envelope carries from, version, params and sign, and only params is covered by
			// the signature.
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
			JSONObject params = new JSONObject();
			long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
			params.put("teacherId", teacherId);
			params.put("authType", "admin");
			params.put("schoolFullName", constructorName);
			params.put("schoolAddress", constructorAddress);
			params.put("businessLicenseImg", businessLicenseImg);
			params.put("schoolHeadquarters", constructor_address_tv.getText().toString());
			
			if(singleChain==1)
			{
				 // For example, short name "Store" with brand "East" is sent as "Store(East)".
				 params.put("schoolShortName",constructorShortName+"("+brand_name+")") ;
				 params.put("schoolType", "CHAIN");
			}else{
				 params.put("schoolShortName",constructorShortName) ;
				 params.put("schoolType", "SINGLE");
			}
			// Index 0 is present because the empty-list check above has already returned.
			params.put("schoolTrainType", selectedTypeList.get(0).trainType);
			if(mapEvent!=null){
				params.put("lat", mapEvent.getLatitude()+"");
				params.put("lon", mapEvent.getLongitude()+"");
				if(!StringUtil.isEmpty(mapEvent.getProvinceName())){
					params.put("province",mapEvent.getProvinceName());
				}
				if(!StringUtil.isEmpty(mapEvent.getCityName())){
					params.put("city",mapEvent.getCityName());
				}
			}
			// Sends every age item, selected or not: for example, [{name:A, isChoice:1}, {name:B,
			// isChoice:0}].
			JSONArray array = new JSONArray();
			for (int i = 0; i < selectedFitList.size(); i++)
			{
				JSONObject obj = new JSONObject();
				ClassSimpleBean bean = selectedFitList.get(i);
				obj.put("name", bean.name);
				if(bean.selected)
					obj.put("isChoice", 1);
				else
					obj.put("isChoice", 0);
				array.put(obj);
			}
			params.put("studentAge",array);
			jsonObject.put("params", params);
			String paramString = params.toString();
			// MD5 of the escaped params string with the key appended. Any change to params after
			// this line would make the sign stop matching.
			String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			HttpUtil.getInstance().post(ConstantUrl.APP_SUBMIT_OPEN_WECHAT, jsonObject.toString(),
							new HttpUtil.UICallback() {
								@Override
								public void onResponse(String response) {
									SimpleHUD.dismiss();
									if (response != null) {
										CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
										// A B0000 status opens the auditing screen with isInstall
										// 4 and closes this form. Other statuses show data.txt,
										// and a non-"0000" code only dismisses the HUD.
										if (commonBean != null && "0000".equals(commonBean.code)) {
											if(commonBean.data != null){
												if ("B0000".equals(commonBean.data.status)) {
													Intent intent = new Intent(VerifyConstructorAdminActivity.this, WechatAuditingActivity.class);
													intent.putExtra("isInstall",4);
													startActivity(intent);
													Toast.makeText(VerifyConstructorAdminActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
													finish();
												} else {
													Toast.makeText(VerifyConstructorAdminActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}
								@Override
								public void onFailure(Exception e) {
									SimpleHUD.dismiss();
									Toast.makeText(VerifyConstructorAdminActivity.this,
											getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
								}
							});
		} catch (Exception e) {
			// A JSON or request-setup error is only logged, and nothing is sent.
			e.printStackTrace();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera path so it survives recreation while the camera app runs.
		outState.putString("cameraFile", cameraFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraFile = savedInstanceState.getString("cameraFile");
	}

	/**
	 * Handles only RESULT_OK. Gallery results read the bitmap from the content URI, or fall back
	 * to the "data" extra, and save it to a file; camera results use cameraFile. In both cases the
	 * image is uploaded only if the file exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			Bitmap photo = null;
			switch (requestCode) {
				case UPLOAD_GALLARY:
					if (data != null) {
						try {
							String photoName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
							if (data.getData() != null) {
								photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
							} else {
								Bundle extras = data.getExtras();
								photo = (null != extras) ? (Bitmap) extras.get("data") : null;
							}
							if (photo != null) {
								ImageSecondSample.saveBitmap(photo, photoName);
								if (new File(photoName).isFile()) {
									uploadAliServer(photoName);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case UPLOAD_CAPTURE:
					if (new File(cameraFile).isFile()) {
						uploadAliServer(cameraFile);

					}
					break;
			}
		}
	}

	/**
	 * Decodes the image through ImageSecondSample.imageSample and uploads it under a timestamped
	 * key with a fixed prefix. Success stores the key and marks the licence as uploaded, while
	 * failure only hides the HUD and leaves businessLicenseImg unchanged.
	 */
	private void uploadAliServer(String url) {
		SimpleHUD.showLoadingMessage(this, "正在上传...", true);
		String objectKey = "contract_school/business_license_img/" + System.currentTimeMillis() + ".png";
		Bitmap bitmap = BitmapFactory.decodeFile(ImageSecondSample.imageSample(url));
		UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
			@Override
			public void onSuccess(String objectKey) {
				businessLicenseImg = objectKey;
				businessLicenceTv.setText("已上传");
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
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onBindView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, whether from the back button or after a successful submit, plays the close
		// animation.
		overridePendingTransition(R.anim.activity_close, 0);
	}

}
