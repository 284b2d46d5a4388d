/*
 * Hosts a four-tab screen for an institution's micro website: a pager of lazily created fragments
 * driven by a bottom row of text tabs, a first-visit guide mask, and a drop-down menu of website
 * actions. onCreate calls onBindView, which wires the views, loads the tab icons, attaches the
 * adapter and selects tab 0. onResume then asks the server whether the cloud classroom feature is
 * open and stores the answer in isOpenYunClass. The menu handlers read that flag and the cached
 * UserData to choose which screen to start. Two SharedPf flags persist across launches: one hides
 * the guide mask after it is closed, the other marks the first entry into website setup.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.domain.WebsiteShareInfoBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.fragment.HotActivityFragment;
import com.seldevex.assistant.fragment.HotCourseFragment;
import com.seldevex.assistant.fragment.MicroAgencyWebsiteFragment;
import com.seldevex.assistant.fragment.MicroWebSiteStudentCenterFragment;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.NoScrollViewPager;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.window.MoreActivityWindow;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 微机构官网
 */

public class MicroAgencyWebsiteActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tvHome;
    private TextView tvClass;
    private TextView tvActivity;
    private TextView tvMe;
    private NoScrollViewPager pager;
    /**
     * Tab titles in pager order; its length fixes both the adapter's page count and the size of
     * fragments, so a new tab needs a title here, a case in getItem and a case in setTabSelection.
     */
    private String[] TITLES = {"机构简介", "精品课程", "热门活动", "学员中心"};
    private Fragment[] fragments;  // 用于记录每个选项卡

    private MyPagerAdapter adapter;
    private FragmentManager fragmentManager;
    /**
     * Guide overlay laid over the pages; shown on load while the stored HAS_OPEN_WEBSITE flag is
     * false, and again whenever the menu's help item is tapped.
     */
    private View maskrootView;
    private MyUserInfo userInfo = MyUserInfo.getInstance();

    private PopupWindow popupWindow;
    private SimpleTipDialog simpleTipDialog;
    private Drawable  drawableHomeUnSelectDrawable;
    private Drawable drawableHomeSelectDrawable;
    private Drawable drawableClassUnSelectDrawable;
    private Drawable drawableClassSelectDrawable;
    private Drawable drawableActivityUnSelectDrawable;
    private Drawable drawableActivitySelectDrawable;
    private Drawable drawableMineUnSelectDrawable;
    private Drawable drawableMineSelectDrawable;
    /**
     * Read once from the MyUserInfo singleton when the activity object is constructed; the edit
     * and add-course handlers branch on its school id, WeChat pay state and role.
     */
    private UserData userData = userInfo.getUserData();
    private MoreActivityWindow moreActivityWindow;
    /**
     * False until checkOpenYunClass receives a B0000 status, so edit or add-course taps made
     * before that response arrives go to VipWebViewActivity.
     */
    private boolean isOpenYunClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_micro_agency_website);

        onBindView();


        // Close button on the mask: fades the mask out and, only when the animation ends, hides it
        // and stores HAS_OPEN_WEBSITE so onBindView leaves the mask hidden on later visits.
        findViewById(R.id.bbzx_ta_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animation = AnimationUtils.loadAnimation(MicroAgencyWebsiteActivity.this,
                        R.anim.umeng_socialize_fade_out);
                maskrootView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding here rather than at the tap lets the fade play out before the
                        // view is removed from layout.
                        maskrootView.setVisibility(View.GONE);
                        SharedPf sharedPf = SharedPf.getInstance(MicroAgencyWebsiteActivity.this);
                        sharedPf.putBoolean(Constansts.HAS_OPEN_WEBSITE, true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Called once from onCreate after setContentView; every findViewById below depends on that
     * layout already being set.
     */
    public void onBindView() {
        fragmentManager = getSupportFragmentManager();
        maskrootView = findViewById(R.id.set_web_preview_rl);


        tvHome = (TextView) findViewById(R.id.tv_home);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvActivity = (TextView) findViewById(R.id.tv_activity);
        tvMe = (TextView) findViewById(R.id.tv_me);

        tvHome.setOnClickListener(this);
        tvClass.setOnClickListener(this);
        tvActivity.setOnClickListener(this);
        tvMe.setOnClickListener(this);

        // setCompoundDrawables draws each icon at its own bounds, unlike the WithIntrinsicBounds
        // variant, so every icon gets bounds equal to its minimum size here; without them the
        // icons would have empty bounds and not show.
        drawableHomeUnSelectDrawable = getResources().getDrawable(R.mipmap.icon_home_uncheck);
        drawableHomeSelectDrawable = getResources().getDrawable(R.mipmap.icon_home_check);
        drawableHomeUnSelectDrawable.setBounds(0, 0, drawableHomeUnSelectDrawable.getMinimumWidth(), drawableHomeUnSelectDrawable.getMinimumHeight());
        drawableHomeSelectDrawable.setBounds(0, 0, drawableHomeSelectDrawable.getMinimumWidth(), drawableHomeSelectDrawable.getMinimumHeight());

        drawableClassUnSelectDrawable = getResources().getDrawable(R.mipmap.icon_class_uncheck);
        drawableClassSelectDrawable = getResources().getDrawable(R.mipmap.icon_class_check);
        drawableClassSelectDrawable.setBounds(0, 0, drawableClassSelectDrawable.getMinimumWidth(), drawableClassSelectDrawable.getMinimumHeight());
        drawableClassUnSelectDrawable.setBounds(0, 0, drawableClassUnSelectDrawable.getMinimumWidth(), drawableClassUnSelectDrawable.getMinimumHeight());

        drawableActivityUnSelectDrawable = getResources().getDrawable(R.mipmap.icon_activity_uncheck);
        drawableActivitySelectDrawable = getResources().getDrawable(R.mipmap.icon_activity_check);
        drawableActivityUnSelectDrawable.setBounds(0, 0, drawableActivityUnSelectDrawable.getMinimumWidth(), drawableActivityUnSelectDrawable.getMinimumHeight());
        drawableActivitySelectDrawable.setBounds(0, 0, drawableActivitySelectDrawable.getMinimumWidth(), drawableActivitySelectDrawable.getMinimumHeight());

        drawableMineUnSelectDrawable = getResources().getDrawable(R.mipmap.icon_me_uncheck);
        drawableMineSelectDrawable = getResources().getDrawable(R.mipmap.icon_me_check);
        drawableMineSelectDrawable.setBounds(0, 0, drawableMineSelectDrawable.getMinimumWidth(), drawableMineSelectDrawable.getMinimumHeight());
        drawableMineUnSelectDrawable.setBounds(0, 0, drawableMineUnSelectDrawable.getMinimumWidth(), drawableMineUnSelectDrawable.getMinimumHeight());


        // fragments must be allocated before the pager first asks the adapter for a page; in this
        // order that first request comes from setTabSelection(0), after the allocation below.
        pager = (NoScrollViewPager) findViewById(R.id.view_pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // When the flag is already true the mask keeps whatever visibility the layout gives it.
        SharedPf sharedPf = SharedPf.getInstance(this);
        boolean hasOpen = sharedPf.getBoolean(Constansts.HAS_OPEN_WEBSITE, false);
        if (!hasOpen) {
            maskrootView.setVisibility(View.VISIBLE);
        }
      // Starts the share flow in share().
      findViewById(R.id.bbzx_ta_question_iv).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              share();
          }
      });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The more button opens the menu popup anchored just below itself.
        final ImageView imageView = (ImageView) findViewById(R.id.more_iv);
        findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindow(imageView);
            }
        });
        fragments = new Fragment[TITLES.length];

        // Selecting the first tab both sets its checked icon and makes the pager request the first
        // page.
        setTabSelection(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so coming back from another screen refreshes isOpenYunClass;
        // the result arrives asynchronously, after the activity is already visible.
        checkOpenYunClass();

    }

    /**
     * Builds the menu popup and wires each item's listener only on the first call; later calls
     * reuse the same window and listeners and just show it again below anchor.
     */
    private void initPopWindow(View anchor) {
        if (popupWindow == null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.sharewebsite_popwindow, null);
            popupWindow = new PopupWindow(rootView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Edit item. Without the cloud classroom feature it opens VipWebViewActivity with type
            // CLOUD_CLASSROOM. Otherwise: school id > 0 with pay state 2 opens setup; id < 1 with
            // state 0 or 3 opens the explain screen with fromType 1, and state 1 the auditing
            // screen; id > 0 with state 0 or 3 opens the explain screen with fromType 2 for ADMIN,
            // else a tip dialog, and state 1 the auditing screen. Other combinations, such as id 0
            // with state 2, start nothing.
            rootView.findViewById(R.id.tvEdt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if(!isOpenYunClass){
                        Intent intent = new Intent(MicroAgencyWebsiteActivity.this,VipWebViewActivity.class);
                        intent.putExtra("type","CLOUD_CLASSROOM");
                        startActivity(intent);
                    }else {
                        if (userData.getSchoolId() > 0 && userData.getWechatPayOpen() == 2) {
                            SharedPf sharedPf = SharedPf.getInstance(MicroAgencyWebsiteActivity.this);
                            // The first entry into setup records HAS_ENTER_WEBSITE and posts one
                            // updateWebsiteVisible event; later entries skip both and only start
                            // SetWebSiteActivity.
                            boolean hasEnter = sharedPf.getBoolean(Constansts.HAS_ENTER_WEBSITE, false);
                            if (!hasEnter) {
                                SharedPf.getInstance(MicroAgencyWebsiteActivity.this).putBoolean(Constansts.HAS_ENTER_WEBSITE, true);
                                EventBus.getDefault().post(new PhotoEventbus("updateWebsiteVisible"));
                            }
                            startActivity(new Intent(MicroAgencyWebsiteActivity.this, SetWebSiteActivity.class));
                        } else if (userData.getSchoolId() < 1) {

                            if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {
                                Intent intent = new Intent(MicroAgencyWebsiteActivity.this, OpenWebsiteExplainActivity.class);
                                intent.putExtra("fromType", 1);
                                startActivity(intent);
                            } else if (userData.getWechatPayOpen() == 1) {
                                Intent intent = new Intent(MicroAgencyWebsiteActivity.this, WechatAuditingActivity.class);
                                intent.putExtra("isInstall", 3);
                                startActivity(intent);
                            }

                        } else if (userData.getSchoolId() > 0) {

                            if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {

                                if ("ADMIN".equals(userData.getRole())) {
                                    Intent intent = new Intent(MicroAgencyWebsiteActivity.this, OpenWebsiteExplainActivity.class);
                                    intent.putExtra("fromType", 2);
                                    startActivity(intent);
                                } else {
                                    // The tip dialog is created once and shared with the
                                    // add-course handler, which builds the same dialog if this
                                    // handler has not.
                                    if (simpleTipDialog == null) {
                                        simpleTipDialog = new SimpleTipDialog(MicroAgencyWebsiteActivity.this);
                                        simpleTipDialog.setContentText("您的机构还没有开通微官网功能，请通知管理员开通后即可使用。");
                                        simpleTipDialog.setSureListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                simpleTipDialog.dismiss();
                                            }
                                        });

                                    }
                                    simpleTipDialog.show();
                                }

                            } else if (userData.getWechatPayOpen() == 1) {
                                Intent intent = new Intent(MicroAgencyWebsiteActivity.this, WechatAuditingActivity.class);
                                intent.putExtra("isInstall", 3);
                                startActivity(intent);
                            }
                        }
                    }

                }
            });

            // Add-course item. Follows the same decision as the edit item, except the fully open
            // case (school id > 0 with pay state 2) opens AddCourseActivity, with no stored flag
            // or event involved. One Intent is reused, and each branch sets its target class
            // before starting it.
            rootView.findViewById(R.id.tvAddClass).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if(!isOpenYunClass){
                        Intent intent = new Intent(MicroAgencyWebsiteActivity.this,VipWebViewActivity.class);
                        intent.putExtra("type","CLOUD_CLASSROOM");
                        startActivity(intent);
                    }else {
                        long mSchoolId = userData.getSchoolId();
                        Intent intent = new Intent();
                        if (mSchoolId > 0 && userData.getWechatPayOpen() == 2) {
                            intent.setClass(MicroAgencyWebsiteActivity.this, AddCourseActivity.class);
                            startActivity(intent);
                        } else if (mSchoolId < 1) {

                            if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {
                                intent.setClass(MicroAgencyWebsiteActivity.this, OpenWebsiteExplainActivity.class);
                                intent.putExtra("fromType", 1);
                                startActivity(intent);

                            } else if (userData.getWechatPayOpen() == 1) {
                                intent.setClass(MicroAgencyWebsiteActivity.this, WechatAuditingActivity.class);
                                intent.putExtra("isInstall", 3);
                                startActivity(intent);
                            }

                        } else if (mSchoolId > 0) {
                            if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {

                                if ("ADMIN".equals(userData.getRole())) {
                                    intent.setClass(MicroAgencyWebsiteActivity.this, OpenWebsiteExplainActivity.class);
                                    intent.putExtra("fromType", 2);
                                    startActivity(intent);
                                } else {
                                    if (simpleTipDialog == null) {
                                        simpleTipDialog = new SimpleTipDialog(MicroAgencyWebsiteActivity.this);
                                        simpleTipDialog.setContentText("您的机构还没有开通微官网功能，请通知管理员开通后即可使用。");
                                        simpleTipDialog.setSureListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                simpleTipDialog.dismiss();
                                            }
                                        });

                                    }
                                    simpleTipDialog.show();
                                }

                            } else if (userData.getWechatPayOpen() == 1) {
                                intent.setClass(MicroAgencyWebsiteActivity.this, WechatAuditingActivity.class);
                                intent.putExtra("isInstall", 3);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // Activity item: opens a MoreActivityWindow, built once with tvHome as its anchor and
            // enter type 2; unlike the other items it leaves this popup open.
            rootView.findViewById(R.id.tvActivity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreActivityWindow == null) {
                        moreActivityWindow = new MoreActivityWindow(MicroAgencyWebsiteActivity.this, tvHome);
                        moreActivityWindow.setEnterType(2);
                    }
                    moreActivityWindow.showMoreWindow();
                }
            });
            // Post item: loads the same share info as share(), but on a B0000 status opens
            // WebsiteCourseQRCodeActivity with the share URL instead of a share dialog; null and
            // error responses are handled as in share().
            rootView.findViewById(R.id.tvPost).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    SimpleHUD.showLoadingMessage(MicroAgencyWebsiteActivity.this, "正在加载数据...", true);
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("from", "android");
                    values.put("version", AppInfoUtils.getVersionNameInfo(MicroAgencyWebsiteActivity.this));
                    HttpUtil.getInstance().get(ConstantUrl.GET_MICROWEBSITESHAREINFO_URL, values, new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            if (response != null) {
                                WebsiteShareInfoBean websiteShareInfoBean = GsonUtils.jsonToBean(response, WebsiteShareInfoBean.class);
                                if (websiteShareInfoBean != null && "0000".equals(websiteShareInfoBean.code)) {
                                    if (websiteShareInfoBean.data != null) {
                                        if ("B0000".equals(websiteShareInfoBean.data.status)) {
                                            WebsiteShareInfoBean.Data data = websiteShareInfoBean.data;

                                            Intent intent = new Intent(MicroAgencyWebsiteActivity.this, WebsiteCourseQRCodeActivity.class);
                                            intent.putExtra("from","website");
                                            intent.putExtra("shareQrCodeUrl",data.shareUrl);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MicroAgencyWebsiteActivity.this, websiteShareInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (websiteShareInfoBean != null) {
                                    Toast.makeText(MicroAgencyWebsiteActivity.this, websiteShareInfoBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                        }
                    });
                }
            });
            // Help item shows the guide mask again without touching HAS_OPEN_WEBSITE; closing it
            // writes the flag as true once more.
            rootView.findViewById(R.id.tvHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maskrootView.setVisibility(View.VISIBLE);

                }
            });
            // A background drawable, here a fully transparent ColorDrawable, is what lets outside
            // touches dismiss the popup on older Android versions; being focusable, it also closes
            // on the back key.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Runs on every call, whether the window was just built or reused.
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Fetches the website's share info behind a loading HUD. A null body does nothing; code 0000
     * with data status B0000 opens a ShareDialog built from the logo, name, slogan and URL; code
     * 0000 with another status toasts data.txt; code 0000 with null data does nothing; any other
     * code toasts msg. The HUD is dismissed on success and failure alike, and a failure shows no
     * message.
     */
    private void share() {
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", "android");
        values.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.GET_MICROWEBSITESHAREINFO_URL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    WebsiteShareInfoBean websiteShareInfoBean = GsonUtils.jsonToBean(response, WebsiteShareInfoBean.class);
                    if (websiteShareInfoBean != null && "0000".equals(websiteShareInfoBean.code)) {
                        if (websiteShareInfoBean.data != null) {
                            if ("B0000".equals(websiteShareInfoBean.data.status)) {
                                WebsiteShareInfoBean.Data data = websiteShareInfoBean.data;
                                ShareDialog mShareDialog = new ShareDialog(MicroAgencyWebsiteActivity.this, new UMImage(MicroAgencyWebsiteActivity.this, data.logoUrl));
                                mShareDialog.setWechatShareInfo(data.name, data.brandSlogan, data.shareUrl);
                                // The SMS text joins the three fields with single spaces, e.g.
                                // name A, slogan B and URL C give "A B C".
                                mShareDialog.setSMSInfo(data.name + " " + data.brandSlogan + " " + data.shareUrl);
                                mShareDialog.setTitle("云课堂分享");
                                mShareDialog.show();
                            } else {
                                Toast.makeText(MicroAgencyWebsiteActivity.this, websiteShareInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (websiteShareInfoBean != null) {
                        Toast.makeText(MicroAgencyWebsiteActivity.this, websiteShareInfoBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
            }
        });
    }
    /**
     * Asks the server whether the cloud classroom feature is open. Status B0000 sets the flag true
     * and B0099 sets it false; any other status, null data, a null body or a network failure keeps
     * the previous value, and a code other than 0000 only toasts msg. No loading HUD is shown.
     */
    private void checkOpenYunClass() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", "android");
        values.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.CHECK_CLOUDCLASSROOM_FUNCOPEN, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // The check reuses WebsiteShareInfoBean; only its code, msg and data.status
                    // are read here.
                    WebsiteShareInfoBean websiteShareInfoBean = GsonUtils.jsonToBean(response, WebsiteShareInfoBean.class);
                    if (websiteShareInfoBean != null && "0000".equals(websiteShareInfoBean.code)) {
                        if (websiteShareInfoBean.data != null) {
                            if ("B0000".equals(websiteShareInfoBean.data.status)) {
                                isOpenYunClass = true;
                            } else if ("B0099".equals(websiteShareInfoBean.data.status)){
                                isOpenYunClass = false;
                            }
                        }
                    } else if (websiteShareInfoBean != null) {
                        Toast.makeText(MicroAgencyWebsiteActivity.this, websiteShareInfoBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
    /**
     * Maps each bottom tab view to its page index, in the same order as TITLES.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:

                setTabSelection(0);
                break;
            case R.id.tv_class:
                setTabSelection(1);
                break;
            case R.id.tv_activity:
                setTabSelection(2);
                break;
            case R.id.tv_me:
                setTabSelection(3);
                break;

        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示机构简介，1表示精品课程，2表示热门活动，3表示学员中心。
     */
    public void setTabSelection(int index) {
        // Clearing all four icons first leaves only the chosen tab checked; an index outside 0 to
        // 3 leaves every tab unchecked, while ViewPager clamps the page to the valid range.
        resetTab();
        pager.setCurrentItem(index);
        switch (index) {
            case 0:
                tvHome.setCompoundDrawables(null, drawableHomeSelectDrawable, null, null);
                break;
            case 1:
                tvClass.setCompoundDrawables(null, drawableClassSelectDrawable, null, null);
                break;
            case 2:
                tvActivity.setCompoundDrawables(null, drawableActivitySelectDrawable, null, null);
                break;
            case 3:
                tvMe.setCompoundDrawables(null, drawableMineSelectDrawable, null, null);
                break;
        }

    }

    /**
     * Puts the unchecked icon on every tab, in the top slot used by setTabSelection.
     */
    private void resetTab() {
        tvHome.setCompoundDrawables(null, drawableHomeUnSelectDrawable, null, null);
        tvClass.setCompoundDrawables(null, drawableClassUnSelectDrawable, null, null);
        tvActivity.setCompoundDrawables(null, drawableActivityUnSelectDrawable, null, null);
        tvMe.setCompoundDrawables(null, drawableMineUnSelectDrawable, null, null);
    }

    /**
     * Pages are created lazily and cached in fragments. FragmentPagerAdapter calls getItem only
     * when its FragmentManager holds no fragment for that position yet, and keeps created pages
     * attached or detached rather than destroyed.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from TITLES, so position must lie in 0 to 3.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Each position maps to one fixed fragment type; the array keeps the first instance, so a
         * repeated request for the same position returns the same object.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new MicroAgencyWebsiteFragment();
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new HotCourseFragment();
                    }
                    break;
                case 2:
                    if (fragments[position] == null) {
                        fragments[position] = new HotActivityFragment();
                    }
                    break;
                case 3:
                    if (fragments[position] == null) {
                        fragments[position] = new MicroWebSiteStudentCenterFragment();
                    }
                    break;
            }
            return fragments[position];
        }

    }


}
