/*
 * Collects a two-step application that registers a school or store for payment collection and
 * posts it, signed, to the server with authType "wechat". Step one describes the store. A fuzzy
 * search on the typed short name fills a match list. Picking a match, or the initial load of the
 * teacher's own school, fetches a stored profile that prefills the fields, while the map, type and
 * audience screens report back through EventBus. Step two gathers either a private or a public
 * bank account; each tab keeps its own copy of the entries in the paired 1/2 fields, so switching
 * tabs restores what was typed. Bank and branch choices return through onActivityResult, images
 * are uploaded and their returned keys kept, and submitData validates, encrypts the account
 * number, signs the params and, on success, moves to the auditing screen.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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
import com.seldevex.assistant.constants.PayConstanst;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.CityBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.ConstructListBean;
import com.seldevex.assistant.domain.MrktSchoolInfoBean;
import com.seldevex.assistant.domain.MyUserInfo;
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
import com.seldevex.assistant.util.RSAUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.widget.ChangeBrankAddressDialog;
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
 * The activity is the click listener for the controls registered in onBindView. It also receives
 * the province and city picked in ChangeBrankAddressDialog, which it writes into whichever bank
 * tab is active.
 */
public class OpenWechatPayActivity extends BaseActivity implements View.OnClickListener , ChangeBrankAddressDialog.OnAddressCListener {
    private TextView headquatersBankTv,addressSelectTv,branchBankTv, businessLicenceTv, bbzx_ta_logo_tv ,id_card_tv, single_tv ,chain_tv, tab_private_tv,
            tab_public_tv ,constructor_type_tv, constructor_address_tv, fit_person_tv,constructor_short_tv,sales_consultant_name_tv;
    private View headquatersBankLl,addressSelectLine,addressSelectLl,branchBankLine,branchBankLl,brand_name_ll;
    View constructor_match_ll,sales_consultant_ll;
    private EditText bankNumEdt,bankHolerNameEdt,constructorNameEdt,constructorShortNameEdt,constructorAddressEdt,contact_name_edt,contact_phone_edt,brand_name_edt,id_card_edit;
    private ImageView single_line,phone_iv,chain_line,tab_private_line,tab_public_line;
    private TextView titleTv;
    private MenuDialog menuDialog;
    private ChangeBrankAddressDialog mChangeAddressDialog;
    /**
     * 0 targets the business licence and 1 the logo. It is set just before the menu dialog opens
     * and is read again by the camera result and by the upload callback, so it must not change
     * between choosing an image and the end of its upload.
     */
    private int imgType;// 商家照片还是logo照片
    /**
     * Filled either from the type chooser event or as a single bean built from the server profile.
     * Only element 0's trainType is sent on submit.
     */
    private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<>();
    /**
     * Holds the whole audience list, both chosen and unchosen entries, each flagged through
     * selected. Submit sends every entry with isChoice 1 or 0 taken from that flag.
     */
    private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<>();
    RelativeLayout constructor_short_rl,detail_address_rl;
    private View open_wechat_first_include;
    private View open_wechat_second_include;
    private String businessLicenseImg, logoUrl;// 营业执照和logo
    /**
     * Match beans from the name search, filled in the same order as searchMatchLis, so a list
     * position in the adapter indexes the bean here.
     */
    private List<ConstructListBean.Construct> searchMatchList = new LinkedList<>();
    /**
     * Names shown by searchMatchAdapter. Each change must be followed by notifyDataSetChanged.
     */
    private List<String> searchMatchLis = new LinkedList<>();
    ListView constructor_match_listview;
    private ArrayAdapter<String> searchMatchAdapter;
    /**
     * 0 shows the single-store layout and 1 the chain layout with a branch-name field. With 1,
     * submit sends the short name as "name(branch)".
     */
    private int singleChain;// 单店、连锁
    private Button finishBtn;
    /**
     * Read from the launching intent, with -1 when absent, and only passed on to the auditing
     * screen after a successful submit.
     */
    private int isInstall;
    private static final int UPLOAD_GALLARY = 2;
    private static final int UPLOAD_CAPTURE = 3;// 拍照
    /**
     * Paths handed to the camera as EXTRA_OUTPUT. The camera result is uploaded from these fields,
     * not from the returned intent; which one is used is chosen by imgType.
     */
    private String cameraFile;
    private String logoFile;// logo图片;

    /**
     * Suffix 1 holds the private-account tab (bankType 0) and suffix 2 the public tab (bankType
     * 1). Both tabs share the same widgets, so these snapshots are swapped in and out on tab
     * clicks and refreshed in submitData.
     */
    private String bankcity1,bankcity2; //银行省市
    private String bankAllName1,bankAllName2;//支行名
    private String bankcode1,bankcode2;//支行联行号
    private String idcard1,idcard2;//身份证
    private String bank_num1,bank_num2;//银行卡账号
    private String bank_holder_name1,bank_holder_name2;
    private  String bankheadquaters1 ,bankheadquaters2;//开户行
    /**
     * Province and city chosen in the address dialog for each tab. They are used to build the
     * branch query's "cityName" extra and the accountBank string. Choosing a different head bank
     * resets all four.
     */
    private String proviceName1,cityName1,proviceName2,cityName2;


    /**
     * Handles results from the map screen and image uploads, dispatched on the event message.
     * "gaodeMap" replaces mapEvent with the incoming event, so submit then sends that event's
     * coordinates, province and city. The other two messages only store an image key.
     */
    public void onEventMainThread(PhotoEventbus event) {
        if ("gaodeMap".equals(event.getMsg())){
            // Replacing the object discards any latitude and longitude that a server prefill wrote
            // into the previous mapEvent.
            mapEvent = event;
            constructor_address_tv.setText(event.getProviceStr());
            detail_address_rl.setVisibility(View.VISIBLE);
            constructorAddressEdt.setText(event.getDetailAddress());
        }else if ("businessLicenseImg".equals(event.getMsg())){
            businessLicenseImg = event.getBusinessLicenseImg();
        }else if ("logoUrl".equals(event.getMsg())) {
            // The logo key is read through getBusinessLicenseImg as well; the event carries a
            // single image field whichever message it has.
            logoUrl = event.getBusinessLicenseImg() ;
        }
    }


    /**
     * Receives the chooser result. For "selectedFitList" it marks each selected entry isChoice 1
     * and shows their names joined by commas. For "selectedTypeList" it shows every trainTypeName
     * run together without a separator. In both cases the stored list is replaced by the event's
     * list.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        StringBuilder sb = new StringBuilder();
        List<ClassSimpleBean> selectedClassListBean = event.getSelectedClassListBean();
        // getMsg() must not be null here, since equals is called on it.
        if (event.getMsg().equals("selectedFitList")){
            for (int i = 0; i < selectedClassListBean.size(); i++) {
                if (selectedClassListBean.get(i).selected){
                    // isChoice is only raised to 1, never lowered; submit derives isChoice from
                    // selected, so an entry deselected later is still sent as 0.
                    selectedClassListBean.get(i).isChoice = 1;
                    sb.append(selectedClassListBean.get(i).name);
                    sb.append(",");
                }
            }
            selectedFitList.clear();
            selectedFitList.addAll(selectedClassListBean);
            if (sb.length()>0){
                // Drops the trailing comma: with "A" and "C" selected, sb is "A,C," and the label
                // becomes "A,C".
                String s = sb.substring(0, sb.length() - 1).toString();
                fit_person_tv.setText(s);
            }else {
                fit_person_tv.setText("");
            }


        }else if (event.getMsg().equals("selectedTypeList")){
            // Every entry is appended with no selected filter and no separator; for two types "X"
            // and "Y" the label reads "XY".
            for (int i = 0; i < selectedClassListBean.size(); i++) {
                sb.append(selectedClassListBean.get(i).trainTypeName);
            }
            selectedTypeList.clear();
            selectedTypeList.addAll(selectedClassListBean);
            constructor_type_tv.setText(sb.toString());
        }
    }
    // 第一步为0 第二部为1
    private int curStep;
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_open_wechat_pay;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent analytics expects onResume and onPause to be paired per screen.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onBindView, so no event reaches views of
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Created with the "gaodeMap" message so that server prefill and submit always have an object
     * to write to and read from, even if the map screen was never opened.
     */
    PhotoEventbus mapEvent = new PhotoEventbus("gaodeMap");

