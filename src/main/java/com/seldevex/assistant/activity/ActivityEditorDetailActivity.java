/*
 * Hosts a rich-text editor for a detail description. It loads HTML from the launching intent into
 * RichEditText, lets the user restyle text and insert photos or validated video covers, and on
 * save turns the editor spans back into HTML. What happens to that HTML depends on fromType: 0
 * posts it straight on EventBus, 1 and 3 first upload local images and then post a
 * ListenInviteEventbus, and 2 uploads images and then submits the whole activity to the server.
 * Uploads run one at a time through uploadPhotoToAli, which shares imageUrl, indexImg and
 * tempHtmlContent with saveContent and swaps each uploaded local path for its returned object key.
 * Bitmaps picked from the camera or gallery are kept in a map held by DataStorageManager, keyed by
 * the MD5 of their file path, so the upload step can reuse them instead of decoding the file
 * again.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.dialog.InputDialog;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.ValidVideoBean;
import com.seldevex.assistant.eventbus.ListenInviteEventbus;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.richtext.ClickableMovementMethod;
import com.seldevex.assistant.richtext.RichEditText;
import com.seldevex.assistant.richtext.URLImageParser;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HtmlUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情编辑
 */
public class ActivityEditorDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar text; initData replaces it for fromType 1, 2 and 3 and leaves the layout's own
     * text for any other value.
     */
    private TextView titltTv;
    //编辑内容
    private RichEditText richEditText;
    //样式的操作
    private View styleLl;
    /**
     * Toggles the font-size panel; unlike bold, underline and colour it is an ImageView, so it
     * keeps no checked state.
     */
    private ImageView fontSizeIv;
    //加粗
    private CheckBox boldChb;
    //下划线
    private CheckBox underlineChb;
    //字体颜色
    private CheckBox fontColorChb;
    //字号切换
    private View fontSizeLl;
    //文字颜色切换容器
    private View fontColorLl;

    //相册操作
    private final int GALLER_PHOTO = 1000;
    //摄像头操作
    private final int TAKE_PHOTO = 1001;
    /**
     * Path of the image being inserted: set to the camera output file before the capture intent
     * starts, then replaced by the path returned from ImageSecondSample.imageSample once a result
     * arrives.
     */
    private String cameraFile;

    /**
     * Built on the first back press that finds text and reused on every later press.
     */
    private TipDialog tipDialog;
    private int fromType; //0: 代表富文本单独调用；1：代表邀约试听详情；2：代表活动详情编辑 3:代表课程介绍
    /**
     * Offers the two image sources; position 0 is the camera and 1 the gallery, as handled in
     * OnMenuItemClick.
     */
    private MenuDialog menuDialog;
    //传递过来的活动详情
    private ActivityDetailBean.Data activityData;

    /**
     * HTML last loaded into the editor; the handler parses it again when a message with what == 1
     * arrives.
     */
    private String htmlText;
    /**
     * Built in each setRichHtmlText call and reused by the handler, so the second parse goes
     * through the same parser object.
     */
    private URLImageParser imageGetter;
    /**
     * HTML produced on save; uploadPhotoToAli rewrites it in place as each local image path is
     * replaced by an object key.
     */
    private String tempHtmlContent;
    /**
     * Src values pulled from tempHtmlContent, walked by uploadPhotoToAli with indexImg.
     */
    private List<String> imageUrl;
    /**
     * Shared with DataStorageManager; keys are CipherUtils.md5 of a local file path and values are
     * the bitmap decoded from that path.
     */
    private Map<String, Bitmap> bitmapCache;
    //回显的图片个数
    private int imgCount = 0;
    //总的图片个数
    private int tatolImgCount = 0;
    //邀约试听页面传递过来的类型
    private int listenInviteType = 1;


    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_editor_detail;
    }

    /**
     * Wires every toolbar control to this activity's onClick, so all button handling lives in one
     * switch.
     */
    @Override
    public void onBindView() {

        titltTv = (TextView) findViewById(R.id.title_tv);
        richEditText = (RichEditText) findViewById(R.id.bbzx_activity_detail_edt);
        styleLl = findViewById(R.id.bbzx_ta_style_ll);

        //文字颜色设置
        fontColorLl = findViewById(R.id.bbzx_ta_font_color_ll);
        // All ten colour swatches share onClick; each case there maps its view id to one style
        // code.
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
        //字体大小切换
        fontSizeLl = findViewById(R.id.bbzx_ta_font_size_ll);
        TextView fontBigTv = (TextView) findViewById(R.id.bbzx_font_size_big_tv);
        TextView fontMiddleTv = (TextView) findViewById(R.id.bbzx_font_size_middle_tv);
        TextView fontSmallTv = (TextView) findViewById(R.id.bbzx_font_size_small_tv);
        fontBigTv.setOnClickListener(this);
        fontMiddleTv.setOnClickListener(this);
        fontSmallTv.setOnClickListener(this);
        //图片选择
        ImageView photoIv = (ImageView) findViewById(R.id.bbzx_ta_select_photo_iv);
        //加粗、下划线、字号、字体颜色
        boldChb = (CheckBox) findViewById(R.id.bbzx_ta_select_bold_iv);
        underlineChb = (CheckBox) findViewById(R.id.bbzx_ta_select_underline_iv);
        fontSizeIv = (ImageView) findViewById(R.id.bbzx_ta_select_font_size_iv);
        fontColorChb = (CheckBox) findViewById(R.id.bbzx_ta_select_font_color_iv);

        findViewById(R.id.insert_video_iv).setOnClickListener(this);
        photoIv.setOnClickListener(this);
        boldChb.setOnClickListener(this);
        underlineChb.setOnClickListener(this);
        fontColorChb.setOnClickListener(this);
        fontSizeIv.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_save_tv).setOnClickListener(this);

        // Created once here; its listener is an inner class because it needs cameraFile and the
        // request codes of this activity.
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("拍照", "从手机相册选择");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        //点击编辑框时显示样式栏
        richEditText.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Read before any save can happen, because uploadPhotoToAli puts it into every object key.
        teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        // The loading message stays up until setRichHtmlText or the handler dismisses it, or is
        // dismissed at once below when there is no content.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        Intent intent = getIntent();
        String detailDescribe = intent.getStringExtra("detailDescribe");
        fromType = intent.getIntExtra("fromType", 0);//0代表单独富文本使用；1：代表邀约试听；2：代表活动详情编辑
        //1.代表首页的第一个模板，以此类推
        listenInviteType = intent.getIntExtra("listenInviteType", 1);
        // An ActivityDetailBean.Data extra wins over the plain detailDescribe extra.
        activityData = (ActivityDetailBean.Data) intent.getSerializableExtra("activityData");
        if (activityData != null) {
            detailDescribe = activityData.detailDescribe;
        }
        if (fromType == 1 || fromType == 2) {//代表邀约试听详情富媒体编辑
            titltTv.setText("邀约试听详情编辑");
        } else if (fromType == 3) {//代表课程备案的课程说明
            titltTv.setText("课程详情编辑");
        }
        //计算图片个数
        if (!TextUtils.isEmpty(detailDescribe)) {
            // Counts each occurrence of "<img" so URLImageParser is told how many images to
            // expect; for "<p><img src='a'><img src='b'></p>" the search finds index 3, then 16,
            // then -1, giving 2. Restarting the search at index + 1 keeps the same match from
            // being counted twice.
            int index = 0;
            while (index < detailDescribe.length()) {
                index = detailDescribe.indexOf("<img", index);
                if (index == -1) {  //无<img字符
                    break;
                }
                imgCount++;
                index++;
            }
            tatolImgCount = imgCount;
            setRichHtmlText(detailDescribe);
        } else {
            SimpleHUD.dismiss();
            // With no content there are no images to wait for, so setStyle runs now, just as
            // setRichHtmlText does when imgCount is 0.
            richEditText.setStyle();
        }
        richEditText.requestFocus();
        if (styleLl.getVisibility() == View.GONE) {
            styleLl.setVisibility(View.VISIBLE);
        }
        // Called after requestFocus so the delayed showSoftInput targets the focused editor.
        getSoftInput();
    }

    /**
     * Shows the keyboard 300 ms later on the Timer's own thread; cancelling the timer inside run
     * ends that thread after its single task.
     */
    private void getSoftInput() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) richEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(richEditText, 0);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * The parameter shadows the field, so this.htmlText is needed to store it for the handler. The
     * parser receives handler and imgCount; when imgCount is 0 nothing is awaited, so the loading
     * message is dismissed and setStyle runs here, otherwise both wait for a message on handler.
     */
    public void setRichHtmlText(String htmlText) {
        this.htmlText = htmlText;
        Log.d("ddd", "页面返回：" + htmlText);
        imageGetter = new URLImageParser(this, handler, richEditText, htmlText, imgCount);
        richEditText.setText(HtmlUtils.fromHtml(this, this.htmlText, imageGetter, null));
        Log.d("ddd", HtmlUtils.fromHtml(this, this.htmlText, imageGetter, null).toString());
        richEditText.setMovementMethod(ClickableMovementMethod.getInstance());
        // Puts the cursor after the last character of the loaded text.
        richEditText.setSelection(richEditText.length());
        //当无图片时，直接设置完样式
        if (imgCount == 0) {
            SimpleHUD.dismiss();
            richEditText.setStyle();
        }
    }

    /**
     * Any message ends loading by dismissing the HUD and calling setStyle; only what == 1 first
     * parses htmlText again with the same imageGetter and resets the text. Runnables posted
     * through postDelayed in onClick run directly and never reach handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                richEditText.setText(HtmlUtils.fromHtml(ActivityEditorDetailActivity.this, htmlText, imageGetter, null));
            }
            SimpleHUD.dismiss();
            richEditText.setStyle();
        }
    };

    /**
     * One switch handles every view registered in onBindView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back://退出键
                onBackPressed();
                break;
            case R.id.bbzx_ta_save_tv://保存内容
                hideSystemKeyBoard(richEditText);
                saveContent();
                break;
            case R.id.bbzx_activity_detail_edt://编辑框点击
                if (styleLl.getVisibility() == View.GONE) {
                    styleLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bbzx_font_color_c2000_view://红-字体颜色切换
                // Each colour and size case follows one pattern: when getSelection returns
                // non-null the code is applied to that selection, then the same code goes to
                // setColor or setFontSize and the picker panel closes.
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(86);
                }
                fontColorLl.setVisibility(View.GONE);
                richEditText.setColor(86);
                break;
            case R.id.bbzx_font_color_fe4c40_view://橙红-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(87);
                }
                richEditText.setColor(87);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_920884_view://紫-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(88);
                }
                richEditText.setColor(88);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_ff9c01_view://橙-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(89);
                }
                fontColorLl.setVisibility(View.GONE);
                richEditText.setColor(89);
                break;
            case R.id.bbzx_font_color_427500_view://绿-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(96);
                }
                richEditText.setColor(96);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_427f82_view://青-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(97);
                }
                richEditText.setColor(97);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_0071c1_view://蓝-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(98);
                }
                richEditText.setColor(98);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_004080_view://深蓝-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(99);
                }
                richEditText.setColor(99);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_808080_view://灰-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(100);
                }
                richEditText.setColor(100);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_010101_view://黑-字体颜色切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(101);
                }
                richEditText.setColor(101);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_size_big_tv://大-字体大小切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(83);
                }
                fontSizeLl.setVisibility(View.GONE);
                richEditText.setFontSize(83);
                break;
            case R.id.bbzx_font_size_middle_tv://中-字体大小切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(84);
                }
                fontSizeLl.setVisibility(View.GONE);
                richEditText.setFontSize(84);
                break;
            case R.id.bbzx_font_size_small_tv://小-字体大小切换
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(85);
                }
                fontSizeLl.setVisibility(View.GONE);
                richEditText.setFontSize(85);
                break;
            case R.id.insert_video_iv://插入视频
                // The entered link is sent to valid_video_url; only a reply with state 0 and a
                // non-empty video value inserts the cover drawable, tied to that returned value
                // rather than to the typed text.
                final InputDialog tipInputDialog = new InputDialog(ActivityEditorDetailActivity.this);
                tipInputDialog.setWaitingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipInputDialog.dismiss();
                    }
                }).setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = tipInputDialog.getInputContent();
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(ActivityEditorDetailActivity.this, "请插入视频地址", Toast.LENGTH_SHORT).show();
                        } else {//验证链接
                            // Builds a form body from paramsMap; pos puts "&" between pairs, and
                            // with the single videoUrl entry the input "a b" becomes
                            // "videoUrl=a+b", since URLEncoder encodes a space as "+".
                            StringBuilder tempParams = new StringBuilder();
                            Map<String, String> paramsMap = new HashMap();
                            paramsMap.put("videoUrl", content);
                            int pos = 0;
                            for (String key : paramsMap.keySet()) {
                                if (pos > 0) {
                                    tempParams.append("&");
                                }
                                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key))));
                                pos++;
                            }
                            String params = tempParams.toString();
                            tipInputDialog.dismiss();
                            SimpleHUD.showLoadingMessage(ActivityEditorDetailActivity.this, "正在加载数据...", true);
                            HttpUtil.getInstance().post_(ConstantUrl.valid_video_url, params, new HttpUtil.UICallback() {
                                @Override
                                public void onResponse(String response) {
                                    ValidVideoBean videoBean = GsonUtils.jsonToBean(response, ValidVideoBean.class);
                                    if (videoBean.getState() == 0 && !StringUtil.isEmpty(videoBean.getVideo())) {
                                        SimpleHUD.dismiss();
                                        //插入视频封面图
                                        richEditText.addImageVideo(getResources().getDrawable(R.mipmap.insert_video_default), videoBean.getVideo());
                                    } else {
                                        SimpleHUD.dismiss();
                                        Toast.makeText(ActivityEditorDetailActivity.this, "视频链接不存在", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    SimpleHUD.dismiss();
                                    Toast.makeText(ActivityEditorDetailActivity.this, "视频链接不存在", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Runs right after the request is sent, before its reply arrives.
                            richEditText.setMovementMethod(ClickableMovementMethod.getInstance());
                        }
                    }
                });
                tipInputDialog.setTitle("提示").setContentHint("目前仅支持腾讯视频和优酷视频").show();
                break;
            case R.id.bbzx_ta_select_photo_iv://选择相册
                hideSystemKeyBoard(richEditText);
                // The menu opens 100 ms after the keyboard hide request; the Runnable runs on the
                // main thread through handler.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        menuDialog.setMenus("拍照", "从手机相册选择");
                        menuDialog.show();
                    }
                }, 100);

                break;
            case R.id.bbzx_ta_select_bold_iv://设置粗体
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(64);
                }
                // A CheckBox flips its checked state before the click listener runs, so isChecked
                // here is the new state passed to setBolding; underline below works the same way.
                richEditText.setBolding(boldChb.isChecked());
                break;
            case R.id.bbzx_ta_select_underline_iv://设置下划线
                if (richEditText.getSelection() != null) {
                    richEditText.applySelectionStyle(66);
                }
                richEditText.setUnderlining(underlineChb.isChecked());
                break;
            case R.id.bbzx_ta_select_font_size_iv://设置字体大小
                // Opening either picker panel closes the other one; a second tap on the same
                // button closes its panel.
                if (fontSizeLl.getVisibility() == View.GONE) {
                    fontSizeLl.setVisibility(View.VISIBLE);
                } else {
                    fontSizeLl.setVisibility(View.GONE);
                }
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_ta_select_font_color_iv://设置字体颜色
                if (fontColorLl.getVisibility() == View.GONE) {
                    fontColorLl.setVisibility(View.VISIBLE);
                } else {
                    fontColorLl.setVisibility(View.GONE);
                }
                fontSizeLl.setVisibility(View.GONE);
                break;

            case R.id.bbzx_ta_finish_tv://完成按钮
                hideSystemKeyBoard(richEditText);
                // Hides the style bar and both pickers; tapping the editor shows the bar again.
                styleLl.setVisibility(View.GONE);
                fontSizeLl.setVisibility(View.GONE);
                fontColorLl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Non-blank text asks before leaving, while empty or whitespace-only text finishes at
        // once. The sure button only calls saveContent, so leaving afterwards depends on the save
        // route finishing the activity.
        hideSystemKeyBoard(richEditText);
        if (!TextUtils.isEmpty(richEditText.getText().toString().trim())) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(this).setContentText("您还没保存详情，是否返回？")
                        .setCancelText("不保存")
                        .setSureText("保存后返回")
                        .setWaitingListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                finish();
                            }
                        })
                        .setSureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveContent();
                            }
                        });
            }
            tipDialog.show();
        } else {
            finish();
        }
    }

    /**
     * 保存 内容
     */
    private void saveContent() {
        // Empty text only shows a prompt. Otherwise fromType picks the route: 0 posts the HTML
        // with its local paths unchanged, 1 and 3 upload local images before posting an event, and
        // 2 uploads images and then calls submitData.
        if (TextUtils.isEmpty(richEditText.getText().toString())) {
            Toast.makeText(this, "请输入活动详情", Toast.LENGTH_SHORT).show();
        } else {
            if (fromType == 0) {
                PhotoEventbus event = new PhotoEventbus("htmlContent");
                Log.d("ddd", richEditText.getText().toString());
                // HtmlUtils.toHtml turns the editor spans back into HTML.
                String htmlContent = HtmlUtils.toHtml(richEditText.getText());
                Log.d("ddd", htmlContent);
                event.setHtmlContent(htmlContent);
                EventBus.getDefault().post(event);
                finish();
            } else if (fromType == 1 || fromType == 3) {
                // The event tag follows listenInviteType for fromType 1, where values 1 to 5 map
                // to the five template tags, and is "addCourse" for fromType 3.
                listenInviteEventbus = null;
                if (fromType == 1) {//1.代表首页的第一个模板，以此类推
                    if (listenInviteType == 1) {
                        listenInviteEventbus = new ListenInviteEventbus("firstTemplet");
                    } else if (listenInviteType == 2) {
                        listenInviteEventbus = new ListenInviteEventbus("sencondTemplet");
                    } else if (listenInviteType == 3) {
                        listenInviteEventbus = new ListenInviteEventbus("thirdTemplet");
                    } else if (listenInviteType == 4) {
                        listenInviteEventbus = new ListenInviteEventbus("fourthTemplet");
                    } else if (listenInviteType == 5) {
                        listenInviteEventbus = new ListenInviteEventbus("fifthTemplet");
                    }
                } else if (fromType == 3) {
                    listenInviteEventbus = new ListenInviteEventbus("addCourse");
                }
                tempHtmlContent = HtmlUtils.toHtml(richEditText.getText());
                imageUrl = getImageUrl(tempHtmlContent);
                SimpleHUD.showLoadingMessage(ActivityEditorDetailActivity.this, "正在处理...", false);
                if (imageUrl != null && imageUrl.size() > 0) {
                    // Reset so uploadPhotoToAli starts from the first URL of this save.
                    indexImg = 0;
                    uploadPhotoToAli();
                } else {
                    SimpleHUD.dismiss();
                    listenInviteEventbus.setHtmlContent(tempHtmlContent);
                    EventBus.getDefault().post(listenInviteEventbus);
                    finish();
                }
            } else if (fromType == 2) {
                tempHtmlContent = HtmlUtils.toHtml(richEditText.getText());
                imageUrl = getImageUrl(tempHtmlContent);
                SimpleHUD.showLoadingMessage(ActivityEditorDetailActivity.this, "正在处理...", false);
                if (imageUrl != null && imageUrl.size() > 0) {
                    indexImg = 0;
                    uploadPhotoToAli();
                } else if (activityData != null) {
                    submitData(tempHtmlContent);
                }
            }
        }
    }

    /**
     * Matches a whole img tag whose src is quoted with ' or "; getImageUrl reads the full match,
     * not the captured group.
     */
    private static final String IMGURL_REG = "<img[^>]+src\\s*=\\s*['\\\"]([^'\\\"]+)['\\\"][^>]*>";

    /**
     * @return 图片url的集合
     */
    private List<String> getImageUrl(String html) {
        // Returns null for empty input and otherwise a list, possibly empty, with one value per
        // matched tag that has a double quote.
        List<String> listImgUrl = null;
        if (TextUtils.isEmpty(html)) {
            listImgUrl = null;
        } else {
            Matcher matcher = Pattern.compile(IMGURL_REG).matcher(html);
            listImgUrl = new ArrayList();
            while (matcher.find()) {
                if (TextUtils.isEmpty(matcher.group())) {
                    continue;
                }
                // Takes the text between the first and second double quote of the match, so <img
                // src="/sdcard/a.png"> yields /sdcard/a.png; a tag with no double quote is
                // skipped.
                int start = matcher.group().indexOf("\"", 0);
                if (start == -1) {
                    continue;
                }
                int end = matcher.group().indexOf("\"", start + 1);
                listImgUrl.add(matcher.group().substring(start + 1, end));
            }
        }

        return listImgUrl;
    }

    /**
     * Position in imageUrl of the next entry to process; saveContent resets it to 0 before each
     * upload run.
     */
    private int indexImg = 0;

    /**
     * Processes imageUrl one entry per call, starting at indexImg. Remote URLs are skipped. Each
     * local path is uploaded and then swapped for its object key in tempHtmlContent. Once the
     * index passes the end, the rewritten HTML is delivered according to fromType. A failed upload
     * dismisses the loading message and shows a message, so nothing is delivered or submitted.
     */
    private void uploadPhotoToAli() {
        // The run ends when the list is exhausted or holds null at this index. fromType 2 then
        // submits from a new thread, which is why submitData posts its no-network toast through
        // runOnUiThread; fromType 1 and 3 post the event and finish.
        if (imageUrl == null || imageUrl.size() <= indexImg || imageUrl.get(indexImg) == null) {
            if (fromType == 2) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (activityData != null) {
                            submitData(tempHtmlContent);
                        }
                    }
                }.start();
            } else if (fromType == 1 || fromType == 3) {
                // Dismissal is posted to the main thread because this branch can be reached from
                // inside an upload callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                    }
                });
                listenInviteEventbus.setHtmlContent(tempHtmlContent);
                EventBus.getDefault().post(listenInviteEventbus);
                finish();
            }
            return;
        }
        if (imageUrl.get(indexImg).startsWith("http")) {
            indexImg++;
            uploadPhotoToAli();
        } else {
            // Reuses the bitmap cached under the MD5 of this path by onActivityResult and decodes
            // the file only when there is no cached entry.
            Bitmap originalBitmap = bitmapCache != null ? bitmapCache.get(CipherUtils.md5(imageUrl.get(indexImg))) : null;
            if (originalBitmap == null) {
                originalBitmap = BitmapFactory.decodeFile(imageUrl.get(indexImg));
            }
            if (originalBitmap != null) {
                //本地地址，未上传到服务器
                String objectKey = "activity/" + teacherId + "/" + System.currentTimeMillis() + ".png";
                UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, originalBitmap, new UploadImgUtil.IuploadCallBack() {
                    @Override
                    public void onProgress(String objectKey, int byteCount, final int totalSize) {
                    }

                    @Override
                    public void onSuccess(String objectKey) {
                        // Replaces every occurrence of the local path with the returned key, then
                        // recurses to the next entry; the chain only advances through this
                        // callback.
                        tempHtmlContent = tempHtmlContent.replace(imageUrl.get(indexImg), objectKey);
                        indexImg++;
                        uploadPhotoToAli();
                    }

                    @Override
                    public void onFailure(String objectKey, Exception ossException) {
                        SimpleHUD.dismiss();
                        showUploadError("图片上传失败");
                    }
                });
            } else {
                showUploadError("获取图片失败");
            }
        }

    }


    /**
     * Posts the dismissal and toast to the main thread, so callers on any thread can use it.
     */
    private void showUploadError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
                Toast.makeText(ActivityEditorDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitData(String detailDescribe) {
        // When reached through uploadPhotoToAli this runs on a background thread, so the
        // no-network branch posts its UI work through runOnUiThread.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    Toast.makeText(ActivityEditorDetailActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            // The body wraps params with the client name and version name and adds a sign field.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", Constansts.getVerName());
                JSONObject params = new JSONObject();
                params.put("theme", activityData.theme);//主题
                // signupRequire is fixed for every submission; theme, adStyle, activitySummary,
                // activityId and a non-empty adLogo come from activityData, and detailDescribe is
                // the rewritten HTML.
                params.put("signupRequire", "姓名,手机");
                params.put("adStyle", activityData.adStyle);
                params.put("detailDescribe", detailDescribe);//活动详情
                params.put("activitySummary", activityData.activitySummary);//活动简介
                if (!TextUtils.isEmpty(activityData.adLogo)) {
                    params.put("adLogo", activityData.adLogo);//LOGO地址
                }
                params.put("activityId", activityData.activityId);

                jsonObject.put("params", params);
                String paramString = params.toString();
                // sign is the MD5 of the params JSON string with Constansts.SIGN_MDD5_KEY
                // appended, computed from the same params object placed in the body.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            // Success needs code "0000" and data.status "B0000"; any other status
                            // shows data.txt and keeps the editor open, and a null or unparsed
                            // response only dismisses the HUD.
                            if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    Toast.makeText(ActivityEditorDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    //错误提示
                                    Toast.makeText(ActivityEditorDetailActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(ActivityEditorDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }


    /**
     * 隐藏系统键盘
     */
    public void hideSystemKeyBoard(EditText editText) {
        // hideSoftInputFromWindow with flags 0 hides the keyboard for the editor's window.
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * 相册
     */
    public void gallery() {
        // Picks from external images; the chosen item comes back in onActivityResult under
        // GALLER_PHOTO.
        Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImg, GALLER_PHOTO);
    }

    /**
     * Read from SharedPf in initData and used only in upload object keys.
     */
    private long teacherId;

    /**
     * Built in saveContent and posted either there or by uploadPhotoToAli once uploads finish.
     */
    private ListenInviteEventbus listenInviteEventbus = null;

    /**
     * Both branches sample the chosen file through ImageSecondSample, decode it, cache the bitmap
     * under the MD5 of the sampled path and insert it with that path, so uploadPhotoToAli, which
     * looks bitmaps up by the MD5 of each src path, can find it when that path is the src.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap originalBitmap = null;
            switch (requestCode) {
                case GALLER_PHOTO:
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        originalUri.toString();
                        cameraFile = ImageSecondSample.imageSample(getAbsoluteImagePath(originalUri));
                        originalBitmap = BitmapFactory.decodeFile(cameraFile);
                        if (originalBitmap != null) {
                            // The map is created once and registered with DataStorageManager, so
                            // later inserts reuse the same map.
                            bitmapCache = DataStorageManager.getInstance().getBitmapCache();
                            if (bitmapCache == null) {
                                bitmapCache = new HashMap();
                                DataStorageManager.getInstance().setBitmapCache(bitmapCache);
                            }
                            bitmapCache.put(CipherUtils.md5(cameraFile), originalBitmap);
                            //插入图片
                            richEditText.addImage(originalBitmap, cameraFile);
                        } else {
                            Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case TAKE_PHOTO:
                    // The camera writes to the file named in OnMenuItemClick; if that file is
                    // absent, nothing is inserted.
                    if (!TextUtils.isEmpty(cameraFile) && new File(cameraFile).isFile()) {
                        cameraFile = ImageSecondSample.imageSample(cameraFile.toString());
                        originalBitmap = BitmapFactory.decodeFile(cameraFile);
                        if (originalBitmap != null) {
                            bitmapCache = DataStorageManager.getInstance().getBitmapCache();
                            if (bitmapCache == null) {
                                bitmapCache = new HashMap();
                                DataStorageManager.getInstance().setBitmapCache(bitmapCache);
                            }
                            bitmapCache.put(CipherUtils.md5(cameraFile), originalBitmap);
                            richEditText.addImage(originalBitmap, cameraFile);
                        } else {
                            Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * 根据相册路径获取图片的绝对路径
     */
    protected String getAbsoluteImagePath(Uri uri) {
        // Reads the MediaStore DATA column from the first row of the query; a null uri gives null.
        String path = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.managedQuery(uri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * For the camera it names a new file under Constansts.CAMERA_DIR from the current time, stores
     * it in cameraFile and passes it as EXTRA_OUTPUT before launching the capture intent.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:  //拍照
                    Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, TAKE_PHOTO);
                    break;
                case 1:  //相册
                    gallery();
                    break;
            }
        }
    }
}
