/*
 * Lets a user review and resubmit an institution's profile: store name, single or chain mode, map
 * address, detail address, training type, suitable age groups, contact phone and a business
 * licence image. On bind it registers on the default EventBus and calls getMarkData, which fills
 * the form from the server. Picker screens opened from onClick report back through the
 * onEventMainThread handlers, and a licence photo comes back through onActivityResult and goes to
 * uploadAliServer. Those handlers write the shared fields selectedTypeList, selectedFitList,
 * mapEvent, singleChain and businessLicenseImg. submitData reads them, signs and posts the form,
 * and on a success status asks other screens to refresh and closes.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第二次信息修改界面;
 */
public class SecondEditACtivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows "已上传" once a licence image is known, either after a finished upload or when the
     * fetched data carries a logoUrl.
     */
    private TextView businessLicenceTv;//营业执照状态tv
    private Button finishBtn;//完成按钮
    /**
     * Menu for the licence image; item 0 is the gallery and item 1 the camera, matching the
     * positions handled in OnMenuItemClick.
     */
    private MenuDialog menuDialog;
    /**
     * Path the camera app is told to write to; it is set just before capture and kept in the saved
     * instance state so onActivityResult can still find the file if the activity was recreated
     * meanwhile.
     */
    private String cameraFile;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * two values must stay distinct.
     */
    private final static int UPLOAD_GALLARY = 2;//2是相册
    private final static int UPLOAD_CAPTURE = 3;//3是照相机
    /**
     * Empty or null means no licence image yet, and a tap on the licence row then opens the upload
     * menu instead of the preview; otherwise it holds the uploaded object key or the fetched
     * logoUrl.
     */
    private String businessLicenseImg;
    private ImageView single_line, chain_line;
    /**
     * Training types from the picker or from fetched data; submit needs at least one and sends
     * only the first one's trainType.
     */
    private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<ClassSimpleBean>();
    /**
     * The full age-group list as returned, selected and unselected items alike; submit needs one
     * selected item and sends every item.
     */
    private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<ClassSimpleBean>();
    /**
     * Starts as a placeholder event so getMarkData can store fetched coordinates on it before the
     * map screen is ever opened; a map result replaces the whole object.
     */
    PhotoEventbus mapEvent = new PhotoEventbus("gaodeMap");//地图界面回传的位置信息
    /**
     * 0 means single store (the int default), 1 means chain; it picks the validation steps, the
     * schoolShortName format and the schoolType sent.
     */
    private int singleChain;   //记录选项
    private TextView sales_consultant_name_tv, fit_person_tv,
            constructor_type_tv, constructor_short_tv, constructor_address_tv; //列表中的tv
    RelativeLayout constructor_short_rl;//对外宣传的名称rl
    RelativeLayout detail_address_rl;//详细的地址
    private EditText constructorShortNameEdt, constructorAddressEdt, brand_name_edt,
            xianxi_edt;//对外宣传的名称,详细地址,分店的差异名称;
    private TextView single_tv, chain_tv;//单店和连锁
    /**
     * Visible only in chain mode, where the branch name is entered.
     */
    private View brand_name_ll;//分店品牌名称
    /**
     * Only touched here to hide it when the fetch in getMarkData fails.
     */
    View constructor_match_ll;  //匹配款的linearlayout,
    View sales_consultant_ll;  //销售顾问
    ListView constructor_match_listview;//匹配款的listview;
    private ArrayAdapter searchMatchAdapter;//显示搜索出的机构名称
    private List<ConstructListBean.Construct> searchMatchList = new LinkedList<ConstructListBean.Construct>();
    private List<String> searchMatchLis = new LinkedList<String>();
    MyUserInfo userInfo = MyUserInfo.getInstance();
    /**
     * Read once when the activity object is built; supplies the contact number shown on screen and
     * the schoolId used in upload keys.
     */
    private UserData userData = userInfo.getUserData();
    private String schoolName = "";//机构名称;

    @Override
    public int getContentView() {
        // Layout resource used for this screen.
        return R.layout.second_edit;
    }

	@Override
	protected void onResume() {

		super.onResume();
		// Reports the resume to the analytics agent; it is paired with the pause report in
		// onPause.
		MobclickAgent
				.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pause report that matches the resume report in onResume.
		MobclickAgent
				.onPause(this);
	}


    @Override
    public void onBindView() {
        // Registration is undone in onDestroy; it must happen before any picker screen posts its
        // result, or that result would reach no subscriber.
        EventBus.getDefault().register(this);
        xianxi_edt = (EditText) findViewById(R.id.xianxi_edt);
        single_tv = (TextView) findViewById(R.id.single_tv);
        constructor_short_tv = (TextView) findViewById(R.id.constructor_short_tv);
        chain_tv = (TextView) findViewById(R.id.chain_tv);
        brand_name_ll = findViewById(R.id.brand_name_ll);
        single_line = (ImageView) findViewById(R.id.single_line);
        chain_line = (ImageView) findViewById(R.id.chain_line);
        brand_name_edt = (EditText) findViewById(R.id.brand_name_edt);
        //单店还是连锁处理添加点击事件;
        single_tv.setOnClickListener(this);
        chain_tv.setOnClickListener(this);
        constructor_match_ll = findViewById(R.id.constructor_match_ll);
        sales_consultant_ll = findViewById(R.id.sales_consultant_ll);
        TextView tvWave = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        businessLicenceTv = (TextView) findViewById(R.id.bbzx_ta_business_licence_tv);
        sales_consultant_name_tv = (TextView) findViewById(R.id.sales_consultant_name_tv);
        fit_person_tv = (TextView) findViewById(R.id.fit_person_tv);
        constructor_type_tv = (TextView) findViewById(R.id.constructor_type_tv);
        constructor_short_rl = (RelativeLayout) findViewById(R.id.constructor_short_rl);
        detail_address_rl = (RelativeLayout) findViewById(R.id.detail_address_rl);
        constructor_address_tv = (TextView) findViewById(R.id.constructor_address_tv);
        constructorShortNameEdt = (EditText) findViewById(R.id.constructor_short_name_edt);
        constructorAddressEdt = (EditText) findViewById(R.id.constructor_detail_address_edt);
        finishBtn = (Button) findViewById(R.id.bbzx_ta_activity_finish_btn);
        finishBtn.setOnClickListener(this);
        // The menu order sets the positions OnMenuItemClick switches on: gallery first, camera
        // second.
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
        // The shown number is also what the dial case in onClick reads back, so a tap dials
        // whatever this text holds.
        TextView company_tel_tv = (TextView) findViewById(R.id.company_tel_tv);
        company_tel_tv.setText(userData.getAuthContactPhone());
        // Called last, after every view is found, because its callback writes into those views.
        getMarkData();

    }


    @Override
    public void initData() {

    }

    //控件点击事件;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Used only by the dial case below.
        Intent intent_ = new Intent();
        switch (id) {
            case R.id.bbzx_ta_activity_finish_btn:
                //完成按钮:提交数据
                submitData();
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;

            case R.id.bbzx_ta_business_licence_ll:
                //营业执照,图片的url存在时直接打开大图,否则弹出上传菜单.
                if (!StringUtil.isEmpty(businessLicenseImg)) {
                    Intent intent1 = new Intent(this, PreLogoActivity.class);
                    intent1.putExtra("logoUrl", businessLicenseImg);
                    startActivity(intent1);

                } else {
                    menuDialog.show();
                }
                break;
            case R.id.single_tv:
                // Single mode: the branch row is hidden and the name field is stretched to the
                // full row width.
                singleChain = 0;
                constructor_short_tv.setText("门店名称：");
                brand_name_ll.setVisibility(View.GONE);
                single_line.setVisibility(View.VISIBLE);
                chain_line.setVisibility(View.INVISIBLE);
                constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams_);
                single_tv.setTextColor(Color.parseColor("#0996ff"));
                chain_tv.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.chain_tv:
                // Chain mode: LinearLayout.LayoutParams takes raw pixels, so the name field gets a
                // fixed width of 320 pixels next to the branch field.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams);
                singleChain = 1;
                constructorShortNameEdt.setHint("请填写门店名称");
                brand_name_ll.setVisibility(View.VISIBLE);
                single_line.setVisibility(View.INVISIBLE);
                chain_line.setVisibility(View.VISIBLE);
                constructor_short_tv.setText("门店名称：");
                chain_tv.setTextColor(Color.parseColor("#0996ff"));
                single_tv.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.constructor_address_ll:
                //打开地图选择地址;
                startActivity(new Intent(this, GaoDeMapActivity.class));
                break;
            case R.id.constructor_type_ll:
                Intent intent = new Intent(this, ChoseTypeActivityList.class);
                // Earlier picks are passed only when there are some, so the picker can show them
                // as chosen.
                if (selectedTypeList.size() > 0) {
                    intent.putParcelableArrayListExtra("selectedTypeList", selectedTypeList);
                }
                startActivity(intent);
                break;
            case R.id.fit_person_ll:
                Intent inten = new Intent(this, ChoseFitAgeActivityList.class);
                // Same pattern as the type picker: the current age list is passed only when it is
                // non-empty.
                if (selectedFitList.size() > 0) {
                    inten.putParcelableArrayListExtra("selectedFitList", selectedFitList);
                }
                startActivity(inten);
                break;
            case R.id.company_tel_tv:
                TextView textView = (TextView) findViewById(R.id.company_tel_tv);
                intent_.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // itself.
                Uri data_ = Uri.parse("tel:" + textView.getText().toString());
                intent_.setData(data_);
                startActivity(intent_);
                break;
            default:
                break;
        }
    }

    /**
     * 在eventbus里面回传数据;
     *
     * @param event
     */
    public void onEventMainThread(PhotoEventbus event) {
        // The map result replaces mapEvent, whose coordinates, province and city submitData sends,
        // and fills the headquarters text and detail address.
        if ("gaodeMap".equals(event.getMsg())) {
            mapEvent = event;
            constructor_address_tv.setText(event.getProviceStr());
            detail_address_rl.setVisibility(View.VISIBLE);
            constructorAddressEdt.setText(event.getDetailAddress());
        } else if ("logoUrl".equals(event.getMsg())) {
            // A "logoUrl" event only stores the image reference and leaves the status text
            // unchanged; messages other than these two are ignored.
            businessLicenseImg = event.getBusinessLicenseImg();

        }
    }

    /**
     * 回传类型和适合字段;
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        StringBuilder sb = new StringBuilder();
        List<ClassSimpleBean> selectedClassListBean = event.getSelectedClassListBean();
        if (event.getMsg().equals("selectedFitList")) {
            // Example: items A (selected), B and C (selected) give "A,C,", and the trailing comma
            // is cut below, leaving "A,C".
            for (int i = 0; i < selectedClassListBean.size(); i++) {
                if (selectedClassListBean.get(i).selected == true) {
                    // The returned beans get isChoice 1 when selected, the same flag getMarkData
                    // reads from the server.
                    selectedClassListBean.get(i).isChoice = 1;//在这里改变修改之后的回传值
                    sb.append(selectedClassListBean.get(i).name);
                    sb.append(",");
                }
            }
            // The list keeps every returned item, selected or not. The check at submit needs one
            // selected item, and each item is sent with isChoice taken from its selected flag.
            selectedFitList.clear();
            selectedFitList.addAll(selectedClassListBean);
            if (sb.length() > 0) {
                // Drops the last comma that the loop appended after the final name.
                String s = sb.substring(0, sb.length() - 1).toString();
                fit_person_tv.setText(s);
            } else {
                fit_person_tv.setText("");
            }

        } else if (event.getMsg().equals("selectedTypeList")) {

            // Every returned type is joined, with no selected filter; two items X and Y give
            // "X,Y".
            for (int i = 0; i < selectedClassListBean.size(); i++) {
                sb.append(selectedClassListBean.get(i).trainTypeName);
                // The comma goes only between items, so nothing has to be trimmed afterwards.
                if (i != selectedClassListBean.size() - 1) {
                    sb.append(",");
                }
            }
            selectedTypeList.clear();
            // Replaces any earlier pick, including the single item rebuilt by getMarkData.
            selectedTypeList.addAll(selectedClassListBean);
            constructor_type_tv.setText(sb.toString());
        }

    }

    /**
     * True as soon as one bean is selected; an empty list, for example before the server or picker
     * has supplied one, gives false.
     */
    private boolean hasSelectedFit() {
        for (ClassSimpleBean bean : selectedFitList) {
            if (bean.selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验并提交机构信息;
     */
    private void submitData() {
        // All four inputs are trimmed first, so text made only of spaces counts as empty in the
        // checks below.
        String constructorShortName = constructorShortNameEdt.getText().toString().trim();
        String constructorAddress = constructorAddressEdt.getText().toString().trim();
        String brand_name = brand_name_edt.getText().toString().trim();
        String contactPhone = xianxi_edt.getText().toString().trim();
        // Without a network only a toast appears and nothing is sent.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {

            // Chain mode checks the branch name first and then the store name, returning after the
            // first failure.
            if (singleChain == 1) {
                if (TextUtils.isEmpty(brand_name)) {
                    Toast.makeText(this, "请填写分店名称", Toast.LENGTH_SHORT).show();
                    return;

                } else if (TextUtils.isEmpty(constructorShortName)) {
                    Toast.makeText(this, "请填写门店名称", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The checks run in this order, and the first one that fails shows its toast and stops
            // the submit.
            if (TextUtils.isEmpty(constructorShortName)) {
                Toast.makeText(this, "门店名称不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(constructorAddress)) {
                Toast.makeText(this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
            } else if (selectedTypeList.size() == 0) {
                Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
            } else if (!hasSelectedFit()) {
                Toast.makeText(this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The loading HUD is dismissed in both the response and the failure callback of
                // the post.
                SimpleHUD.showLoadingMessage(this, "正在处理...", false);
                JSONObject jsonObject = new JSONObject();
                try {
                    // The posted envelope carries from, version, params and sign; only params is
                    // covered by the signature.
                    jsonObject.put("from", "android");
                    jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                    JSONObject params = new JSONObject();
                    //从SP里面获取老师或者校长的id
                    long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
                    params.put("teacherId", teacherId);
                    params.put("authType", "mrkt");
                    params.put("contactPhone", contactPhone);
                    params.put("schoolAddress", constructorAddress);
                    params.put("schoolHeadquarters", constructor_address_tv.getText().toString());
                    if (singleChain == 1) {
                        //连锁店,带上分店名称
                        params.put("schoolShortName", constructorShortName + "(" + brand_name + ")");
                        params.put("schoolType", "CHAIN");
                    } else {
                        //单店
                        params.put("schoolShortName", constructorShortName);
                        params.put("schoolType", "SINGLE");
                    }
                    // Only the first selected type is sent, even when the picker returned several.
                    params.put("schoolTrainType", selectedTypeList.get(0).trainType);
                    if (mapEvent != null) {
                        // Coordinates go out as strings built by concatenation with an empty
                        // string.
                        params.put("lat", mapEvent.getLatitude() + "");
                        params.put("lon", mapEvent.getLongitude() + "");
                        // Province and city keys are left out entirely when empty rather than sent
                        // blank.
                        if (!StringUtil.isEmpty(mapEvent.getProvinceName()))
                            params.put("province", mapEvent.getProvinceName());
                        if (!StringUtil.isEmpty(mapEvent.getCityName()))
                            params.put("city", mapEvent.getCityName());
                    }
                    JSONArray array = new JSONArray();
                    // Each age group is sent by name, with isChoice 1 when selected and 0
                    // otherwise, so the server receives the whole list.
                    for (int i = 0; i < selectedFitList.size(); i++) {
                        JSONObject obj = new JSONObject();
                        ClassSimpleBean bean = selectedFitList.get(i);
                        obj.put("name", bean.name);
                        if (bean.selected) {
                            obj.put("isChoice", 1);
                        } else {
                            obj.put("isChoice", 0);
                        }
                        array.put(obj);
                    }
                    params.put("studentAge", array);
                    jsonObject.put("params", params);
                    // The signature is the MD5 of the escaped params JSON followed by the signing
                    // key, so params must not change after this point or the sign would no longer
                    // match.
                    String paramString = params.toString();
                    String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
                    jsonObject.put("sign", sign);
                    HttpUtil.getInstance().post(ConstantUrl.SAVEMRKTBASEINFO_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            // A null response only removes the HUD and shows nothing.
                            if (response != null) {
                                CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                // Code "0000" means the request was accepted; data.txt is shown,
                                // and only a data status of "B0000" triggers the refresh event and
                                // closes the screen.
                                if (commonBean != null && "0000".equals(commonBean.code)) {
                                    if (commonBean.data != null) {
                                        Toast.makeText(SecondEditACtivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                    if (commonBean.data != null && "B0000".equals(commonBean.data.status)) {
                                        //更新主页的状态;
                                        EventBus.getDefault().post(new EventBusBean("refreshConstructorStatus"));
                                        finish();
                                    }
                                } else if (commonBean != null) {
                                    Toast.makeText(SecondEditACtivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                            Toast.makeText(SecondEditACtivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // An exception while building the JSON is only printed; no request is sent and
                    // no message is shown.
                    e.printStackTrace();
                }

            }
        }
    }




    //图片上传,启动activity回调接口实现;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture returns a code other than RESULT_OK and is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_GALLARY:
                    if (data != null && data.getData() != null) {
                        //获取图片路径后上传到ali服务器
                        Uri originalUri = data.getData();
                        // The gallery returns a content URI, so it is turned into a file path, and
                        // the upload runs only when that path names an existing file.
                        String absoluteImagePath = getAbsoluteImagePath(originalUri);
                        if (absoluteImagePath != null && new File(absoluteImagePath).isFile()) {
                            uploadAliServer(absoluteImagePath);
                        }
                    }
                    break;
                case UPLOAD_CAPTURE:
                    // With EXTRA_OUTPUT set the camera writes to the chosen path, so the file is
                    // read from cameraFile rather than from the returned intent.
                    if (cameraFile != null && new File(cameraFile).isFile()) {
                        uploadAliServer(cameraFile);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据URI转换为绝对路径
     */
    protected String getAbsoluteImagePath(Uri uri) {
        // Stays null when no URI is given.
        String imagePath = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries the MediaStore DATA column of the picked item and reads it from the first
            // row; managedQuery leaves the cursor to the activity, so it is not closed here.
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
        }
        return imagePath;
    }


    /**
     * 上传图片到ali服务器
     */
    private void uploadAliServer(String url) {
        SimpleHUD.showLoadingMessage(this, "正在上传...", false);
        long schoolId = userData.getSchoolId();
        // Example key: schoolId 42 and a current time of 123456 ms give
        // "contract_school/42/logo_123456.png"; the time part keeps repeated uploads apart.
        String objectKey = "contract_school/" + schoolId + "/logo_" + System.currentTimeMillis() + ".png";
        // ImageSecondSample.imageSample yields a path that is decoded into the bitmap sent to the
        // upload helper.
        Bitmap bitmap = BitmapFactory.decodeFile(ImageSecondSample.imageSample(url));
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey,
                bitmap, new UploadImgUtil.IuploadCallBack() {
                    @Override
                    public void onSuccess(String objectKey) {
                        // On success the object key becomes the licence reference, so a later tap
                        // on the row opens the preview.
                        businessLicenseImg = objectKey;
                        businessLicenceTv.setText("已上传");
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {

                    }

                    @Override
                    public void onFailure(String objectKey, Exception ossException) {
                        // A failed upload only removes the HUD; the licence field keeps its
                        // earlier value.
                        SimpleHUD.dismiss();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a capture still in progress can be found after the activity is recreated.
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path already set in this instance is kept; the saved one is used only when none is
        // set.
        if (cameraFile == null) {
            cameraFile = savedInstanceState.getString("cameraFile");
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onBindView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the one after a successful submit, plays the closing animation.
        overridePendingTransition(R.anim.activity_close, 0);

    }

    public void getMarkData() {
        HashMap<String, String> values = new HashMap<String, String>();
        // The GET query carries only the from and version values.
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        //获取已提交的机构信息并回填界面;
        HttpUtil.getInstance().get(ConstantUrl.GETMRKTBASEINFO_URL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    EditConstructBean constructListBean = GsonUtils.jsonToBean(response, EditConstructBean.class);
                    // Only code "0000" with data status "B0000" fills the form; any other status
                    // leaves it as laid out.
                    if (constructListBean != null && "0000".equals(constructListBean.code)) {
                        if (constructListBean.data != null && "B0000".equals(constructListBean.data.status)) {
                            //读取返回的数据进行赋值;
                            EditConstructBean.Data data = constructListBean.data;
                            if (!StringUtil.isEmpty(data.schoolShortName)) {
                                // In chain mode this text is replaced further down by the part
                                // before the branch name.
                                constructorShortNameEdt.setText(data.schoolShortName);
                                schoolName = data.schoolShortName;
                            }
                            if (!StringUtil.isEmpty(data.schoolHeadquarters)) {
                                // Coordinates are kept on the placeholder mapEvent only when a
                                // headquarters text exists, so a resubmit without reopening the
                                // map sends them again unchanged.
                                mapEvent.setLatitude(data.lat);
                                mapEvent.setLongitude(data.lon);
                                constructor_address_tv.setText(data.schoolHeadquarters);
                            }
                            // The detail address row is shown on every successful fetch, even when
                            // no detail address came back.
                            detail_address_rl.setVisibility(View.VISIBLE);
                            if (!StringUtil.isEmpty(data.schoolAddress))
                                constructorAddressEdt.setText(data.schoolAddress);
                            if(!StringUtil.isEmpty(data.logoUrl)){
                                // A fetched logo URL marks the licence as uploaded, so tapping the
                                // row opens the preview instead of the menu.
                                businessLicenceTv.setText("已上传");
                                businessLicenseImg = data.logoUrl;
                            }
                            if (data.studentAge != null && data.studentAge.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < data.studentAge.size(); i++) {
                                    // Server items with isChoice 1 become selected, which is what
                                    // hasSelectedFit and the submit loop read.
                                    if (data.studentAge.get(i).isChoice == 1) {
                                        data.studentAge.get(i).selected = true;
                                        sb.append(data.studentAge.get(i).name);
                                        sb.append(",");
                                    }
                                }
                                selectedFitList.clear();
                                // The whole list is kept, unselected items too, as in the picker
                                // event handler.
                                selectedFitList.addAll(data.studentAge);
                                if (sb.length() > 0) {
                                    String s = sb.substring(0, sb.length() - 1).toString();
                                    fit_person_tv.setText(s);
                                } else {
                                    fit_person_tv.setText("");
                                }
                            }
                            if (!StringUtil.isEmpty(data.schoolTrainName)) {
                                selectedTypeList.clear();
                                // The server returns one type, so the list is rebuilt with a
                                // single bean holding its code and name.
                                ClassSimpleBean classSimpleBean = new ClassSimpleBean();
                                classSimpleBean.trainType = data.schoolTrainType;
                                classSimpleBean.trainTypeName = data.schoolTrainName;
                                selectedTypeList.add(classSimpleBean);
                                constructor_type_tv.setText(data.schoolTrainName);
                            }
                            // Fills the contact phone field, the value submitData sends as
                            // contactPhone.
                            xianxi_edt.setText(data.contactPhone);
                            // "CHAIN" selects chain mode and "SINGLE" or an empty value selects
                            // single mode; any other non-empty value matches neither branch and
                            // leaves the mode as it was.
                            if (!StringUtil.isEmpty(data.schoolType) && !data.schoolType.equals("SINGLE")) {
                                if (data.schoolType.equals("CHAIN")) {
                                    singleChain = 1;
                                    // The chain layout here uses a fixed width of 280 pixels for
                                    // the name field.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(280, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    constructorShortNameEdt.setLayoutParams(layoutParams);
                                    constructorShortNameEdt.setHint("请填写门店名称");
                                    brand_name_ll.setVisibility(View.VISIBLE);
                                    single_line.setVisibility(View.INVISIBLE);
                                    chain_line.setVisibility(View.VISIBLE);
                                    constructor_short_tv.setText("门店名称：");
                                    chain_tv.setTextColor(Color.parseColor("#0996ff"));
                                    single_tv.setTextColor(Color.parseColor("#333333"));
                                    // Once the type is loaded, both mode tabs stop taking taps, so
                                    // the mode cannot be switched on this screen.
                                    single_tv.setClickable(false);
                                    chain_tv.setClickable(false);
                                    schoolName = data.schoolShortName;
                                    if (!StringUtil.isEmpty(data.schoolShortName)) {
                                        // Example: "Main(East)" has its last "(" at index 4,
                                        // giving store "Main" and branch substring(5, 9) = "East",
                                        // which drops the closing bracket.
                                        int lastIndexOf = data.schoolShortName.lastIndexOf('(');
                                        // A "(" at index 0 or no "(" at all leaves the whole text
                                        // as the store name.
                                        if (lastIndexOf > 0) {
                                            schoolName = data.schoolShortName.substring(0, lastIndexOf);
                                            constructorShortNameEdt.setText(data.schoolShortName.substring(0, lastIndexOf));
                                            brand_name_edt.setText(data.schoolShortName.substring(lastIndexOf + 1, data.schoolShortName.length() - 1));
                                        } else {
                                            constructorShortNameEdt.setText(data.schoolShortName);
                                        }
                                    }
                                }
                            } else {
                                //默认为单店;
                                singleChain = 0;
                                brand_name_ll.setVisibility(View.GONE);
                                single_line.setVisibility(View.VISIBLE);
                                chain_line.setVisibility(View.INVISIBLE);
                                constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                                constructor_short_tv.setText("门店名称：");
                                LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                constructorShortNameEdt.setLayoutParams(layoutParams_);
                                single_tv.setTextColor(Color.parseColor("#0996ff"));
                                chain_tv.setTextColor(Color.parseColor("#333333"));
                                single_tv.setClickable(false);
                                chain_tv.setClickable(false);
                                schoolName = data.schoolShortName;
                                if (!StringUtil.isEmpty(data.schoolShortName)) {
                                    constructorShortNameEdt.setText(data.schoolShortName);
                                }
                            }
                        }
                    } else if (constructListBean != null) {
                        // A non-success code shows the server's message; a response that cannot be
                        // parsed shows nothing.
                        Toast.makeText(SecondEditACtivity.this, constructListBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a failed fetch the match section is hidden and a connection failure message
                // is shown.
                constructor_match_ll.setVisibility(View.GONE);
                Toast.makeText(SecondEditACtivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 营业执照菜单点击监听回调
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                // Opens the image gallery; the chosen image comes back in onActivityResult under
                // UPLOAD_GALLARY.
                case 0://从相册上传
                    Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getImg, UPLOAD_GALLARY);
                    break;
                case 1://拍照
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh path is made for each capture and stored before launch, so
                    // onActivityResult knows which file to upload.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    // The camera is given this file as its output, so it writes the image there.
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;
            }
        }

    }


}
