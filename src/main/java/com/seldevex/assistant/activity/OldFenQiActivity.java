/*
 * Runs a three-step confirmation for a student's installment application, driven by one bottom
 * button and the shared counter curStep. In step 1 the user takes a photo of the student holding
 * an ID card; confirming it first requests a location, and only a successful location result
 * uploads that photo. Step 2 uploads a second photo of the student holding the notice and receipt.
 * Step 3 collects class weekdays and a start and end time, then sends a signed JSON request that
 * carries both uploaded object keys and the captured coordinates. Photo paths arrive from the
 * capture screens through EventBus events, so registration in onBindView must be matched by
 * unregistering in onDestroy.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.galvobex.teacher.assistant.R;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.eventbus.ImgEventbus;
import com.seldevex.assistant.gaode.GaoDeMap;
import com.seldevex.assistant.gaode.GaoDeMap.GaoDeMapResult;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分期确认
 */
public class OldFenQiActivity extends BaseActivity implements
		OnClickListener, ChangeYearTimeDialog.OnChangeTimeListener, GaoDeMapResult {

	private ImageView headIv;
	private ImageView id_card_iv;
	private ImageView sexIv;
	private TextView nameTv;
	private TextView constructorTv; // 专业名称
	private TextView phoneTv; // 手机号
	private TextView loadAmountTv; // 贷款金额
	private TextView repayModeTv; // 还款方式

	private TextView startTimeTv; // 开始时间
	private TextView endTimeTv; // 结束时间

	/**
	 * Holds minutes since midnight (hours * 60 + min), not epoch time. For example, 09:30 gives
	 * 570. Step 3 compares it with endTimeStamp; a field that was never picked stays 0.
	 */
	private long startTimeStamp; // 开始时间戳
	private long endTimeStamp; // 结束时间戳
	
	
	private ImageView unSureSignUpIv; // 不确定上课时间图片

	private ChangeYearTimeDialog changeTimeDialog;

	private SimpleDateFormat simpleDateFormat;

	/**
	 * Index 0 is Monday and index 6 is Sunday, in the same order as weekIvSelection. resetWeek
	 * toggles entries, and the submit code maps Monday to Saturday to 1..6 and Sunday to 0.
	 */
	private boolean[] weekSelection = { false, false, false, false, false,
			false, false };
	private ImageView[] weekIvSelection = new ImageView[7];

	private int timeType = 0; // 0代表开始时间，1代表结束时间
	/**
	 * Set only by ImgEventbus events. An empty value means no photo yet, and bottom_btn then
	 * blocks that step with a toast.
	 */
	private String first_img_path = ""; //拍照的本地图片地址
	private String second_img_path ="";
	
	/**
	 * Filled only when an upload succeeds, with the object key passed to onSuccess. validCommit
	 * sends it as holdIdcardPhoto; second_img_url goes as holdStatementPhoto.
	 */
	private String first_img_url = ""; //拍照上传后的服务器地址
	private String second_img_url = ""; //拍照上传后的服务器地址
	private Button bottom_btn;
	
	private LinearLayout first_include_ll,second_include_ll,confirm_include_ll;
	private ImageView first_img_iv,second_img_iv;
	private TextView first_img_state_tv,second_img_state_iv;
	private Activity context;
	private GaoDeMap gaoDeMap;
	/**
	 * filetype 1 updates the first photo slot and filetype 2 the second; any other type is
	 * ignored. A non-empty path stores the path and shows the decoded image, while an empty path
	 * clears the slot back to the add-image placeholder and the prompt text.
	 */
	public void onEventMainThread(ImgEventbus event){
		if(event.filetype == 1){
			first_img_path = event.filepath;
			if (!StringUtil.isEmpty(event.filepath)) {
				first_img_state_tv.setText("已拍摄");
				first_img_iv.setImageBitmap(BitmapFactory.decodeFile(first_img_path));
	        }else{
	        	first_img_state_tv.setText("拍摄上传");
	        	first_img_iv.setImageResource(R.mipmap.dynamic_add_img);
	        }
		}else if(event.filetype == 2){
			second_img_path = event.filepath;
			if (!StringUtil.isEmpty(event.filepath)) {
				second_img_state_iv.setText("已拍摄");
				second_img_iv.setImageBitmap(BitmapFactory.decodeFile(second_img_path));
	        }else{
	        	second_img_state_iv.setText("拍摄上传");
	        	second_img_iv.setImageResource(R.mipmap.dynamic_add_img);
	        }
		}
	}
	
	/**
	 * Closes this screen when another component posts this exact message string.
	 */
	public void onEventMainThread(String msg){
		if(msg.equals("finishConfirmSignUpInfoActivity")){
			finish();
		}
	}

	@Override
	public int getContentView() {
		return R.layout.old_fenqi;
	}

	/**
	 * Builds the location helper before anything else, because bottom_btn in step 1 calls
	 * gaoDeMap.startLocation(). Registration with EventBus is what lets the capture screens hand
	 * back photo paths.
	 */
	@Override
	public void onBindView() {
		initLocation();
		context = this;
		EventBus.getDefault().register(this);
		headIv = (ImageView) findViewById(R.id.bbzx_ta_head_icon);
		id_card_iv = (ImageView) findViewById(R.id.id_card_iv);
		nameTv = (TextView) findViewById(R.id.bbzx_ta_name_tv);
		constructorTv = (TextView) findViewById(R.id.bbzx_ta_constructor_course_name_tv);
		phoneTv = (TextView) findViewById(R.id.bbzx_ta_phone_tv);
		loadAmountTv = (TextView) findViewById(R.id.bbzx_ta_loan_amount_tv);
		repayModeTv = (TextView) findViewById(R.id.bbzx_ta_repay_mode_tv);
		sexIv = (ImageView) findViewById(R.id.bbzx_ta_sex_iv);

		startTimeTv = (TextView) findViewById(R.id.bbzx_ta_start_time_tv);
		endTimeTv = (TextView) findViewById(R.id.bbzx_ta_end_time_tv);

		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);

		// The year, month and day wheels are hidden, so only hours and minutes can be picked. One
		// dialog serves both fields, and timeType tells the callback which one to fill.
		changeTimeDialog = new ChangeYearTimeDialog(this);
		changeTimeDialog.setYearWheelViewVisible(View.GONE);
		changeTimeDialog.setMonthWheelViewVisible(View.GONE);
		changeTimeDialog.setDayWheelViewViewVisible(View.GONE);
		changeTimeDialog.setOnChangeTimeListener(this);

		ImageView monIv = (ImageView) findViewById(R.id.bbzx_ta_monday_iv);
		ImageView tuesIv = (ImageView) findViewById(R.id.bbzx_ta_tuesday_iv);
		ImageView wedsIv = (ImageView) findViewById(R.id.bbzx_ta_wednesday_iv);
		ImageView thurIv = (ImageView) findViewById(R.id.bbzx_ta_thursday_iv);
		ImageView friIv = (ImageView) findViewById(R.id.bbzx_ta_friday_iv);
		ImageView satIv = (ImageView) findViewById(R.id.bbzx_ta_saturday_iv);
		ImageView sunIv = (ImageView) findViewById(R.id.bbzx_ta_sunday_iv);
		// The array order must match weekSelection, because resetWeek uses the same index for both
		// arrays.
		weekIvSelection[0] = monIv;
		weekIvSelection[1] = tuesIv;
		weekIvSelection[2] = wedsIv;
		weekIvSelection[3] = thurIv;
		weekIvSelection[4] = friIv;
		weekIvSelection[5] = satIv;
		weekIvSelection[6] = sunIv;

		findViewById(R.id.bbzx_ta_monday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_tuesday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_wednesday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_thursday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_friday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_saturday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_sunday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_activity_cancel_tv).setOnClickListener(this);

		unSureSignUpIv = (ImageView) findViewById(R.id.bbzx_ta_time_nosure_iv);

		findViewById(R.id.bbzx_ta_time_sure_rl).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_time_nosure_rl).setOnClickListener(this);
		
		bottom_btn = (Button) findViewById(R.id.bottom_btn);
		first_include_ll = (LinearLayout) findViewById(R.id.first_include_ll);
		second_include_ll = (LinearLayout) findViewById(R.id.second_include_ll);
		confirm_include_ll = (LinearLayout) findViewById(R.id.confirm_include_ll);
		
		first_img_state_tv = (TextView) findViewById(R.id.first_img_state_tv);
		second_img_state_iv = (TextView) findViewById(R.id.second_img_state_iv);
		
		first_img_iv = (ImageView) findViewById(R.id.first_img_iv);
		second_img_iv = (ImageView) findViewById(R.id.second_img_iv);
		
		first_img_iv.setOnClickListener(this);
		second_img_iv.setOnClickListener(this);
		
		
		
		findViewById(R.id.bbzx_ta_monday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_tuesday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_wednesday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_thursday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_friday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_saturday_ll).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_sunday_ll).setOnClickListener(this);
		
		findViewById(R.id.bottom_btn).setOnClickListener(this);

		// Starts the flow in step 1: only the first photo section is made visible here, and the
		// button text matches curStep's initial value of 1.
		bottom_btn.setText("我已确认报名学员是申请者本人");
		first_include_ll.setVisibility(View.VISIBLE);
		
		// The overflow menu has a single entry. Choosing it opens ConfuseActivity and passes along
		// the current studentInfo.
		findViewById(R.id.confuse_iv).setOnClickListener(
                new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                    	final MenuDialog menuDialog = new MenuDialog(OldFenQiActivity.this);
                        menuDialog.setMenus("拒绝/取消分期申请");
                        menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onClick(int pos) {
                            	Intent intent=new Intent(OldFenQiActivity.this,ConfuseActivity.class);
    							intent.putExtra("studentInfo", studentInfo);
    							startActivity(intent);
                            	menuDialog.dismiss();
                            }
                        });
                        menuDialog.show();
                    }
                }
        );
	}

	/**
	 * Read from the launching intent. uploadImg, the step 3 confirmation text and validCommit all
	 * read fields from it.
	 */
	private StudentInfo.Data studentInfo;
	@Override
	public void initData() {
		studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
		if (studentInfo != null) {
			nameTv.setText(studentInfo.memberName);
			constructorTv.setText(studentInfo.majorName);
			phoneTv.setText(studentInfo.memberMobile);
			
			String strLoanAmount = MoneyUtils.formatMoney(studentInfo.loanAmount);
			loadAmountTv.setText(strLoanAmount);
			
			repayModeTv.setText(studentInfo.repayMode);

			// Only "M" and "F" change the sex icon; any other value leaves the layout's image as
			// it is.
			if ("M".equals(studentInfo.sex))
				sexIv.setImageResource(R.mipmap.bbzx_ta_male_icon);
			else if ("F".equals(studentInfo.sex))
				sexIv.setImageResource(R.mipmap.bbzx_ta_female_icon);

			ImageLoader.getInstance().displayImage(studentInfo.memberAvatar,
						headIv, ImageLoaderUtils.getHeadDefault());

			Glide.with(this)
			.load(studentInfo.memberIdcardPhoto)
			.into(id_card_iv);
			
			// Opens the remote ID card photo in the preview screen with filetype 0, a type that
			// onEventMainThread does not act on.
			id_card_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("filetype", 0);
					intent.putExtra("filepath", studentInfo.memberIdcardPhoto);
					intent.setClass(OldFenQiActivity.this,PreConfirmImgActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Passes this activity as the result listener, so each location lookup ends in onMapResult.
	 */
	private void initLocation() {
		gaoDeMap = new GaoDeMap(this, this);
	}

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
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bbzx_ta_activity_cancel_tv:
			finish();
			break;
		// Each tap handles only the current step. Step 1 checks for a photo and starts a location
		// lookup, step 2 checks for a photo and uploads it, and step 3 validates the schedule and
		// asks for confirmation.
		case R.id.bottom_btn:
			if(curStep == 1){
				if (!StringUtil.isEmpty(first_img_path)) {
					// curStep moves forward before the asynchronous work starts, so a repeat tap
					// runs the next step's checks rather than starting the lookup again.
					// onMapResult and uploadImg set it back when something fails.
					curStep = 2;
					SimpleHUD.showLoadingMessage(this, "上传中...", false);
		            gaoDeMap.startLocation();
		        }else{
		        	Toast.makeText(this, "请上传学员手持身份证的照片", Toast.LENGTH_SHORT).show();
		        }
			}else if(curStep == 2){
				if (!StringUtil.isEmpty(second_img_path)) {
					curStep = 3;
					SimpleHUD.showLoadingMessage(this, "上传中...", false);
					uploadImg(1);
		        }else{
		        	Toast.makeText(this, "请上传学员手持通知书及回执的照片", Toast.LENGTH_SHORT).show();
		        }
			}else if(curStep == 3){
				// Debounces step 3 so a quick double tap cannot open two confirmation dialogs.
				if (ClickUtils.isFastClick())
					return;

				// Maps the selection to server weekday numbers. For example, Monday and Sunday
				// checked gives [1, 0], and Wednesday alone gives [3].
				JSONArray weekJson = new JSONArray();
				for (int i = 0; i < weekSelection.length; i++) {
					if (weekSelection[i]) {
						if (i == weekSelection.length - 1)
							weekJson.put(0);
						else
							weekJson.put(i + 1);
					}
				}

				if (weekJson.length() < 1) {
					Toast.makeText(this, "请选择学员上课时间", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(startTimeTv.getText().toString())) {
					Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(endTimeTv.getText().toString())) {
					Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
					return;
				}

				// Compares minute counts. 10:00 (600) against 09:30 (570) is rejected, while equal
				// times pass.
				if (startTimeStamp > endTimeStamp) {
					Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					return;
				}
				
				final NewTipDialog dialog = new NewTipDialog(this);
	            dialog.setContentText("点击确认，表示您已核对该学员的入学信息，并代表"+ studentInfo.schoolName +"教育机构"+"确认接收该学员。");
	            dialog.setLeftText("取消").setRightText("确认").setLeftListener(
	                    new OnClickListener() {

	                        @Override
	                        public void onClick(View v) {
	                            dialog.dismiss();
	                        }
	                    }
	            ).setRightListener(
	            		new OnClickListener() {
	 
	                        @Override
	                        public void onClick(View v) {
	                        	SimpleHUD.showLoadingMessage(OldFenQiActivity.this, "正在处理...", false);
	                        	// Submits the coordinates stored by onMapResult during step 1.
	                        	validCommit(latitude,longitude);
	                        }
	                    }
	            ).show();
			}
			break;
			
		// If a file exists at the stored path, the photo is shown in the preview screen; otherwise
		// the camera opens. filetype 1 tells the returning event which slot to fill.
		case R.id.first_img_iv:
			File file = new File(first_img_path);
			Intent intent1 = new Intent();
			intent1.putExtra("filetype", 1);
			if(file.exists()){
				intent1.putExtra("filepath", first_img_path);
				intent1.setClass(this,PreConfirmImgActivity.class);
			}else{
				intent1.setClass(this,CameraActivity.class);
			}
			startActivity(intent1);
			break;
			
		case R.id.second_img_iv:
			File filesecond = new File(second_img_path);
			Intent intentsecond = new Intent();
			intentsecond.putExtra("filetype", 2);
			if(filesecond.exists()){
				intentsecond.putExtra("filepath", second_img_path);
				intentsecond.setClass(this,PreConfirmImgActivity.class);
			}else{
				intentsecond.setClass(this,CameraActivity.class);
			}
			startActivity(intentsecond);
			break;
			
		case R.id.bbzx_ta_monday_ll:
			resetWeek(0);
			break;
		case R.id.bbzx_ta_tuesday_ll:
			resetWeek(1);
			break;
		case R.id.bbzx_ta_wednesday_ll:
			resetWeek(2);
			break;
		case R.id.bbzx_ta_thursday_ll:
			resetWeek(3);
			break;
		case R.id.bbzx_ta_friday_ll:
			resetWeek(4);
			break;
		case R.id.bbzx_ta_saturday_ll:
			resetWeek(5);
			break;
		case R.id.bbzx_ta_sunday_ll:
			resetWeek(6);
			break;
		// timeType is set here so that the dialog's onClick(int, int, int, int, int) writes into
		// the start field. The end field uses 1.
		case R.id.bbzx_ta_start_time_tv:
			changeTimeDialog.show();
			timeType = 0;
			break;
		case R.id.bbzx_ta_end_time_tv:
			changeTimeDialog.show();
			timeType = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Flips one weekday and swaps its icon to match. A second tap on the same day unselects it.
	 */
	private void resetWeek(int position) {
		weekSelection[position] = !weekSelection[position];
		if (weekSelection[position])
			weekIvSelection[position]
					.setImageResource(R.mipmap.bbzx_ta_check_icon);
		else
			weekIvSelection[position]
					.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
	}

	private String selectHours;
	private String selectMin;

	/**
	 * Zero-pads both parts for display and keeps minutes since midnight for comparison. For
	 * example, hours 8 and min 5 give "08:05" and a value of 485.
	 */
	@Override
	public void onClick(int year, int month, int day, int hours, int min) {
		selectHours = hours + "";
		selectMin = min + "";

		if (hours < 10)
			selectHours = "0" + hours;
		if (min < 10)
			selectMin = "0" + min;

		if (timeType == 0) {
			startTimeTv.setText(selectHours + ":" + selectMin);
			startTimeStamp = hours * 60 + min; // 开始时间戳
		} else {
			endTimeTv.setText(selectHours + ":" + selectMin);
			endTimeStamp = hours * 60 + min; // 结束时间戳
		}
	}
	
	/**
	 * type 0 uploads the first photo and type 1 the second. The object key is built from memberId,
	 * a folder per photo kind and the current milliseconds, so each retry writes a new key. Both
	 * failure paths set curStep to type + 1, so 0 goes back to 1 and 1 to 2, letting the user
	 * repeat the same step.
	 */
	private void uploadImg(final int type){
		Bitmap bitmap = null;
		String objectKey = "";
		if(type == 0){
			bitmap = BitmapFactory.decodeFile(first_img_path);
			objectKey = "member_info/"+studentInfo.memberId +"/MEMBER_HOLD_IDCARD_FRONT/"+System.currentTimeMillis() + ".png";
		}else if(type == 1){
			objectKey = "member_info/"+studentInfo.memberId +"/MEMBER_HOLD_STAGES_STATEMENT/"+System.currentTimeMillis() + ".png";
			bitmap = BitmapFactory.decodeFile(second_img_path);
		}
		// If the file cannot be decoded, no upload is started and the current step is restored.
		if(bitmap != null){
			UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
				@Override
				public void onSuccess(String objectKey) {
					// Success moves the screen to the next section and renames the button. curStep
					// was already advanced in bottom_btn, so only the layout and the stored key
					// change here.
					SimpleHUD.dismiss();
					if(type == 0){
						first_include_ll.setVisibility(View.GONE);
						second_include_ll.setVisibility(View.VISIBLE);
						confirm_include_ll.setVisibility(View.GONE);
						bottom_btn.setText("我已确认报名学员本人签署通知书及回执");
						first_img_url = objectKey;
					}
					else if(type == 1){
						first_include_ll.setVisibility(View.GONE);
						second_include_ll.setVisibility(View.GONE);
						confirm_include_ll.setVisibility(View.VISIBLE);
						bottom_btn.setText("我已确认报名学员上课时间");
						second_img_url = objectKey;
					}
				}
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}
				@Override
				public void onFailure(String objectKey, Exception ossException) {
					SimpleHUD.dismiss();
					// 上传失败时回到当前步骤，允许重新上传
					curStep = type + 1;
				}
			});
		}else{
			SimpleHUD.dismiss();
			curStep = type + 1;
		}
	}
	/**
	 * Builds an envelope with from, version, params and sign, where params carries the application
	 * id, coordinates, isSelf, the weekdays, both time strings and both photo keys. The sign is
	 * the MD5 of the escaped params JSON followed by a constant key, so params must not change
	 * after it is computed.
	 */
	private void validCommit(String latitude,String longitude) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", Constansts.getFrom());
			jsonObject.put("version",Constansts.getVerName());
			JSONObject params = new JSONObject();
			if(studentInfo != null){
				params.put("applicationId",studentInfo.applicationId);
			}
			params.put("lat", latitude);
			params.put("lon", longitude);

			// Rebuilds the weekday array with the same mapping that step 3 used for validation.
			// For example, Monday and Sunday still give [1, 0].
			JSONArray weekJson = new JSONArray();
			for (int i = 0; i < weekSelection.length; i++) {
				if (weekSelection[i]) {
					if (i == weekSelection.length - 1)
						weekJson.put(0);
					else
						weekJson.put(i + 1);
				}
			}
			params.put("isSelf", 1);
			params.put("week", weekJson);
			params.put("startTime", startTimeTv.getText().toString());
			params.put("endTime", endTimeTv.getText().toString());
			params.put("holdIdcardPhoto", first_img_url);
			params.put("holdStatementPhoto", second_img_url);
			
			jsonObject.put("params", params);
			String paramString = params.toString();
			// Only the params object is signed; from and version sit outside the signed text.
			String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString)+Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			
			HttpUtil.getInstance().post(ConstantUrl.JSZS_TEACHER_SCAN_UPLOAD_INFO, jsonObject.toString(),new HttpUtil.UICallback() {
				@Override
				public void onResponse(String response) {
					SimpleHUD.dismiss();
					// A response with code "0000" and data shows data.txt, and the screen closes
					// only when data.status is "B0000". Any other code shows msg, and a response
					// that does not parse shows nothing.
					if(response != null){
						CommonBean commonBean = GsonUtils.jsonToBean(
								response, CommonBean.class);
						if (commonBean != null && "0000".equals(commonBean.code)) {
							if (commonBean.data != null){
								Toast.makeText(OldFenQiActivity.this, commonBean.data.txt,Toast.LENGTH_SHORT).show();
								if("B0000".equals(commonBean.data.status))
									finish();
							}
						} else if (commonBean != null) {
							Toast.makeText(OldFenQiActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(Exception e) {
					SimpleHUD.dismiss();
					// A network failure shows a toast but does not close the screen, so the user
					// can confirm again.
					Toast.makeText(OldFenQiActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the closing animation. The cancel button, the EventBus message and a successful submit
	 * all close the screen this way.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_close, 0);
	}
	/**
	 * The steps run 1 to 3. bottom_btn advances it, and failures in onMapResult and uploadImg move
	 * it back.
	 */
	private int curStep = 1;
	private String latitude; //纬度
	private String longitude; //经度
	@Override
	public void onMapResult(AMapLocation aMapLocation) {
		if(aMapLocation != null){
			if (aMapLocation.getErrorCode() == 0) {
				latitude = String.valueOf(aMapLocation.getLatitude());
				longitude = String.valueOf(aMapLocation.getLongitude());
				uploadImg(0);
			}else{
				SimpleHUD.dismiss();
				// 定位失败时回到第一步，允许重新提交
				curStep = 1;
				Toast.makeText(this, "请开启您的定位权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Releases the location helper and stops EventBus delivery before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		gaoDeMap.recycleResource();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
