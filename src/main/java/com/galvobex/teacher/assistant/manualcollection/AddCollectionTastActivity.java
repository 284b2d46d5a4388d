/*
 * Lets a teacher record a student's name, phone, remarks, tags and chosen major, together with the
 * device location, and send them to the server. onBindView wires the title bar, a code-input
 * dialog and a tip dialog, and initData loads the majors and tags, or redirects or shows the tip
 * dialog depending on a status code. Submitting starts a location request, and onMapResult fills
 * the location fields and then calls saveData, so a save only happens after a location fix.
 * Depending on the reply, the screen opens a student detail page, asks for an SMS code that
 * sendMsg checks, or restarts itself through updateNewActivity. The fields mMajorId, mPhone,
 * mRegion, mAddress, mlon and mLat carry state between these steps.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.adapter.AddTagAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.AddCollectionBean;
import com.galvobex.teacher.assistant.manualcollection.domain.AddCollectionRepBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentCollectEB;
import com.galvobex.teacher.assistant.manualcollection.domain.Tag;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MsgInputDialog;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.gaode.GaoDeMap;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.FullListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GaoDeMap.GaoDeMapResult so that the map helper created in initLocation can hand
 * location fixes back through onMapResult.
 */
public class AddCollectionTastActivity extends BaseActivity implements GaoDeMap.GaoDeMapResult {

