/*
 * Shows a two-tab bill screen with a title-bar menu of further actions. getContentView supplies
 * the layout. onBindView then binds the views, attaches MyPagerAdapter to the ViewPager and tab
 * strip, sizes the fragment cache and registers the title-bar listener. The adapter fills that
 * cache lazily, one fragment per title. Tapping the right title-bar item builds the popup menu
 * once and reuses it after that. Each menu entry starts another screen, chosen in part from the
 * user's stored data.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.ExportBillActivity;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.fragment.CreditDetailFragment;
import com.seldevex.assistant.fragment.CreditInstalmentFragment;
import com.seldevex.assistant.rongyun.RongCloudEvent;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

/**
 * 新版电子账簿
 */
public class NewElectronicBillingActivity extends BaseActivity {

    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;


    @Bind(R.id.simi_tab)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    private MyPagerAdapter adapter;

    /**
     * Tab labels. Their count sets getCount and the size of the fragments cache, so a new title
     * also needs a matching case in getItem.
     */
    private String[] TITLES = { "信用分期账单","结算明细"};

    /**
     * Cache indexed by tab position. It is created in onBindView with TITLES.length slots and
     * filled on demand by MyPagerAdapter.getItem.
     */
    private Fragment[] fragments;

    public HomeTaskBean taskBean;
    public String mFragmentType;

    /**
     * Starts this screen from any Context with a plain Intent, so no extras reach it.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, NewElectronicBillingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Read once when the activity instance is created. The receipt entry branches on this
     * userData, while the email entry re-reads MyUserInfo at click time.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    /**
     * Created on the first menu tap and kept for the activity's life, so its click listeners are
     * attached only once.
     */
    private PopupWindow popupWindow;

    @Override
    public int getContentView() {
        return R.layout.activity_electronic_billing_new;
    }

    @Override
    public void onBindView() {
        // Must run first, because baseTitleBar, tabs and viewPager stay null until ButterKnife
        // assigns them.
        ButterKnife.bind(this);

        baseTitleBar.addRightIcon(R.mipmap.bbzx_ta_more_icon);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // There are only two pages and a limit of 2, so both fragments stay alive once created and
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // getItem indexes this array, so the array has to exist before the pager asks for its
        // first page.
        fragments = new Fragment[TITLES.length];
        registListener();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int id) {
                // The left item closes the screen. The right item opens the menu anchored under
                // the right_layout view.
                if(id == R.id.left_layout){
                    finish();
                }else if(id == R.id.right_layout){
                    View view = findViewById(R.id.right_layout);
                    initPopWindow(view);
                }
            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * 弹出更多操作的选择框
     *
     * @param v 弹出框的锚点
     */
    private void initPopWindow(View v) {

        // The window is built only on the first tap. Later taps reuse the same window and only
        // show it again.
        if (popupWindow == null) {

            //加载弹出框的布局
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.electronic_billing_popwindow, null);

            //实例化弹出框（弹出框的布局，宽：包裹内容，高：包裹内容，能获取焦点）
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            //在线分期
            View zaixiantv = contentView.findViewById(R.id.zaixiantv);
            zaixiantv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(NewElectronicBillingActivity.this, OnlineinstalmentActivity.class);
                    startActivity(intent);
                    // Dismissed after the next screen starts. The window instance is kept for
                    // reuse.
                    popupWindow.dismiss();
                }
            });

            //全款
            View quankuantv = contentView.findViewById(R.id.quankuantv);
            quankuantv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(NewElectronicBillingActivity.this, FullPayActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });

            //收款
            View tvChoice0 = contentView.findViewById(R.id.tvChoice0);
            tvChoice0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    // Routes by the stored getWechatPayOpen value. A value of 0 or 3 opens the
                    // explanation screen with isInstall set to 5. A value of 1 opens the auditing
                    // screen, and 2 opens the receivables screen. Any other value only closes the
                    // menu.
                    if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {
                        intent.setClass(NewElectronicBillingActivity.this,OpenWechatPayExpainActivity.class);
                        intent.putExtra("isInstall",5);
                        startActivity(intent);
                    }else if(userData.getWechatPayOpen() == 1){
                        intent.setClass(NewElectronicBillingActivity.this,WechatAuditingActivity.class);
                        startActivity(intent);
                    }else if(userData.getWechatPayOpen() == 2){
                        startActivity(new Intent(NewElectronicBillingActivity.this,ReceivablesNumActivity.class));
                    }
                }
            });

            //签单
            View tvChoice1 = contentView.findViewById(R.id.tvChoice1);
            tvChoice1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    startActivity(new Intent(NewElectronicBillingActivity.this,SignUpMessageActivity.class));
                }
            });

            //数据发送到邮箱
            View tvChoice2 = contentView.findViewById(R.id.tvChoice2);
            tvChoice2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUserInfo myUserInfo = MyUserInfo.getInstance();
                    //判断是否设置过邮箱，如果没有则跳到设置邮箱页面，如果有则导出账单
                    if (StringUtil.isEmpty(myUserInfo.getUserData().getEmail())) {
                        // In this branch the popup stays open, and the email settings screen is
                        // started from RongCloudEvent.activity rather than from this activity.
                        startActivity(new Intent(RongCloudEvent.activity, DataToEmailActivity.class));
                    } else {
                        popupWindow.dismiss();
                        viewPager.getCurrentItem();

                        // The export request passes the creditstages type and an empty name to
                        // ExportBillActivity.
                        String billType = "creditstages";
                        String billName = "";
                        ExportBillActivity.showActivity(NewElectronicBillingActivity.this, billType, billName);
                    }


                }
            });


            //设置背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            //设置触摸外面时消失
            popupWindow.setOutsideTouchable(true);

            // Together with the background drawable and the outside-touchable flag, these settings
            // let a tap outside the menu or the back key close it. On older Android versions,
            // dismissal by an outside touch depends on the background being non-null.
            popupWindow.setTouchable(true);
            //设置点击menu以外其他地方以及返回键退出
            popupWindow.setFocusable(true);

        }

        //设置位置
        popupWindow.showAsDropDown(v);

    }

    /**
     * Serves the pages from the activity's TITLES and fragments arrays. As an inner class it reads
     * those arrays directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position ranges over 0 to TITLES.length - 1, as bounded by getCount.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each case creates its fragment only when the slot is empty, so a repeat call for the
            // same position returns the cached instance. Position 0 gives the instalment fragment
            // with flag true. Position 1 gives the detail fragment with flag false. Both are
            // created with type creditstages.
            switch (position){
                case 0:
                    if(fragments[position] == null){
                        fragments[position] = CreditInstalmentFragment.newInstance("creditstages", true);
                    }
                    break;

                case 1:
                    if(fragments[position] == null){
                        fragments[position] = CreditDetailFragment.newInstance("creditstages", false);
                    }
                    break;
            }

            // Returns the cached fragment, which the switch above has filled for positions 0 and
            // 1.
            return fragments[position];
        }
    }
}
