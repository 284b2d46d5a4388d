/*
 * Edits a school micro-website across a five-page ViewPager: home, detailed introduction,
 * teachers, campus contacts and QR codes. It loads the current values with a GET and either saves
 * them with a signed POST or hands them to a preview screen. updateView fills the pages, adding
 * one repeated row per teacher, campus and QR code, and keeps lists of image keys and server ids
 * aligned with those rows by position. Image picking is shared: a MenuDialog starts the camera or
 * the gallery, the activity-wide type and typeIndex fields decide where the picture goes, and
 * upload stores the returned object key in the matching field or list. Saving runs saveContent for
 * validation, then uploadPhotoToAli for local images in the rich text, then submitData to build
 * the JSON.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.SetWebSiteBean;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.richtext.ClickableMovementMethod;
import com.seldevex.assistant.richtext.RichEditText;
import com.seldevex.assistant.richtext.URLImageParser;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HtmlUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.RichEditLinearLayout;
import com.seldevex.assistant.webview.PreviewWebSiteActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the page widgets wired in the init*View methods can pass
 * `this` and share the same onClick switch as the bound header views.
 */
public class SetWebSiteActivity extends Activity implements View.OnClickListener {

    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.set_web_preview_tv)
    TextView setWebPreviewTv;
    @Bind(R.id.set_web_save_tv)
    TextView setWebSaveTv;
    @Bind(R.id.indicator_left_iv)
    ImageView indicatorLeftIv;
    @Bind(R.id.indicator_title_tv)
    TextView indicatorTitleTv;
    @Bind(R.id.indicator_right_iv)
    ImageView indicatorRightIv;
    @Bind(R.id.set_web_viewpager)
    ViewPager setWebViewpager;
    /**
     * Holds the selected page, 0 to 4. Only onPageSelected updates it, and the indicator arrows in
     * onClick read it to decide whether a previous or next page exists.
     */
    private int curIndex = 0;
    /**
     * These request codes route onActivityResult: GALLER_PHOTO comes from the ACTION_PICK intent
     * and TAKE_PHOTO from the camera intent, both started in OnMenuItemClick.
     */
    private final int GALLER_PHOTO = 1000;
    private final int TAKE_PHOTO = 1001;

    // 首页
    ImageView confirmWebBgIv;
    CircleImageView confirmWebLogoIv;
    EditText confirmNameEdit;
    EditText confirmSloganEdit;
    TextView replaceConfirmLogoTv;
    TextView replaceConfirmBgTv;

    // 第二页
    private RichEditText richEditText;
    private RichEditLinearLayout richEditLinearLayout;

    // 第三页
    LinearLayout addTeacherLl;
    /**
     * Holds one avatar key per teacher row, kept the same length as addTeacherLl. An empty string
     * marks a row without an avatar. Add and delete handlers change the list together with the
     * rows, and upload writes into it at typeIndex.
     */
    private LinkedList<String> localteacherHeadList = new LinkedList<>();
    /**
     * Holds server ids for teacher rows that were loaded, matched to rows by position. Rows added
     * later sit beyond its size, so submitData sends them without an "id".
     */
    private LinkedList<Integer> localteacherIds = new LinkedList<>();
    TextView addTeacherTv;
    private LayoutInflater inflater;
    private ScrollView add_teacher_sc;

    // 第四页
    LinearLayout addContactLl;
    private ScrollView add_contact_sc;
    /**
     * Holds server ids for the loaded campus rows, matched by position like localteacherIds.
     * Delete handlers remove the entry at the row's index so that later rows keep their ids.
     */
    private LinkedList<Integer> localCollegeIds = new LinkedList<>();

    TextView addContactTv;

    // 第五页 二维码
    LinearLayout addQrcodeLl;
    private ScrollView add_qrcode_sc;
    TextView addQrcodeTv;
    /**
     * Holds one image key per QR code row, the same length as addQrcodeLl. An empty string means
     * no image yet, and adding a row always appends "".
     */
    private LinkedList<String> localqrcodeList = new LinkedList<>();

    /**
     * Both start empty and are filled from the loaded data or from a finished logo or background
     * upload. submitData sends whatever they hold at that moment.
     */
    private String localLogoUrl = "";
    private String localBgUrl = "";

    /**
     * Gives the row that the next picked teacher avatar or QR image belongs to. The two-argument
     * OnMenuItemClick constructor sets it, and upload's success callback reads it.
     */
    private int typeIndex; // item下标

    private Activity mContext;
    private MenuDialog menuDialog;
    /**
     * Gives the destination of the next picture and is shared by all pages: 1 logo, 2 background,
     * 3 image in the rich text, 4 teacher avatar, 5 QR code. OnMenuItemClick constructors and
     * onPageSelected write it; onActivityResult and upload branch on it.
     */
    private int type;
    /**
     * Holds the path the camera is told to write to. It is set just before the capture intent
     * starts and read back when TAKE_PHOTO returns.
     */
    private String cameraFile;
    /**
     * Cursor into imageUrl for the chained uploads in uploadPhotoToAli. saveContent resets it to 0
     * before each chain starts.
     */
    private int indexImg;
    private long teacherId;
    private List<String> imageUrl;
    /**
     * Holds the HTML of the rich text at save time. Each successful image upload replaces a local
     * path in it with the returned key before submitData sends it.
     */
    private String tempHtmlContent;
    /**
     * Counts the `<img` tags found in the loaded description, and is passed to URLImageParser.
     * When it is 0, updateView dismisses the loading HUD itself.
     */
    private int imgCount;
    private URLImageParser imageGetter;
    private String htmlText;
    /**
     * Maps the md5 of a local image path to its bitmap. The map is stored in DataStorageManager
     * and filled when an image is inserted into the rich text; uploadPhotoToAli looks images up
     * here before decoding the file.
     */
    private Map<String, Bitmap> bitmapCache;
    private MyUserInfo userInfo = MyUserInfo.getInstance();

    private UserData userData = userInfo.getUserData();
    /**
     * Holds the last loaded site data. It stays null until a load succeeds, and saveContent
     * refuses to save while it is null because submitData needs its websiteId.
     */
    private SetWebSiteBean.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setwebsite);
        ButterKnife.bind(this);
        teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        mContext = this;
        inflater = LayoutInflater.from(mContext);
        menuDialog = new MenuDialog(this);
        // The order of these menu items fixes the positions in OnMenuItemClick.onClick: 0 opens
        // the camera and 1 opens the gallery.
        menuDialog.setMenus("拍照", "从手机相册选择");

        // With five pages and a limit of 5, every page is instantiated together instead of on
        // swipe. This means the fields set by the init*View methods all exist once the pager first
        // populates, and updateView writes into all of them.
        setWebViewpager.setOffscreenPageLimit(5);
        setWebViewpager.setAdapter(new SetWebPagerAdapter());
        setWebViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StringBuilder resIndex = new StringBuilder();
                curIndex = position;
                // Dims the right arrow on the last page and the left arrow on the first page to
                // alpha 77 of 255. mutate() stops the alpha change from reaching other users of
                // the same drawable.
                indicatorRightIv.getBackground().mutate().setAlpha(position == 4 ? 77 : 255);
                indicatorLeftIv.getBackground().mutate().setAlpha(position == 0 ? 77 : 255);
                switch (position) {
                    case 0:
                        resIndex.append("首页(");
                        break;
                    case 1:
                        resIndex.append("机构详细介绍(");
                        // Page 1 puts type back to 3 so that pictures picked from the rich-text
                        // editor go into the text. Another page's image button may have changed
                        // the shared field before.
                        type = 3;
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        break;

                    case 2:
                        resIndex.append("名师风采(");
                        break;
                    case 3:
                        resIndex.append("联系我们(");
                        break;
                    case 4:
                        resIndex.append("设置二维码(");
                        break;
                }
                // Only the rich-text page lets the window resize for the keyboard. Every other
                // page keeps the layout fixed and hides any open keyboard.
                if (position == 1) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    hideSystemKeyBoard(indicatorTitleTv);

                }
                // The title is the page name plus its 1-based position. For example, position 2
                // gives "名师风采(3/5)".
                resIndex.append((position + 1) + "/5)");
                indicatorTitleTv.setText(resIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // These set the starting arrow state for page 0, because onPageSelected does not run for
        // the first page.
        indicatorLeftIv.getBackground().setAlpha(77);
        indicatorRightIv.getBackground().setAlpha(255);

        requestData();
    }

    /**
     * Receives messages from the URLImageParser built in updateView. A message with what == 1
     * renders htmlText again through the same image getter. Any message dismisses the loading HUD
     * and restores the editor style, which ends the loading that updateView left open while images
     * were pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                richEditText.setText(HtmlUtils.fromHtml(mContext, htmlText, imageGetter, null));
            }
            SimpleHUD.dismiss();
            richEditText.setStyle();
        }
    };

    /**
     * Fetches the current site for the user's school. Only a response with code "0000" and data
     * status "B0000" reaches updateView, which dismisses the loading HUD itself; every other path,
     * including network failure, dismisses it here.
     */
    private void requestData() {
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", "android");
        values.put("schoolId", userData.getSchoolId() + "");
        values.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.GET_MICROWEBSITEDETAILINFO_URL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    SetWebSiteBean setWebSiteBean = GsonUtils.jsonToBean(response, SetWebSiteBean.class);
                    if (setWebSiteBean != null && "0000".equals(setWebSiteBean.code)) {
                        if (setWebSiteBean.data != null) {
                            if ("B0000".equals(setWebSiteBean.data.status)) {
                                updateView(setWebSiteBean.data);
                            } else {
                                SimpleHUD.dismiss();
                                // The server's own status text in data.txt is shown when the
                                // status is not "B0000".
                                Toast.makeText(SetWebSiteActivity.this, setWebSiteBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SimpleHUD.dismiss();
                        }
                    } else {
                        SimpleHUD.dismiss();
                        if (setWebSiteBean != null) {
                            Toast.makeText(SetWebSiteActivity.this, setWebSiteBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    SimpleHUD.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Copies the loaded site into all five pages. updateView expects the row containers to be
     * empty, because it adds one row per item and then indexes the data by child position.
     */
    private void updateView(SetWebSiteBean.Data data) {
        this.data = data;
        if (!StringUtil.isEmpty(data.logoUrl)) {
            localLogoUrl = data.logoUrl;
            ImageLoader.getInstance().displayImage(data.logoUrl, confirmWebLogoIv,
                    ImageLoaderUtils.getHeadDefault());
        }
        if (!StringUtil.isEmpty(data.bgImage)) {
            localBgUrl = data.bgImage;
            ImageLoader.getInstance().displayImage(data.bgImage, confirmWebBgIv,
                    ImageLoaderUtils.getPosterBgDefault());
        }
        confirmNameEdit.setText(data.name);
        confirmSloganEdit.setText(data.brandSlogan);
        if (!TextUtils.isEmpty(data.detailDescribe)) {
            // Counts image tags by jumping from one match to the next. For "<p><img a/><img
            // b/></p>", i goes 0 to 3 (count 1), then the loop's i++ gives 4, indexOf finds 11
            // (count 2), and from 12 it returns -1. The result is 2.
            for (int i = 0; i < data.detailDescribe.length(); i++) {
                 i = data.detailDescribe.indexOf("<img", i);
                if (i == -1) {
                    break;
                }
                imgCount++;
            }
            htmlText = data.detailDescribe;
            // URLImageParser gets the handler and the image count. Its messages drive the handler
            // above, which renders the text again and closes the HUD.
            imageGetter = new URLImageParser(SetWebSiteActivity.this, handler, richEditText, htmlText, imgCount);
            richEditText.setText(HtmlUtils.fromHtml(mContext, htmlText, imageGetter, null));
            richEditText.setMovementMethod(ClickableMovementMethod.getInstance());
            richEditText.setSelection(richEditText.length());
            // With no images nothing will message the handler, so the HUD is closed and the style
            // applied right away.
            if (imgCount == 0) {
                SimpleHUD.dismiss();
                richEditText.setStyle();
            }
        } else {
            richEditText.setStyle();
            SimpleHUD.dismiss();
        }

        // An empty college list still gets one blank row, because the pages always keep at least
        // one row. That row has no id in localCollegeIds.
        if (data.colleges.size() == 0) {
            View itemContactView = inflater.inflate(R.layout.set_web_add_contact_item, null);
            addContactLl.addView(itemContactView);
        } else {
            for (SetWebSiteBean.College college : data.colleges) {
                View itemContactView = inflater.inflate(R.layout.set_web_add_contact_item, null);
                localCollegeIds.add(college.id);
                addContactLl.addView(itemContactView);
            }
        }


        for (int i = 0; i < addContactLl.getChildCount(); i++) {
            View chidView = addContactLl.getChildAt(i);
            ImageView deleteIv = (ImageView) chidView.findViewById(R.id.school_delete_iv);
            EditText schoolNameEdit = (EditText) chidView.findViewById(R.id.school_name_edit);
            EditText schoolAddressEdit = (EditText) chidView.findViewById(R.id.school_address_edit);
            EditText schoolTelEdit = (EditText) chidView.findViewById(R.id.school_tel_edit);
            TextView schoolOrderTv = (TextView) chidView.findViewById(R.id.school_order_tv);
            schoolOrderTv.setText("校区" + (i + 1));

            // When colleges is not empty, the child count equals its size, so get(i) lines up with
            // the row just numbered.
            if (data.colleges.size() > 0) {
                SetWebSiteBean.College college = data.colleges.get(i);
                schoolNameEdit.setText(!StringUtil.isEmpty(college.collegeName) ? college.collegeName : "");
                schoolAddressEdit.setText(!StringUtil.isEmpty(college.collegeAddress) ? college.collegeAddress : "");
                schoolTelEdit.setText(!StringUtil.isEmpty(college.phone) ? college.phone : "");
            }
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (addContactLl.getChildCount() != 1) {
                        // finalI is the row's index now, not at bind time: the position-based id
                        // list shrinks with the rows.
                        int finalI = addContactLl.indexOfChild(chidView);
                        addContactLl.removeView(chidView);
                        if (localCollegeIds.size() > finalI && localCollegeIds.get(finalI) != null) {
                            localCollegeIds.remove(finalI);
                        }
                        for (int i = 0; i < addContactLl.getChildCount(); i++) {
                            TextView schoolOrderTv = (TextView) addContactLl.getChildAt(i).findViewById(R.id.school_order_tv);
                            schoolOrderTv.setText("校区" + (i + 1));
                        }
                    } else {
                        Toast.makeText(mContext, "至少有一条资料。", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }

        // Works like the campus rows, but the blank teacher row also adds "" to
        // localteacherHeadList so that the avatar list stays as long as the rows.
        if (data.teachers.size() == 0) {
            View itemTeacherView = inflater.inflate(R.layout.set_web_add_teacher_item, null);
            addTeacherLl.addView(itemTeacherView);
            localteacherHeadList.add("");
        } else {
            for (int i = 0; i < data.teachers.size(); i++) {
                View itemTeacherView = inflater.inflate(R.layout.set_web_add_teacher_item, null);
                SetWebSiteBean.Teacher teacher = data.teachers.get(i);
                localteacherIds.add(teacher.id);
                localteacherHeadList.add(teacher.teacherAvatar);
                addTeacherLl.addView(itemTeacherView);
            }
        }
        // updateTeach and updateQrCode run after the rows exist. They fill the fields from data
        // and attach listeners that carry each row's index.
        updateTeach(data, true);
        if (data.qrcodes.size() == 0) {
            View itemQrcodeView = inflater.inflate(R.layout.set_web_add_qrcode_item, null);
            addQrcodeLl.addView(itemQrcodeView);
            localqrcodeList.add("");
        } else {
            for (int i = 0; i < data.qrcodes.size(); i++) {
                View itemQrcodeView = inflater.inflate(R.layout.set_web_add_qrcode_item, null);
                SetWebSiteBean.Qrcode qrcode = data.qrcodes.get(i);
                localqrcodeList.add(qrcode.url);
                addQrcodeLl.addView(itemQrcodeView);
            }
        }
        updateQrCode(data, true);
    }

    /**
     * Binds listeners on every teacher row. When isfirst is true it also fills the row from
     * data.teachers[i]; that needs the rows to match data.teachers one to one, as updateView
     * builds them. Deleting a row removes its entries from the parallel lists and calls this again
     * with isfirst false, which binds the indices afresh without touching the text.
     */
    private void updateTeach(SetWebSiteBean.Data data, boolean isfirst) {
        for (int i = 0; i < addTeacherLl.getChildCount(); i++) {
            View chidView = addTeacherLl.getChildAt(i);
            CircleImageView teacherHeadIv = (CircleImageView) chidView.findViewById(R.id.teacher_head_iv);
            ImageView deleteIv = (ImageView) chidView.findViewById(R.id.teacher_detail_delete_iv);
            EditText teacherDetailEdit = (EditText) chidView.findViewById(R.id.teacher_detail_edit);
            EditText teacherName = (EditText) chidView.findViewById(R.id.teacher_name_edit);
            // isfirst is false on the calls made after a delete, so text the user typed is not
            // replaced with server values.
            if (isfirst && data.teachers.size() > 0) {
                SetWebSiteBean.Teacher teacher = data.teachers.get(i);
                if (!StringUtil.isEmpty(teacher.teacherAvatar)) {
                    ImageLoader.getInstance().displayImage(teacher.teacherAvatar, teacherHeadIv,
                            ImageLoaderUtils.getHeadDefault());
                }
                teacherDetailEdit.setText(!StringUtil.isEmpty(teacher.teacherBrief) ? teacher.teacherBrief : "");
                teacherName.setText(!StringUtil.isEmpty(teacher.teacherName) ? teacher.teacherName : "");
            }
            // The index is fixed when the listener is made. The method is called again after each
            // delete so that the new listeners get the shifted positions.
            int finalI = i;
            teacherHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new OnMenuItemClick sets type 4 and this row's typeIndex at the moment of
                    // the tap, just before the dialog is shown.
                    menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(finalI, 4));
                    menuDialog.show();
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (addTeacherLl.getChildCount() != 1) {
                        addTeacherLl.removeView(chidView);
                        localteacherHeadList.remove(finalI);
                        if (localteacherIds.size() > finalI && localteacherIds.get(finalI) != null) {
                            localteacherIds.remove(finalI);
                        }
                        updateTeach(data, false);
                    } else {
                        Toast.makeText(mContext, "至少有一条资料。", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }


    /**
     * Works like updateTeach for QR rows: it fills the tip text and image from data.qrcodes on the
     * first pass and rebinds the listeners with fresh indices after a delete. Type 5 sends the
     * picked image to localqrcodeList at the row's index.
     */
    private void updateQrCode(SetWebSiteBean.Data data, boolean isfirst) {
        for (int i = 0; i < addQrcodeLl.getChildCount(); i++) {
            View chidView = addQrcodeLl.getChildAt(i);
            ImageView deleteIv = (ImageView) chidView.findViewById(R.id.add_qrcode_delete_iv);
            ImageView addQrcodeIv = (ImageView) chidView.findViewById(R.id.add_qrcode_iv);
            EditText addQrcodeEdit = (EditText) chidView.findViewById(R.id.add_qrcode_edit);

            if (isfirst && data.qrcodes.size() > 0) {
                SetWebSiteBean.Qrcode qrcode = data.qrcodes.get(i);
                addQrcodeEdit.setText(qrcode.tip);
                if (!StringUtil.isEmpty(qrcode.url)) {
                    ImageLoader.getInstance().displayImage(qrcode.url, addQrcodeIv,
                            ImageLoaderUtils.getPosterBgDefault());
                }
            }
            int finalI = i;
            addQrcodeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(finalI, 5));
                    menuDialog.show();
                }
            });
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (addQrcodeLl.getChildCount() != 1) {
                        addQrcodeLl.removeView(chidView);
                        // Removing by position keeps localqrcodeList aligned with the remaining
                        // rows before the listeners are rebound.
                        localqrcodeList.remove(finalI);
                        updateQrCode(data, false);
                    } else {
                        Toast.makeText(mContext, "至少有一条资料。", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }

    /**
     * Caches the home-page widgets in fields that updateView, upload and saveContent use later.
     * Both replace buttons go through onClick, which sets type 1 or 2.
     */
    private void initFirstView(View view) {
        confirmWebBgIv = (ImageView) view.findViewById(R.id.confirm_web_bg_iv);
        confirmWebLogoIv = (CircleImageView) view.findViewById(R.id.confirm_web_logo_iv);
        confirmNameEdit = (EditText) view.findViewById(R.id.confirm_name_edit);
        confirmSloganEdit = (EditText) view.findViewById(R.id.confirm_slogan_edit);
        replaceConfirmLogoTv = (TextView) view.findViewById(R.id.replace_confirm_logo_tv);
        replaceConfirmBgTv = (TextView) view.findViewById(R.id.replace_confirm_bg_tv);
        replaceConfirmLogoTv.setOnClickListener(this);
        replaceConfirmBgTv.setOnClickListener(this);
    }

    /**
     * Prepares the rich-text page. Making the menu listener type 3 here means an image chosen from
     * the editor goes into the text. requestFocus and the delayed getSoftInput open the keyboard
     * on this editor.
     */
    private void initSecondView(View view) {
        richEditLinearLayout = (RichEditLinearLayout) view.findViewById(R.id.rich_edit_ll);
        richEditText = (RichEditText) view.findViewById(R.id.bbzx_activity_detail_edt);
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(3));
        richEditText.setOnClickListener(this);
        richEditText.requestFocus();
        getSoftInput();
        richEditLinearLayout.setResouse(richEditText, menuDialog);
    }

    /**
     * The teacher, contact and QR pages only cache their scroll view, add button and row
     * container. Rows are added later by updateView and by the add buttons in onClick.
     */
    private void initThirdView(View view) {
        add_teacher_sc = (ScrollView) view.findViewById(R.id.add_teacher_sc);
        addTeacherTv = (TextView) view.findViewById(R.id.add_teacher_tv);
        addTeacherLl = (LinearLayout) view.findViewById(R.id.add_teacher_ll);
        addTeacherTv.setOnClickListener(this);

    }

    private void initFourView(View view) {
        add_contact_sc = (ScrollView) view.findViewById(R.id.add_contact_sc);
        addContactTv = (TextView) view.findViewById(R.id.add_contact_tv);
        addContactLl = (LinearLayout) view.findViewById(R.id.add_contact_ll);
        addContactTv.setOnClickListener(this);

    }

    private void initFiveView(View view) {
        add_qrcode_sc = (ScrollView) view.findViewById(R.id.add_qrcode_sc);
        addQrcodeTv = (TextView) view.findViewById(R.id.add_qrcode_tv);
        addQrcodeLl = (LinearLayout) view.findViewById(R.id.add_qrcode_ll);
        addQrcodeTv.setOnClickListener(this);


    }

    /**
     * One switch serves the bound header views, the indicator containers and the widgets set up in
     * the init*View methods. Preview and save both go through saveContent and differ only in
     * isPre.
     */
    @Override
    @OnClick({R.id.bbzx_ta_back, R.id.set_web_save_tv, R.id.set_web_preview_tv,
            R.id.indicator_right_ll, R.id.indicator_left_ll})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                onBackPressed();
                break;
            case R.id.set_web_preview_tv:
                saveContent(true);
                break;
            case R.id.set_web_save_tv:
                saveContent(false);
                break;
            case R.id.indicator_left_ll:
                // setCurrentItem runs only while a previous page exists. The alpha line below
                // reads curIndex, which only onPageSelected changes.
                if (curIndex - 1 >= 0) {
                    setWebViewpager.setCurrentItem(curIndex - 1);
                }
                indicatorLeftIv.getBackground().mutate().setAlpha(curIndex == 0 ? 77 : 255);
                break;
            case R.id.indicator_right_ll:
                if (curIndex + 1 <= 4) {
                    setWebViewpager.setCurrentItem(curIndex + 1);
                }
                indicatorRightIv.getBackground().mutate().setAlpha(curIndex == 4 ? 77 : 255);
                break;
            case R.id.bbzx_activity_detail_edt:
                richEditLinearLayout.setStyleLl();
                break;
            case R.id.add_contact_tv:
                // A new campus row is added only once the last row has a name, an address and a
                // phone. For example, a last row with an empty phone shows a toast and adds
                // nothing.
                View chidContactViewLast = addContactLl.getChildAt(addContactLl.getChildCount() - 1);
                EditText schoolNameEditL = (EditText) chidContactViewLast.findViewById(R.id.school_name_edit);
                EditText schoolAddressEditL = (EditText) chidContactViewLast.findViewById(R.id.school_address_edit);
                EditText schoolTelEditL = (EditText) chidContactViewLast.findViewById(R.id.school_tel_edit);
                if (StringUtil.isEmpty(schoolNameEditL.getText().toString())
                        || StringUtil.isEmpty(schoolAddressEditL.getText().toString())
                        || StringUtil.isEmpty(schoolTelEditL.getText().toString())) {
                    Toast.makeText(mContext, "请完善校区信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                View itemContactView = inflater.inflate(R.layout.set_web_add_contact_item, null);
                addContactLl.addView(itemContactView);
                TextView schoolOrderTv = (TextView) itemContactView.findViewById(R.id.school_order_tv);
                // The new row is the last child, so the child count after addView is its 1-based
                // number.
                schoolOrderTv.setText("校区" + (addContactLl.getChildCount()));
                // The scroll is posted so that it runs after the new row has been laid out;
                // without the post fullScroll would stop short of it.
                add_contact_sc.post(new Runnable() {
                    @Override
                    public void run() {
                        add_contact_sc.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                // Every delete listener is replaced. Each one looks up its row's current index
                // when tapped, so the indices stay right however rows were added or removed.
                for (int i = 0; i < addContactLl.getChildCount(); i++) {
                    View chidView = addContactLl.getChildAt(i);
                    addContactLl.getChildAt(i).findViewById(R.id.school_delete_iv)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (addContactLl.getChildCount() != 1) {
                                        int finalI = addContactLl.indexOfChild(chidView);
                                        addContactLl.removeView(chidView);
                                        if (localCollegeIds.size() > finalI && localCollegeIds.get(finalI) != null) {
                                            localCollegeIds.remove(finalI);
                                        }
                                        for (int i = 0; i < addContactLl.getChildCount(); i++) {
                                            TextView schoolOrderTv = (TextView) addContactLl.getChildAt(i).findViewById(R.id.school_order_tv);
                                            schoolOrderTv.setText("校区" + (i + 1));
                                        }
                                    } else {
                                        Toast.makeText(mContext, "至少有一条资料。", Toast.LENGTH_SHORT).show();
                                    }


                                }
                            });
                }

                break;
            case R.id.add_qrcode_tv: // 设置二维码
                View chidQrCodeViewLast = addQrcodeLl.getChildAt(addQrcodeLl.getChildCount() - 1);
                ImageView addQrcodeIv = (ImageView) chidQrCodeViewLast.findViewById(R.id.add_qrcode_iv);
                EditText addQrcodeEdit = (EditText) chidQrCodeViewLast.findViewById(R.id.add_qrcode_edit);

                // The last QR row must have an uploaded image key and a tip before another row is
                // added. The list index count-1 is the last row because the list is as long as the
                // rows.
                if (StringUtil.isEmpty(localqrcodeList.get(addQrcodeLl.getChildCount() - 1))
                        || StringUtil.isEmpty(addQrcodeEdit.getText().toString())) {
                    Toast.makeText(mContext, "请完善二维码信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                View itemQrCodeView = inflater.inflate(R.layout.set_web_add_qrcode_item, null);
                addQrcodeLl.addView(itemQrCodeView);
                localqrcodeList.add("");
                add_qrcode_sc.post(new Runnable() {
                    @Override
                    public void run() {
                        add_qrcode_sc.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                // Rebinding every row gives the new row its image and delete handlers and
                // refreshes the indices of the others.
                updateQrcodeLiner();
                break;
            case R.id.add_teacher_tv: // 添加老师

                View chidViewLast = addTeacherLl.getChildAt(addTeacherLl.getChildCount() - 1);
                EditText teacherNameEditLast = (EditText) chidViewLast.findViewById(R.id.teacher_name_edit);
                EditText teacherDetailEditLast = (EditText) chidViewLast.findViewById(R.id.teacher_detail_edit);
                // A new teacher row requires the last row's avatar key, name and introduction. The
                // empty string appended to localteacherHeadList below gives the new row its slot.
                if (StringUtil.isEmpty(localteacherHeadList.get(addTeacherLl.getChildCount() - 1))
                        || StringUtil.isEmpty(teacherNameEditLast.getText().toString()) || StringUtil.isEmpty(teacherDetailEditLast.getText().toString())) {
                    Toast.makeText(mContext, "请完善教师信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                View itemTeacherView = inflater.inflate(R.layout.set_web_add_teacher_item, null);
                itemTeacherView.setTag(addTeacherLl.getChildCount());
                addTeacherLl.addView(itemTeacherView);
                localteacherHeadList.add("");
                add_teacher_sc.post(new Runnable() {
                    @Override
                    public void run() {
                        add_teacher_sc.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                updateTeacherLiner();
                break;


            // The single-argument OnMenuItemClick sets only type, so typeIndex keeps its old
            // value; cases 1 and 2 in upload do not read it.
            case R.id.replace_confirm_logo_tv:
                menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(1));
                type = 1;
                menuDialog.show();
                break;
            case R.id.replace_confirm_bg_tv:
                menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(2));
                type = 2;
                menuDialog.show();
                break;
        }
    }



    /**
     * Attaches image and delete handlers to each QR row with its current index. A delete removes
     * the row and its key, then runs this again so the rows after it get shifted indices.
     */
    private void updateQrcodeLiner() {
        for (int i = 0; i < addQrcodeLl.getChildCount(); i++) {
            View chidView = addQrcodeLl.getChildAt(i);
            int finalI1 = i;
            chidView.findViewById(R.id.add_qrcode_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(finalI1, 5));
                    menuDialog.show();
                }
            });
            chidView.findViewById(R.id.add_qrcode_delete_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addQrcodeLl.getChildCount()!=1) {
                        addQrcodeLl.removeView(chidView);
                        localqrcodeList.remove(finalI1);

                        updateQrcodeLiner();
                    }else{
                        Toast.makeText(mContext, "至少有一条资料。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Does for teacher rows what updateQrcodeLiner does for QR rows. It also drops the row's entry
     * from localteacherIds when one exists at that position.
     */
    private void updateTeacherLiner() {
        for (int i = 0; i < addTeacherLl.getChildCount(); i++) {
            View chidView = addTeacherLl.getChildAt(i);
            CircleImageView teacherHeadIv = (CircleImageView) chidView.findViewById(R.id.teacher_head_iv);
            ImageView deleteIv = (ImageView) chidView.findViewById(R.id.teacher_detail_delete_iv);

            int finalI2 = i;
            teacherHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.setOnMenuItemClickListener(new OnMenuItemClick(finalI2, 4));
                    menuDialog.show();
                }
            });


            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addTeacherLl.getChildCount()!=1) {
                        addTeacherLl.removeView(chidView);
                        localteacherHeadList.remove(finalI2);
                        if (localteacherIds.size() > finalI2 && localteacherIds.get(finalI2 ) != null) {
                            localteacherIds.remove(finalI2 );
                        }
                        updateTeacherLiner();
                    }else{
                        Toast.makeText(mContext, "至少有一条资料。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Shows the keyboard for the rich-text editor after a 300 ms delay. The timer cancels itself
     * after the single run.
     */
    private void getSoftInput() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) richEditText.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(richEditText, 0);
                timer.cancel();
            }
        }, 300);
    }

    // 隐藏系统键盘
    public void hideSystemKeyBoard(View view) {
        // hideSoftInputFromWindow needs a window token, so the view passed in must be attached to
        // the window.
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Ignores cancelled or failed results. Otherwise it loads the picked or captured bitmap and
     * routes it by type: types 1, 2, 4 and 5 upload it at once, while type 3 caches it and inserts
     * it into the rich text for upload at save time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GALLER_PHOTO:
                if (data != null && data.getData() != null) {
                    try {
                        // This path is used as the cache key and as the image source in the text.
                        // uploadPhotoToAli later finds the bitmap by the md5 of the same string.
                        StringBuilder photoName = new StringBuilder();
                        photoName.append(Constansts.CAMERA_DIR);
                        photoName.append(System.currentTimeMillis());
                        photoName.append("_png");

                        Bitmap photo;
                        if (data.getData() != null) {
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                        } else {
                            photo = (Bitmap) data.getExtras().get("data");
                        }
                        if (photo != null) {
                            // The first bitmap is used only as a null check. The one kept is the
                            // result of ImageSecondSample.getBitmapFormUri, which is also saved to
                            // photoName.
                            photo = ImageSecondSample.getBitmapFormUri(this, data.getData());
                            ImageSecondSample.saveBitmap(photo, photoName.toString());
                            if (photo != null) {
                                switch (type) {
                                    case 1:
                                    case 2:
                                    case 5: // 二维码
                                    case 4: // 教师头像
                                        upload(photo);
                                        break;
                                    case 3:
                                        bitmapCache = DataStorageManager.getInstance().getBitmapCache();
                                        if (null == bitmapCache) {
                                            bitmapCache = new HashMap<>();
                                            DataStorageManager.getInstance().setBitmapCache(bitmapCache);
                                        }
                                        // The md5 of the path ties this cache entry to the local
                                        // src that getImageUrl extracts from the saved HTML.
                                        bitmapCache.put(CipherUtils.md5(photoName.toString()), photo);
                                        richEditText.addImage(photo, photoName.toString());
                                        break;
                                }
                            } else {
                                Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case TAKE_PHOTO:
                // cameraFile was set by OnMenuItemClick before the capture started. The camera
                // writes to that path, so the file check confirms that a picture was taken.
                if (cameraFile != null && !TextUtils.isEmpty(cameraFile)) {
                    if (new File(cameraFile).isFile()) {
                        // imageSample may return another path. cameraFile is updated so that the
                        // cache key and the inserted image below both use the path that was
                        // decoded.
                        cameraFile = ImageSecondSample.imageSample(cameraFile.toString());
                        Bitmap originalBitmap = BitmapFactory.decodeFile(cameraFile);

                        if (originalBitmap != null) {
                            switch (type) {
                                case 1:
                                case 2:
                                case 5: // 二维码
                                case 4: // 教师头像
                                    upload(originalBitmap);

                                    break;
                                case 3:
                                    bitmapCache = DataStorageManager.getInstance().getBitmapCache();
                                    if (null == bitmapCache) {
                                        bitmapCache = new HashMap<>();
                                        DataStorageManager.getInstance().setBitmapCache(bitmapCache);
                                    }
                                    bitmapCache.put(CipherUtils.md5(cameraFile), originalBitmap);
                                    richEditText.addImage(originalBitmap, cameraFile);
                                    break;
                            }
                        } else {
                            Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Uploads one picked image and stores the returned key according to type. The key prefix
     * depends on type and ends with the current time in milliseconds, so two uploads of the same
     * kind get different names.
     */
    private void upload(final Bitmap bitmap) {
        SimpleHUD.showLoadingMessage(this, "正在处理...", false);
        StringBuilder objkey = new StringBuilder();
        switch (type) {
            case 1:
                objkey.append("school_logo/").append("sl_").append(System.currentTimeMillis()).append(".png");
                break;
            case 2:
                objkey.append("school_bg/").append("sb_").append(System.currentTimeMillis()).append(".png");
                break;
            case 4:
                objkey.append("school_weiportal/teacher_avatar/").append("ta_").append(System.currentTimeMillis()).append(".png");
                break;
            case 5:
                objkey.append("school_weiportal/qrcode/").append("qr_").append(System.currentTimeMillis()).append(".png");
                break;
        }
        UploadImgUtil.getInstance().upLoadImageToAliServer(objkey.toString(), bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String objectKey) {
                SimpleHUD.dismiss();
                // The bitmap is recycled once uploaded, because only the returned key is used
                // after this point.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                switch (type) {
                    case 1:
                        localLogoUrl = objectKey;
                        ImageLoader.getInstance().displayImage(objectKey, confirmWebLogoIv,
                                ImageLoaderUtils.getPosterBgDefault());
                        break;
                    case 2:
                        localBgUrl = objectKey;
                        // The background is shown at 60 percent opacity: 60 * 255 / 100 = 153.
                        confirmWebBgIv.setAlpha(60 * 255 / 100);
                        ImageLoader.getInstance().displayImage(objectKey, confirmWebBgIv,
                                ImageLoaderUtils.getPosterBgDefault());
                        break;
                    case 4:

                        // typeIndex is the row chosen when the image was tapped. The key replaces
                        // that row's entry, and the same child's image view shows it.
                        localteacherHeadList.set(typeIndex, objectKey);
                        CircleImageView teacherHeadIv = (CircleImageView) addTeacherLl.getChildAt(typeIndex).findViewById(R.id.teacher_head_iv);
                        ImageLoader.getInstance().displayImage(objectKey, teacherHeadIv,
                                ImageLoaderUtils.getHeadDefault());
                        break;
                    case 5:
                        localqrcodeList.set(typeIndex, objectKey);
                        ImageView addQrcodeIv = (ImageView) addQrcodeLl.getChildAt(typeIndex).findViewById(R.id.add_qrcode_iv);
                        ImageLoader.getInstance().displayImage(objectKey, addQrcodeIv,
                                ImageLoaderUtils.getPosterBgDefault());
                        break;
                }

            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves a media URI to its file path through the DATA column of the first row. A null uri
     * gives null.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            path = cursor.getString(column_index);

        }
        return path;
    }

    /**
     * Matches a whole img tag with a quoted src. Group 1 would hold the URL, but getImageUrl works
     * on the whole match instead.
     */
    private final static String IMGURL_REG = "<img[^>]+src\\s*=\\s*['\\\"]([^'\\\"]+)['\\\"][^>]*>";

    /**
     * Gets the image sources from the saved HTML, in order. Empty input gives null instead of an
     * empty list.
     */
    private List<String> getImageUrl(String HTML) {

        if (TextUtils.isEmpty(HTML)) {
            return null;
        }
        List<String> listImgUrl;
        Matcher matcher = Pattern.compile(IMGURL_REG).matcher(HTML);
        listImgUrl = new ArrayList<>();
        while (matcher.find()) {
            if (!TextUtils.isEmpty(matcher.group())) {
                // Takes the text between the first pair of double quotes in the matched tag. For
                // `<img src="a.png">` that is a.png. A tag quoted only with single quotes has no
                // double quote, so it is skipped.
                int start = matcher.group().indexOf("\"", 0);
                if (start != -1) {
                    int end = matcher.group().indexOf("\"", start + 1);
                    listImgUrl.add(matcher.group().substring(start + 1, end));
                }

            }
        }


        return listImgUrl;
    }

    /**
     * Uploads local images one after another through callbacks, using indexImg as the shared
     * cursor. It moves past sources starting with "http", uploads the rest, and after each success
     * replaces the local path in tempHtmlContent with the key. Once the cursor passes the end, it
     * submits.
     */
    private void uploadPhotoToAli(final boolean isPre) {
        if (imageUrl == null || imageUrl.size() <= indexImg || imageUrl.get(indexImg) == null) {
            submitData(tempHtmlContent, isPre);
            return;
        }
        // A source starting with "http" (which covers "https") is already on the server, so it is
        // skipped without uploading.
        if (imageUrl.get(indexImg).startsWith("http")) {
            indexImg++;
            uploadPhotoToAli(isPre);
            return;
        }

        Bitmap originalBitmap = null;
        // The cached bitmap from onActivityResult is used first. Decoding the path from disk is
        // the fallback.
        originalBitmap = bitmapCache.get(CipherUtils.md5(imageUrl.get(indexImg)));
        if (originalBitmap == null) {
            originalBitmap = BitmapFactory.decodeFile(imageUrl.get(indexImg));
        }
        if (originalBitmap != null) {
            // Each image gets a key under the teacher id with a millisecond timestamp.
            String objectKey = "activity/" + teacherId + "/" + System.currentTimeMillis() + ".png";
            UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, originalBitmap, new UploadImgUtil.IuploadCallBack() {

                @Override
                public void onSuccess(final String objectKey) {
                    if (imageUrl.size() > indexImg) {
                        // String.replace swaps every occurrence of this local path, so the same
                        // image used twice needs only one upload.
                        tempHtmlContent = tempHtmlContent.replace(imageUrl.get(indexImg),  objectKey);
                        indexImg++;
                        uploadPhotoToAli(isPre);
                    }
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {

                }

                @Override
                public void onFailure(String objectKey, Exception ossException) {
                    SimpleHUD.dismiss();
                }
            });

            return;
        }
        // Reached only when neither the cache nor the file gives a bitmap. The save stops here.
        SimpleHUD.dismiss();
        Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();

    }

    /**
     * Checks that a name is present and site data was loaded. It then requires every teacher,
     * campus and QR row to be either completely empty or completely filled, and finally serializes
     * the rich text and starts the image uploads or submits directly.
     */
    private void saveContent(final boolean isPre) {
        if (StringUtil.isEmpty(confirmNameEdit.getText().toString())) {
            Toast.makeText(mContext, "请填写门店名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data == null) {
            Toast.makeText(mContext, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < addTeacherLl.getChildCount(); i++) {
            View chidView = addTeacherLl.getChildAt(i);
            EditText teacherName = (EditText) chidView.findViewById(R.id.teacher_name_edit);
            EditText teacherDetailEdit = (EditText) chidView.findViewById(R.id.teacher_detail_edit);
            // The error appears when some field of a row is filled but not all. For example, a
            // name and introduction with no avatar fail, while a completely blank row passes and
            // submitData leaves it out.
            if ((!StringUtil.isEmpty(teacherName.getText().toString()) || !StringUtil.isEmpty(teacherDetailEdit.getText().toString()) || !StringUtil.isEmpty(localteacherHeadList.get(i)))
                    && (StringUtil.isEmpty(teacherName.getText().toString()) || StringUtil.isEmpty(teacherDetailEdit.getText().toString()) || StringUtil.isEmpty(localteacherHeadList.get(i))
            )) {
                Toast.makeText(mContext, "请完善教师信息", Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
                return;
            }
        }
        for (int i = 0; i < addContactLl.getChildCount(); i++) {
            View chidView = addContactLl.getChildAt(i);
            EditText schoolNameEdit = (EditText) chidView.findViewById(R.id.school_name_edit);
            EditText schoolAddressEdit = (EditText) chidView.findViewById(R.id.school_address_edit);
            EditText schoolTelEdit = (EditText) chidView.findViewById(R.id.school_tel_edit);
            if ((!StringUtil.isEmpty(schoolNameEdit.getText().toString()) || !StringUtil.isEmpty(schoolAddressEdit.getText().toString()) || !StringUtil.isEmpty(schoolTelEdit.getText().toString()))
                    && (StringUtil.isEmpty(schoolNameEdit.getText().toString()) || StringUtil.isEmpty(schoolAddressEdit.getText().toString()) || StringUtil.isEmpty(schoolTelEdit.getText().toString()))) {
                Toast.makeText(mContext, "请完善校区信息", Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
                return;
            }
        }

        for (int i = 0; i < addQrcodeLl.getChildCount(); i++) {
            View chidView = addQrcodeLl.getChildAt(i);
            EditText addQrcodeEdit = (EditText) chidView.findViewById(R.id.add_qrcode_edit);
            if ((!StringUtil.isEmpty(addQrcodeEdit.getText().toString()) || !StringUtil.isEmpty(localqrcodeList.get(i)))
                    && (StringUtil.isEmpty(addQrcodeEdit.getText().toString()) || StringUtil.isEmpty(localqrcodeList.get(i)))) {
                Toast.makeText(mContext, "请完善二维码信息", Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
                return;
            }
        }
        SimpleHUD.showLoadingMessage(this, "正在处理...", false);
        // Everything from here on works on tempHtmlContent, and uploadPhotoToAli rewrites it as it
        // goes.
        tempHtmlContent = HtmlUtils.toHtml(richEditText.getText());

        // Assigning imageUrl here gives uploadPhotoToAli its list; null or empty means there is
        // nothing to upload.
        if((imageUrl = getImageUrl(tempHtmlContent))!=null&&imageUrl.size()>0) {

            indexImg=0;
            uploadPhotoToAli(isPre);
        } else {
            submitData(tempHtmlContent, isPre);
        }
    }


    /**
     * Builds the params JSON from the current fields and rows. For preview it passes the params
     * text to PreviewWebSiteActivity and does not post. For save it wraps the params with from and
     * version, adds an md5 signature, and posts.
     */
    private void submitData(String detailDescribe, final boolean isPre) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("websiteId", data.websiteId);
            params.put("logoUrl", localLogoUrl);
            params.put("bgImage", localBgUrl);
            params.put("name", confirmNameEdit.getText().toString());
            params.put("brandSlogan", confirmSloganEdit.getText().toString());
            JSONArray arrayTeach = new JSONArray();
            for (int i = 0; i < addTeacherLl.getChildCount(); i++) {
                View chidView = addTeacherLl.getChildAt(i);
                EditText teacherName = (EditText) chidView.findViewById(R.id.teacher_name_edit);
                EditText teacherDetailEdit = (EditText) chidView.findViewById(R.id.teacher_detail_edit);
                // Incomplete rows are left out here. Validation in saveContent has already made
                // sure such rows are completely empty.
                if (StringUtil.isEmpty(teacherName.getText().toString()) || StringUtil.isEmpty(teacherDetailEdit.getText().toString())
                        || StringUtil.isEmpty(localteacherHeadList.get(i))) {
                    continue;
                }

                JSONObject teacherobj = new JSONObject();
                teacherobj.put("teacherName", teacherName.getText().toString());
                teacherobj.put("teacherBrief", teacherDetailEdit.getText().toString());
                teacherobj.put("teacherAvatar", localteacherHeadList.get(i));
                // The row index is also the position in localteacherIds, so only rows loaded from
                // the server carry an id.
                if (localteacherIds.size() > i && localteacherIds.get(i) != null) {
                    teacherobj.put("id", localteacherIds.get(i));
                }
                arrayTeach.put(teacherobj);
            }

            params.put("teachers", arrayTeach);
            JSONArray arrayCollege = new JSONArray();
            for (int i = 0; i < addContactLl.getChildCount(); i++) {
                View chidView = addContactLl.getChildAt(i);
                EditText schoolNameEdit = (EditText) chidView.findViewById(R.id.school_name_edit);
                EditText schoolAddressEdit = (EditText) chidView.findViewById(R.id.school_address_edit);
                EditText schoolTelEdit = (EditText) chidView.findViewById(R.id.school_tel_edit);
                if (StringUtil.isEmpty(schoolTelEdit.getText().toString()) || StringUtil.isEmpty(schoolNameEdit.getText().toString())
                        || StringUtil.isEmpty(schoolAddressEdit.getText().toString())) {
                    continue;
                }
                JSONObject collegeobj = new JSONObject();
                collegeobj.put("collegeName", schoolNameEdit.getText().toString());
                collegeobj.put("collegeAddress", schoolAddressEdit.getText().toString());
                collegeobj.put("phone", schoolTelEdit.getText().toString());
                if (localCollegeIds.size() > i && localCollegeIds.get(i) != null) {
                    collegeobj.put("id", localCollegeIds.get(i));
                }
                arrayCollege.put(collegeobj);
            }
            params.put("colleges", arrayCollege);
            JSONArray arrayQrcode = new JSONArray();
            for (int i = 0; i < addQrcodeLl.getChildCount(); i++) {
                View chidView = addQrcodeLl.getChildAt(i);
                EditText addQrcodeEdit = (EditText) chidView.findViewById(R.id.add_qrcode_edit);
                if (StringUtil.isEmpty(addQrcodeEdit.getText().toString()) || StringUtil.isEmpty(localqrcodeList.get(i))) {
                    continue;
                }
                JSONObject qrcodeeobj = new JSONObject();
                qrcodeeobj.put("tip", addQrcodeEdit.getText().toString());
                qrcodeeobj.put("url", localqrcodeList.get(i));
                arrayQrcode.put(qrcodeeobj);
            }
            params.put("qrcodes", arrayQrcode);
            params.put("detailDescribe", detailDescribe);

            jsonObject.put("params", params);
            // The signature is made over this exact params text. Any change to params after this
            // point would make the signature no longer match what is sent.
            String paramString = params.toString();
            if (isPre) {
                Intent intent = new Intent(this, PreviewWebSiteActivity.class);
                intent.putExtra("previewWebSite", paramString);
                SimpleHUD.dismiss();
                startActivity(intent);
            } else {
                // The signature is the md5 of the params text followed by a key constant, and it
                // travels next to params in the outer object.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY); // MD5签名
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.POST_MICROWEBSITEDETAILINFO_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    // Only status "B0000" counts as saved. That path posts
                                    // "saveWebSiteSucess" on the default EventBus and closes the
                                    // activity; any other outcome leaves the page open.
                                    if ("B0000".equals(commonBean.data.status)) {
                                        Toast.makeText(SetWebSiteActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post("saveWebSiteSucess");
                                        finish();
                                    } else {
                                        Toast.makeText(SetWebSiteActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (commonBean != null) {
                                Toast.makeText(SetWebSiteActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(SetWebSiteActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the keyboard first. If the name field holds text, it asks whether to leave without
     * saving; otherwise it finishes directly.
     */
    @Override
    public void onBackPressed() {
        hideSystemKeyBoard(richEditText);
        if (!TextUtils.isEmpty(confirmNameEdit.getText().toString().trim())) {
            final TipDialog tipDialog = new TipDialog(this);
            tipDialog
                    .setContentText("您还没保存详情，是否返回？")
                    .setCancelText("不保存")
                    .setSureText("保存后返回")
                    .setWaitingListener(new View.OnClickListener() {
                        // The cancel choice ("不保存") closes the activity without saving.
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            SetWebSiteActivity.this.finish();
                        }
                    })
                    .setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();

                            // The confirm choice saves normally. The activity closes only when
                            // that save succeeds.
                            saveContent(false);
                        }
                    });
            tipDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Its constructors do their work as side effects: they write type, and sometimes typeIndex, on
     * the activity when the listener is created. The dialog result is then routed by those shared
     * fields, not by any state in this object.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        private OnMenuItemClick(int type) {
            SetWebSiteActivity.this.type = type;
        }

        private OnMenuItemClick(int typeIndex, int type) {
            SetWebSiteActivity.this.typeIndex = typeIndex;
            SetWebSiteActivity.this.type = type;
        }

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a timestamped file under CAMERA_DIR. onActivityResult
                    // reads back the same path from cameraFile.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    SetWebSiteActivity.this.startActivityForResult(photoIntent, TAKE_PHOTO);
                    break;
                case 1:
                    Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    SetWebSiteActivity.this.startActivityForResult(getImg, GALLER_PHOTO);
                    break;
            }
        }
    }

    /**
     * Supplies the five editor pages. Each position inflates its own layout and calls the matching
     * init method, which fills the activity's fields.
     */
    public class SetWebPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.set_web_homepage, container, false);
                    initFirstView(view);
                    break;
                case 1:
                    view = LayoutInflater.from(mContext).inflate(R.layout.set_web_detalil_introduce, container, false);
                    initSecondView(view);
                    break;
                case 2:
                    view = LayoutInflater.from(mContext).inflate(R.layout.set_web_add_teacher, container, false);
                    initThirdView(view);
                    break;
                case 3:
                    view = LayoutInflater.from(mContext).inflate(R.layout.set_web_add_contact, container, false);
                    initFourView(view);
                    break;
                case 4:
                    view = LayoutInflater.from(mContext).inflate(R.layout.set_web_add_qrcode, container, false);
                    initFiveView(view);
                    break;
            }
            // The page view is added to the container here, as ViewPager expects, and returned as
            // the key that isViewFromObject compares against.
            container.addView(view);
            return view;
        }

        /**
         * Pages are never taken out of the container. Together with the offscreen limit, this
         * keeps every page's widgets and typed text alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to treat every page as changed whenever the adapter is
            // notified.
            return POSITION_NONE;
        }

    }

}