    @Bind(R.id.llSelectTask)
    LinearLayout llSelectTask;
    @Bind(R.id.tvTaskName)
    TextView tvTaskName;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.viewDivider)
    LinearLayout viewDivider;
    @Bind(R.id.etPhone)
    EditText etPhone;
    @Bind(R.id.lvTag)
    FullListView lvTag;
    @Bind(R.id.etRemarks)
    EditText etRemarks;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    /**
     * Code-input dialog. registListener attaches its sure, time and waiting buttons to sendMsg,
     * reSendMsg and the unverified fallback.
     */
    private MsgInputDialog dialog;
    private GaoDeMap gaoDeMap;
    /**
     * Majors from the page request. The list stays null until that request's reply carries status
     * B0000.
     */
    private List<MajorInfo> mMajorList;
    /**
     * Index into mMajorList of the chosen major. It starts at 0, which matches the first major
     * shown after loading, and is passed to the picker together with the list.
     */
    private int mPosition;
    /**
     * Request code for the major picker. onActivityResult only acts on results that carry this
     * code.
     */
    public static final int REQUEST_CODE = 0x14;
    /**
     * Tags from the page request, handed to the tag adapter.
     */
    private List<Tag> mTags;
    private AddTagAdapter mAdapter;
    /**
     * Shown when the page request returns status B0096. Its left button closes this screen; its
     * right button opens the upload screen and then closes this one.
     */
    NewTipDialog newTipDialog;

    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefresh_scrollview;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;

    /**
     * Opens this screen only when the stored teacher id is not -1; otherwise it opens the register
     * screen.
     */
    public static void showActivity(Activity from) {
        long teacherId =  SharedPf.getInstance(from).getLong(Constansts.TEACHER_ID);
        if (teacherId!=-1) {
            Intent intent = new Intent(from, AddCollectionTastActivity.class);
            from.startActivity(intent);
            // The custom transition is applied right after the start call, so it takes effect for
            // this navigation.
            from.overridePendingTransition(R.anim.activity_open,R.anim.activity_close);
        }else{
            RegisterActivity.showActivity(from);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_manual_collection_add;
    }

    @Override
    public void onBindView() {

        // Binding must come first, because the title bar calls and registListener below read the
        // bound fields.
        ButterKnife.bind(this);
        initLocation();
        baseTitleBar.addRightIcon(R.mipmap.icon_history);
        baseTitleBar.addRightIcon2(R.mipmap.bbzx_right_add_icon);
        // Pull-to-refresh is switched off, so the scroll view only scrolls.
        pulltorefresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        // The dialog is created before registListener because that method attaches listeners to
        // it.
        dialog = new MsgInputDialog(this);
        registListener();

        // The left listener refers to newTipDialog itself. This works because the listener runs
        // only after the assignment has finished.
        newTipDialog=new NewTipDialog(this)
                .setLeftText("暂不上传")
                .setRightText("去上传")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                        finish();
                    }
                }).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(AddCollectionTastActivity.this,UploadConstructorActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        newTipDialog.setContentText("您还没有所属的机构，请先上传门店资料，上传资料后无需审核立即体验");
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int type) {
                Intent intent = new Intent();
                // The type is the id of the title bar area that was tapped. Ids not listed here
                // are ignored.
                switch (type) {
                    case R.id.left_layout:
                        finish();
                        break;
                    case R.id.right_layout:
                        HistoryTastActivity.showActivity(AddCollectionTastActivity.this);
                        break;
                    // Closes this screen before opening the new-task screen, so back navigation
                    // does not return here.
                    case R.id.right_layout2:
                        finish();
                        NewCollectionTastActivity.showActivity(AddCollectionTastActivity.this);
                        break;
                }
            }
        });
        llSelectTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current list and position to the picker. The picked index comes back
                // in onActivityResult.
                CheckCollectTaskActivity.showActivityForResult(AddCollectionTastActivity.this, REQUEST_CODE, mMajorList, mPosition);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and phone are required and remarks are optional. The loading HUD shown here
                // is dismissed later by onMapResult on a location error, or by saveData.
                if (!TextUtils.isEmpty(etName.getText().toString().trim()) && !TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    SimpleHUD.showLoadingMessage(AddCollectionTastActivity.this, "正在处理...", false);
                    gaoDeMap.startLocation();
                } else {
                    Toast.makeText(AddCollectionTastActivity.this, "请完善信息！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the text typed in the dialog. sendMsg checks its length before any
                // request.
                sendMsg(dialog.inputStr());
            }
        });

        dialog.setTimeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the dialog's countdown before asking the server to send a new code.
                dialog.startTimer();
                reSendMsg();
            }
        });

        dialog.setWaitingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Lets the user skip verification. It warns that the number is unverified, closes
               // the dialog and restarts the screen.
               SingletonToastUtils.showToast("该学员号码未经验证");
               dialog.dismiss();
                updateNewActivity();
            }
        });
    }

    //初始化高德地图
    private void initLocation() {
        gaoDeMap = new GaoDeMap(this, this);
    }

    @Override
    public void initData() {
       requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the picker are used. The index comes from the "param_collect_task"
        // extra, defaults to 0, and is looked up in mMajorList.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            mPosition = data.getIntExtra("param_collect_task", 0);
            MajorInfo majorInfo =  mMajorList.get(mPosition);
            tvTaskName.setText(majorInfo.majorName);
            // The numeric majorId becomes a string by concatenation; for example, 12 becomes "12".
            mMajorId = "" + majorInfo.majorId;
        }
    }
    /**
     * Set by requestData to the first major, or by the picker result. It is sent with the save,
     * verify and resend requests.
     */
    private String mMajorId;
    private void requestData() {
        // When offline, only a toast is shown and no request or loading HUD is started.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(AddCollectionTastActivity.this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_HANDCOLLECTIONTASKPAGE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String msg) {
                    SimpleHUD.dismiss();
                    // The HUD is already dismissed, so a null body, a parse failure, a code other
                    // than "0000" or missing data all leave the screen unchanged.
                    if (msg != null) {
                        AddCollectionBean addCollectionBean = GsonUtils.jsonToBean(msg, AddCollectionBean.class);
                        if (addCollectionBean != null) {
                            if ("0000".equals(addCollectionBean.code) && addCollectionBean.data != null) {
                                // For B0000 the page is filled; B0092 replaces this screen with
                                // the new-task screen; B0096 shows the tip dialog; any other
                                // status does nothing.
                                if ("B0000".equals(addCollectionBean.data.status)) {
                                    mMajorList = addCollectionBean.data.majorInfoList;
                                    // Defaults to the first major, which matches the initial
                                    // mPosition of 0.
                                    tvTaskName.setText(mMajorList.get(0).majorName);
                                    mMajorId = ""+mMajorList.get(0).majorId;

                                    mTags = addCollectionBean.data.tags;
                                    // saveData later reads the selected tags from this adapter.
                                    mAdapter = new AddTagAdapter(AddCollectionTastActivity.this, mTags);
                                    lvTag.setAdapter(mAdapter);
                                } else if ("B0092".equals(addCollectionBean.data.status)){
                                    finish();
                                    NewCollectionTastActivity.showActivity(AddCollectionTastActivity.this);
                                } else if ("B0096".equals(addCollectionBean.data.status)){
                                    newTipDialog.show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(AddCollectionTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Captured by saveData, then reused by sendMsg and reSendMsg, so the code is checked against
     * the number that was submitted.
     */
    private String mPhone;
    /**
     * Built in onMapResult from province, city and district.
     */
    private String mRegion;
    /**
     * Built in onMapResult from street and street number.
     */
    private String mAddress;
    private void saveData() {
        // The phone is read before the network check, so mPhone is updated even when the save is
        // not sent.
        mPhone = etPhone.getText().toString().trim();
        if (!NetWorkUtils.isNetworkConnected(this)) {
            // The HUD from the submit button is still showing, so this path must dismiss it.
            SimpleHUD.dismiss();
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // The request body holds from, version, the params object and a sign computed over
            // params.
            JSONObject JsonObject = new JSONObject();
            try {
                JsonObject.put("from", "android");
                JsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

                JSONObject json = new JSONObject();
                json.put("majorId", mMajorId);
                json.put("name", etName.getText().toString().trim());
                json.put("mobile", mPhone);
                json.put("name", etName.getText().toString().trim());
                json.put("remark", etRemarks.getText().toString().trim());
                json.put("region", mRegion);
                json.put("address", mAddress);
                // Longitude and latitude are the strings stored by onMapResult just before
                // saveData was called.
                json.put("longitude",mlon);
                json.put("latitude",mLat);
                JSONArray tags = new JSONArray();
                // If the adapter was never created, because the page did not load, or it returns
                // no tags, an empty array is sent.
                List<String> list = mAdapter != null ? mAdapter.getTags() : null;
                if (list!=null&&list.size()>0) {
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        tags.put(list.get(i));
                    }
                }
                json.put("tags", tags);
                String jsonStr = json.toString();
                // The sign is the MD5 of the escaped params text followed by a constant key, so
                // json must not change after this line or the sign would no longer match it.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(jsonStr) + Constansts.SIGN_MDD5_KEY);
                JsonObject.put("params", json);
                JsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_GET_SAVECOLLECTIONINFO, JsonObject.toString(),new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String msg) {
                        SimpleHUD.dismiss();
                        if (msg != null) {
                            AddCollectionRepBean addCollectionRepBean = GsonUtils.jsonToBean(msg, AddCollectionRepBean.class);
                            if (addCollectionRepBean != null) {
                                // On "0000" the toast shows data.txt, or msg when data is missing.
                                // Any other code shows msg.
                                if ("0000".equals(addCollectionRepBean.code)) {
                                    Toast.makeText(AddCollectionTastActivity.this, addCollectionRepBean.data != null ? addCollectionRepBean.data.txt : addCollectionRepBean.msg, Toast.LENGTH_SHORT).show();
                                    if (addCollectionRepBean.data != null) {
                                        if ("B0000".equals(addCollectionRepBean.data.status)){
                                            // With status B0000, a multipleCollectionFlag of "1"
                                            // opens the student detail for regId. Otherwise a
                                            // smsVerifyFlag of "1" shows the code dialog, and any
                                            // other value restarts the screen.
                                            if ("1".equals(addCollectionRepBean.data.multipleCollectionFlag)) {
                                                finish();
                                                Bundle b = new Bundle();
                                                b.putString("mobile", mPhone);
                                                StudentDetailPresentationActivity.showActivity(AddCollectionTastActivity.this, addCollectionRepBean.data.regId);
                                            }else {
                                                if ("1".equals(addCollectionRepBean.data.smsVerifyFlag)){
                                                    dialog.show();
                                                }else {
                                                    updateNewActivity();
                                                }
                                                Toast.makeText(AddCollectionTastActivity.this, addCollectionRepBean.data.txt, Toast.LENGTH_SHORT).show();

                                            }
                                        }else {
                                            Toast.makeText(AddCollectionTastActivity.this, addCollectionRepBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(AddCollectionTastActivity.this, addCollectionRepBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(AddCollectionTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMsg(String code) {
        // Codes shorter than six characters are rejected before any request. For example, "12345"
        // only produces the prompt, while longer input passes this check.
        if (code.length()<6){
            SingletonToastUtils.showToast("请输入6位验证码");
        }else {
            if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
                SimpleHUD.showLoadingMessage(
                        AddCollectionTastActivity.this, "正在处理...", true);
            JSONObject JsonObject = new JSONObject();
            try {
                JsonObject.put("from", "android");
                JsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

                JSONObject json = new JSONObject();
                json.put("mobile", mPhone);
                json.put("vcode", code);
                json.put("majorId", mMajorId);
                String jsonStr = json.toString();
                // Signed the same way as in saveData, this time over mobile, vcode and majorId.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(jsonStr) + Constansts.SIGN_MDD5_KEY);
                JsonObject.put("sign", sign);
                JsonObject.put("params", json);
                HttpUtil.getInstance().post(ConstantUrl.APP_POST_CHECKVERIFYCODE, JsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String msg) {
                        SimpleHUD.dismiss();
                        if (msg != null) {
                            AddCollectionRepBean addCollectionBean = GsonUtils.jsonToBean(msg, AddCollectionRepBean.class);
                            if (addCollectionBean != null) {
                                if ("0000".equals(addCollectionBean.code) && addCollectionBean.data != null) {
                                    // Only B0000 closes the dialog and restarts the screen. Every
                                    // reply with data shows its txt either way.
                                    if ("B0000".equals(addCollectionBean.data.status)) {
                                        dialog.dismiss();
                                        updateNewActivity();
                                    }
                                    Toast.makeText(AddCollectionTastActivity.this, addCollectionBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(AddCollectionTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        }
    }

    /**
     * Asks the server to send a new code by GET, using the phone and major from the last save.
     */
    private void reSendMsg() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(AddCollectionTastActivity.this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("mobile", mPhone);
            values.put("majorId", mMajorId);
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_SENDVERIFYCODE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String msg) {
                    SimpleHUD.dismiss();
                    if (msg != null) {
                        AddCollectionBean addCollectionBean = GsonUtils.jsonToBean(msg, AddCollectionBean.class);
                        if (addCollectionBean != null) {
                            if ("0000".equals(addCollectionBean.code) && addCollectionBean.data != null) {
                                // Both branches show data.txt, so success and failure differ only
                                // in what the server wrote.
                                if ("B0000".equals(addCollectionBean.data.status)) {
                                    SingletonToastUtils.showToast(addCollectionBean.data.txt);

                                } else {
                                    SingletonToastUtils.showToast(addCollectionBean.data.txt);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(AddCollectionTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Longitude and latitude as strings, set only by a successful fix in onMapResult.
     */
    private String mlon;
    private String mLat;
    @Override
    public void onMapResult(AMapLocation aMapLocation) {
        // A null location does nothing here, not even dismissing the HUD.
        if (aMapLocation != null) {
            // An error code of 0 is treated as a fix. Any other code dismisses the HUD and asks
            // the user to enable location permission.
            if (aMapLocation.getErrorCode() == 0) {
                mlon = String.valueOf(aMapLocation.getLongitude());
                mLat = String.valueOf(aMapLocation.getLatitude());
                // For provinces that do not start with one of these four names, region is
                // province+city+district; for those four, or an empty province, the city is left
                // out. For example, province P, city C and district D give "PCD" in the first case
                // and "PD" in the second.
                if (!TextUtils.isEmpty(aMapLocation.getProvince()) && !aMapLocation.getProvince().startsWith("北京") && !aMapLocation.getProvince().startsWith("天津") && !aMapLocation.getProvince().startsWith("重庆") && !aMapLocation.getProvince().startsWith("上海")) {
                    mRegion = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict();
                } else {
                    mRegion = aMapLocation.getProvince() + aMapLocation.getDistrict();
                }
                // The street and number are joined without a separator.
                mAddress = aMapLocation.getStreet() + aMapLocation.getStreetNum();
                // Called only after the location fields above are set, so the save carries this
                // fix.
                saveData();

            } else {
                SimpleHUD.dismiss();
                Toast.makeText(AddCollectionTastActivity.this, "请开启您的定位权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finishes and reopens this screen, which resets the form and reloads the page data, then
     * posts StudentCollectEB on the default bus.
     */
    private void updateNewActivity(){
        finish();
        AddCollectionTastActivity.showActivity(AddCollectionTastActivity.this);
        //刷新采集页面
        EventBus.getDefault().post(new StudentCollectEB());
    }

    @Override
    protected void onDestroy() {
        // Releases the map helper before the base teardown.
        gaoDeMap.recycleResource();
        super.onDestroy();
    }
}
