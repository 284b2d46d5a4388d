/*
 * Lets a user create a new course or edit an existing one: enter its name, summary, prices, detail
 * text, cover image and class locations, then preview it or submit it. initData loads an existing
 * course when a majorId extra is passed. EventBus callbacks bring back results from other screens:
 * map-picked addresses, the edited detail HTML, and the end of a preview. A cover image from the
 * gallery or camera is shown at once and uploaded, and the returned object key becomes majorLogo.
 * submitData checks the fields and builds one params JSON object; preview hands it to a web view,
 * while submit wraps it with a signature and posts it, then broadcasts a list refresh and closes.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.AddressBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MajorBean;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.ListenInviteEventbus;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.util.CashierInputFilter;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.view.RoundedImageView;
import com.seldevex.assistant.webview.PreviewCourseWebView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑  课程
 * 
 */
public class AddCourseActivity extends BaseActivity implements
		View.OnClickListener {


	private TextView titleTv;
	
	//课程背景
	private RoundedImageView courseBgIv;
	//课程名称
	private EditText courseNameEdt;
	//课程简介
	private EditText courseBriefEdt;
	//现价
	private EditText currentPriceEdt;
	//原价
	private EditText originalPriceEdt;
	//课程详情 提示语言
	private TextView detailTv;
	
	/**
	 * The same list instance is handed to AddressAdapter, so additions here and row deletions in
	 * the adapter both change the data that submitData sends.
	 */
	private ArrayList<AddressBean> mAddressList;
	private AddressAdapter adapter;

	private MenuDialog menuDialog;
	
	//课程详情内容
	private String detailDescribe;
	/**
	 * Holds either the logo value loaded with an existing course or the object key from the last
	 * successful upload; it is null after a failed upload, and submitData refuses to proceed while
	 * it is empty.
	 */
	private String majorLogo;
	
	/**
	 * Stays -1 when no majorId extra is given; -1 and 0 both mean a new course, so no majorId is
	 * loaded or sent.
	 */
	private long mMajorId;
	
	
	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_add_course;
	}

	@Override
	public void onBindView() {
		// Registration lets the onEventMainThread methods receive events; onDestroy unregisters so
		// the bus no longer holds this finished activity.
		EventBus.getDefault().register(this);
		
		titleTv = (TextView) findViewById(R.id.title_tv);
		
		courseBgIv = (RoundedImageView) findViewById(R.id.course_bg_iv);
		courseNameEdt = (EditText) findViewById(R.id.course_name_edt);
		courseBriefEdt = (EditText) findViewById(R.id.course_brief_edt);
		currentPriceEdt = (EditText) findViewById(R.id.course_current_price_edt);
		originalPriceEdt = (EditText) findViewById(R.id.course_original_price_edt);
		detailTv = (TextView) findViewById(R.id.course_detail_tv);
		
		FullListView listView = (FullListView) findViewById(R.id.full_listview);
		mAddressList = new ArrayList<>();
		adapter = new AddressAdapter(this, mAddressList);
		listView.setAdapter(adapter);
		
		//过滤现价原价输入框输入框
		InputFilter[] filters = {new CashierInputFilter()};
		currentPriceEdt.setFilters(filters);
		originalPriceEdt.setFilters(filters);
		//事件相响应
		findViewById(R.id.select_address_ll).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);
		findViewById(R.id.preview_tv).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		
		detailTv.setOnClickListener(this);
		courseBgIv.setOnClickListener(this);
		
		
		// The menu order matters: OnMenuItemClick maps position 0 to the gallery entry and
		// position 1 to the camera entry.
		menuDialog = new MenuDialog(this);
		menuDialog.setMenus("从手机相册选取", "拍照");
		menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
		
	}

	@Override
	public void initData() {
		int titleType = getIntent().getIntExtra("titleType", 0);
		mMajorId = getIntent().getLongExtra("majorId", -1);
		// Only the title changes for titleType 1; whether data is loaded depends only on mMajorId
		// below.
		if(titleType == 1){
			titleTv.setText("编辑课程");
		}
		if(mMajorId != -1 && mMajorId != 0){
			requestData(mMajorId);
		}
	}

	/**
	 * Handles two messages: a map result adds one address row, with longitude and latitude stored
	 * as strings; the end of a preview refreshes the major list and closes this screen, just as a
	 * successful submit does.
	 */
	public void onEventMainThread(PhotoEventbus event) {
		if("gaodeMap".equals(event.getMsg())){
			mAddressList.add(new AddressBean(event.getProviceStr(), event.getDetailAddress(), 
					String.valueOf(event.getLongitude()), String.valueOf(event.getLatitude())));
			adapter.notifyDataSetChanged();
		}else if("addCoursePreviewFinish".equals(event.getMsg())){
			EventBus.getDefault().post(new CommonEventBus("refreshMajorList"));
			finish();
		}
	}
	
	/**
	 * An addCourse message with empty HTML leaves the current detail unchanged, but any other
	 * message clears both the stored detail and its hint text.
	 */
	public void onEventMainThread(ListenInviteEventbus event){
		String msg = event.getMsg();
		if("addCourse".equals(msg)){
			
			if(!TextUtils.isEmpty(event.getHtmlContent())){
				detailDescribe = event.getHtmlContent();
				detailTv.setText("已填写（点进去再次编辑）");
			}
			
		}else{
			detailDescribe = "";
			detailTv.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bbzx_ta_back:
			finish();
			break;
		case R.id.finish_tv://完成
			submitData(1);
			break;
		case R.id.preview_tv://预览
			submitData(0);
			break;
		case R.id.course_bg_iv://背景
			menuDialog.show();
			break;
		case R.id.course_detail_tv://课程详情
			Intent intent = new Intent(AddCourseActivity.this, ActivityEditorDetailActivity.class);
			// Existing detail is passed only when non-empty, so the editor opens blank for a new
			// course.
			if(!TextUtils.isEmpty(detailDescribe))intent.putExtra("detailDescribe", detailDescribe);
			intent.putExtra("fromType", 3);
			startActivity(intent);
			break;
		case R.id.select_address_ll:
			startActivity(new Intent(AddCourseActivity.this, GaoDeMapActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Fills the form from the course detail response and shows nothing unless the outer code is
	 * "0000" and the inner status is "B0000"; a wrong inner status shows the server's txt message
	 * instead.
	 */
	private void requestData(long majorId){
		if(!NetWorkUtils.isNetworkConnected(this)){
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("majorId", String.valueOf(majorId));
		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_COURSE_DETAIL, values, new HttpUtil.UICallback() {
			
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if(response == null){
					return;
				}
				MajorBean majorBean = GsonUtils.jsonToBean(response, MajorBean.class);
				if(majorBean == null || !"0000".equals(majorBean.code) || majorBean.data == null){
					return;
				}
				if(!"B0000".equals(majorBean.data.status)){
					Toast.makeText(AddCourseActivity.this, majorBean.data.txt, Toast.LENGTH_SHORT).show();
					return;
				}
				MajorBean.Data data = majorBean.data;
				courseNameEdt.setText(data.majorName);
				courseBriefEdt.setText(data.courseInfo);
				// tuition is written with String.valueOf, while originalPrice is set only when
				// present, so the original price field stays blank when the server omits it.
				currentPriceEdt.setText(String.valueOf(data.tuition));
				if(data.originalPrice != null){
					originalPriceEdt.setText(data.originalPrice.toString());
				}
				detailDescribe = data.desp; 
				if(!TextUtils.isEmpty(detailDescribe)){
					detailTv.setText("已填写（点进去再次编辑）");
				}
				if(!TextUtils.isEmpty(data.majorLogo)){
					majorLogo = data.majorLogo;
					ImageLoader.getInstance().displayImage(data.majorLogo, courseBgIv, ImageLoaderUtils.getPosterBgDefault());
				}
				// Server locations are added to rows already in the list, so any addresses picked
				// before the response arrives are kept.
				mAddressList.addAll(data.classLocations);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(AddCourseActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//预览，提交
	private void submitData(final int type){
		if(!NetWorkUtils.isNetworkConnected(this)){
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		String majorName = courseNameEdt.getText().toString().trim();
		String courseInfo = courseBriefEdt.getText().toString().trim();
		String currentPrice = currentPriceEdt.getText().toString().trim();
		String originalPriceStr = originalPriceEdt.getText().toString().trim();
		if(TextUtils.isEmpty(majorName) || TextUtils.isEmpty(detailDescribe) || TextUtils.isEmpty(currentPrice) || 
				TextUtils.isEmpty(majorLogo) || mAddressList.size() < 1){
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		double tuition = 0.00d;
		double originalPrice = 0.00d;
		// One try covers both parses, so a bad value in either field shows the same price error; a
		// blank original price stays 0.00 and is never parsed.
		try{
			tuition = Double.parseDouble(currentPrice);
			if(!TextUtils.isEmpty(originalPriceStr)){
				originalPrice = Double.parseDouble(originalPriceStr);
			}
		}catch (Exception e) {
			Toast.makeText(this, "您输入的课程价格有误", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(AddCourseActivity.this, "正在处理...", true);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", Constansts.getVerName());

			JSONObject params = new JSONObject();
			// Sending majorId only for an existing course is what makes the same request edit
			// rather than create.
			if(mMajorId != -1 && mMajorId != 0){
				params.put("majorId", mMajorId);
			}
			
			params.put("majorLogo", majorLogo);
			params.put("majorName", majorName);
			params.put("courseInfo", courseInfo);
			params.put("tuition", tuition);
			// A blank original price is sent as an empty string, not as 0, so the server can tell
			// "not set" from zero.
			if(!TextUtils.isEmpty(originalPriceStr)){
				params.put("originalPrice", originalPrice);
			}else{
				params.put("originalPrice", "");
			}
			params.put("desp", detailDescribe);
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i<mAddressList.size(); i++){
				AddressBean addressBean = mAddressList.get(i);
				if(addressBean != null){
					JSONObject jsObj = new JSONObject();
					// Only rows with a positive id, such as those loaded from the server, send an
					// id; rows picked from the map send none.
					if(addressBean.id > 0){
						jsObj.put("id", addressBean.id);
					}
					jsObj.put("region", addressBean.region);
					jsObj.put("address", addressBean.address);
					jsObj.put("longitude", addressBean.longitude);
					jsObj.put("latitude", addressBean.latitude);
					jsonArray.put(jsObj);
				}
			}
			params.put("classLocations", jsonArray);
			// Preview sends only the inner params JSON to the web view, without from, version or
			// sign, and makes no network call here.
			if(type == 0){ //预览
				String paramString = params.toString();
				Intent intent = new Intent(this, PreviewCourseWebView.class);
				intent.putExtra("previewString", paramString);
				startActivity(intent);
				SimpleHUD.dismiss();
			}else{ //提交
				jsonObject.put("params", params);
				
				String paramString = params.toString();
				// The signature is the MD5 of the params JSON text followed by
				// Constansts.SIGN_MDD5_KEY. The string being hashed must be the same text that is
				// nested under params, so params must not change after this line.
				String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
				jsonObject.put("sign", sign);
				
				HttpUtil.getInstance().post(ConstantUrl.APP_ADD_MAJOR, jsonObject.toString(), new HttpUtil.UICallback() {
					
					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if(response == null){
							return;
						}
						CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
						if(commonBean == null || !"0000".equals(commonBean.code) || commonBean.data == null){
							return;
						}
						if(!"B0000".equals(commonBean.data.status)){
							Toast.makeText(AddCourseActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
							return;
						}
						EventBus.getDefault().post(new CommonEventBus("refreshMajorList"));
						finish();
					}
					
					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						Toast.makeText(AddCourseActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		} catch (JSONException e) {
			SimpleHUD.dismiss();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Position 0 opens the gallery with request code START_PHOTO. Position 1 launches the camera
	 * with request code 1010 and makes it write to a new file whose name ends in the current time
	 * in milliseconds. That path is kept in cameraFile so onActivityResult can read it back.
	 */
	private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
		@Override
		public void onClick(int pos) {
			switch (pos) {
			case 0://相册
				Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImg, START_PHOTO);
				break;
			case 1:// 拍照
				Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis()+ ".png";
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraFile)));
				// 拍照请求码
				startActivityForResult(photoIntent, 1010);
				break;
			}
		}
	}

	final int REQUEST_CLIP_IMAGE = 1008; // 进入裁剪文件请求码
	final int REQUEST_TAKE_PHOTO = 1009;
	private final int START_PHOTO = 0; // 相册来源文件返回码
	private String cameraFile;
	private Uri resUri;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a canceled picker leaves the current image
		// and majorLogo unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case START_PHOTO:
				if (data != null && data.getData() != null) {
					Uri originalUri = data.getData();
					// The gallery URI is first resolved to a file path, then replaced by the path
					// that ImageSecondSample.imageSample returns, and that file is what gets
					// decoded and uploaded.
					cameraFile = ImageSecondSample.imageSample(getAbsoluteImagePath(originalUri));
					Bitmap originalBitmap = BitmapFactory.decodeFile(cameraFile);
					if(originalBitmap != null){
						courseBgIv.setImageBitmap(originalBitmap);
						uploadAdLogoTOAli(originalBitmap);
					}
				}
				break;
			case 1010:
				// The camera branch relies on cameraFile set before launch. If no file was written
				// at that path, it returns without any change.
				if (TextUtils.isEmpty(cameraFile) || !new File(cameraFile).isFile()) {
					return;
				}
				cameraFile = ImageSecondSample.imageSample(cameraFile);
				Bitmap originalBitmap = BitmapFactory.decodeFile(cameraFile);
				if(originalBitmap != null){
					courseBgIv.setImageBitmap(originalBitmap);
					uploadAdLogoTOAli(originalBitmap);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds a crop request whose 138:73 box ratio matches the 690x365 output size; both divide by
	 * 5, since 690/138 = 5 and 365/73 = 5. The output URI is also stored in resUri.
	 */
	public Intent cropIntent(String photoName) {
		resUri = Uri.fromFile(new File(photoName));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(photoName)), "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 138);// 裁剪框比例
		intent.putExtra("aspectY", 73);
		intent.putExtra("outputX", 690);// 输出图片大小
		intent.putExtra("outputY", 365);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);
		return intent;
	}

	/**
	 * Returns null for a null URI; otherwise it reads the DATA column of the first row of a
	 * MediaStore query on the URI.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String path = null;
		if (uri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}
	
	/**
	 * Uploads under the key major_logo/ml_ followed by the current milliseconds and .png.
	 * majorLogo is set from the callback only on success, and is cleared when offline or on
	 * failure so that submitData blocks until a new upload succeeds.
	 */
	private void uploadAdLogoTOAli(Bitmap bitmap){
		if(!NetWorkUtils.isNetworkConnected(this)){
			majorLogo = null;
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在处理...", true);
		String objectKey = "major_logo/ml_" + System.currentTimeMillis() + ".png";
		UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
			
			@Override
			public void onSuccess(String objectKey) {
				majorLogo = objectKey;
				SimpleHUD.dismiss();
			}
			
			@Override
			public void onFailure(String objectKey, Exception ossException) {
				majorLogo = null;
				SimpleHUD.dismiss();
				Toast.makeText(AddCourseActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
			
			// Progress is ignored; the loading dialog stays until success or failure dismisses it.
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				
			}
		});
	}

	/**
	 * Lists the class locations, showing region and address for each row, with a delete icon per
	 * row that removes that row from the shared list.
	 */
	class AddressAdapter extends BaseAdapter {
		
		//初始化参数
		private List<AddressBean> items;
		private LayoutInflater inflater;
		
		@SuppressWarnings("unused")
		private class ViewHolder {
			TextView provinceTv;
			TextView addressTv;
			ImageView deleteIv;
		}
		
		
		public AddressAdapter(Context context, List<AddressBean> items) {
			if(context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}
			//初始化
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		@Override
		public int getCount() {
			// A null list is reported as zero rows rather than failing.
			int ret = 0;
			if(items != null) {
				ret = items.size();
			}
			return ret;
		}
		
		@Override
		public Object getItem(int position) {
			Object ret = null;
			if(items != null) {
				ret = items.get(position);
			}
			return ret;
		}
		
		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since AddressBean ids are absent for newly
			// picked rows.
			return position;
		}
		
		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			View ret = null;
			if (convertView != null) {
				ret = convertView;
			} else {
				ret = inflater.inflate(R.layout.bbzx_ta_item_add_adress, parent, false);
			}
			// Views are recycled and their child lookups cached in the tag, so findViewById runs
			// only once per inflated row.
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.provinceTv = (TextView) ret.findViewById(R.id.province_tv);
				holder.addressTv = (TextView) ret.findViewById(R.id.address_tv);
				holder.deleteIv = (ImageView) ret.findViewById(R.id.delete_address_iv);
				ret.setTag(holder);
			}
			
			AddressBean addressBean = items.get(position);
			if(addressBean != null) {
				holder.provinceTv.setText(addressBean.region);
				holder.addressTv.setText(addressBean.address);
				//事件
				holder.deleteIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						items.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return ret;
		}
	}
}