    /**
     * Binds all views and listeners. It must run before initData, which writes into these views,
     * and it also builds the match list through initPopWindow.
     */
    @Override
    public void onBindView() {
        // Registered before the views are bound; the handlers only run for events posted by child
        // screens, which open after binding is complete.
        EventBus.getDefault().register(this);
        constructor_match_ll = findViewById(R.id.constructor_match_ll);
        sales_consultant_ll = findViewById(R.id.sales_consultant_ll);

        titleTv = (TextView) findViewById(R.id.title_tv);
        id_card_tv = (TextView) findViewById(R.id.id_card_tv);
        findViewById(R.id.next_btn).setOnClickListener(this);
        single_tv = (TextView) findViewById(R.id.single_tv);
        chain_tv = (TextView) findViewById(R.id.chain_tv);
        tab_private_tv = (TextView) findViewById(R.id.tab_private_tv);
        tab_public_tv = (TextView) findViewById(R.id.tab_public_tv);
        constructor_short_tv = (TextView) findViewById(R.id.constructor_short_tv);
        single_tv.setOnClickListener(this);
        chain_tv.setOnClickListener(this);
        tab_private_tv.setOnClickListener(this);
        tab_public_tv.setOnClickListener(this);


        single_line = (ImageView) findViewById(R.id.single_line);
        chain_line = (ImageView) findViewById(R.id.chain_line);
        tab_private_line= (ImageView) findViewById(R.id.tab_private_line);
        tab_public_line= (ImageView) findViewById(R.id.tab_public_line);
        brand_name_edt= (EditText) findViewById(R.id.brand_name_edt);
        id_card_edit= (EditText) findViewById(R.id.id_card_edit);

        contact_name_edt= (EditText) findViewById(R.id.contact_name_edt);
        contact_phone_edt = (EditText)findViewById(R.id.contact_phone_edt);
        fit_person_tv =(TextView) findViewById(R.id.fit_person_tv);
        constructor_type_tv = (TextView)findViewById(R.id.constructor_type_tv);
        constructor_short_rl = (RelativeLayout) findViewById(R.id.constructor_short_rl);
        detail_address_rl = (RelativeLayout) findViewById(R.id.detail_address_rl);
        constructor_address_tv = (TextView)findViewById(R.id.constructor_address_tv);
        constructorNameEdt=(EditText) findViewById(R.id.constructor_name_edt);
        constructorShortNameEdt=(EditText) findViewById(R.id.constructor_short_name_edt);
        constructorAddressEdt=(EditText) findViewById(R.id.constructor_detail_address_edt);
        finishBtn =(Button) findViewById(R.id.bbzx_ta_activity_finish_btn);
        // setText also fires this watcher. Every code path that fills the short name
        // programmatically sets schoolName to the same text first, so the watcher treats the
        // change as a match and keeps the prefilled data.
        constructorShortNameEdt.addTextChangedListener(textWatcher);
        open_wechat_first_include = findViewById(R.id.open_wechat_first_include);
        open_wechat_second_include = findViewById(R.id.open_wechat_second_include);

        businessLicenceTv = (TextView) findViewById(R.id.bbzx_ta_business_licence_tv);
        bbzx_ta_logo_tv = (TextView) findViewById(R.id.bbzx_ta_logo_tv);
        bankNumEdt = (EditText)findViewById(R.id.bbzx_activity_bank_num_edt);
        bankHolerNameEdt = (EditText)findViewById(R.id.bbzx_activity_bank_holder_name_edt);
        headquatersBankLl = findViewById(R.id.bbzx_ta_headquaters_bank_ll);
        brand_name_ll =findViewById(R.id.brand_name_ll);
        headquatersBankTv = (TextView) findViewById(R.id.bbzx_ta_headquaters_bank_tv);
        addressSelectLine = findViewById(R.id.bbzx_ta_address_select_line);
        addressSelectLl = findViewById(R.id.bbzx_ta_address_select_ll);
        addressSelectTv = (TextView) findViewById(R.id.bbzx_ta_address_select_tv);
        branchBankLine = findViewById(R.id.bbzx_ta_branch_bank_line);
        branchBankLl = findViewById(R.id.bbzx_ta_branch_bank_ll);
        branchBankTv = (TextView) findViewById(R.id.bbzx_ta_branch_bank_tv);
        // sales_consultant_ll is looked up again with the same id as earlier; the reference is
        // unchanged.
        sales_consultant_ll =  findViewById(R.id.sales_consultant_ll);
        finishBtn.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        headquatersBankLl.setOnClickListener(this);
        addressSelectLl.setOnClickListener(this);
        branchBankLl.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_business_licence_ll).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_logo_ll).setOnClickListener(this);
        sales_consultant_name_tv = (TextView) findViewById(R.id.sales_consultant_name_tv);
        menuDialog = new MenuDialog(this);
        // Menu position 0 is the gallery and 1 the camera; OnMenuItemClick maps those positions to
        // the two request codes.
        menuDialog.setMenus("从相册上传", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());

        findViewById(R.id.constructor_address_ll).setOnClickListener(this);
        findViewById(R.id.constructor_type_ll).setOnClickListener(this);
        findViewById(R.id.fit_person_ll).setOnClickListener(this);
        // The switch in onClick has no branch for this id. Once a profile supplies a consultant
        // mobile number, a dialing listener replaces this one.
        findViewById(R.id.phone_iv).setOnClickListener(this);

        findViewById(R.id.company_tel_tv).setOnClickListener(this);
        findViewById(R.id.company_tel).setOnClickListener(this);
        TextView company_tel_tv = (TextView) findViewById(R.id.company_tel_tv);
        TextView company_tel = (TextView) findViewById(R.id.company_tel);
        // Both phone views show the same contact phone from the user data, and tapping either one
        // dials whatever text it shows.
        company_tel_tv.setText(""+MyUserInfo.getInstance().getUserData().getAuthContactPhone());
        company_tel.setText(""+MyUserInfo.getInstance().getUserData().getAuthContactPhone());

        initPopWindow();
    }

    /**
     * Sets up the dropdown of name matches shown under the short-name field. A tap on the
     * first-step container hides it, and a tap on a row loads that school's profile.
     */
    private void initPopWindow() {
        constructor_match_listview = (ListView) findViewById(R.id.constructor_match_listview);
        findViewById(R.id.open_wechat_first_include).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constructor_match_ll.setVisibility(View.GONE);
            }
        });

        // Backed directly by searchMatchLis, so the adapter reflects that list only after
        // notifyDataSetChanged.
        searchMatchAdapter = new ArrayAdapter<>(OpenWechatPayActivity.this,
                R.layout.search_match_item, R.id.search_match_text, searchMatchLis);
        constructor_match_listview.setAdapter(searchMatchAdapter);

        constructor_match_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes searchMatchList because both lists are filled together
                // in the same order.
                final ConstructListBean.Construct value = searchMatchList.get(position);
                schoolName = value.schoolName;
                // A row is accepted only when both authHad and openWechat are false; either flag
                // shows a message and leaves the form untouched.
                if (value.authHad) {
                    Toast.makeText(OpenWechatPayActivity.this, "您当前还未认证为" + schoolName + "的老师，暂不能为该机构开通收款功能", Toast.LENGTH_SHORT).show();
                } else if (value.openWechat){
                    Toast.makeText(OpenWechatPayActivity.this, "该机构已开通收款功能", Toast.LENGTH_SHORT).show();
                } else {
                    // For chains the match name is split at the last '(' into store and branch
                    // parts. Example: "Sunshine(East)" has '(' at index 8, so the store is
                    // "Sunshine" and the branch is substring(9, 13) = "East", which assumes a
                    // closing ')'. An index of 0 or -1 leaves the name whole.
                    if (singleChain == 1) {
                        // 连锁门店名称格式为 门店名(分店名)
                        int lastIndexOf = schoolName.lastIndexOf('(');
                        if (lastIndexOf > 0) {
                            String fullName = schoolName;
                            schoolName = fullName.substring(0, lastIndexOf);
                            // schoolName was set to the store part first, so the watcher fired by
                            // this setText sees equal text and does not clear the form.
                            constructorShortNameEdt.setText(schoolName);
                            brand_name_edt.setText(fullName.substring(lastIndexOf + 1, fullName.length() - 1));
                        } else {
                            constructorShortNameEdt.setText(schoolName);
                        }
                    } else {
                        constructorShortNameEdt.setText(value.schoolName);
                    }
                    // Moves the cursor to the end of the filled name.
                    constructorShortNameEdt.setSelection(constructorShortNameEdt.getText().length());
                    constructor_match_ll.setVisibility(View.GONE);
                    // 查询机构对外门店名称接口 通过id查询门店信息
                    HashMap<String, String> values = new HashMap<>();
                    values.put("from", Constansts.getFrom());
                    values.put("version", Constansts.getVerName());// 接口版本号
                    values.put("schoolId", "" + value.schoolId);// 机构id
                    // Loads the chosen school's stored profile. It applies the same type and
                    // layout logic as initData, but the only fields it locks for isAuthHad 2 are
                    // the short-name, branch and type tabs.
                    HttpUtil.getInstance().get(ConstantUrl.GETMRKTSCHOOLINFO, values, new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            if (response != null) {
                                MrktSchoolInfoBean mrktSchool = GsonUtils.jsonToBean(response, MrktSchoolInfoBean.class);
                                // Fields are applied only when code is "0000", data is non-null
                                // and status is "B0000". A parsed reply with another code shows
                                // its msg; any other outcome is ignored.
                                if (mrktSchool != null && "0000".equals(mrktSchool.code)) {
                                    if (mrktSchool.data != null) {
                                        if ("B0000".equals(mrktSchool.data.status)) {

                                            final MrktSchoolInfoBean.Data data = mrktSchool.data;
                                            //机构简称
                                            if (!StringUtil.isEmpty(data.schoolShortName)) {
                                                // schoolName changes before setText so the watcher
                                                // keeps the prefilled values.
                                                schoolName = data.schoolShortName;
                                                constructorShortNameEdt.setText(data.schoolShortName);
                                            }
                                            //机构地址
                                            if (!StringUtil.isEmpty(data.schoolHeadquarters)) {
                                                // 经纬度
                                                    mapEvent.setLatitude(data.lat);
                                                    // The coordinates go into the current mapEvent, so
                                                    // submit sends them unless the map screen later
                                                    // replaces that object.
                                                    mapEvent.setLongitude(data.lon);
                                                    constructor_address_tv.setText(data.schoolHeadquarters);
                                            }
                                            // The detail-address row is shown even when the
                                            // profile has no address.
                                            detail_address_rl.setVisibility(View.VISIBLE);
                                            //机构详细地址
                                            if (!StringUtil.isEmpty(data.schoolAddress)) {
                                                constructorAddressEdt.setText(data.schoolAddress);
                                            }
                                            //机构全称
                                            if (!StringUtil.isEmpty(data.schoolFullName)) {
                                                constructorNameEdt.setText(data.schoolFullName);
                                            }
                                            //营业执照
                                            if (!StringUtil.isEmpty(data.businessLicenseImg)) {
                                                businessLicenceTv.setText("已上传");
                                                businessLicenseImg = data.businessLicenseImg;
                                            }
                                            //logo
                                            if (!StringUtil.isEmpty(data.logoUrl)) {
                                                bbzx_ta_logo_tv.setText("已上传");
                                                logoUrl = data.logoUrl;
                                            }
                                            //适合人群
                                            if (data.studentAge != null && data.studentAge.size() > 0) {
                                                // Here every studentAge name is listed, without
                                                // checking isChoice and without setting selected,
                                                // unlike initData. Submit therefore sends these
                                                // entries as isChoice 0 until the chooser marks
                                                // them.
                                                StringBuilder sb = new StringBuilder();
                                                for ( int i = 0;i<data.studentAge.size();i++) {
                                                    sb.append(data.studentAge.get(i).name);
                                                    if (i != data.studentAge.size() - 1){
                                                        sb.append(",");
                                                    }
                                                }
                                                selectedFitList.clear();
                                                selectedFitList.addAll(data.studentAge);
                                                fit_person_tv.setText(sb);
                                            }
                                            //机构类型
                                            if (!StringUtil.isEmpty(data.schoolTrainName)) {
                                                // Rebuilds the type list as one bean holding the
                                                // profile's code and name, so submit has a type code
                                                // at index 0.
                                                selectedTypeList.clear();
                                                ClassSimpleBean classSimpleBean = new ClassSimpleBean();
                                                classSimpleBean.trainType = data.schoolTrainType;
                                                classSimpleBean.trainTypeName = data.schoolTrainName;
                                                selectedTypeList.add(classSimpleBean);
                                                constructor_type_tv.setText(data.schoolTrainName);
                                            }
                                            if (!StringUtil.isEmpty(data.employeeName)){
                                                sales_consultant_ll.setVisibility(View.VISIBLE);
                                                sales_consultant_name_tv.setText(data.employeeName);
                                                if (!StringUtil.isEmpty(data.employeeMobile)){
                                                    // Replaces the placeholder listener with one that
                                                    // opens the dialer on the consultant's number; data
                                                    // is final so the inner class can read it.
                                                    findViewById(R.id.phone_iv).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent_ = new Intent(Intent.ACTION_DIAL);
                                                            Uri data_ = Uri.parse("tel:"+data.employeeMobile);
                                                            intent_.setData(data_);
                                                            startActivity(intent_);
                                                        }
                                                    });
                                                }
                                            }
                                            // A non-empty type other than "SINGLE" switches to the
                                            // chain layout only when it equals "CHAIN"; any other
                                            // value leaves the layout as it was. An empty type or
                                            // "SINGLE" selects the single layout.
                                            if (!StringUtil.isEmpty(data.schoolType) &&!data.schoolType.equals("SINGLE")){
                                                if (data.schoolType.equals("CHAIN")) {
                                                    singleChain = 1;
                                                    // LinearLayout.LayoutParams takes pixels here, so
                                                    // the short-name field becomes 280 px wide to leave
                                                    // room for the branch field beside it.
                                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(280,LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    constructorShortNameEdt.setLayoutParams(layoutParams);
                                                    constructorShortNameEdt.setHint("请填写门店名称");
                                                    brand_name_ll.setVisibility(View.VISIBLE);
                                                    single_line.setVisibility(View.INVISIBLE);
                                                    chain_line.setVisibility(View.VISIBLE);
                                                    chain_tv.setTextColor(Color.parseColor("#0996ff"));
                                                    single_tv.setTextColor(Color.parseColor("#333333"));
                                                    // isAuthHad 2 locks the single/chain tabs and both
                                                    // name fields so the stored names cannot be changed.
                                                    if (data.isAuthHad == 2){
                                                        single_tv.setClickable(false);
                                                        chain_tv.setClickable(false);
                                                        constructorShortNameEdt.setEnabled(false);
                                                        brand_name_edt.setEnabled(false);
                                                    }
                                                    // schoolName is updated before the setText calls
                                                    // below, using the same '(' split as the match
                                                    // handler, so the watcher does not reset the form.
                                                    schoolName = data.schoolShortName;
                                                    if (!StringUtil.isEmpty(data.schoolShortName)) {
                                                        int lastIndexOf = data.schoolShortName.lastIndexOf('(');
                                                        if (lastIndexOf > 0) {
                                                            schoolName = data.schoolShortName.substring(0, lastIndexOf);
                                                            constructorShortNameEdt.setText(data.schoolShortName.substring(0, lastIndexOf));
                                                            brand_name_edt.setText(data.schoolShortName.substring(lastIndexOf+1,data.schoolShortName.length()-1));
                                                        } else {
                                                            constructorShortNameEdt.setText(data.schoolShortName);
                                                        }
                                                    }
                                                }
                                            }else {
                                                singleChain = 0;
                                                brand_name_ll.setVisibility(View.GONE);
                                                single_line.setVisibility(View.VISIBLE);
                                                chain_line.setVisibility(View.INVISIBLE);
                                                constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                                                LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                                constructorShortNameEdt.setLayoutParams(layoutParams_);
                                                single_tv.setTextColor(Color.parseColor("#0996ff"));
                                                chain_tv.setTextColor(Color.parseColor("#333333"));
                                                if (data.isAuthHad == 2){
                                                    single_tv.setClickable(false);
                                                    chain_tv.setClickable(false);
                                                }
                                                schoolName = data.schoolShortName;
                                                if (!StringUtil.isEmpty(data.schoolShortName)) {
                                                    if (data.isAuthHad == 2){
                                                        constructorShortNameEdt.setEnabled(false);
                                                    }
                                                    constructorShortNameEdt.setText(data.schoolShortName);
                                                }
                                            }

                                        }
                                    }
                                } else if (mrktSchool != null) {
                                    Toast.makeText(OpenWechatPayActivity.this, mrktSchool.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // On a network failure only a message is shown; the form keeps the name
                        // chosen from the list.
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(OpenWechatPayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Prefills the contact from preferences and the user data, then loads the profile of the
     * teacher's own school. When isAuthHad is 2, each prefilled field is locked so the stored
     * school data cannot be edited.
     */
    @Override
    public void initData() {
        isInstall = getIntent().getIntExtra("isInstall", -1);
        contact_phone_edt.setText(SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE));
        contact_name_edt.setText(MyUserInfo.getInstance().getUserData().getName());

        SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        // 查询机构对外门店名称接口 通过id查询门店信息
        HashMap<String, String> values = new HashMap<>();
        // The schoolId comes from the logged-in user rather than from a search match.
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());// 接口版本号
        values.put("schoolId", "" + MyUserInfo.getInstance().getUserData().getSchoolId());// 机构id
        HttpUtil.getInstance().get(ConstantUrl.GETMRKTSCHOOLINFO, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    MrktSchoolInfoBean mrktSchool = GsonUtils.jsonToBean(response, MrktSchoolInfoBean.class);
                    if (mrktSchool != null && "0000".equals(mrktSchool.code)) {
                        if (mrktSchool.data != null) {
                            if ("B0000".equals(mrktSchool.data.status)) {

                                final MrktSchoolInfoBean.Data data = mrktSchool.data;
                                // 是否认证
                                isAuthHad = data.isAuthHad;
                                // Same single/chain branching as the match handler: a non-empty
                                // type other than "SINGLE" shows the chain layout only for
                                // "CHAIN".
                                if (!StringUtil.isEmpty(data.schoolType) &&!data.schoolType.equals("SINGLE")){
                                    if (data.schoolType.equals("CHAIN")) {
                                        singleChain = 1;
                                        // Pixel width of 280 so the branch-name field fits beside
                                        // the short name.
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(280,LinearLayout.LayoutParams.WRAP_CONTENT);
                                        constructorShortNameEdt.setLayoutParams(layoutParams);
                                        constructorShortNameEdt.setHint("请填写门店名称");
                                        brand_name_ll.setVisibility(View.VISIBLE);
                                        single_line.setVisibility(View.INVISIBLE);
                                        chain_line.setVisibility(View.VISIBLE);
                                        chain_tv.setTextColor(Color.parseColor("#0996ff"));
                                        single_tv.setTextColor(Color.parseColor("#333333"));
                                        if (data.isAuthHad == 2){
                                            single_tv.setClickable(false);
                                            chain_tv.setClickable(false);
                                            constructorShortNameEdt.setEnabled(false);
                                            brand_name_edt.setEnabled(false);
                                        }
                                        // Assigned before setText so the watcher sees matching
                                        // text; for chains, the '(' split narrows it to the store
                                        // part.
                                        schoolName = data.schoolShortName;
                                        if (!StringUtil.isEmpty(data.schoolShortName)) {
                                            int lastIndexOf = data.schoolShortName.lastIndexOf('(');
                                            if (lastIndexOf > 0) {
                                                schoolName = data.schoolShortName.substring(0, lastIndexOf);
                                                constructorShortNameEdt.setText(data.schoolShortName.substring(0, lastIndexOf));
                                                brand_name_edt.setText(data.schoolShortName.substring(lastIndexOf+1,data.schoolShortName.length()-1));
                                            } else {
                                                constructorShortNameEdt.setText(data.schoolShortName);
                                            }
                                        }
                                    }
                                }else {
                                    singleChain = 0;
                                    brand_name_ll.setVisibility(View.GONE);
                                    single_line.setVisibility(View.VISIBLE);
                                    chain_line.setVisibility(View.INVISIBLE);
                                    constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                                    LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                    constructorShortNameEdt.setLayoutParams(layoutParams_);
                                    single_tv.setTextColor(Color.parseColor("#0996ff"));
                                    chain_tv.setTextColor(Color.parseColor("#333333"));
                                    if (data.isAuthHad == 2){
                                        single_tv.setClickable(false);
                                        chain_tv.setClickable(false);
                                    }
                                        schoolName = data.schoolShortName;
                                    if (!StringUtil.isEmpty(data.schoolShortName)) {
                                        if (data.isAuthHad == 2){
                                            constructorShortNameEdt.setEnabled(false);
                                        }
                                        constructorShortNameEdt.setText(data.schoolShortName);
                                    }
                                }

                                //机构地址
                                if (!StringUtil.isEmpty(data.schoolHeadquarters)) {
                                        // 经纬度
                                        mapEvent.setLatitude(data.lat);
                                        // Stores the coordinates in mapEvent and, for isAuthHad 2,
                                        // makes the address row unclickable so the map screen
                                        // cannot replace them.
                                        mapEvent.setLongitude(data.lon);
                                        constructor_address_tv.setText(data.schoolHeadquarters);
                                        if (data.isAuthHad == 2){
                                            findViewById(R.id.constructor_address_ll).setClickable(false);
                                        }
                                }
                                // Shown in every successful load so the detail-address field is
                                // available even without a stored address.
                                detail_address_rl.setVisibility(View.VISIBLE);
                                //机构详细地址
                                if (!StringUtil.isEmpty(data.schoolAddress)) {
                                    if (data.isAuthHad == 2){
                                        constructorAddressEdt.setEnabled(false);
                                    }
                                    constructorAddressEdt.setText(data.schoolAddress);
                                }
                                //机构全称
                                if (!StringUtil.isEmpty(data.schoolFullName)) {
                                    constructorNameEdt.setText(data.schoolFullName);
                                    if (data.isAuthHad == 2){
                                        constructorNameEdt.setEnabled(false);
                                    }
                                }
                                //营业执照
                                if (!StringUtil.isEmpty(data.businessLicenseImg)) {
                                    businessLicenceTv.setText("已上传");
                                    businessLicenseImg = data.businessLicenseImg;
                                    if (data.isAuthHad == 2){
                                        findViewById(R.id.bbzx_ta_business_licence_ll).setClickable(false);
                                    }
                                }
                                //logo
                                if (!StringUtil.isEmpty(data.logoUrl)) {
                                    bbzx_ta_logo_tv.setText("已上传");
                                    logoUrl = data.logoUrl;
                                }
                                //适合人群
                                if (data.studentAge != null && data.studentAge.size() > 0) {
                                    // Only entries with isChoice 1 are marked selected and listed,
                                    // but the whole list is kept so the chooser can show every
                                    // option. Example: [A isChoice 1, B isChoice 0] gives the
                                    // label "A", and submit sends A as 1 and B as 0.
                                    if (data.isAuthHad == 2){
                                        findViewById(R.id.fit_person_ll).setClickable(false);
                                    }
                                    StringBuilder sb = new StringBuilder();
                                    for ( int i = 0;i<data.studentAge.size();i++) {
                                        if (data.studentAge.get(i).isChoice == 1){
                                            data.studentAge.get(i).selected = true;
                                            sb.append(data.studentAge.get(i).name);
                                            sb.append(",");
                                        }
                                    }
                                    selectedFitList.clear();
                                    selectedFitList.addAll(data.studentAge);
                                    if (sb.length()>0){
                                        String s = sb.substring(0, sb.length() - 1).toString();
                                        fit_person_tv.setText(s);
                                    }else {
                                        fit_person_tv.setText("");
                                    }
                                }
                                //机构类型
                                if (!StringUtil.isEmpty(data.schoolTrainName)) {
                                    // A single bean carries the stored type code so submit has
                                    // something at index 0; the row is locked for isAuthHad 2.
                                    selectedTypeList.clear();
                                    ClassSimpleBean classSimpleBean = new ClassSimpleBean();
                                    classSimpleBean.trainType = data.schoolTrainType;
                                    classSimpleBean.trainTypeName = data.schoolTrainName;
                                    selectedTypeList.add(classSimpleBean);
                                    constructor_type_tv.setText(data.schoolTrainName);
                                    if (data.isAuthHad == 2){
                                        findViewById(R.id.constructor_type_ll).setClickable(false);
                                    }
                                }
                                if (!StringUtil.isEmpty(data.employeeName)){
                                    sales_consultant_ll.setVisibility(View.VISIBLE);
                                    sales_consultant_name_tv.setText(data.employeeName);
                                    if (!StringUtil.isEmpty(data.employeeMobile)){
                                        findViewById(R.id.phone_iv).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent_ = new Intent(Intent.ACTION_DIAL);
                                                Uri data_ = Uri.parse("tel:"+data.employeeMobile);
                                                intent_.setData(data_);
                                                startActivity(intent_);
                                            }
                                        });
                                    }
                                }else {
                                    // Hidden when the profile names no consultant, which also
                                    // overrides any state left from an earlier load.
                                    sales_consultant_ll.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (mrktSchool != null) {
                        Toast.makeText(OpenWechatPayActivity.this, mrktSchool.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // 网络异常
                Toast.makeText(OpenWechatPayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The last name that was matched or prefilled. The watcher compares the edit text with it to
     * tell user typing from programmatic fills, and the search callback also uses it to drop
     * replies that arrive late.
     */
    public String schoolName = "";// 机构名称
    private int isAuthHad;// 任教老师是否认证


    /**
     * Watches the short-name field. When the text differs from schoolName, it discards all
     * prefilled store data and starts a fuzzy search.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field hides the dropdown; the block below still runs and clears the
            // prefilled fields.
            if (s.length() == 0) {
                constructor_match_ll.setVisibility(View.GONE);
            }
            // 通过模糊查询找门店名称
            final String txt = constructorShortNameEdt.getText().toString();
            // Typing anything other than the matched name clears the store fields, image keys and
            // chosen lists and unlocks the rows. It leaves the branch name, the mapEvent
            // coordinates and any disabled short-name field as they were.
            if (StringUtil.isEmpty(schoolName)||!schoolName.equals(txt)){
                searchMatchList.clear();
                searchMatchLis.clear();
                searchMatchAdapter.notifyDataSetChanged();
                businessLicenseImg = "";
                logoUrl = "";
                constructorAddressEdt.setText("");// 机构详细地址
                constructorNameEdt.setText("");// 机构全称
                constructor_address_tv.setText("");// 机构地址
                businessLicenceTv.setText("");// 营业执照
                bbzx_ta_logo_tv.setText("");// logo图片
                fit_person_tv.setText("");// 适合人群/门店规模
                constructor_type_tv.setText("");// 机构类型
                selectedFitList.clear();
                selectedTypeList.clear();
                findViewById(R.id.bbzx_ta_business_licence_ll).setClickable(true);// 营业执照点击事件
                findViewById(R.id.constructor_address_ll).setClickable(true);// 机构地址
                findViewById(R.id.constructor_type_ll).setClickable(true);// 机构类型
                findViewById(R.id.fit_person_ll).setClickable(true);// 适合人群
                constructorNameEdt.setEnabled(true);
                constructorAddressEdt.setEnabled(true);
                sales_consultant_ll.setVisibility(View.GONE);
                // Searches only for non-empty text; each keystroke sends its own request.
                if (txt.length() > 0) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("from", Constansts.getFrom());
                    values.put("version", Constansts.getVerName());
                    values.put("schoolName", txt);
                    HttpUtil.getInstance().get(ConstantUrl.QUERYMRKTSCHOOLLIST, values, new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            // Drops a reply if the field changed after the request was sent, or if
                            // it now equals schoolName because a match was picked. Example: typing
                            // "ab" then "abc" sends two requests; when the reply for "ab" arrives
                            // the field reads "abc", so that reply is discarded.
                            if (!txt.equals(constructorShortNameEdt.getText().toString()) || txt.equals(schoolName)) {
                                return;
                            }
                            if (response != null) {
                                ConstructListBean constructListBean = GsonUtils.jsonToBean(response, ConstructListBean.class);
                                if (constructListBean != null && "0000".equals(constructListBean.code)) {
                                    if (constructListBean.data != null) {
                                        if ("B0000".equals(constructListBean.data.status)) {
                                            // Cleared again because another request's reply may
                                            // have filled the lists since this one was sent.
                                            searchMatchList.clear();
                                            searchMatchLis.clear();
                                            searchMatchList.addAll(constructListBean.data.schoolList);
                                            // 集合查询的机构名字
                                            for (int i = 0; i < searchMatchList.size(); i++) {
                                                // Names are added in the same order as the beans,
                                                // which keeps row positions aligned with
                                                // searchMatchList.
                                                searchMatchLis.add(searchMatchList.get(i).schoolName);
                                            }
                                            constructor_match_ll.setVisibility(View.VISIBLE);
                                            searchMatchAdapter.notifyDataSetChanged();
                                        } else {
                                            constructor_match_ll.setVisibility(View.GONE);
                                            // A reply that parses but has another status hides the
                                            // dropdown and shows the server's txt.
                                            Toast.makeText(OpenWechatPayActivity.this, constructListBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    constructor_match_ll.setVisibility(View.GONE);
                                    if (constructListBean != null) {
                                        Toast.makeText(OpenWechatPayActivity.this, constructListBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            constructor_match_ll.setVisibility(View.GONE);
                            Toast.makeText(OpenWechatPayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    constructor_match_ll.setVisibility(View.GONE);
                }
            }

        }
    };
    /**
     * Dispatches every click registered with the activity by view id. The shared intent is used
     * only by the dial and bank-choice branches; the others create their own.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {

            case R.id.bbzx_ta_activity_finish_btn:
                submitData();
                break;
            case R.id.bbzx_ta_back:
                onBackPressed();
                break;
            case R.id.bbzx_ta_business_licence_ll://营业执照
                // Once a licence key exists, the tap opens a preview instead of a new upload.
                // Otherwise imgType is set to 0 before the source menu opens, so the upload result
                // is stored as the licence.
                if (!StringUtil.isEmpty(businessLicenseImg)) {
                    Intent intent2 = new Intent(OpenWechatPayActivity.this, PreCertificateActivity.class);
                    intent2.putExtra("businessLicenseImg", businessLicenseImg);
                    startActivity(intent2);
                } else {
                    imgType = 0;
                    menuDialog.show();
                }
                break;
            // Switches only the layout and the flag. The branch text stays in its field, but
            // submit ignores it while singleChain is 0.
            case R.id.single_tv:
                singleChain = 0;
                brand_name_ll.setVisibility(View.GONE);
                single_line.setVisibility(View.VISIBLE);
                chain_line.setVisibility(View.INVISIBLE);
                constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams_);
                single_tv.setTextColor(Color.parseColor("#0996ff"));
                chain_tv.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.chain_tv:
                // The chain tab sets a fixed 320 px width for the short-name field and shows the
                // branch-name row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(320,LinearLayout.LayoutParams.WRAP_CONTENT);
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
                // The map screen reports its result through a PhotoEventbus with the "gaodeMap"
                // message, not through onActivityResult.
                Intent intent_ = new Intent(this, GaoDeMapActivity.class);
                startActivity(intent_);
                break;
            case R.id.constructor_type_ll://机构类型
                Intent intent_3 = new Intent(this, ChoseTypeActivityList.class);
                // The current selection is passed only when there is one; the chooser posts its
                // result back as an ArchiveCourseEventbus.
                if (selectedTypeList.size()>0){
                    intent_3.putParcelableArrayListExtra("selectedTypeList", selectedTypeList);
                }
                startActivity(intent_3);
                break;
            case R.id.fit_person_ll://适合人群
                Intent intent_2 = new Intent(this, ChoseFitAgeActivityList.class);
                if (selectedFitList.size()>0){
                    intent_2.putParcelableArrayListExtra("selectedFitList", selectedFitList);
                }
                startActivity(intent_2);
                break;
            case R.id.company_tel_tv://电话
                TextView textView = (TextView) findViewById(R.id.company_tel_tv);
                intent.setAction(Intent.ACTION_DIAL);
                Uri data_ = Uri.parse("tel:"+textView.getText().toString());
                intent.setData(data_);
                startActivity(intent);
                break;
            case R.id.bbzx_ta_logo_ll://logo
                if (!StringUtil.isEmpty(logoUrl)){
                    Intent intent2 = new Intent(OpenWechatPayActivity.this, PreLogoActivity.class);
                    intent2.putExtra("logoUrl", logoUrl);
                    startActivity(intent2);
                }else {
                    imgType = 1;
                    menuDialog.show();
                }
                break;
            // Validates the first step in order and stops at the first failure with a message.
            // Nothing is sent to the server; passing every check only swaps the visible page and
            // sets curStep to 1.
            case R.id.next_btn://下一步
                final String constructorName = constructorNameEdt.getText().toString().trim();
                final String constructorShortName = constructorShortNameEdt.getText().toString().trim();
                final String constructorAddress = constructorAddressEdt.getText().toString().trim();
                final String brand_name = brand_name_edt.getText().toString().trim();
                // For chains the branch name is checked before the store name; single stores skip
                // both of these checks and rely on the general check below.
                if (singleChain == 1) {
                    if (TextUtils.isEmpty(brand_name)){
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
                if (TextUtils.isEmpty(constructorAddress)){
                    Toast.makeText(this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(constructorName)) {
                    Toast.makeText(this, "企业全称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Image keys may come from an upload, an event or a server profile; the check only
                // requires them to be non-empty.
                if (TextUtils.isEmpty(businessLicenseImg)) {
                    Toast.makeText(this, "企业营业执照不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(logoUrl)) {
                    Toast.makeText(this, "机构logo不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The type list is filled by the chooser or by a prefill, so a non-empty list
                // guarantees the element 0 that submit reads.
                if (selectedTypeList.size()==0) {
                    Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedFitList.size()==0) {
                    Toast.makeText(this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                open_wechat_first_include.setVisibility(View.GONE);
                open_wechat_second_include.setVisibility(View.VISIBLE);
                curStep = 1;
                break;
            // Saves what the shared widgets show into the public (2) slots, then loads the private
            // (1) slots into them. Saving must come before the loading setText calls or the typed
            // values would be lost.
            case R.id.tab_private_tv:
                bankType = 0;
                bank_holder_name2 = bankHolerNameEdt.getText().toString().trim();
                bank_num2 = bankNumEdt.getText().toString().trim();
                bankheadquaters2 = headquatersBankTv.getText().toString().trim();
                bankcity2 = addressSelectTv.getText().toString().trim();
                bankAllName2 = branchBankTv.getText().toString().trim();
                idcard2 = id_card_edit.getText().toString().trim();
                id_card_tv.setText("开户人身份证号");
                bankHolerNameEdt.setText(bank_holder_name1);
                bankNumEdt.setText(bank_num1);
                headquatersBankTv.setText(bankheadquaters1);
                addressSelectTv.setText(bankcity1);
                branchBankTv.setText(bankAllName1);
                id_card_edit.setText(idcard1);
                // The province/city row is shown only when a head bank is chosen, and the branch
                // row only when a city is chosen, mirroring the order in which the choices must be
                // made.
                if (!StringUtil.isEmpty(bankheadquaters1)){
                    addressSelectLine.setVisibility(View.VISIBLE);
                    addressSelectLl.setVisibility(View.VISIBLE);
                }else {
                    addressSelectLine.setVisibility(View.GONE);
                    addressSelectLl.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(bankcity1)){
                    branchBankLine.setVisibility(View.VISIBLE);
                    branchBankLl.setVisibility(View.VISIBLE);
                } else {
                    branchBankLine.setVisibility(View.GONE);
                    branchBankLl.setVisibility(View.GONE);
                }

                tab_public_line.setVisibility(View.INVISIBLE);
                tab_private_line.setVisibility(View.VISIBLE);
                tab_private_tv.setTextColor(Color.parseColor("#0996ff"));
                tab_public_tv.setTextColor(Color.parseColor("#333333"));
                break;
            // Mirror of the private tab: saves the widgets into the 1 slots, then loads the 2
            // slots and updates visibility the same way.
            case R.id.tab_public_tv:
                bankType = 1;
                id_card_tv.setText("联系人身份证号");
                bank_holder_name1 = bankHolerNameEdt.getText().toString().trim();
                bank_num1 = bankNumEdt.getText().toString().trim();
                bankheadquaters1 = headquatersBankTv.getText().toString().trim();
                bankcity1 = addressSelectTv.getText().toString().trim();
                bankAllName1 = branchBankTv.getText().toString().trim();
                idcard1 = id_card_edit.getText().toString().trim();
                tab_public_line.setVisibility(View.VISIBLE);
                tab_private_line.setVisibility(View.INVISIBLE);
                bankHolerNameEdt.setText(bank_holder_name2);
                bankNumEdt.setText(bank_num2);
                headquatersBankTv.setText(bankheadquaters2);
                addressSelectTv.setText(bankcity2);
                branchBankTv.setText(bankAllName2);
                id_card_edit.setText(idcard2);
                if (!StringUtil.isEmpty(bankheadquaters2)){
                    addressSelectLine.setVisibility(View.VISIBLE);
                    addressSelectLl.setVisibility(View.VISIBLE);
                }else {
                    addressSelectLine.setVisibility(View.GONE);
                    addressSelectLl.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(bankcity2)){
                    branchBankLine.setVisibility(View.VISIBLE);
                    branchBankLl.setVisibility(View.VISIBLE);
                }else{
                    branchBankLine.setVisibility(View.GONE);
                    branchBankLl.setVisibility(View.GONE);
                }

                tab_private_tv.setTextColor(Color.parseColor("#333333"));
                tab_public_tv.setTextColor(Color.parseColor("#0996ff"));
                break;
            // The result arrives in onActivityResult under request code 1001 with the bank name in
            // "bankname".
            case R.id.bbzx_ta_headquaters_bank_ll:
                intent.setClass(this, HeadquartersBankActivity.class);
                startActivityForResult(intent, CHOOSE_HEAQUATERS_BANK_ACTIVITY_RESULT);
                break;
            case R.id.bbzx_ta_address_select_ll:
                // The dialog is built once, with the area column hidden and an initial preset, and
                // then reused. Both tabs therefore share its last position, while onAddressClick
                // writes the result into the active tab.
                if (mChangeAddressDialog == null) {
                    mChangeAddressDialog = new ChangeBrankAddressDialog(this);
                    mChangeAddressDialog.setAreaGone();
                    mChangeAddressDialog.setAddress("北京", "朝阳区");
                    mChangeAddressDialog.setAddresskListener(this);
                }
                mChangeAddressDialog.show();
                break;
            // A branch needs a head bank and a province/city first. The bank name is added before
            // the city check, but an empty city returns before the activity starts.
            case R.id.bbzx_ta_branch_bank_ll:
                intent.setClass(this, BranchBankActivity.class);
                if (TextUtils.isEmpty(headquatersBankTv.getText().toString().trim())){
                    Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("bankName",headquatersBankTv.getText().toString().trim());
                if (TextUtils.isEmpty(addressSelectTv.getText().toString())) {
                    Toast.makeText(this, "请选择开户行省市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the active tab's picks as "province-city"; for province "P" and city "C"
                // the extra is "P-C".
                if (bankType==0){
                    intent.putExtra("cityName",proviceName1+"-"+cityName1);
                }else {
                    intent.putExtra("cityName",proviceName2+"-"+cityName2);
                }
                startActivityForResult(intent, CHOOSE_BRANCH_BANK_ACTIVITY_RESULT);
                break;
            case R.id.company_tel:
                TextView textView_ = (TextView) findViewById(R.id.company_tel);
                intent.setAction(Intent.ACTION_DIAL);
                Uri data__ = Uri.parse("tel:"+textView_.getText().toString());
                intent.setData(data__);
                startActivity(intent);
                break;
        }

    }

    /**
     * Stores the picked province and city in the active tab's slots and shows the branch row. A
     * pick that differs from the stored pair clears the branch text and that tab's branch code,
     * because the branch belongs to the old city. The area argument is not used, and city must be
     * non-null whenever province is.
     */
    @Override
    public void onAddressClick(CityBean province, CityBean city, CityBean area) {
        // 地区信息
        if (bankType==0){
            if (province != null) {
                if (!(province.text.equals(proviceName1) && city.text.equals(cityName1))){
                    branchBankTv.setText("");
                    bankcode1 = "";
                }
                proviceName1 = province.text;
                cityName1 = city.text;
                addressSelectTv.setText(proviceName1 + " " + cityName1 );
                branchBankLine.setVisibility(View.VISIBLE);
                branchBankLl.setVisibility(View.VISIBLE);
            }
        }else if (bankType == 1){
            if (province != null) {
                if (!(province.text.equals(proviceName2) && city.text.equals(cityName2))){
                    branchBankTv.setText("");
                    bankcode2 = "";
                }
                proviceName2 = province.text;
                cityName2 = city.text;
                addressSelectTv.setText(proviceName2 + " " + cityName2);
                branchBankLine.setVisibility(View.VISIBLE);
                branchBankLl.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * curStep is 0 on the store page and 1 on the bank page. Back on the bank page returns to the
     * store page and keeps every entry; only on the store page does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (curStep == 0) {
            finish();
        } else {
            open_wechat_first_include.setVisibility(View.VISIBLE);
            open_wechat_second_include.setVisibility(View.GONE);
            curStep = 0;
        }
    }

    // 提交申请
    private int bankType ;
    /**
     * bankType is 0 for the private tab and 1 for the public one, defaulting to 0 to match the
     * initially shown private tab. submitData copies the active tab into its snapshot, validates
     * contact and bank fields, builds and signs the request, and posts it.
     */
    private void submitData() {
        // The snapshot must be refreshed before validation, because the checks below read the 1/2
        // fields, not the widgets.
        if (bankType == 0){
            bank_holder_name1 = bankHolerNameEdt.getText().toString().trim();
            bank_num1 = bankNumEdt.getText().toString().trim();
            bankheadquaters1 = headquatersBankTv.getText().toString().trim();
            bankcity1 = addressSelectTv.getText().toString().trim();
            bankAllName1 = branchBankTv.getText().toString().trim();
            idcard1 = id_card_edit.getText().toString().trim();
        }else {
            bank_holder_name2 = bankHolerNameEdt.getText().toString().trim();
            bank_num2 = bankNumEdt.getText().toString().trim();
            bankheadquaters2 = headquatersBankTv.getText().toString().trim();
            bankcity2 = addressSelectTv.getText().toString().trim();
            bankAllName2 = branchBankTv.getText().toString().trim();
            idcard2 = id_card_edit.getText().toString().trim();
        }
        // The store fields were checked by the next button; here they are only read again for the
        // request body.
        final String brand_name = brand_name_edt.getText().toString().trim();
        final String constructorName = constructorNameEdt.getText().toString().trim();
        final String constructorShortName = constructorShortNameEdt.getText().toString().trim();
        final String constructorAddress = constructorAddressEdt.getText().toString().trim();

        //联系人
        final String contact_name = contact_name_edt.getText().toString().trim();
        // 联系电话
        final String contact_phone = contact_phone_edt.getText().toString().trim();
        // 校验填写的信息
        if (TextUtils.isEmpty(contact_name)){
            contact_name_edt.requestFocus();
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contact_phone)){
            contact_phone_edt.requestFocus();
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact phone is checked only for being non-empty. The bank checks run in the order
        // of the on-screen choices and stop at the first empty field.
        if (bankType==0){
            if (TextUtils.isEmpty(bank_holder_name1)) {
                Toast.makeText(this, "账户名不能为空", Toast.LENGTH_SHORT).show();
                bankHolerNameEdt.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(bank_num1)) {
                bankNumEdt.requestFocus();
                Toast.makeText(this, "银行账号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(bankheadquaters1)) {
                Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(bankcity1)) {
                Toast.makeText(this, "请选择开户省市", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(bankAllName1)) {
                Toast.makeText(this, "请选择支行", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(idcard1)){
                id_card_edit.requestFocus();
                Toast.makeText(this, "请填写开户人身份证号", Toast.LENGTH_SHORT).show();
                return;
            }

        }else if (bankType == 1){
            if (TextUtils.isEmpty(bank_holder_name2)) {
                bankHolerNameEdt.requestFocus();
                Toast.makeText(this, "账户名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(bank_num2)) {
                bankNumEdt.requestFocus();
                Toast.makeText(this, "银行账号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(bankheadquaters2)) {
                Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(bankcity2)) {
                Toast.makeText(this, "请选择开户省市", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(bankAllName2)) {
                Toast.makeText(this, "请选择支行", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(idcard2)){
                id_card_edit.requestFocus();
                Toast.makeText(this, "请填写联系人身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Checked before the loading HUD appears, so an offline tap shows only a message.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        // 加载动画显示
        SimpleHUD.showLoadingMessage(this, "正在处理...", false);
        // The request body holds from, version, params and sign; only params is covered by the
        // signature.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            final JSONObject params = new JSONObject();
            params.put("teacherId", teacherId);// 老师id
            params.put("authType", "wechat");// 认证类型
            // 门店(机构) 全称,简称,
            params.put("schoolFullName", constructorName);
            // Chain names are joined as "store(branch)": "Sunshine" and "East" give
            // "Sunshine(East)", the form that the '(' split recovers on the next prefill.
            if (singleChain==1){
                params.put("schoolShortName", constructorShortName+"("+brand_name+")");
            }else {
                params.put("schoolShortName",  constructorShortName);
            }
            // 营业执照
            params.put("businessLicenseImg", businessLicenseImg);
            // logo图片
            params.put("logoUrl", logoUrl);
            // 机构地址,联系人,联系人电话
            params.put("schoolAddress", constructorAddress);
            params.put("contactName", contact_name);
            params.put("contactPhone", contact_phone);
            params.put("schoolHeadquarters",constructor_address_tv.getText().toString());
            //当前选择的机构类型的对应的编号
            if (selectedTypeList.get(0) !=null){
                // Only the first chosen type's code is sent.
                params.put("schoolTrainType", selectedTypeList.get(0).trainType);
            }
            // Coordinates are sent as strings; province and city are added only when the map event
            // carries non-empty values.
            if (mapEvent != null){
                params.put("lat",""+ mapEvent.getLatitude());
                params.put("lon",""+ mapEvent.getLongitude());
                if (mapEvent.getProvinceName() != null&&!StringUtil.isEmpty(mapEvent.getProvinceName())){
                    params.put("province",mapEvent.getProvinceName());
                }
                if (mapEvent.getCityName() != null&&!StringUtil.isEmpty(mapEvent.getCityName())){
                    params.put("city",mapEvent.getCityName());
                }
            }

            // 适合人群/门店规模
            JSONArray array = new JSONArray();
            // Every entry is sent, unselected ones included, with isChoice taken from the selected
            // flag rather than from the bean's isChoice field.
            if (selectedFitList != null) {

                for (int i = 0; i < selectedFitList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    ClassSimpleBean bean = selectedFitList.get(i);
                    /*{"name":"学位硕士","isChoice":0}*/
                    obj.put("name", bean.name);
                    if (bean.selected) {
                        obj.put("isChoice", 1);
                    } else {
                        obj.put("isChoice", 0);
                    }
                    array.put(obj);
                }
                params.put("studentAge", array);
            }
            if (singleChain == 0){
                params.put("schoolType", "SINGLE");
            }else{
                params.put("schoolType", "CHAIN");
            }

            if (bankType == 0){
                params.put("accountType", "PRIVATE");
                params.put("accountName", bank_holder_name1);
                // 加密处理银行卡号 对公对私
                String encryptedBankNum =  RSAUtils.encryptByPublicKey(bank_num1, PayConstanst.RSA_PUL);
                // Only the account number is encrypted, with the public key in
                // PayConstanst.RSA_PUL, before it goes into params.
                params.put("accountNo", encryptedBankNum);
                params.put("idCardNo",idcard1);
                // Joins the active tab's bank data with '-': head bank, province, city, branch
                // name and branch code. For "B", "P", "C", "Br" and code "123" the value is
                // "B-P-C-Br-123".
                params.put("accountBank", bankheadquaters1 + "-" + proviceName1 +"-"+cityName1+"-" + bankAllName1+"-"+bankcode1);
            }else if (bankType == 1){
                params.put("accountType", "PUBLIC");
                params.put("accountName", bank_holder_name2);
                // 加密处理银行卡号 对公对私
                String encryptedBankNum =  RSAUtils.encryptByPublicKey(bank_num2, PayConstanst.RSA_PUL);
                params.put("accountNo", encryptedBankNum);
                params.put("idCardNo",idcard2);
                params.put("accountBank", bankheadquaters2 + "-" + proviceName2 +"-"+cityName2+"-" + bankAllName2+"-"+bankcode2);
            }


            jsonObject.put("params", params);
            // 参数md5加密处理
            String paramString = params.toString();
            // 转义
            paramString = ValidateUtils.escapeCharacter(paramString);
            // The signature is the MD5 of params.toString() after ValidateUtils.escapeCharacter,
            // with Constansts.SIGN_MDD5_KEY appended. params must not change after this point or
            // the signature would no longer match it.
            String sign = CipherUtils
                    .md5(paramString + Constansts.SIGN_MDD5_KEY);

            jsonObject.put("sign", sign);

            // On code "0000" with status "B0000", the cached user data is flagged as open,
            // "refreshOpening" is posted, and the auditing screen opens with isInstall before this
            // activity finishes. Another status shows the server's txt; a reply without code
            // "0000" only dismisses the HUD.
            HttpUtil.getInstance().post(ConstantUrl.APP_SUBMIT_OPEN_WECHAT, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)){
                                    if (MyUserInfo.getInstance().getData() != null){
                                        MyUserInfo.getInstance().getData().setWechatPayOpen(1);
                                    }
                                    EventBus.getDefault().post(new EventBusBean("refreshOpening"));
                                    Intent intent = new Intent(OpenWechatPayActivity.this, WechatAuditingActivity.class);
                                    intent.putExtra("isInstall", isInstall);
                                    startActivity(intent);
                                    Toast.makeText(OpenWechatPayActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    Toast.makeText(OpenWechatPayActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // 网络异常
                    Toast.makeText(OpenWechatPayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building the JSON or encrypting are only printed, and no
            // request is sent.
            e.printStackTrace();
        }
    }
    /**
     * 1001 and 1002 are kept apart from the image request codes 2 and 3 so the result switch can
     * tell every caller apart.
     */
    private final int CHOOSE_HEAQUATERS_BANK_ACTIVITY_RESULT = 1001 ;
    private final int CHOOSE_BRANCH_BANK_ACTIVITY_RESULT = 1002 ;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so earlier choices stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_GALLARY:
                    // Resolves the picked image to a file path and uploads it only when that path
                    // is a regular file.
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData(); // 获得图片的uri
                        String absoluteImagePath = getAbsoluteImagePath(originalUri);
                        // A path that cannot be resolved becomes an empty path, and isFile is
                        // false for it, so nothing is uploaded.
                        File f = new File(absoluteImagePath == null ? "" : absoluteImagePath);
                        if (f.isFile()) {
                            uploadAliServer(absoluteImagePath);
                        }
                    }
                    break;
                case UPLOAD_CAPTURE:
                    // Uploads the file the camera was told to write, chosen by imgType in the same
                    // way as when the camera was started.
                    if (imgType == 0) {
                        uploadAliServer(cameraFile);
                    } else {
                        uploadAliServer(logoFile);
                    }
                    break;
                case  CHOOSE_HEAQUATERS_BANK_ACTIVITY_RESULT://选择开户银行
                        // Choosing a different head bank clears the city and branch and both tabs'
                        // province and city, since a branch belongs to one bank and city. The 1/2
                        // snapshot fields are left as they are.
                        if (!headquatersBankTv.getText().equals(data.getStringExtra("bankname"))){
                            branchBankLine.setVisibility(View.GONE);
                            branchBankLl.setVisibility(View.GONE);
                            addressSelectTv.setText("");
                            branchBankTv.setText("");
                            proviceName1 =  "";
                            cityName1 =  "";
                            proviceName2 = "";
                            cityName2 = "";
                        }
                        // The province/city row becomes available once any head bank is chosen.
                        headquatersBankTv.setText(data.getStringExtra("bankname"));
                        addressSelectLine.setVisibility(View.VISIBLE);
                        addressSelectLl.setVisibility(View.VISIBLE);
                    break;
                case  CHOOSE_BRANCH_BANK_ACTIVITY_RESULT://选择支行
                    // The branch code goes into the active tab's slot, and accountBank sends it as
                    // the last '-' part.
                    if (bankType==0){
                        bankcode1 = data.getStringExtra("bankcode");
                    }else {
                        bankcode2 = data.getStringExtra("bankcode");
                    }
                    branchBankTv.setText(data.getStringExtra("bankname"));
                    break;
            }
        }

    }

    /**
     * Looks up the MediaStore DATA column for the URI through managedQuery. It returns null when
     * the URI or cursor is null, the column is missing or no row exists.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String absoluteImagePath = null;
        if (uri != null) {
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(
                        MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    absoluteImagePath = cursor.getString(column_index);
                }
            }
        }
        return absoluteImagePath;
    }

    /**
     * Downsamples the image, decodes it to a Bitmap and uploads it under a key made of a fixed
     * prefix and the current time in milliseconds. On success the returned key becomes the licence
     * or the logo, depending on imgType at that moment.
     */
    private void uploadAliServer(String url) {
        SimpleHUD.showLoadingMessage(this, "正在上传...", false);
        //上传到阿里云
        String objectKey = "contract_school/business_license_img/" + System.currentTimeMillis() + ".png";
        // ImageSecondSample returns the path of the downsampled image, which is what gets decoded
        // and uploaded.
        String compressPath = ImageSecondSample.imageSample(url);
        Bitmap bitmap = BitmapFactory.decodeFile(compressPath);
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String objectKey) {
                // imgType is read when the upload finishes, so starting another image choice
                // before then would store this key under the new type.
                if (imgType == 0) {
                    businessLicenseImg = objectKey;
                    businessLicenceTv.setText("已上传");
                } else {
                    logoUrl = objectKey;
                    bbzx_ta_logo_tv.setText("已上传");
                }
                SimpleHUD.dismiss();
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // On failure the existing key and label stay unchanged.
                SimpleHUD.dismiss();
                Toast.makeText(OpenWechatPayActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Turns the menu position into an image request: position 0 picks from the gallery and
     * position 1 starts the camera with an output file; other positions do nothing.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        /**
         * This method is not called by the dialog listener interface; onClick below handles the
         * menu.
         */
        public void OnMenuItemClick(int type) {
        }

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:// 本地相册
                    // 进入系统相册
                    Intent getImg = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The result arrives as UPLOAD_GALLARY with the picked image's URI in the
                    // intent data.
                    startActivityForResult(getImg, UPLOAD_GALLARY);
                    break;
                case 1:// 拍照
                    Intent photoIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
                    if (imgType == 0) {
                        // A timestamped path under Constansts.CAMERA_DIR is stored in a field,
                        // because onActivityResult uploads from that path instead of from the
                        // returned intent.
                        cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    } else {
                        logoFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(logoFile)));
                    }
                    // The result arrives as UPLOAD_CAPTURE, and imgType then decides which stored
                    // path is uploaded.
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;
                default:
                    break;
            }
        }
    }
}
