/*
 * Drives the form for creating or editing an activity post, then hands the collected fields to
 * PostService to publish or preview. Other screens report back through EventBus: PhotoEventbus
 * fills the poster status, sign-up data, address, HTML detail and course ids, and its
 * "dismissdialog" event decides where to go once the service is done. A non-zero activityId extra
 * makes initData fetch the activity and updateView pre-fill the form. The School held in mSchool
 * gates course choice, the join, admin or payment prompts in the shared tipDialog, and the
 * classroom check before publishing. initData writes to views that onBindView looks up, so it
 * relies on running after it.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.richtext.URLImageParser;
import com.seldevex.assistant.service.PostService;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CashierInputFilter;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.DateUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.webview.PreviewActivityWebView;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;
import com.seldevex.assistant.widget.SingleOptionDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动页
 */
public class PostActivity extends BaseActivity implements View.OnClickListener, ChangeYearTimeDialog.OnChangeTimeListener {
    private EditText themeEdt;
    private EditText summaryEdt;
    private EditText rewardEdt;
    private EditText detailAddressTv;
    private TextView posterTv;
    private TextView courseTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView detailTv;
    private TextView provinceTv;
    private TextView signUpTv;
    private TextView placeTv;
    private TextView activityTypeTv;
    private TextView titleTv;
    private View activityTypeLl;
    private View detailAddressLl;
    private ImageView acRightArrow;
    /**
     * Path of the image file a camera capture is asked to write to; built from the camera
     * directory plus the current time in milliseconds and a ".png" suffix.
     */
    private String cameraFile;
    private MenuDialog menuDialog;
    private View fontColorLl;
    private View fontSizeLl;
    private CheckBox boldChb;
    private CheckBox underlineChb;
    private CheckBox fontColorChb;
    private View styleLl;
    private ChangeYearTimeDialog changeTimeDialog;
    /**
     * Decides which view the time dialog result goes to: 0 writes the start time, 1 the end time.
     * onClick sets it each time it opens the dialog.
     */
    private int timeType = 0;
    /**
     * Gives the two menuDialog entries their meaning in OnMenuItemClick: 0 is online or offline
     * place, 1 is camera or gallery, 2 is setPostContent(1) or setPostContent(2).
     */
    private int selectType = 0;
    /**
     * Request codes for startActivityForResult; of these, onActivityResult reads only
     * SELECT_SCHOOL.
     */
    private final int GALLER_PHOTO = 1000;
    private final int TAKE_PHOTO = 1001;
    private final int SELECT_SCHOOL = 1002;
    /**
     * Copy of the last params JSON string handed to PostService by setPostContent.
     */
    private String paramString;
    /**
     * Zero-padded parts of the time the dialog last returned, joined into the "yyyy-MM-dd HH:mm"
     * text of the start or end view.
     */
    private String selectYear;
    private String seletMouth;
    private String selectDay;
    private String selectHours;
    private String selectMin;
    /**
     * HTML of the detail description. It is set from the server detail or the "htmlContent" event,
     * is required by isCompleteInfo, and is passed to the editor screen and to DataStorageManager
     * before posting.
     */
    private String htmlText;
    private URLImageParser imageGetter;
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * School the activity is posted for. It starts from DataStorageManager, is replaced by the
     * server's contract school only when missing or its id is below 1, and is replaced by the
     * school search result.
     */
    private School mSchool;
    /**
     * Expense items rebuilt from the server detail; only the first item's amount and countLimit
     * appear in the fee and limit fields.
     */
    private JSONArray expenseItemJsonArray;
    private TextView constructorNameTv;
    private EditText feeEdt;
    private EditText limitEdt;
    private String adviceMobile;
    private String signupRequire;
    private String cutoffTime;
    /**
     * Selected course ids. They come from the server detail or the "majorSelect" event, are passed
     * to the course list screen, and are sent as "courseIds".
     */
    private List<Long> majorIds;
    private TipDialog tipDialog;
    /**
     * Also sent to PostService as the "typeTag" extra; when it is 1, the teacher id is added to
     * the params.
     */
    private int typeTag = 0;//0:发送，1：预览
    /**
     * 0 means a new activity; a non-zero value triggers requestData in initData and is sent back
     * together with the three counters below.
     */
    private long activityId = 0;
    /**
     * Counters passed in by the starting intent and echoed back as strings when an existing
     * activity is edited.
     */
    private int signupNumbers;
    private int scanCount;
    private int shareCount;
    /**
     * Read from the intent in initData with 1 as the default. The value 1 switches the form to
     * reward mode; 0, 2, 3, 4 and 5 only change the title and send an expense item.
     */
    private int activityTemplateType = 1;// 模版类型：1：老带新，2：缴费，3:智能地推
    private View feeSetLine;
    private View limit_line;
    private RelativeLayout rewardRl;
    RelativeLayout limit_rl;
    RelativeLayout fee_rl;
    private static final String formatStr = "yyyy-MM-dd HH:mm";
    /**
     * Parses the start and end texts in setPostContent; the pattern matches the text built in
     * onClick(int, int, int, int, int).
     */
    private static final SimpleDateFormat dateformat = new SimpleDateFormat(formatStr);
    /**
     * CashierInputFilter array built in onBindView. It is applied to the fee field only after
     * server data has filled a fee.
     */
    private InputFilter[] filters;
    /**
     * Activity type label. It is fixed to "老带新" for template 1, or taken from the server detail or
     * the type dialog; isCompleteInfo accepts this or the reward text.
     */
    private String activityTypeStr;
    /**
     * Created lazily on the first tap of the type row and reused after that.
     */
    private SingleOptionDialog changeActivityTypeDialog;
    //标识支付方式 0 微信，1 分期，2 云课堂
    private int openPayType = 0;
    //0 加入机构，1 开通微信支付，2 开通分期支付，3 成为机构管理员
    private int dialogTipType = 0;
    //1 收费活动，2 免费活动
    private int freeActivity = 0;
    //进入来源，1 或 2 时发布结果通过 CircleEventbus 通知
    private int enterType;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_post;
    }

    @Override
    public void onBindView() {
        // Registers for EventBus so that the onEventMainThread overloads receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        feeEdt = (EditText) findViewById(R.id.fee_edt);
        limitEdt = (EditText) findViewById(R.id.person_limit_edt);
        // Kept for later use; updateView applies it to the fee field after loading an existing
        // fee.
        filters = new InputFilter[] { new CashierInputFilter() };
        titleTv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        themeEdt = (EditText) findViewById(R.id.bbzx_activity_theme_edt);
        summaryEdt = (EditText) findViewById(R.id.bbzx_activity_summary_edt);
        posterTv = (TextView) findViewById(R.id.bbzx_poster_select_tv);
        courseTv = (TextView) findViewById(R.id.bbzx_course_select_tv);
        startTimeTv = (TextView) findViewById(R.id.bbzx_ta_start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.bbzx_ta_end_time_tv);
        detailTv = (TextView) findViewById(R.id.bbzx_ta_activity_detail_tv);
        signUpTv = (TextView) findViewById(R.id.bbzx_ta_sign_up_tv);
        placeTv = (TextView) findViewById(R.id.activity_place_tv);
        provinceTv = (TextView) findViewById(R.id.bbzx_ta_province_tv);
        detailAddressLl = findViewById(R.id.bbzx_ta_activity_address_ll);
        detailAddressTv = (EditText) findViewById(R.id.bbzx_activity_place_tv);
        acRightArrow = (ImageView) findViewById(R.id.bbzx_ta_right_arrow_icon);
        activityTypeLl = findViewById(R.id.bbzx_ta_activity_type_ll);
        constructorNameTv = (TextView) findViewById(R.id.bbzx_activity_constructor_name_edt);
        activityTypeTv = (TextView) findViewById(R.id.bbzx_ta_activity_type_tv);
        feeSetLine = findViewById(R.id.bbzx_ta_fee_set_line);
        limit_line = findViewById(R.id.limit_line);
        rewardRl = (RelativeLayout) findViewById(R.id.reward_rl);
        limit_rl = (RelativeLayout) findViewById(R.id.limit_rl);
        fee_rl = (RelativeLayout) findViewById(R.id.fee_rl);
        rewardEdt = (EditText) findViewById(R.id.bbzx_activity_reward_edt);
        TextView postTv = (TextView) findViewById(R.id.bbzx_ta_post_tv);
        postTv.setOnClickListener(this);

        fontColorLl = findViewById(R.id.bbzx_ta_font_color_ll);
        findViewById(R.id.bbzx_font_color_c2000_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_fe4c40_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_920884_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_ff9c01_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_427500_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_427f82_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_0071c1_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_004080_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_808080_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_010101_view).setOnClickListener(this);

        fontSizeLl = findViewById(R.id.bbzx_ta_font_size_ll);
        TextView fontBigTv = (TextView) findViewById(R.id.bbzx_font_size_big_tv);
        TextView fontMiddleTv = (TextView) findViewById(R.id.bbzx_font_size_middle_tv);
        TextView fontSmallTv = (TextView) findViewById(R.id.bbzx_font_size_small_tv);
        fontBigTv.setOnClickListener(this);
        fontMiddleTv.setOnClickListener(this);
        fontSmallTv.setOnClickListener(this);

        styleLl = findViewById(R.id.bbzx_ta_style_ll);
        ImageView photoIv = (ImageView) findViewById(R.id.bbzx_ta_select_photo_iv);
        boldChb = (CheckBox) findViewById(R.id.bbzx_ta_select_bold_iv);
        underlineChb = (CheckBox) findViewById(R.id.bbzx_ta_select_underline_iv);
        fontColorChb = (CheckBox) findViewById(R.id.bbzx_ta_select_font_color_iv);
        ImageView fontSizeIv = (ImageView) findViewById(R.id.bbzx_ta_select_font_size_iv);
        photoIv.setOnClickListener(this);
        boldChb.setOnClickListener(this);
        underlineChb.setOnClickListener(this);
        fontColorChb.setOnClickListener(this);
        fontSizeIv.setOnClickListener(this);

        findViewById(R.id.bbzx_ta_poster_select_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_course_select_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_activity_place_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_activity_detail_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_sign_up_set_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_activity_cancel_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_preview_btn).setOnClickListener(this);
        activityTypeLl.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        constructorNameTv.setOnClickListener(this);
        // Created once and reused. The time dialog reports back through onClick(int, int, int,
        // int, int), and the menu dialog through OnMenuItemClick, whose action depends on
        // selectType.
        changeTimeDialog = new ChangeYearTimeDialog(this);
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("线上活动", "线下活动");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        changeTimeDialog.setOnChangeTimeListener(this);
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        // One TipDialog serves several prompts. The text set here is the installment prompt; other
        // callers overwrite the content, cancel and sure texts and set dialogTipType before show,
        // and the sure listener branches on that type.
        tipDialog = new TipDialog(this).setContentText("您还未开通分期收款，当前状态只能发布免费活动").setCancelText("暂不开通").setSureText("开通分期收款").setWaitingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }).setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0: join the current school. Nothing happens when mSchool is null, apart
                // from closing the dialog.
                if (dialogTipType == 0){
                    if (mSchool != null) {
                        addConstructor(mSchool.schoolId);
                    }
                } else if (dialogTipType == 1){
                    // Type 1: the first time, the explanation screen opens and the shared flag is
                    // cleared, so later taps go straight to the open screen. openPayType lets the
                    // "refreshOpening" event mark the right flag.
                    Intent intent = new Intent();
                    boolean wechatBoolean = SharedPf.getInstance(PostActivity.this).getBoolean(Constansts.SHOW_WECHAT_PAY_ONE_TIME,true);
                    if (wechatBoolean){
                        intent.setClass(PostActivity.this,OpenWechatPayExpainActivity.class);
                        SharedPf.getInstance(PostActivity.this).putBoolean(Constansts.SHOW_WECHAT_PAY_ONE_TIME,false);
                    } else {
                       intent.setClass(PostActivity.this, OpenWechatPayActivity.class);
                    }
                    openPayType = 0;
                    startActivity(intent);
                } else if (dialogTipType == 2){
                    // Type 2 works like type 1 with its own flag; the "isInstall" extra of 1 tells
                    // the explanation screen this is installment payment.
                    Intent intent = new Intent();
                    boolean installBoolean = SharedPf.getInstance(PostActivity.this).getBoolean(Constansts.SHOW_INSTALLMEN_PAY_ONE_TIME,true);
                    if (installBoolean){
                        intent.setClass(PostActivity.this,OpenWechatPayExpainActivity.class);
                        intent.putExtra("isInstall",1);
                        SharedPf.getInstance(PostActivity.this).putBoolean(Constansts.SHOW_INSTALLMEN_PAY_ONE_TIME,false);
                    } else {
                        intent.setClass(PostActivity.this, OpenInstallmentPayActivity.class);
                    }
                    openPayType = 1;
                    startActivity(intent);
                } else if (dialogTipType == 3){
                    // Type 3: opens admin verification, passing the school name.
                    if (mSchool != null) {
                        Intent intent = new Intent(PostActivity.this, VerifyConstructorAdminActivity.class);
                        intent.putExtra("schoolName",mSchool.schoolName);
                        startActivity(intent);
                    }
                }
                // Closes the dialog after every branch, including when a branch did nothing.
                tipDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // Snapshot of the stored school. Later updates replace this reference, and payment flags
        // are written onto the object it points to.
        mSchool = DataStorageManager.getInstance().getSchool();
        activityId = getIntent().getLongExtra("activityId", 0);
        shareCount = getIntent().getIntExtra("shareCount", 0);
        signupNumbers = getIntent().getIntExtra("signupNumbers", 0);
        scanCount = getIntent().getIntExtra("scanCount", 0);
        // Defaults to -1, so without this extra the result of a post leads to local screens or a
        // broadcast rather than CircleEventbus.
        enterType = getIntent().getIntExtra("enterType",-1);
        freeActivity = getIntent().getIntExtra("freeActivity",0);
        // Free activity: the fee field is locked with the text "免费", which setPostContent sends as
        // amount "0.0". The watcher shows a toast when the text is all digits and parses to 0, for
        // example "000"; it never clears the field.
        if (freeActivity == 2){
            feeEdt.setText("免费");
            feeEdt.setEnabled(false);
            feeEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                     // 获取输入的内容
                     Pattern p = Pattern.compile("[0-9]*");
                     Matcher m = p.matcher(s.toString());
                     if (m.matches() && s.length() > 0) {
                         // 金额为0时提示
                         if (Integer.parseInt(s.toString()) == 0) {
                             Toast.makeText(PostActivity.this,"请输入大于0的数字",Toast.LENGTH_LONG).show();
                         }
                     }

                }
            });
        } else if (freeActivity == 1){
            // Paid activity: the field is cleared and limited to numeric input.
            feeEdt.setHint("请填写活动费用");
            feeEdt.setText("");
            feeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            feeEdt.setEnabled(true);
        }
        // A known school with a positive id is shown and made unclickable, which blocks the school
        // search tap.
        if (mSchool != null && mSchool.schoolId > 0) {
            constructorNameTv.setText(mSchool.schoolName);
            constructorNameTv.setClickable(false);
        }
        activityTemplateType = getIntent().getIntExtra("activityTemplateType",1);
        // Template 1 shows the reward row and hides the fee and limit rows. It also fixes the type
        // label and disables the type picker, with the arrow hidden but kept in the layout.
        if (activityTemplateType == 1){
            rewardRl.setVisibility(View.VISIBLE);
            feeSetLine.setVisibility(View.GONE);
            limit_line.setVisibility(View.GONE);
            limit_rl.setVisibility(View.GONE);
            fee_rl.setVisibility(View.GONE);
            activityTypeTv.setText("老带新");
            activityTypeStr = "老带新";
            titleTv.setText("发起老带新活动");
            activityTypeLl.setClickable(false);
            acRightArrow.setVisibility(View.INVISIBLE);
        } else {
            // Other templates only change the title; the switch has no default, so any other value
            // keeps the layout's own title.
            switch (activityTemplateType){
                case 0:
                    titleTv.setText("发起自定义活动");
                    break;
                case 2:
                    titleTv.setText("发起学费分期活动");
                    break;
                case 3:
                    titleTv.setText("发起智能地推活动");
                    break;
                case 4:
                    titleTv.setText("发起朋友圈广告活动");
                    break;
                case 5:
                    titleTv.setText("发起试听邀约活动");
                    break;
            }

        }
        // Editing an existing activity: fetch it and fill the form asynchronously.
        if (activityId != 0){
            requestData(activityId);
        }
        // Runs last, so these titles override any template title set above.
        if (freeActivity == 1){
            titleTv.setText("发布收费活动");
        }else if (freeActivity == 2){
            titleTv.setText("发布免费活动");
        }
    }


    /**
     * Fetches an activity's detail and fills the form. It needs a network connection, and shows a
     * HUD that cannot be cancelled. Only code "0000" with data status "B0000" fills the form;
     * another status shows data.txt, and other replies just close the HUD.
     */
    public void requestData(long activityId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityId", String.valueOf(activityId));
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        ActivityDetailBean activityDetailBean = GsonUtils.jsonToBean(response, ActivityDetailBean.class);
                        if (activityDetailBean != null && "0000".equals(activityDetailBean.code)) {
                            if (activityDetailBean.data != null) {
                                if ("B0000".equals(activityDetailBean.data.status)) {
                                    // Set before updateView, so that updateView can show the
                                    // course count.
                                    majorIds = activityDetailBean.data.courseIds;
                                    updateView(activityDetailBean.data);
                                } else {
                                    Toast.makeText(PostActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(PostActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Copies server detail into views and fields. Each optional value is applied only when
     * present, so values already set are kept when the server sends an empty one.
     */
    private void updateView(ActivityDetailBean.Data activityDetail) {
        if (activityDetail != null) {
            if (!TextUtils.isEmpty(activityDetail.posterImage)) {
                posterTv.setText("海报已设置");
                // Records the poster path for the poster screens. The non-empty posterTv text also
                // makes onClick open PosterPicActivity.
                PhotoActionHelper.setPhotoPath(activityDetail.posterImage);
            }
            themeEdt.setText(activityDetail.theme);
            summaryEdt.setText(activityDetail.activitySummary);
            startTimeTv.setText(activityDetail.startTime);
            endTimeTv.setText(activityDetail.endTime);
            provinceTv.setText(activityDetail.activityCity);
            if (!TextUtils.isEmpty(activityDetail.address)) {
                detailAddressLl.setVisibility(View.VISIBLE);
                detailAddressTv.setText(activityDetail.address);
            }
            if (!TextUtils.isEmpty(activityDetail.activityType)){
                activityTypeStr = activityDetail.activityType;
                activityTypeTv.setText(activityTypeStr);
            }
            // Takes the contract school only when there is no local school with an id of at least
            // 1; the field then becomes unclickable.
            if (mSchool == null || mSchool.schoolId < 1) {
                mSchool = activityDetail.contractSchool;
                if (mSchool != null && !TextUtils.isEmpty(mSchool.schoolName)) {
                    constructorNameTv.setText(mSchool.schoolName);
                    constructorNameTv.setClickable(false);
                    // When mkrtOpen is 2, a prompt follows. isHasAdmin values 0 or 3 give the
                    // admin prompt (type 3); any other value gives the join prompt (type 0).
                    if (mSchool.mkrtOpen == 2) {
                        if (mSchool.isHasAdmin != 0 && mSchool.isHasAdmin != 3) {
                            dialogTipType = 0;
                            tipDialog.setContentText("您还不是《机构名称》成员，是否加入该机构？").setCancelText("暂不加入").setSureText("立刻加入");
                            tipDialog.show();
                        } else {
                            dialogTipType = 3;
                            tipDialog.setContentText("您当前选择的机构暂时没有管理员，是否成为机构的管理员？（成为管理员后可以发布、管理此机构的活动）").setCancelText("取消").setSureText("成为管理员");
                            tipDialog.show();
                        }
                    }

                }
            }
            // Converts each non-null expense item to JSON. A JSONException drops only that item.
            if (activityDetail.expenseItem != null && activityDetail.expenseItem.size() > 0) {
                expenseItemJsonArray = new JSONArray();
                for (int i = 0; i < activityDetail.expenseItem.size(); i++) {
                    ActivityDetailBean.ExpenseItem expenseItem = activityDetail.expenseItem.get(i);
                    if (expenseItem != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", expenseItem.name);
                            jsonObject.put("amount", expenseItem.amount);
                            jsonObject.put("countLimit", expenseItem.countLimit);
                            expenseItemJsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (expenseItemJsonArray != null && expenseItemJsonArray.length() > 0) {
                    try {
                        // Only the first item fills the fee and limit fields. The filter is set
                        // after the text, so it governs later edits only.
                        JSONObject jsonObject = (JSONObject) expenseItemJsonArray.get(0);
                        if (jsonObject != null) {
                            feeEdt.setText(jsonObject.optString("amount"));
                            limitEdt.setText(jsonObject.optString("countLimit"));
                            feeEdt.setFilters(filters);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (majorIds != null && majorIds.size() > 0) {
                courseTv.setText("已选择" + majorIds.size() + "个课程");
            }
            // Reward text applies only to template 1.
            if (activityTemplateType == 1){
                if (!TextUtils.isEmpty(activityDetail.rewardDesc)){
                    rewardEdt.setText(activityDetail.rewardDesc);
                }
            }
            // Sign-up is marked "已填写" only when adviceMobile is present. signupRequire and
            // cutoffTime are kept even without it.
            if (!TextUtils.isEmpty(activityDetail.adviceMobile)) {
                adviceMobile = activityDetail.adviceMobile;
                signUpTv.setText("已填写");
            }
            if (!TextUtils.isEmpty(activityDetail.signupRequire)) {
                signupRequire = activityDetail.signupRequire;
            }
            if (!TextUtils.isEmpty(activityDetail.cutoffTime)) {
                cutoffTime = activityDetail.cutoffTime;
            }
            if (!TextUtils.isEmpty(activityDetail.detailDescribe)) {
                htmlText = activityDetail.detailDescribe;
                detailTv.setText("已填写");
            }
        }
    }

    /**
     * Asks the server to add the user to a school. The POST body holds from, version, params with
     * schoolId, and a sign. Both reply statuses show data.txt; network failure shows the
     * connect-failure string.
     */
    private void addConstructor(long schoolId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(this, "正在处理...", false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                JSONObject params = new JSONObject();
                params.put("schoolId", schoolId);
                jsonObject.put("params", params);

                // Local variable, so the field paramString is untouched. The sign is an MD5 of the
                // escaped params string plus a key, so params must not change after this point.
                String paramString = params.toString();
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_ADD_SCHOOL, jsonObject.toString(),
                        new HttpUtil.UICallback() {
                            @Override
                            public void onResponse(String response) {
                                SimpleHUD.dismiss();
                                if (response != null) {
                                    CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                    if (commonBean != null && "0000".equals(commonBean.code)) {
                                        if (commonBean.data != null) {
                                            if ("B0000".equals(commonBean.data.status)) {
                                                Toast.makeText(PostActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(PostActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                SimpleHUD.dismiss();
                                Toast.makeText(PostActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_post_tv:
                // isFastClick drops repeated taps; the form must then pass isCompleteInfo.
                if (!ClickUtils.isFastClick()) {
                    if (!isCompleteInfo()) {
                        Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
                    } else {
                        typeTag = 0;
                        // selectType 2 makes the menu entries call setPostContent(1) or (2). This
                        // path calls setPostContent(1) directly, which skips the classroom check
                        // that only runs for 2.
                        selectType = 2;
                        setPostContent(1);
                    }
                }

                break;
            case R.id.bbzx_ta_activity_cancel_tv:
                finish();
                break;
            case R.id.bbzx_ta_start_time_tv:
                // The dialog reports back asynchronously, so setting timeType right after show
                // still applies to the reply.
                changeTimeDialog.show();
                timeType = 0;
                break;
            case R.id.bbzx_ta_end_time_tv:
                changeTimeDialog.show();
                timeType = 1;
                break;
            case R.id.bbzx_ta_select_font_size_iv:
                // The font size and font color panels toggle and are never open together: opening
                // one closes the other.
                if (fontSizeLl.getVisibility() == View.GONE) {
                    fontSizeLl.setVisibility(View.VISIBLE);
                } else {
                    fontSizeLl.setVisibility(View.GONE);
                }
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_ta_select_font_color_iv:
                if (fontColorLl.getVisibility() == View.GONE) {
                    fontColorLl.setVisibility(View.VISIBLE);
                } else {
                    fontColorLl.setVisibility(View.GONE);
                }
                fontSizeLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_activity_constructor_name_edt:
                // Reachable only while the field is clickable; the pick comes back in
                // onActivityResult as SELECT_SCHOOL.
                Intent intentSchool = new Intent(PostActivity.this, SchoolSearchActivity.class);
                startActivityForResult(intentSchool, SELECT_SCHOOL);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                break;
            case R.id.bbzx_ta_poster_select_rl:
                // Non-empty poster text means a poster is already set, so the viewer opens;
                // otherwise the add-poster screen opens.
                if (!TextUtils.isEmpty(posterTv.getText().toString().trim())) {
                    Intent intentPoster = new Intent(this, PosterPicActivity.class);
                    startActivity(intentPoster);
                } else {
                    Intent intent = new Intent(this, AddPosterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bbzx_ta_course_select_rl:
                // Course choice needs a school with a positive id. Current ids go along as a
                // Serializable so the list can pre-select them; the choice returns via
                // "majorSelect".
                if (mSchool != null && mSchool.schoolId > 0) {
                    Intent intent = new Intent(this, ActivityCourseListActivity.class);
                    if (majorIds != null && majorIds.size() > 0) {
                        intent.putExtra("majorIds", (Serializable) majorIds);
                    }
                    intent.putExtra("schoolId", mSchool.schoolId);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "非认证机构不能关联活动。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bbzx_ta_activity_place_rl:
                // selectType 0 makes the menu entries mean online activity and map picker.
                selectType = 0;
                menuDialog.setMenus("线上活动","线下活动");
                menuDialog.show();
                break;
            case R.id.bbzx_ta_activity_detail_rl:
                // Passes the current HTML for editing; the result returns through the
                // "htmlContent" event.
                Intent detailIntent = new Intent(this, ActivityEditorDetailActivity.class);
                detailIntent.putExtra("detailDescribe", htmlText);
                startActivity(detailIntent);
                break;
            case R.id.bbzx_ta_activity_type_ll:
                if (changeActivityTypeDialog == null) {
                    changeActivityTypeDialog = new SingleOptionDialog(this,1);
                    changeActivityTypeDialog.setSingleOptionListener(new SingleOptionDialog.OnSingleOptionClickListener() {
                        @Override
                        public void onClick(String singleOption) {
                            activityTypeTv.setText(singleOption);
                            activityTypeStr = singleOption;
                        }
                    });
                }
                changeActivityTypeDialog.show();
                break;
            case R.id.bbzx_ta_sign_up_set_rl:
                // Hands over the current sign-up values; new values come back through the "signup"
                // event.
                Intent intentSignUp = new Intent(this, SignUpSetActivity.class);
                intentSignUp.putExtra("adviceMobile", adviceMobile);
                intentSignUp.putExtra("cutoffTime", cutoffTime);
                intentSignUp.putExtra("signupRequire", signupRequire);
                startActivity(intentSignUp);
                break;
            case R.id.bbzx_ta_preview_btn:
                // Preview: the same checks as posting, then setPostContent(-1) with typeTag 1 so
                // the teacher id is sent.
                if (!ClickUtils.isFastClick()) {
                    if (!isCompleteInfo()) {
                        Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
                    } else {
                        typeTag = 1;
                        setPostContent(-1);
                    }
                }

                break;
        }
    }

    /**
     * 隐藏系统键盘
     *
     * @param editText
     */
    public void hideSystemKeyBoard(EditText editText) {
        // Hides the soft keyboard for the window that holds the given field.
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Receives the picked time and writes it as "yyyy-MM-dd HH:mm" into the view chosen by
     * timeType. Values below 10 get a leading zero, for example month 3 and minute 7 become "03"
     * and "07", so setPostContent can parse the text with dateformat.
     */
    @Override
    public void onClick(int year, int month, int day, int hours, int min) {
        selectYear = "" + year;
        seletMouth = "" + month;
        selectDay = "" + day;
        selectHours = "" + hours;
        selectMin = "" + min;
        if (month < 10) {
            seletMouth = "0" + month;
        }
        if (day < 10) {
            selectDay = "0" + day;
        }
        if (hours < 10) {
            selectHours = "0" + hours;
        }
        if (min < 10) {
            selectMin = "0" + min;
        }
        if (timeType == 0) {
            startTimeTv.setText(selectYear + "-" + seletMouth + "-" + selectDay + " " + selectHours + ":" + selectMin);
        } else {
            endTimeTv.setText(selectYear + "-" + seletMouth + "-" + selectDay + " " + selectHours + ":" + selectMin);
        }
    }

    /**
     * Required: school name, theme, poster, start and end time, place, HTML detail, and contact
     * mobile. Summary, fee, limit and courses are optional. The time texts are not trimmed, unlike
     * the theme.
     */
    private boolean isCompleteInfo() {
        // 活动类型与老带新说明不能都为空
        boolean isCompleteInfo = !TextUtils.isEmpty(constructorNameTv.getText().toString().trim()) &&
                !TextUtils.isEmpty(themeEdt.getText().toString().trim()) &&
                !TextUtils.isEmpty(posterTv.getText().toString().trim()) &&
                !TextUtils.isEmpty(startTimeTv.getText().toString()) &&
                !TextUtils.isEmpty(endTimeTv.getText().toString()) &&
                !TextUtils.isEmpty(provinceTv.getText().toString()) &&
                !TextUtils.isEmpty(htmlText) && !TextUtils.isEmpty(adviceMobile) &&
                (!TextUtils.isEmpty(activityTypeStr) || !TextUtils.isEmpty(rewardEdt.getText().toString().trim()));
        return isCompleteInfo;
    }

    /**
     * 发布活动或预览请求
     *
     * @param isPublish
     */
    public void setPostContent(int isPublish) {
        // Validates the times, then builds the params JSON and starts PostService. isPublish goes
        // to the service as given; only 2 triggers the classroom check below.
        Date dt = new Date();
        try {
            // The end time has to lie after the current time, and the start time may not be later
            // than the end time; equal times pass, since only a positive comparison is rejected.
            if (DateUtils.compareByDateTimeSecond(dt, DateUtils.parse(endTimeTv.getText().toString(), dateformat)) > 0) {
                Toast.makeText(this, "结束时间不能小于当前时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (DateUtils.compareByDateTimeSecond(DateUtils.parse(startTimeTv.getText().toString(), dateformat), DateUtils.parse(endTimeTv.getText().toString(), dateformat)) > 0) {
                Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "时间异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // The classroom check runs only for isPublish 2 with a school set. When isOpenClassroom
        // returns false it has already opened another screen, and nothing is posted.
        if (isPublish != 2 || mSchool == null || isOpenClassroom()) {
            if (!NetWorkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            } else {
                // The HUD stays up until the "dismissdialog" event handler closes it.
                SimpleHUD.showLoadingMessage(this, "正在处理...", false);
                Intent intent = new Intent(this, PostService.class);
                // The HTML travels through DataStorageManager, while the params carry
                // detailDescribe as an empty string.
                DataStorageManager.getInstance().setHtmlTextContent(htmlText);
                try {
                    JSONObject params = new JSONObject();
                    if (typeTag == 1) {
                        params.put("teacherId", SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID));
                    }
                    // Editing sends the id and the three counters, the counters as strings.
                    if (activityId != 0) {
                        params.put("activityId", activityId);
                        params.put("shareCount", String.valueOf(shareCount));
                        params.put("signupCount", String.valueOf(signupNumbers));
                        params.put("scanCount", String.valueOf(scanCount));
                    }
                    params.put("activityTemplate", activityTemplateType);
                    if (majorIds != null && majorIds.size() > 0){
                        params.put("courseIds",majorIds);
                    }

                    params.put("schoolName", constructorNameTv.getText().toString());
                    params.put("theme", themeEdt.getText().toString().trim());
                    params.put("activitySummary", summaryEdt.getText().toString().trim());
                    params.put("startTime", startTimeTv.getText().toString());
                    params.put("endTime", endTimeTv.getText().toString());
                    params.put("cutoffTime", cutoffTime);
                    params.put("activityCity", provinceTv.getText().toString());
                    if (detailAddressLl.getVisibility() == View.VISIBLE) {
                        params.put("address", detailAddressTv.getText().toString());
                    }
                    params.put("detailDescribe", "");
                    if (activityTemplateType == 1){
                        params.put("activityType","老带新");
                    } else {
                        params.put("activityType",activityTypeStr);
                    }
                    // Every template except 1 sends one expense item built from the fee and limit
                    // fields, for example fee "免费" with limit "30" gives amount "0.0" and
                    // countLimit "30". A JSONException there leaves expenseItem out.
                    if (activityTemplateType == 0 || activityTemplateType == 2 || activityTemplateType == 3 || activityTemplateType == 4 || activityTemplateType == 5){
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (feeEdt.getText().toString().trim().equals("免费")){
                                jsonObject.put("amount", "0.0");
                            } else {
                                jsonObject.put("amount", feeEdt.getText().toString().trim());
                            }
                            jsonObject.put("countLimit", limitEdt.getText().toString().trim());
                            jsonArray.put(jsonObject);
                            params.put("expenseItem", jsonArray);
                        } catch (JSONException e) {
                        }
                    } else {
                        // org.json removes a key whose value is put as null, so template 1 sends
                        // no expenseItem at all.
                        params.put("expenseItem", null);
                    }
                    params.put("signupRequire", signupRequire);
                    params.put("adviceMobile", adviceMobile);

                    if (activityTemplateType == 1){
                        params.put("rewardDesc", rewardEdt.getText().toString().trim());
                    }
                    // The service gets the params string plus typeTag and isPublish.
                    intent.putExtra("paramsString", params.toString());
                    paramString = params.toString();
                    intent.putExtra("typeTag", typeTag);
                    intent.putExtra("isPublish", isPublish);
                    startService(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when cloudClassroomOpen is neither 0, 1 nor 3. The caller makes sure
     * mSchool is not null.
     */
    private boolean isOpenClassroom() {
        boolean isOpen = false;
        Intent intent = new Intent();
        // Values 0 or 3: the first time shows the explanation screen (isInstall 2), later times
        // the open screen. openPayType 2 lets "refreshOpening" set the flag to 1.
        if (mSchool.cloudClassroomOpen == 0 || mSchool.cloudClassroomOpen == 3) {
            boolean cloudBoolean = SharedPf.getInstance(this).getBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME,true);
            if (cloudBoolean){
                intent.setClass(this,OpenWechatPayExpainActivity.class);
                intent.putExtra("isInstall",2);
                SharedPf.getInstance(this).putBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME,false);
            } else {
                intent.setClass(this, OpenCloudCoursePayActivity.class);
            }
            openPayType = 2;
            startActivity(intent);
        } else if (mSchool.cloudClassroomOpen == 1) {
            intent.setClass(this, WechatAuditingActivity.class);
            intent.putExtra("isInstall",2);
            startActivity(intent);
        } else {
            isOpen = true;
        }
        return isOpen;
    }

    public void gallery() {
        // Opens the system image picker; the result uses request code GALLER_PHOTO.
        Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImg, GALLER_PHOTO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can track time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read, and of those only SELECT_SCHOOL.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_SCHOOL:
                    if (data != null) {
                        mSchool = (School) data.getSerializableExtra("school");
                        if (mSchool != null) {
                            constructorNameTv.setText(mSchool.schoolName);
                            // Prompts only when mkrtOpen is 2 and the pick differs by id from a
                            // stored school; with no stored school, no prompt appears. The field
                            // stays clickable here, unlike in updateView.
                            if (mSchool.mkrtOpen == 2 && DataStorageManager.getInstance().getSchool() != null && DataStorageManager.getInstance().getSchool().schoolId != mSchool.schoolId) {
                                if (mSchool.isHasAdmin != 0 && mSchool.isHasAdmin != 3) {
                                    dialogTipType = 0;
                                    tipDialog.setContentText("您还不是《机构名称》成员，是否加入该机构？").setCancelText("暂不加入").setSureText("立刻加入");
                                    tipDialog.show();
                                } else {
                                    dialogTipType = 3;
                                    tipDialog.setContentText("您当前选择的机构暂时没有管理员，是否成为机构的管理员？（成为管理员后可以发布、管理此机构的活动）").setCancelText("取消").setSureText("成为管理员");
                                    tipDialog.show();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * After a payment setup flow, "refreshOpening" sets the flag named by openPayType to 1 on the
     * current school. A cloud classroom flag of 1 then leads isOpenClassroom to the auditing
     * screen.
     */
    public void onEventMainThread(EventBusBean event) {
        if ("refreshOpening".equals(event.getMsg()) && mSchool != null){
            if (openPayType == 0){
                mSchool.wechatPayOpen = 1;
            } else if (openPayType == 1){
                mSchool.instalmentPayOpen = 1;
            } else if (openPayType == 2){
                mSchool.cloudClassroomOpen = 1;
            }
        }
        else if ("refreshOpening".equals(event.getMsg()) && mSchool != null){
            if (openPayType == 0){
                mSchool.wechatPayOpen = 1;
            } else if (openPayType == 1){
                mSchool.instalmentPayOpen = 1;
            } else if (openPayType == 2){
                mSchool.cloudClassroomOpen = 1;
            }
        }
    }
    /**
     * Closes the form once the join flow reports it is finished.
     */
    public void onEventMainThread(CommonEventBus event){
        if ("joinConstructorFinish".equals(event.getMsg())){
               finish();
        }
    }

    /**
     * Applies results sent by the poster, sign-up, map, editor and course screens, and the final
     * PostService outcome, chosen by the message string.
     */
    public void onEventMainThread(PhotoEventbus event) {
        if ("gallery".equals(event.getMsg()) || "take_camera".equals(event.getMsg())) {
            posterTv.setText("海报已设置");
        } else if ("signup".equals(event.getMsg())) {
            cutoffTime = event.getCutoffTime();
            signupRequire = event.getSignupRequire();
            adviceMobile = event.getAdviceMobile();
            signUpTv.setText("已填写");
        } else if ("setActivityFee".equals(event.getMsg())) {
        } else if ("gaodeMap".equals(event.getMsg())) {
            // The map result sets the place and shows the address row, so setPostContent then
            // includes "address".
            provinceTv.setText(event.getProviceStr());
            detailAddressLl.setVisibility(View.VISIBLE);
            detailAddressTv.setText(event.getDetailAddress());
        } else if ("htmlContent".equals(event.getMsg())) {
            htmlText = event.getHtmlContent();
            detailTv.setText("已填写");
        } else if ("majorSelect".equals(event.getMsg())) {
            // An empty or null selection clears the course label.
            majorIds = event.getMajorIds();
            if (majorIds != null && majorIds.size() > 0) {
                courseTv.setText("已选择" + majorIds.size() + "个课程");
            } else {
                courseTv.setText("");
            }
        } else if ("dismissdialog".equals(event.getMsg())) {
            // Closes the HUD from setPostContent. A non-empty preview string means a preview,
            // which opens the web preview with the school; otherwise the progress code picks the
            // next step.
            SimpleHUD.dismiss();
            if (!TextUtils.isEmpty(event.getPreviewString())) {
                Intent intent = new Intent(this, PreviewActivityWebView.class);
                intent.putExtra("school", mSchool);
                intent.putExtra("previewString", event.getPreviewString());
                startActivity(intent);
            } else {
                // For progress 0, entry types 1 or 2 post "activityAuditing"; any other entry
                // broadcasts a switch to bottom tab 0.
                if (event.getProgress() == 0) {
                    if (enterType == 1 || enterType == 2){
                        CircleEventbus eventbus = new CircleEventbus("activityAuditing");
                        EventBus.getDefault().post(eventbus);
                    } else {
                        Intent in = new Intent();
                        in.setAction(MainActivity.ACTION_TAB_STATUS);
                        in.putExtra(MainActivity.BOTTOM_TAB, 0);
                        sendBroadcast(in);
                    }
                } else if (event.getProgress() == 1) {// 发表成功
                    // For progress 1, entry types 1 or 2 post "refreshSelectActivity"; otherwise
                    // the success screen opens with the share data and the activity id.
                    if (enterType == 1 || enterType == 2){
                        CircleEventbus eventbus = new CircleEventbus("refreshSelectActivity");
                        EventBus.getDefault().post(eventbus);
                    } else {
                        Intent intent = new Intent(this, PostSuccessActivity.class);
                        intent.putExtra("shareQrCodeUrl", event.getShareUrl());
                        intent.putExtra("shareTitle", event.getShareTitle());
                        intent.putExtra("shareDesp", event.getShareDesp());
                        intent.putExtra("shareLogo", event.getShareLogo());
                        intent.putExtra("activityId", event.getActivityId());
                        startActivity(intent);
                    }
                } else if (event.getProgress() == 3) {// 待审核中
                    // For progress 3, entry types 1 or 2 post "activityAuditing"; otherwise the
                    // teacher auditing screen opens with the school name.
                    if (enterType == 1 || enterType == 2){
                        CircleEventbus eventbus = new CircleEventbus("activityAuditing");
                        EventBus.getDefault().post(eventbus);
                    } else {
                        Intent intent = new Intent(this, PublicActivityTeacherAuditingActivity.class);
                        intent.putExtra("schoolName", event.getSchoolName());
                        startActivity(intent);
                    }
                } else {
                    // Any other progress posts "activityAuditing" only for entry types 1 or 2;
                    // other entries do nothing.
                    if (enterType == 1 || enterType == 2){
                        CircleEventbus eventbus = new CircleEventbus("activityAuditing");
                        EventBus.getDefault().post(eventbus);
                    }
                }
                // The form closes only when the status is "refresh", whatever the progress was.
                if ("refresh".equals(event.getStatus())){
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the two-entry menu; entry 0 and entry 1 each act by the current selectType.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    if (selectType == 0) {
                        provinceTv.setText("线上活动");
                        // 0 is View.VISIBLE. Hiding the address row for an online activity keeps
                        // "address" out of the params.
                        if (detailAddressLl.getVisibility() == 0){
                            detailAddressLl.setVisibility(View.GONE);
                        }
                    } else if (selectType == 1) {
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture writes to this file; the result comes back with request code
                        // TAKE_PHOTO.
                        cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                        startActivityForResult(photoIntent, TAKE_PHOTO);
                    } else if (selectType == 2) {
                        // Entry 0 with selectType 2 publishes without the classroom check.
                        setPostContent(1);
                    }
                    break;
                case 1:
                    if (selectType == 0) {
                        // The map screen returns its choice through the "gaodeMap" event, not
                        // through a result.
                        Intent intent = new Intent(PostActivity.this,GaoDeMapActivity.class);
                        startActivity(intent);
                    } else if (selectType == 1) {
                        gallery();
                    } else if (selectType == 2) {
                        // Entry 1 with selectType 2 publishes with isPublish 2, which runs the
                        // classroom check when a school is set.
                        setPostContent(2);
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Every finish, including those from event handlers, plays the close animation.
        super.finish();
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
