/*
 * Collects an institution's registration details (license name, store name, single or chain mode,
 * map-picked address, type and suitable audience) and posts them as a signed JSON request. Typing
 * in the store-name field runs a name search. Picking an unverified match fetches that school's
 * stored details to prefill the form. Results from the map and picker screens come back through
 * EventBus onEventMainThread callbacks, which need the registration in onBindView and the
 * unregistration in onDestroy. The selection lists, mapEvent and schoolName are shared by these
 * paths, and the text watcher resets them whenever the typed name differs from schoolName.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传机构信息
 */

public class UploadConstructorActivity extends BaseActivity implements View.OnClickListener {

    private EditText constructorAddressEdt, constructorShortNameEdt;
    private TextView constructor_address_tv;
    private Button finishBtn;
    private EditText full_edt,brand_name_edt,xianxi_edt;
    /**
     * Filled by the type picker event or by prefill. Submission requires it to be non-empty and
     * sends only element 0's trainType.
     */
    private ArrayList<ClassSimpleBean> selectedTypeList = new ArrayList<>();
    /**
     * Holds the whole list returned by the age picker, unselected entries included. Submission
     * sends every entry with an isChoice flag taken from its selected field.
     */
    private ArrayList<ClassSimpleBean> selectedFitList = new ArrayList<>();
    private TextView sales_consultant_name_tv,fit_person_tv,constructor_type_tv,single_tv,chain_tv,constructor_short_tv;
    /**
     * 0 means single store, 1 means chain. The field defaults to 0 until a tab is tapped.
     */
    private int singleChain;
    private ImageView single_line,chain_line;
    private  View brand_name_ll;
    View constructor_match_ll,sales_consultant_ll;
    RelativeLayout constructor_short_rl,detail_address_rl;
    ListView constructor_match_listview;
    /**
     * Carries coordinates, province and city for submission. It is replaced by each accepted map
     * event and by prefill coordinates, and reset to a fresh instance by the text watcher.
     */
    PhotoEventbus  mapEvent = new PhotoEventbus("gaodeMap");
    /**
     * Parallel to searchMatchLis: index i in both refers to the same school, so a list click
     * position maps straight to its bean here.
     */
    private List<ConstructListBean.Construct> searchMatchList = new LinkedList<>();
    private List<String> searchMatchLis = new LinkedList<>();
    private ArrayAdapter searchMatchAdapter;  //匹配列表adapter

    /**
     * Read once when the activity is built; onBindView uses it for the company phone number.
     */
    MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();


