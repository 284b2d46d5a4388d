/*
 * Lists bills in three tabs: credit installments, online installments and full payment. Each tab
 * is an ElectronicBillingFragment created with its own bill-type key. onBindView binds the views,
 * connects the pager to the tab strip and gives the title bar its listeners. The right title icon
 * opens a popup whose three entries lead to WeChat-pay setup, sign-up messages, or export of the
 * current tab's bills. TITLES order, the keys in getItem and the keys in the export switch all use
 * tab positions 0 to 2 in the same order, so they must be changed together.
 */
package com.galvobex.teacher.assistant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.activity.OpenWechatPayExpainActivity;
import com.seldevex.assistant.activity.ReceivablesNumActivity;
import com.seldevex.assistant.activity.SignUpMessageActivity;
import com.seldevex.assistant.activity.WechatAuditingActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.fragment.ElectronicBillingFragment;
import com.seldevex.assistant.rongyun.RongCloudEvent;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

public class ElectronicBillingActivity extends BaseActivity {

    private Fragment[] fragments;
    private MyPagerAdapter adapter;
    /**
     * getCount and getPageTitle read this array, so its length fixes the number of tabs.
     */
    private String[] TITLES = {"信用分期", "在线分期", "全款付"};
    @Bind(R.id.simi_tab)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    private PopupWindow popupWindow;
    /**
     * Read once when the activity object is created. The tvChoice0 handler checks WeChat-pay state
     * from this snapshot, while tvChoice2 reads the singleton again for the email.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();

    /**
     * Starts the screen with no extras.
     */
    public static void showActivity(Context ctx) {
        Intent intent = new Intent(ctx, ElectronicBillingActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_electronic_billing;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // The right icon added here is the one whose tap arrives as R.id.right_layout in
        // registListener.
        baseTitleBar.addRightIcon(R.mipmap.bbzx_ta_more_icon);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // With only three pages, a limit of 3 keeps every page alive from any tab, so switching
        // tabs does not destroy fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // There is one slot per title, and getItem fills each slot the first time its page is
        // asked for.
        fragments = new Fragment[TITLES.length];
        registListener();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int id) {
                switch (id) {
                    case R.id.left_layout:
                        finish();
                        break;
                    case R.id.right_layout:
                        // The popup is anchored to the title bar's right area, so it drops down
                        // beneath the icon.
                        View v = findViewById(R.id.right_layout);
                        initPopWindow(v);
                        break;
                }
            }
        });
    }

    public String mFragmentType;
    public HomeTaskBean taskBean;

    @Override
    public void initData() {
    }


    private void initPopWindow(View v) {
        // The popup and its listeners are built on the first tap only; later taps just show the
        // same popup again.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.electronic_billing_popwindow, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            view.findViewById(R.id.tvChoice0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    // WeChat-pay state 0 or 3 opens the explanation screen with isInstall 5, 1
                    // opens the auditing screen and 2 opens receivables. Any other value only
                    // dismisses the popup.
                    if ((userData.getWechatPayOpen() == 0) || (userData.getWechatPayOpen() == 3)) {
                        intent.setClass(ElectronicBillingActivity.this, OpenWechatPayExpainActivity.class);
                        intent.putExtra("isInstall", 5);
                        startActivity(intent);
                    } else if (userData.getWechatPayOpen() == 1) {
                        intent.setClass(ElectronicBillingActivity.this, WechatAuditingActivity.class);
                        startActivity(intent);
                    } else if (userData.getWechatPayOpen() == 2) {
                        startActivity(new Intent(ElectronicBillingActivity.this, ReceivablesNumActivity.class));
                    }

                }
            });
            view.findViewById(R.id.tvChoice1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    startActivity(new Intent(ElectronicBillingActivity.this, SignUpMessageActivity.class));
                }
            });
            view.findViewById(R.id.tvChoice2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no email on file, the user is sent to DataToEmailActivity, started from
                    // RongCloudEvent.activity rather than this activity, and the popup stays open.
                    if (StringUtil.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
                        startActivity(new Intent(RongCloudEvent.activity, DataToEmailActivity.class));
                    } else {
                        popupWindow.dismiss();
                        String billType = "";
                        // The current tab chooses the export key. For example, index 1, the
                        // online-installment tab, gives "onlinestages".
                        int index = viewPager.getCurrentItem();
                        switch (index) {
                            case 0:
                                billType = "creditstages";
                                break;
                            case 1:
                                billType = "onlinestages";
                                break;
                            case 2:
                                billType = "fullpayment";
                                break;
                            default:
                                break;
                        }
                        ExportBillActivity.showActivity(ElectronicBillingActivity.this, billType);
                    }
                }
            });
            // A non-null background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.showAsDropDown(v);
    }

    /**
     * FragmentPagerAdapter keeps its fragments in the given FragmentManager and calls getItem for
     * a position only when it has no fragment there.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position builds its fragment once, with the key matching its tab title, and
            // later calls return the cached instance.
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = ElectronicBillingFragment.newInstance("creditstages");
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = ElectronicBillingFragment.newInstance("onlinestages");
                    }
                    break;
                case 2:
                    if (fragments[position] == null) {
                        fragments[position] = ElectronicBillingFragment.newInstance("fullpayment");
                    }
                    break;
            }
            return fragments[position];
        }
    }

}
