/*
 * Runs the form where the signed-in teacher registers an institution, then submits it for review.
 * Typing a store name queries the server for matching institutions and shows them in a dropdown;
 * picking one that is not yet authenticated fetches its details and pre-fills the form. The
 * address, institution types and audience ages come back from other screens through EventBus
 * events rather than activity results. The licence image is picked from the gallery or camera,
 * uploaded, and its object key kept. The selected lists, mapEvent, businessLicenseImg and
 * schoolName are shared by the text watcher, the event handlers and submitData, which validates
 * the form, signs it and posts it.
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
 * Holds the form state in fields, so every callback (network, EventBus, text watcher, activity
 * result) reads and writes the same views and lists. It must stay registered with the default
 * EventBus from onBindView until onDestroy.
 */
public class VerifyConstructorActivity extends BaseActivity implements
        View.OnClickListener {

    private Button finishBtn;
    RelativeLayout constructor_short_rl;

    /**
     * Request code checked in onActivityResult for a camera capture. It must differ from
     * UPLOAD_GALLARY (2) so the two results are told apart.
     */
    private static final int UPLOAD_CAPTURE = 3;

    /**
     * Brand-name row, shown only in chain mode (singleChain == 1) and hidden again when single
     * mode is chosen.
     */
    private View brand_name_ll;
    private ImageView single_line;
    private ImageView chain_line;
    private TextView single_tv;
    private TextView chain_tv;
    private EditText brand_name_edt;

    private EditText constructorNameEdt;
    private EditText constructorShortNameEdt;
    private EditText constructorAddressEdt;

    RelativeLayout detail_address_rl;

    private TextView businessLicenceTv;

    private TextView constructor_type_tv;
    private TextView constructor_address_tv;

    private TextView fit_person_tv;

    View sales_consultant_ll;// 营销顾问的布局
    private TextView sales_consultant_name_tv;// 营销顾问的名字

    private MenuDialog menuDialog;

    /**
     * Path the camera is told to write to, set just before the capture intent is launched. It is
     * saved in the instance state because the activity may be recreated while the camera app is in
     * front.
     */
    private String cameraFile;
    private static final int UPLOAD_GALLARY = 2;

    /**
     * Both lists are filled either from chooser events or from a pre-filled school, and cleared
     * whenever the store name changes to something other than the picked school. submitData
     * refuses to send while either is empty. Only the first type entry is sent.
     */
    private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<ClassSimpleBean>();
    private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<ClassSimpleBean>();

    /**
     * Carries latitude, longitude, province and city for submission. It starts as an empty
     * "gaodeMap" event, is replaced by the map screen's event, gets lat/lon written in by a school
     * pre-fill, and is reset to a fresh instance when the store name changes.
     */
    PhotoEventbus mapEvent = new PhotoEventbus("gaodeMap");
    /**
     * Object key of the licence image, either from an upload or from a pre-filled school. Null or
     * empty means no licence yet: the licence row then opens the picker instead of the preview,
     * and submitData blocks.
     */
    private String businessLicenseImg;

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the views
     * can be touched directly. The msg string tells the two kinds of PhotoEventbus apart; any
     * other msg is ignored.
     */
    public void onEventMainThread(PhotoEventbus event) {
        if ("gaodeMap".equals(event.getMsg())) {
            mapEvent = event;
            constructor_address_tv.setText(event.getProviceStr());
            // The detail-address row is revealed only once an address exists, either from the map
            // here or from a pre-fill.
            detail_address_rl.setVisibility(View.VISIBLE);
            constructorAddressEdt.setText(event.getDetailAddress());
        } else if ("businessLicenseImg".equals(event.getMsg())) {
            businessLicenseImg = event.getBusinessLicenseImg();
        }
    }

    /**
     * Receives results from the type and audience chooser screens, which are started with plain
     * startActivity. The msg decides which list and which text view are updated.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        StringBuilder sb = new StringBuilder();
        List<ClassSimpleBean> selectedClassListBean = event
                .getSelectedClassListBean();
        if (event.getMsg().equals("selectedFitList")) {
            for (int i = 0; i < selectedClassListBean.size(); i++) {
                // Selected entries get isChoice = 1 and their names joined. The whole list,
                // unselected entries included, is then copied. Example: [A selected, B not, C
                // selected] shows "A,C" while selectedFitList holds all three.
                if (selectedClassListBean.get(i).selected) {
                    selectedClassListBean.get(i).isChoice = 1;
                    sb.append(selectedClassListBean.get(i).name);
                    sb.append(",");
                }
            }
            selectedFitList.clear();
            selectedFitList.addAll(selectedClassListBean);
            if (sb.length() > 0) {
                // Drops the trailing comma added after the last selected name, so "A,C," becomes
                // "A,C". The empty check guards against cutting a zero-length builder.
                String s = sb.substring(0, sb.length() - 1).toString();
                fit_person_tv.setText(s);
            } else {
                fit_person_tv.setText("");
            }
        } else if (event.getMsg().equals("selectedTypeList")) {
            // Every entry is joined here, with no selected filter. The comma is skipped after the
            // last index, so no trimming is needed.
            for (int i = 0; i < selectedClassListBean.size(); i++) {
                sb.append(selectedClassListBean.get(i).trainTypeName);
                if (i != selectedClassListBean.size() - 1) {
                    sb.append(",");
                }
            }
            selectedTypeList.clear();
            selectedTypeList.addAll(selectedClassListBean);
            constructor_type_tv.setText(sb.toString());
        }
    }

    @Override
    public int getContentView() {
        return R.layout.ver_construct_activity;
    }

    /**
     * Singleton user data, read once when the activity is constructed; it supplies the contact
     * phone shown in company_tel_tv.
     */
    MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();

    /**
     * The analytics agent needs the onResume and onPause pair on every screen to time page visits.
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
        // Registers first so that no event posted by a screen started from here is missed; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        single_tv = (TextView) findViewById(R.id.single_tv);
        chain_tv = (TextView) findViewById(R.id.chain_tv);

        brand_name_ll = findViewById(R.id.brand_name_ll);

        single_line = (ImageView) findViewById(R.id.single_line);
        chain_line = (ImageView) findViewById(R.id.chain_line);

        brand_name_edt = (EditText) findViewById(R.id.brand_name_edt);

        single_tv.setOnClickListener(this);
        chain_tv.setOnClickListener(this);

        // Looked up here because initPopWindow and the text watcher both show and hide this
        // dropdown container.
        constructor_match_ll = findViewById(R.id.constructor_match_ll);
        sales_consultant_ll = findViewById(R.id.sales_consultant_ll);
        TextView view = (TextView) findViewById(R.id.bbzx_ta_title_tv);

        businessLicenceTv = (TextView) findViewById(R.id.bbzx_ta_business_licence_tv);

        sales_consultant_name_tv = (TextView) findViewById(R.id.sales_consultant_name_tv);

        fit_person_tv = (TextView) findViewById(R.id.fit_person_tv);
        constructor_type_tv = (TextView) findViewById(R.id.constructor_type_tv);

        constructor_short_rl = (RelativeLayout) findViewById(R.id.constructor_short_rl);
        detail_address_rl = (RelativeLayout) findViewById(R.id.detail_address_rl);

        constructor_address_tv = (TextView) findViewById(R.id.constructor_address_tv);

        constructorNameEdt = (EditText) findViewById(R.id.constructor_name_edt);
        constructorShortNameEdt = (EditText) findViewById(R.id.constructor_short_name_edt);
        constructorAddressEdt = (EditText) findViewById(R.id.constructor_detail_address_edt);
        finishBtn = (Button) findViewById(R.id.bbzx_ta_activity_finish_btn);

        // The watcher runs on every change to this field, including setText calls made by the code
        // itself. That is why the match handler sets schoolName before setting the text.
        constructorShortNameEdt.addTextChangedListener(textWatcher);

        finishBtn.setOnClickListener(this);

        // Menu index 0 is the gallery and index 1 the camera; the order must match the switch in
        // OnMenuItemClick.
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("从相册上传", "拍照");// 设置选项
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());// 菜单项被点击处理事件

        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_business_licence_ll)
                .setOnClickListener(this);

        findViewById(R.id.constructor_address_ll).setOnClickListener(this);
        findViewById(R.id.constructor_type_ll).setOnClickListener(this);
        findViewById(R.id.fit_person_ll).setOnClickListener(this);
        // The phone icon has no case in onClick, so it only dials after a school pre-fill installs
        // its own listener for the consultant's number.
        findViewById(R.id.phone_iv).setOnClickListener(this);
        findViewById(R.id.company_tel_tv).setOnClickListener(this);

        TextView company_tel_tv = (TextView) findViewById(R.id.company_tel_tv);
        // The onClick case for this view dials whatever text is shown here.
        company_tel_tv.setText(userData.getAuthContactPhone());
        // Must run after constructor_match_ll is found, and before any text is typed, because the
        // watcher uses the adapter it creates.
        initPopWindow();
    }

    private ArrayAdapter searchMatchAdapter;
    View constructor_match_ll;
    ListView constructor_match_listview;

    /**
     * Parallel to searchMatchLis: index i in the name list is the name of the bean at index i
     * here. onItemClick relies on this to map a tapped row back to its bean, so both lists are
     * always cleared and refilled together.
     */
    private List<ConstructListBean.Construct> searchMatchList = new LinkedList<ConstructListBean.Construct>();

    private List<String> searchMatchLis = new LinkedList<String>();

    /**
     * 0 means a single store (the default before any tab is tapped) and 1 a chain. It decides the
     * extra checks and the schoolShortName and schoolType sent on submit.
     */
    private int singleChain;

    /**
     * Sets up the dropdown of name matches: tapping the root view hides it, and tapping a row
     * either warns that the institution is already authenticated or loads its details into the
     * form.
     */
    private void initPopWindow() {
        constructor_match_listview = (ListView) findViewById(R.id.constructor_match_listview);
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                constructor_match_ll.setVisibility(View.GONE);
            }
        });
        // The adapter wraps searchMatchLis itself, so editing that list and calling
        // notifyDataSetChanged is enough to refresh the rows.
        searchMatchAdapter = new ArrayAdapter<String>(this,
                R.layout.search_match_item, R.id.search_match_text,
                searchMatchLis);
        constructor_match_listview.setAdapter(searchMatchAdapter);
        constructor_match_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ConstructListBean.Construct value = searchMatchList
                                .get(position);
                        // An institution that is already authenticated can't be claimed again, so
                        // only a toast is shown and the form is left as it is.
                        if (value.authHad) {
                            Toast.makeText(VerifyConstructorActivity.this,
                                    "该机构已认证 ", Toast.LENGTH_SHORT).show();
                        } else {
                            // Set before setText so the watcher sees text equal to schoolName and
                            // neither clears the form nor starts a new search.
                            schoolName = value.schoolName;
                            constructorShortNameEdt.setText(value.schoolName);
                            constructorShortNameEdt
                                    .setSelection(constructorShortNameEdt
                                            .getText().length());
                            constructor_match_ll.setVisibility(View.GONE);
                            HashMap<String, String> values = new HashMap<String, String>();
                            values.put("from", Constansts.getFrom());
                            values.put("version", Constansts.getVerName());
                            // The id is turned into a string because the request values map only
                            // holds strings.
                            values.put("schoolId", value.schoolId + "");
                            HttpUtil.getInstance().get(
                                    ConstantUrl.GETMRKTSCHOOLINFO,
                                    values,
                                    new HttpUtil.UICallback() {

                                        @Override
                                        public void onResponse(String response) {

                                            SimpleHUD.dismiss();
                                            if (response != null) {
                                                MrktSchoolInfoBean mrktSchool = GsonUtils
                                                        .jsonToBean(
                                                                response,
                                                                MrktSchoolInfoBean.class);
                                                if (mrktSchool != null) {
                                                    // Fields are filled only when code is "0000" and
                                                    // data.status is "B0000". Another status is dropped
                                                    // silently; another code shows the server's msg.
                                                    if ("0000".equals(mrktSchool.code)) {
                                                        if (mrktSchool.data != null) {
                                                            if ("B0000"
                                                                    .equals(mrktSchool.data.status)) {
                                                                MrktSchoolInfoBean.Data data = mrktSchool.data;
                                                                // Cleared first so the school's stored values
                                                                // replace any earlier picks instead of being added
                                                                // to them.
                                                                selectedFitList
                                                                        .clear();
                                                                selectedTypeList
                                                                        .clear();
                                                                if (!StringUtil
                                                                        .isEmpty(data.schoolHeadquarters)) {
                                                                    // Only lat/lon of the current mapEvent change here;
                                                                    // province and city keep whatever that instance
                                                                    // already held.
                                                                    mapEvent.setLatitude(data.lat);
                                                                    mapEvent.setLongitude(data.lon);
                                                                    constructor_address_tv.setText(data.schoolHeadquarters);
                                                                }
                                                                detail_address_rl.setVisibility(View.VISIBLE);
                                                                if (!StringUtil.isEmpty(data.schoolAddress)) {
                                                                    constructorAddressEdt.setText(data.schoolAddress);
                                                                }
                                                                if (!StringUtil.isEmpty(data.schoolFullName)) {
                                                                    constructorNameEdt.setText(data.schoolFullName);
                                                                }
                                                                // A stored licence counts as uploaded, so the
                                                                // licence row now opens the preview and the submit
                                                                // check passes.
                                                                if (!StringUtil.isEmpty(data.businessLicenseImg)) {
                                                                    businessLicenceTv.setText("已上传");
                                                                    businessLicenseImg = data.businessLicenseImg;
                                                                }
                                                                // Joins the age names with commas between them, e.g.
                                                                // [a, b] becomes "a,b". The entries are kept so that
                                                                // submit can send them.
                                                                if (data.studentAge != null && data.studentAge.size() > 0) {
                                                                    StringBuilder sb = new StringBuilder();
                                                                    for (int i = 0; i < data.studentAge.size(); i++) {
                                                                        sb.append(data.studentAge.get(i).name);
                                                                        if (i != data.studentAge.size() - 1) {
                                                                            sb.append(",");
                                                                        }
                                                                    }
                                                                    // Added as they come from the server; submitData
                                                                    // derives each isChoice from the bean's selected
                                                                    // flag.
                                                                    selectedFitList.addAll(data.studentAge);
                                                                    fit_person_tv.setText(sb);
                                                                }
                                                                // The server gives a single type, so the list is
                                                                // rebuilt with one bean holding only trainType and
                                                                // trainTypeName. trainType is what submit sends.
                                                                if (!StringUtil.isEmpty(data.schoolTrainName)) {
                                                                    ClassSimpleBean classSimpleBean = new ClassSimpleBean();
                                                                    classSimpleBean.trainType = data.schoolTrainType;
                                                                    classSimpleBean.trainTypeName = data.schoolTrainName;
                                                                    selectedTypeList.add(classSimpleBean);
                                                                    constructor_type_tv.setText(data.schoolTrainName);
                                                                }
                                                                if (!StringUtil.isEmpty(data.employeeName)) {
                                                                    sales_consultant_ll.setVisibility(View.VISIBLE);
                                                                    sales_consultant_name_tv.setText(data.employeeName);
                                                                    if (!StringUtil.isEmpty(data.employeeMobile)) {
                                                                        // Replaces the phone icon's listener (this activity)
                                                                        // with one that dials the consultant. The
                                                                        // lambda-free anonymous class captures the local
                                                                        // data reference.
                                                                        findViewById(R.id.phone_iv).setOnClickListener(new View.OnClickListener() {

                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                Intent intent_ = new Intent();
                                                                                intent_.setAction(Intent.ACTION_DIAL);
                                                                                // ACTION_DIAL only opens the dialer with the number
                                                                                // filled in; no call is placed and no call
                                                                                // permission is needed.
                                                                                Uri data_ = Uri.parse("tel:"+ data.employeeMobile);
                                                                                intent_.setData(data_);
                                                                                startActivity(intent_);
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(
                                                                VerifyConstructorActivity.this,
                                                                mrktSchool.msg,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            Toast.makeText(
                                                            VerifyConstructorActivity.this,
                                                            getResources()
                                                                    .getString(
                                                                            R.string.bbzx_ta_connect_failure),
                                                            Toast.LENGTH_SHORT)
                                                    .show();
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
     * Dispatches every click routed to this activity by view id; ids without a case, such as
     * phone_iv, do nothing here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent_ = new Intent();
        switch (id) {
            case R.id.bbzx_ta_activity_finish_btn:
                submitData();
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_business_licence_ll:
                // With a licence key already present, the row opens a preview of it; otherwise the
                // menu offers gallery or camera.
                if (!StringUtil.isEmpty(businessLicenseImg)) {
                    Intent intent1 = new Intent(this, PreCertificateActivity.class);
                    intent1.putExtra("businessLicenseImg", businessLicenseImg);
                    startActivity(intent1);
                } else {
                    menuDialog.show();
                }
                break;

            case R.id.single_tv:
                // Single mode hides the brand row and lets the name field take the full width,
                // undoing the fixed width set for chain mode.
                singleChain = 0;
                brand_name_ll.setVisibility(View.GONE);
                single_line.setVisibility(View.VISIBLE);
                chain_line.setVisibility(View.INVISIBLE);
                constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams_);
                single_tv.setTextColor(Color.parseColor("#0996ff"));
                chain_tv.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.chain_tv:
                // Chain mode narrows the name field to 320 pixels, since LayoutParams widths are
                // in pixels, to leave room for the brand field beside it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        320, ViewGroup.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams);
                singleChain = 1;
                constructorShortNameEdt.setHint("请填写门店名称");
                brand_name_ll.setVisibility(View.VISIBLE);
                single_line.setVisibility(View.INVISIBLE);
                chain_line.setVisibility(View.VISIBLE);
                chain_tv.setTextColor(Color.parseColor("#0996ff"));
                single_tv.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.constructor_address_ll:
                // The map screen reports back through a "gaodeMap" PhotoEventbus, handled in
                // onEventMainThread, not through onActivityResult.
                startActivity(new Intent(this, GaoDeMapActivity.class));
                break;
            case R.id.constructor_type_ll:
                // The current selection is passed only when non-empty so that the chooser can
                // pre-check it. The result returns as a "selectedTypeList" ArchiveCourseEventbus.
                Intent intent = new Intent(this, ChoseTypeActivityList.class);
                if (selectedTypeList.size() > 0) {
                    intent.putParcelableArrayListExtra(
                            "selectedTypeList", selectedTypeList);
                }
                startActivity(intent);
                break;
            case R.id.fit_person_ll:
                Intent inten = new Intent(this, ChoseFitAgeActivityList.class);
                if (selectedFitList.size() > 0) {
                    inten.putParcelableArrayListExtra(
                            "selectedFitList", selectedFitList);
                }
                startActivity(inten);
                break;
            case R.id.company_tel_tv:
                TextView textView = (TextView) findViewById(R.id.company_tel_tv);
                intent_.setAction(Intent.ACTION_DIAL);
                // Dials the text currently shown, which onBindView set from the user's auth
                // contact phone.
                Uri data_ = Uri.parse("tel:" + textView.getText().toString());
                intent_.setData(data_);
                startActivity(intent_);
                break;
        }

    }

    /**
     * Name of the last match picked from the dropdown. The watcher skips its reset and search
     * while the field text equals it; it starts empty, so the first keystroke always triggers
     * both.
     */
    private String schoolName = "";

    /**
     * Only afterTextChanged acts. Every change that differs from the picked name resets the whole
     * form and, when the text is non-empty, searches for matching institutions.
     */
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
            if (s.length() == 0) {
                constructor_match_ll.setVisibility(View.GONE);
            }
            String txt = constructorShortNameEdt.getText().toString();
            // Example: after picking "X", schoolName is "X" and setText("X") matches, so nothing
            // happens. Typing "Xa" differs, so the pre-filled fields are wiped and "Xa" is
            // searched.
            if (!schoolName.equals(txt)) {
                searchMatchList.clear();
                searchMatchLis.clear();
                searchMatchAdapter.notifyDataSetChanged();
                // Clears every value tied to a previously picked school, so none of it can be
                // submitted under a different name.
                businessLicenseImg = "";
                constructorAddressEdt.setText("");
                constructorNameEdt.setText("");
                constructor_address_tv.setText("");
                businessLicenceTv.setText("");
                fit_person_tv.setText("");
                constructor_type_tv.setText("");
                sales_consultant_ll.setVisibility(View.GONE);
                selectedTypeList.clear();
                selectedFitList.clear();
                // A new instance drops any coordinates from the map or a pre-fill; the address
                // must be picked again.
                mapEvent = new PhotoEventbus("gaodeMap");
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
                                    // Drops stale replies. Example: the user types "ab" then
                                    // "abc"; the reply for "ab" arrives while the field reads
                                    // "abc", so it is ignored. It is also ignored once the text
                                    // equals a picked name.
                                    if (!txt.equals(constructorShortNameEdt.getText().toString()) || txt.equals(schoolName)) {
                                        return;
                                    }
                                    if (response != null) {
                                        ConstructListBean constructListBean = GsonUtils
                                                .jsonToBean(
                                                        response,
                                                        ConstructListBean.class);
                                        if (constructListBean != null) {
                                            if ("0000"
                                                    .equals(constructListBean.code)) {
                                                if (constructListBean.data != null) {
                                                    if ("B0000"
                                                            .equals(constructListBean.data.status)) {
                                                        // Both parallel lists are rebuilt together so that
                                                        // row positions keep matching bean positions.
                                                        searchMatchList
                                                                .clear();
                                                        searchMatchLis.clear();
                                                        searchMatchList
                                                                .addAll(constructListBean.data.schoolList);
                                                        for (int i = 0; i < searchMatchList
                                                                .size(); i++) {
                                                            searchMatchLis
                                                                    .add(searchMatchList
                                                                            .get(i).schoolName);
                                                        }
                                                        // The dropdown is shown on success even when the
                                                        // list comes back empty.
                                                        constructor_match_ll
                                                                .setVisibility(View.VISIBLE);
                                                        searchMatchAdapter
                                                                .notifyDataSetChanged();
                                                    } else {
                                                        // A status other than "B0000" hides the dropdown and
                                                        // shows the server's data.txt.
                                                        constructor_match_ll
                                                                .setVisibility(View.GONE);
                                                        Toast.makeText(
                                                                VerifyConstructorActivity.this,
                                                                constructListBean.data.txt,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            } else {
                                                constructor_match_ll
                                                        .setVisibility(View.GONE);
                                                Toast.makeText(
                                                        VerifyConstructorActivity.this,
                                                        constructListBean.msg,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    constructor_match_ll.setVisibility(View.GONE);
                                    Toast.makeText(
                                                    VerifyConstructorActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.bbzx_ta_connect_failure),
                                                    Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    constructor_match_ll.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Reads and trims the fields, checks the network, then validates in a fixed order and shows
     * only the first failing rule as a toast. When everything passes it builds the signed JSON
     * request and posts it.
     */
    private void submitData() {
        String constructorName = constructorNameEdt.getText().toString().trim();
        String constructorShortName = constructorShortNameEdt.getText()
                .toString().trim();
        String constructorAddress = constructorAddressEdt.getText().toString()
                .trim();
        String brand_name = brand_name_edt.getText().toString().trim();

        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // Chain mode checks the brand name first and then the store name, each with its own
            // message, before the shared checks below.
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
            // The order of these checks decides which message the user sees when several fields
            // are missing.
            if (TextUtils.isEmpty(constructorShortName)) {
                Toast.makeText(this, "门店名称不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(constructorAddress)) {
                Toast.makeText(this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(constructorName)) {
                Toast.makeText(this, "企业全称不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(businessLicenseImg)) {
                Toast.makeText(this, "企业营业执照不能为空", Toast.LENGTH_SHORT).show();
            } else if (selectedTypeList.size() == 0) {
                Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
            } else if (selectedFitList.size() == 0) {
                Toast.makeText(this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The loading HUD blocks input until one of the post callbacks dismisses it.
                SimpleHUD.showLoadingMessage(this, "正在处理...", false);
                JSONObject jsonObject = new JSONObject();
                try {
                    // The envelope holds from, version, the params object and a sign computed over
                    // params.
                    jsonObject.put("from", "android");
                    jsonObject.put("version",
                            AppInfoUtils.getVersionNameInfo(this));
                    JSONObject params = new JSONObject();
                    // The teacher id comes from shared preferences, not from the user singleton.
                    long teacherId = SharedPf.getInstance(this).getLong(
                            Constansts.TEACHER_ID);
                    params.put("teacherId", teacherId);
                    // The auth type is fixed for this screen.
                    params.put("authType", "mrkt");// 这个写死的
                    params.put("schoolFullName", constructorName);
                    params.put("schoolAddress", constructorAddress);
                    params.put("schoolHeadquarters", constructor_address_tv
                            .getText().toString());
                    params.put("businessLicenseImg", businessLicenseImg);
                    // In chain mode the brand is appended in parentheses: store "Store" and brand
                    // "East" send "Store(East)" with schoolType CHAIN.
                    if (singleChain == 1) {
                        params.put("schoolShortName", constructorShortName
                                + "(" + brand_name + ")");
                        params.put("schoolType", "CHAIN");
                    } else {
                        params.put("schoolShortName", constructorShortName);
                        params.put("schoolType", "SINGLE");
                    }
                    // Only the first type is sent; validation above guarantees the list has at
                    // least one entry.
                    params.put("schoolTrainType",
                            selectedTypeList.get(0).trainType);
                    // Lat/lon are always sent as strings once mapEvent exists. Province and city
                    // are added only when non-empty, which does not happen after a pre-fill alone.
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
                    // Every entry in the audience list is sent, selected or not, with isChoice 1
                    // or 0 taken from the bean's selected flag rather than its isChoice field.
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

                    // The sign is the MD5 of the escaped params JSON followed by the key, so it
                    // must be computed after params is complete; any later change to params would
                    // no longer match the sign.
                    String paramString = params.toString();
                    String sign = CipherUtils.md5(ValidateUtils
                            .escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
                    jsonObject.put("sign", sign);

                    HttpUtil.getInstance().post(
                            ConstantUrl.APP_SUBMIT_OPEN_WECHAT,
                            jsonObject.toString(), new HttpUtil.UICallback() {

                                @Override
                                public void onResponse(String response) {
                                    SimpleHUD.dismiss();
                                    if (response != null) {
                                        CommonBean commonBean = GsonUtils
                                                .jsonToBean(response,
                                                        CommonBean.class);
                                        if (commonBean != null) {
                                            if ("0000".equals(commonBean.code)) {
                                                if (commonBean.data != null) {
                                                    if ("B0000"
                                                            .equals(commonBean.data.status)) {
                                                        // On success it posts a refresh event for other
                                                        // screens, marks the user's mrktOpen flag in the
                                                        // singleton, opens the auditing screen with
                                                        // isInstall 3, shows the server text and closes this
                                                        // form.
                                                        EventBus.getDefault()
                                                                .post(new EventBusBean(
                                                                        "refreshConstructorStatus"));
                                                        MyUserInfo.getInstance().getUserData().setMrktOpen(1);
                                                        Intent intent = new Intent(VerifyConstructorActivity.this,
                                                                WechatAuditingActivity.class);
                                                        intent.putExtra("isInstall",3);
                                                        startActivity(intent);
                                                        Toast.makeText(
                                                                VerifyConstructorActivity.this,
                                                                commonBean.data.txt,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                        finish();
                                                    } else {
                                                        Toast.makeText(
                                                                VerifyConstructorActivity.this,
                                                                commonBean.data.txt,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(
                                                        VerifyConstructorActivity.this,
                                                        commonBean.msg,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    SimpleHUD.dismiss();
                                    Toast.makeText(
                                                    VerifyConstructorActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.bbzx_ta_connect_failure),
                                                    Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick or capture changes nothing. Gallery results
     * give a content URI that is resolved to a file path; camera results use the path chosen
     * before launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_GALLARY:
                    if (data != null) {
                        if (data.getData() != null) {
                            Uri originalUri = data.getData();
                            String absoluteImagePath2 = getAbsoluteImagePath(originalUri);
                            if (absoluteImagePath2 != null) {
                                File file = new File(absoluteImagePath2);
                                if (file.isFile()) {
                                    uploadAliServer(absoluteImagePath2);
                                }
                            }
                        }
                    }
                    break;
                case UPLOAD_CAPTURE: {
                    // The file exists only if the camera actually wrote to the path given in
                    // EXTRA_OUTPUT.
                    if (cameraFile != null && new File(cameraFile).isFile()) {
                        uploadAliServer(cameraFile);
                    }
                }
            }
        }
    }

    /**
     * Resolves a media content URI to a file path through the DATA column. It returns null when
     * the URI is null, the query gives no cursor, or the cursor has no rows. The managed cursor's
     * lifetime belongs to the activity.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String s = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Do not call Cursor.close() on a cursor obtained using this method,
            // because the activity will do that for you at the appropriate time
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    s = cursor.getString(column_index);
                }
            }
        }

        return s;
    }

    /**
     * Builds a time-based object key, e.g. time 12345 gives
     * "contract_school/business_license_img/12345.png". It then downsamples the image, decodes it
     * to a bitmap and uploads it; the key is stored only when the upload succeeds.
     */
    private void uploadAliServer(String url) {
        SimpleHUD.showLoadingMessage(this, "正在上传...", false);
        long time = System.currentTimeMillis();
        final String objectKey = "contract_school/business_license_img/" + time
                + ".png";
        String compress = ImageSecondSample.imageSample(url);
        Bitmap bitmap = BitmapFactory.decodeFile(compress);
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap,
                new UploadImgUtil.IuploadCallBack() {

                    @Override
                    public void onSuccess(String objectKey) {
                        // Storing the key is what makes the licence count as present for the
                        // preview and for submitData.
                        businessLicenseImg = objectKey;
                        businessLicenceTv.setText("已上传");
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount,
                                           int totalSize) {

                    }

                    // A failed upload only hides the HUD; businessLicenseImg keeps its earlier
                    // value, so the user has to pick again.
                    @Override
                    public void onFailure(String objectKey,
                                          Exception ossException) {
                        SimpleHUD.dismiss();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera path across recreation so the capture result can still find its file.
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path already set in this instance wins over the saved one.
        if (cameraFile == null) {
            cameraFile = savedInstanceState.getString("cameraFile");
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onBindView so that the bus no longer holds this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the back button and a successful submit, plays the closing
        // animation.
        overridePendingTransition(R.anim.activity_close, 0);
    }

    /**
     * 选择菜单条目(拍照或从相册上传)处理事件
     */
    private class OnMenuItemClick implements
            MenuDialog.OnMenuItemClickListener {

        /**
         * pos follows the order given to setMenus: 0 picks from the gallery, 1 takes a photo.
         */
        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    Intent getImg = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getImg, UPLOAD_GALLARY);
                    break;
                case 1:
                    Intent photoIntent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // A timestamped file name under CAMERA_DIR, stored in cameraFile before launch
                    // so that onActivityResult knows where the camera wrote the photo.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis()
                            + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;
            }
        }
    }
}