    /**
     * Only events whose message is "gaodeMap" are taken. Storing the event lets submitData read
     * its coordinates, province and city, and the detail address row is revealed so the street
     * address can be edited.
     */
    public void onEventMainThread(PhotoEventbus event){
        if("gaodeMap".equals(event.getMsg())){
            mapEvent = event;
            constructor_address_tv.setText(event.getProviceStr());
            detail_address_rl.setVisibility(View.VISIBLE);
            constructorAddressEdt.setText(event.getDetailAddress());
        }
    }
    /**
     * Handles two messages. For "selectedFitList", entries with selected set get isChoice 1 and
     * their names are joined: for [A selected, B not, C selected] the label becomes "A,C". For
     * "selectedTypeList", every entry's trainTypeName is joined with commas, with no check of a
     * selected flag.
     */
    public void onEventMainThread(ArchiveCourseEventbus event){
        StringBuilder sb = new StringBuilder();
        List<ClassSimpleBean> selectedClassListBean = event.getSelectedClassListBean();
        if(event.getMsg().equals("selectedFitList")){
            for(int i=0;i<selectedClassListBean.size();i++){
                if(selectedClassListBean.get(i).selected){
                    selectedClassListBean.get(i).isChoice = 1;
                    sb.append(selectedClassListBean.get(i).name).append(",");
                }
            }
            // The whole list is kept, unselected entries included, which is why hasSelectedFit
            // checks each flag instead of the list size.
            selectedFitList.clear();
            selectedFitList.addAll(selectedClassListBean);
            // Every name is appended with a trailing comma, so the last character is cut off. An
            // empty builder means nothing was selected, and the label is cleared.
            if(sb.length()>0){
                String s = sb.substring(0, sb.length() - 1).toString();
                fit_person_tv.setText(s);
            }else{
                fit_person_tv.setText("");
            }
        }else if(event.getMsg().equals("selectedTypeList")){
            for(int i=0;i<selectedClassListBean.size();i++){
                sb.append(selectedClassListBean.get(i).trainTypeName);
                if(i!=selectedClassListBean.size()-1){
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
        return R.layout.upload_construct_activity;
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

    /**
     * Registers with EventBus before anything else so picker and map results can reach this
     * screen. The text watcher calls notifyDataSetChanged on searchMatchAdapter, which
     * initPopWindow creates at the end of this method, so no text change may reach the watcher
     * before then.
     */
    @Override
    public void onBindView() {
        EventBus.getDefault().register(this);
        single_tv = (TextView)findViewById(R.id.single_tv);
        chain_tv = (TextView)findViewById(R.id.chain_tv);
        constructor_short_tv = (TextView)findViewById(R.id.constructor_short_tv);
        brand_name_ll = findViewById(R.id.brand_name_ll);
        single_line = (ImageView)findViewById(R.id.single_line);
        chain_line = (ImageView)findViewById(R.id.chain_line);
        brand_name_edt = (EditText)findViewById(R.id.brand_name_edt);
        single_tv.setOnClickListener(this);
        chain_tv.setOnClickListener(this);
        xianxi_edt = (EditText)findViewById(R.id.xianxi_edt);
        constructor_match_ll = findViewById(R.id.constructor_match_ll);
        sales_consultant_ll = findViewById(R.id.sales_consultant_ll);
        TextView view = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        sales_consultant_name_tv = (TextView)findViewById(R.id.sales_consultant_name_tv);
        fit_person_tv = (TextView) findViewById(R.id.fit_person_tv);
        constructor_type_tv = (TextView)findViewById(R.id.constructor_type_tv);
        constructor_short_rl = (RelativeLayout)findViewById(R.id.constructor_short_rl);
        detail_address_rl = (RelativeLayout)findViewById(R.id.detail_address_rl);
        constructor_address_tv = (TextView)findViewById(R.id.constructor_address_tv);
        constructorShortNameEdt = (EditText) findViewById(R.id.constructor_short_name_edt);
        constructorAddressEdt = (EditText) findViewById(R.id.constructor_detail_address_edt);
        full_edt = (EditText)findViewById(R.id.full_edt);
        finishBtn = (Button) findViewById(R.id.bbzx_ta_activity_finish_btn);
        constructorShortNameEdt.addTextChangedListener(textWatcher);
        finishBtn.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.constructor_address_ll).setOnClickListener(this);
        findViewById(R.id.constructor_type_ll).setOnClickListener(this);
        findViewById(R.id.fit_person_ll).setOnClickListener(this);
        findViewById(R.id.phone_iv).setOnClickListener(this);
        findViewById(R.id.company_tel_tv).setOnClickListener(this);
        TextView company_tel_tv = (TextView)findViewById(R.id.company_tel_tv);
        // The displayed number is also what the company_tel_tv click dials.
        company_tel_tv.setText(userData.getAuthContactPhone());

        initPopWindow();
    }

    /**
     * Sets up the match dropdown. A tap on the root view hides it, the adapter shows
     * searchMatchLis, and an item click either rejects an already verified school or prefills the
     * form from the server.
     */
    private void initPopWindow(){
        constructor_match_listview = (ListView)findViewById(R.id.constructor_match_listview);
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constructor_match_ll.setVisibility(View.GONE);
            }
        });
        searchMatchAdapter = new ArrayAdapter<>(this, R.layout.search_match_item, R.id.search_match_text, searchMatchLis);
        constructor_match_listview.setAdapter(searchMatchAdapter);
        constructor_match_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConstructListBean.Construct construct = searchMatchList.get(position);
                // Schools flagged authHad can't be chosen; only a toast is shown and the form
                // stays as typed.
                if(construct.authHad){
                    Toast.makeText(UploadConstructorActivity.this,"该机构已认证 ",Toast.LENGTH_SHORT).show();
                }else{
                    // schoolName must be set before setText. The watcher then sees the field equal
                    // to schoolName and skips both clearing the form and starting a new search.
                    schoolName = construct.schoolName;
                    constructorShortNameEdt.setText(construct.schoolName);
                    constructorShortNameEdt.setSelection(constructorShortNameEdt.getText().length());
                    constructor_match_ll.setVisibility(View.GONE);
                    HashMap<String, String> values = new HashMap<>();
                    values.put("from", Constansts.getFrom());
                    values.put("version", Constansts.getVerName());
                    values.put("schoolId", construct.schoolId+"");
                    // Fetches the chosen school's stored details by schoolId. Only a code of
                    // "0000" with a status of "B0000" fills the form.
                    HttpUtil.getInstance().get(ConstantUrl.GETMRKTSCHOOLINFO, values, new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            if(response!=null){
                                MrktSchoolInfoBean mrktSchool = GsonUtils.jsonToBean(response,MrktSchoolInfoBean.class);
                                if(mrktSchool!=null&& "0000".equals(mrktSchool.code)){
                                    if (mrktSchool.data != null) {
                                        if ("B0000".equals(mrktSchool.data.status)) {
                                            final MrktSchoolInfoBean.Data data = mrktSchool.data;
                                            // Both lists are emptied first so prefilled values
                                            // replace earlier picks instead of adding to them.
                                            selectedFitList.clear();
                                            selectedTypeList.clear();
                                            // Coordinates are copied into mapEvent only when a
                                            // headquarters text exists; otherwise mapEvent keeps
                                            // the values set before.
                                            if(!StringUtil.isEmpty(data.schoolHeadquarters)){
                                                mapEvent.setLatitude(data.lat);
                                                mapEvent.setLongitude(data.lon);
                                                constructor_address_tv.setText(data.schoolHeadquarters);
                                            }
                                            detail_address_rl.setVisibility(View.VISIBLE);
                                            if(!StringUtil.isEmpty(data.schoolAddress)){
                                                constructorAddressEdt.setText(data.schoolAddress);
                                            }
                                            // Each returned age entry is marked selected, so
                                            // hasSelectedFit passes and submission sends isChoice
                                            // 1 for all of them. The label joins the names, for
                                            // example "A,B".
                                            if(data.studentAge!=null&&data.studentAge.size()>0){
                                                StringBuilder sb = new StringBuilder();
                                                for(int i=0;i<data.studentAge.size();i++){
                                                    data.studentAge.get(i).selected = true;
                                                    sb.append(data.studentAge.get(i).name);
                                                    if(i!=data.studentAge.size()-1){
                                                        sb.append(",");
                                                    }
                                                }
                                                selectedFitList.addAll(data.studentAge);
                                                fit_person_tv.setText(sb);

                                            }
                                            // Builds a single type bean from the school's train
                                            // type. That makes it element 0, the one submitData
                                            // sends.
                                            if(!StringUtil.isEmpty(data.schoolTrainName)){
                                                ClassSimpleBean classSimpleBean = new ClassSimpleBean();
                                                classSimpleBean.trainType = data.schoolTrainType;
                                                classSimpleBean.trainTypeName = data.schoolTrainName;
                                                selectedTypeList.add(classSimpleBean);
                                                constructor_type_tv.setText(data.schoolTrainName);
                                            }
                                            // The consultant row appears only when a name is
                                            // returned. The phone icon's listener is replaced only
                                            // when a mobile number is also present, and it opens
                                            // the dialer prefilled with that number without
                                            // placing the call.
                                            if(!StringUtil.isEmpty(data.employeeName)){
                                                sales_consultant_ll.setVisibility(View.VISIBLE);
                                                sales_consultant_name_tv.setText(data.employeeName);
                                                if(!StringUtil.isEmpty(data.employeeMobile)){
                                                    findViewById(R.id.phone_iv).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent dialIntent = new Intent(
                                                                    "android.intent.action.DIAL");
                                                            Uri telUri = Uri.parse("tel:" + data
                                                                    .employeeMobile);
                                                            dialIntent.setData(telUri);
                                                            startActivity(dialIntent);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }else if(mrktSchool!=null){
                                    Toast.makeText(UploadConstructorActivity.this,mrktSchool.msg,Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(UploadConstructorActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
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
     * Dispatches clicks by view id, covering the submit, back, mode tabs, address, type, audience
     * and company phone views registered in onBindView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent dialIntent = new Intent();
        switch (id) {
            case R.id.bbzx_ta_activity_finish_btn:
                submitData();
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
            // Single mode: the branch row is hidden and the name field goes back to full width.
            // submitData then sends the name alone with schoolType SINGLE.
            case R.id.single_tv:
                singleChain = 0;
                constructor_short_tv.setText("门店名称：");
                brand_name_ll.setVisibility(View.GONE);
                single_line.setVisibility(View.VISIBLE);
                chain_line.setVisibility(View.INVISIBLE);
                constructorShortNameEdt.setHint("请填写对外宣传的门店名称");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams);
                single_tv.setTextColor(Color.parseColor("#0996ff"));
                chain_tv.setTextColor(Color.parseColor("#333333"));
                break;
            // Chain mode: the name field is narrowed to 320 pixels (LayoutParams takes raw pixels)
            // to sit beside the branch field shown below it.
            case R.id.chain_tv:
                constructor_short_tv.setText("门店名称：");
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        320,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                constructorShortNameEdt.setLayoutParams(layoutParams1);
                singleChain = 1;
                constructorShortNameEdt.setHint("请填写门店名称");
                brand_name_ll.setVisibility(View.VISIBLE);
                single_line.setVisibility(View.INVISIBLE);
                chain_line.setVisibility(View.VISIBLE);
                chain_tv.setTextColor(Color.parseColor("#0996ff"));
                single_tv.setTextColor(Color.parseColor("#333333"));
                break;
            // The map screen reports back through the PhotoEventbus handler above.
            case R.id.constructor_address_ll:
               startActivity(new Intent(this, GaoDeMapActivity.class));
                break;
            // Passes the current selection only when there is one, so the picker can preselect it.
            // Its result returns through the ArchiveCourseEventbus handler.
            case R.id.constructor_type_ll:
                Intent intent2 = new Intent(this, ChoseTypeActivityList.class);
                if(selectedTypeList.size()>0){
                    intent2.putParcelableArrayListExtra("selectedTypeList",selectedTypeList);
                }
                startActivity(intent2);
                break;
            case R.id.fit_person_ll:
                Intent inten = new Intent(this, ChoseFitAgeActivityList.class);
                if(selectedFitList.size()>0){
                    inten.putParcelableArrayListExtra("selectedFitList",selectedFitList);
                }
                startActivity(inten);
                break;
            // Dials whatever number the view currently shows, the value set from userData in
            // onBindView.
            case R.id.company_tel_tv:
                TextView textView =(TextView)findViewById(R.id.company_tel_tv);
                dialIntent.setAction("android.intent.action.DIAL");
                Uri telUri = Uri.parse("tel:" + textView.getText().toString());
                dialIntent.setData(telUri);
                startActivity(dialIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true as soon as one entry has selected set; an empty list gives false.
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
     * Validation runs in order: network, license name, chain-only branch and store name, then
     * store name, address, type and audience. The first failure shows a toast and stops.
     * Full-width parentheses in the license name become ASCII ones, so "A（B）" is sent as "A(B)".
     */
    private void submitData() {
        String constructorShortName = constructorShortNameEdt.getText().toString().trim();
        String constructorAddress = constructorAddressEdt.getText().toString().trim();
        String brand_name = brand_name_edt.getText().toString().trim();
        String contactPhone = xianxi_edt.getText().toString().trim();

        String trim = full_edt.getText().toString().trim();
        trim=trim.replaceAll("（","(");
        trim=trim.replaceAll("）",")");
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(trim)){
              Toast.makeText(this, "请填写营业执照/许可证名称", Toast.LENGTH_SHORT).show();
        }else {
            // In chain mode the branch name is checked first, each with its own message. The
            // general store-name check below then covers single mode.
            if(singleChain==1){
                if(TextUtils.isEmpty(brand_name)){  //连锁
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
            } else if (TextUtils.isEmpty(constructorAddress)) {
                Toast.makeText(this, "门店地址不能为空", Toast.LENGTH_SHORT).show();
            } else if(selectedTypeList.size()==0){
                Toast.makeText(this, "机构类型不能为空", Toast.LENGTH_SHORT).show();
            } else if(!hasSelectedFit()){
                Toast.makeText(this, "适合人群不能为空", Toast.LENGTH_SHORT).show();
            }else {
                // The loading HUD stays up until the response or failure callback dismisses it.
                SimpleHUD.showLoadingMessage(this, "正在处理...", false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "android");
                    jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                    JSONObject params = new JSONObject();
                    params.put("schoolFullName", trim);
                    params.put("contactPhone",contactPhone);
                    params.put("schoolAddress",constructorAddress);
                    params.put("schoolHeadquarters",constructor_address_tv.getText().toString());
                    // In chain mode the short name combines store and branch: "Store" with branch
                    // "East" is sent as "Store(East)".
                    if(singleChain==1){  //连锁
                        // 1 连锁门店
                        params.put("schoolShortName",constructorShortName+"("+brand_name+")");
                        params.put("schoolType","CHAIN");
                    }else{
                        //0 单店
                        params.put("schoolShortName",constructorShortName);
                        params.put("schoolType","SINGLE");
                    }
                    // Safe to index here because the earlier check rejects an empty type list;
                    // only the first type is sent.
                    params.put("schoolTrainType",selectedTypeList.get(0).trainType);
                    // Coordinates are sent as strings. Province and city are added only when
                    // non-empty, so a fresh mapEvent contributes only its default coordinates.
                    if(mapEvent!=null){
                        params.put("lat",mapEvent.getLatitude()+"");
                        params.put("lon",mapEvent.getLongitude()+"");
                        if(!StringUtil.isEmpty(mapEvent.getProvinceName()))
                            params.put("province",mapEvent.getProvinceName());
                        if(!StringUtil.isEmpty(mapEvent.getCityName()))
                            params.put("city",mapEvent.getCityName());
                    }
                    JSONArray array = new JSONArray();
                    JSONObject obj = null;
                    ClassSimpleBean bean = null;
                    // Every entry is sent, not just the chosen ones: for [A selected, B not] the
                    // array is [{name A, isChoice 1}, {name B, isChoice 0}].
                    for(int i=0;i<selectedFitList.size();i++){
                         obj = new JSONObject();
                        bean = selectedFitList.get(i);
                        obj.put("name",bean.name);
                        if(bean.selected)
                            obj.put("isChoice",1);
                        else
                            obj.put("isChoice",0);
                        array.put(obj);
                    }
                    params.put("studentAge",array);
                    jsonObject.put("params",params);
                    // The signature covers the escaped text of params plus the key, so params must
                    // be complete before this point. Any entry added afterwards would not be
                    // covered by the sign sent alongside.
                    String paramString = params.toString();
                    paramString = ValidateUtils.escapeCharacter(paramString);
                    String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                    jsonObject.put("sign",sign);
                    HttpUtil.getInstance().post(ConstantUrl.SAVEMRKTAUTHINFO_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            if (response != null) {
                                CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                if (commonBean != null && "0000".equals(commonBean.code)) {
                                    if (commonBean.data != null) {
                                        // On success a refresh event is posted, the shared user
                                        // data gets mrktOpen 2 and the new schoolId, and the
                                        // screen closes. The data.txt toast below shows for both
                                        // success and other statuses.
                                        if ("B0000".equals(commonBean.data.status)) {
                                            //提交成功
                                            EventBus.getDefault().post(new EventBusBean("refreshConstructorStatus"));
                                            MyUserInfo.getInstance().getUserData().setMrktOpen(2);
                                            MyUserInfo.getInstance().getUserData().setSchoolId(commonBean.data.schoolId);
                                            finish();
                                        }
                                        Toast.makeText(UploadConstructorActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (commonBean != null) {
                                    Toast.makeText(UploadConstructorActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                            Toast.makeText(UploadConstructorActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onBindView so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Applies the close animation to every finish, covering the back button and a successful
        // submit.
        super.finish();
        overridePendingTransition(R.anim.activity_close,0);
    }
    /**
     * Name of the school last picked from the match list. The watcher compares the field with it
     * to tell a programmatic fill from user typing.
     */
    private String schoolName="";
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field hides the dropdown. The checks below still run, so an empty field
            // also resets the form when it differs from schoolName.
            if(s.length()==0){
                constructor_match_ll.setVisibility(View.GONE);
            }
            String txt = constructorShortNameEdt.getText().toString();
            if(!schoolName.equals(txt)){
                searchMatchList.clear();
                searchMatchLis.clear();
                searchMatchAdapter.notifyDataSetChanged();
                constructorAddressEdt.setText("");
                constructor_address_tv.setText("");
                fit_person_tv.setText("");
                constructor_type_tv.setText("");
                sales_consultant_ll.setVisibility(View.GONE);
                selectedFitList.clear();
                selectedTypeList.clear();
                mapEvent = new PhotoEventbus("gaodeMap");
                if(txt.length()>0){
                    HashMap<String, String> values = new HashMap<>();
                    values.put("from", Constansts.getFrom());
                    values.put("version", Constansts.getVerName());
                    values.put("schoolName", txt);
                    HttpUtil.getInstance().get(ConstantUrl.QUERYMRKTSCHOOLLIST, values, new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            // Drops stale replies. After typing "ab" then "abc", the reply for
                            // "ab" is ignored, and so is any reply arriving after the field was
                            // set to a picked school's name.
                            if(!txt.equals(constructorShortNameEdt.getText().toString())||txt.equals(schoolName)){
                                return;
                            }
                            if(response!=null){
                                ConstructListBean constructListBean = GsonUtils.jsonToBean(response,ConstructListBean.class);
                                if(constructListBean!=null&&"0000".equals(constructListBean.code)){
                                    if (constructListBean.data != null) {
                                        // A success status refills both parallel lists and shows
                                        // the dropdown; any other status hides it and shows
                                        // data.txt.
                                        if ("B0000".equals(constructListBean.data.status)) {
                                            searchMatchList.clear();
                                            searchMatchLis.clear();
                                            searchMatchList.addAll(constructListBean.data.schoolList);
                                            for(int i=0;i<searchMatchList.size();i++){
                                                searchMatchLis.add(searchMatchList.get(i).schoolName);
                                            }
                                            constructor_match_ll.setVisibility(View.VISIBLE);
                                            searchMatchAdapter.notifyDataSetChanged();
                                        }else{
                                            constructor_match_ll.setVisibility(View.GONE);
                                            Toast.makeText(UploadConstructorActivity.this, constructListBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else{
                                    constructor_match_ll.setVisibility(View.GONE);
                                    if(constructListBean!=null){
                                        Toast.makeText(UploadConstructorActivity.this,constructListBean.msg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A network failure hides the dropdown so stale matches can't be
                            // picked.
                            constructor_match_ll.setVisibility(View.GONE);
                            Toast.makeText(UploadConstructorActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    constructor_match_ll.setVisibility(View.GONE);
                }
            }
        }
    };
}
