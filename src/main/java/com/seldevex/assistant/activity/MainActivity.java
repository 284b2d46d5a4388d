/*
 * Hosts ten bottom tabs: each child of main_tabs is tagged with its index 0–9 and mapped to a
 * fragment by newTab. Each fragment is added once under the tag "tab"+index and is then only shown
 * or hidden, so it keeps its state while off screen. Tab changes come from tab clicks and from
 * ACTION_TAB_STATUS broadcasts. ACTION_RONG_CLOUD_RECEIVE_MESSAGE broadcasts update the unread
 * badge and are relayed as RYMsgEventbus. The receiver lives from initData to onDestroy. After tab
 * 0 is shown, a version check may open an update dialog.
 */
package com.seldevex.assistant.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.LeftRightDialog;
import com.seldevex.assistant.domain.NewVersionBean;
import com.seldevex.assistant.eventbus.RYMsgEventbus;
import com.seldevex.assistant.fragment.HomeAppCardFragment;
import com.seldevex.assistant.fragment.HomeFragment;
import com.seldevex.assistant.fragment.HomeFragment2;
import com.seldevex.assistant.fragment.HomeGiftFragment;
import com.seldevex.assistant.fragment.HomeNewFragment;
import com.seldevex.assistant.fragment.HomeServerFragment;
import com.seldevex.assistant.fragment.MyFragment;
import com.seldevex.assistant.fragment.SignupFragment;
import com.seldevex.assistant.fragment.StudentFragment;
import com.seldevex.assistant.fragment.ToolFragment;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 主页: the task root. Hosts the bottom-tab fragments by show/hide, switches tab on
 * ACTION_TAB_STATUS, shows the unread IM count and checks for a new app version.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACTION_TAB_STATUS = "com.galvobex.teacher.assistant.ACTION_TAB_STATUS";
    public static final String BOTTOM_TAB = "bottom_tab";
    public static final String ACTION_RONG_CLOUD_RECEIVE_MESSAGE = "com.galvobex.teacher.assistant.ACTION_RONG_CLOUD_RECEIVE_MESSAGE";
    public static final String RC_MSG_COUNT = "rc_msg_count";
    public static final String RC_MSG_TARGET_ID = "rc_msg_target_id";
    /**
     * main_tabs must have at least this many children, each a TextView, because onBindView and
     * setTabSelection index and cast them.
     */
    private static final int TAB_COUNT = 10;

    private LinearLayout tabs;
    private TextView badge;
    private long exitTime;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter carries only two actions, so every other broadcast reaching the else
            // branch is the message-count one.
            if (ACTION_TAB_STATUS.equals(intent.getAction())) {
                setTabSelection(intent.getIntExtra(BOTTOM_TAB, 0));
            } else {
                // A missing count reads as 0 and hides the badge, while a count of 3 shows "3".
                int count = intent.getIntExtra(RC_MSG_COUNT, 0);
                badge.setText(String.valueOf(count));
                badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // Relays the arrival to subscribers on other screens, which do not listen to the
                // broadcast themselves.
                EventBus.getDefault().post(new RYMsgEventbus());
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onBindView() {
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        badge = (TextView) findViewById(R.id.main_badge);
        for (int i = 0; i < TAB_COUNT; i++) {
            // The tag holds the tab index that onClick casts back to Integer.
            tabs.getChildAt(i).setTag(i);
            tabs.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter(ACTION_TAB_STATUS);
        filter.addAction(ACTION_RONG_CLOUD_RECEIVE_MESSAGE);
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Shows tab 0 first, so the version dialog, if any, opens over a populated screen.
        setTabSelection(0);
        checkVersion();
    }

    @Override
    public void onClick(View v) {
        setTabSelection((Integer) v.getTag());
    }

    /**
     * Adds the tab's fragment on first use, hides the others and shows it.
     */
    public void setTabSelection(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking fragments up by tag also finds those the FragmentManager restored after
        // recreation, so they are reused instead of being added twice.
        Fragment current = fm.findFragmentByTag("tab" + index);
        if (current == null) {
            current = newTab(index);
            ft.add(R.id.main_content, current, "tab" + index);
        }
        for (int i = 0; i < TAB_COUNT; i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? 0xff30b6a5 : 0xff666666);
            Fragment f = fm.findFragmentByTag("tab" + i);
            // The chosen fragment is never hidden. A fragment added in this same transaction is
            // not found by tag yet, so it is not touched here either.
            if (f != null && i != index) {
                ft.hide(f);
            }
        }
        // commitAllowingStateLoss lets a switch triggered by a broadcast run after
        // onSaveInstanceState without throwing, at the cost of the change being lost if state is
        // later restored.
        ft.show(current).commitAllowingStateLoss();
    }

    private Fragment newTab(int index) {
        // Indexes 0–8 each map to their own fragment, and any other index, including 9, gets
        // MyFragment.
        switch (index) {
            case 0: return new HomeFragment();
            case 1: return new HomeNewFragment();
            case 2: return new HomeFragment2();
            case 3: return new StudentFragment();
            case 4: return new SignupFragment();
            case 5: return new ToolFragment();
            case 6: return new HomeGiftFragment();
            case 7: return new HomeServerFragment();
            case 8: return new HomeAppCardFragment();
            default: return new MyFragment();
        }
    }

    /**
     * 检查新版本: offers the download when the server's version is newer than this app's.
     */
    private void checkVersion() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // Sends the app's from and version values, and the response is handled in onResponse.
        HttpUtil.getInstance().get(ConstantUrl.JSZS_TCHECK_NEW_VERSION, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                final NewVersionBean bean = GsonUtils.jsonToBean(response, NewVersionBean.class);
                // Any failed check shows nothing: a parse failure, a code other than "0000",
                // missing data, a screen already finishing, or isUpdateVersion rejecting the
                // server version against the local one.
                if (bean == null || !"0000".equals(bean.code) || bean.data == null || isFinishing()
                        || !AppInfoUtils.isUpdateVersion(Constansts.getVerName(), bean.data.version)) {
                    return;
                }
                final LeftRightDialog dialog = new LeftRightDialog(MainActivity.this);
                Dialog d = dialog.create("发现新版本" + bean.data.version, "以后再说", "立即更新");
                // With isForceUpdate == 1 the dialog cannot be dismissed by back or an outside
                // tap.
                d.setCancelable(bean.data.isForceUpdate != 1);
                dialog.setContent(bean.data.titleToContent);
                dialog.setCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Declining a forced update finishes this screen, while any other refusal
                        // only closes the dialog.
                        if (bean.data.isForceUpdate == 1) {
                            finish();
                        }
                    }
                });
                dialog.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Hands bean.data.url to whatever app handles ACTION_VIEW for it, and this
                        // screen stays open behind it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.data.url)));
                    }
                });
                dialog.show();
            }

            // A failed request is ignored, so no dialog appears and the app continues.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. For example, a press at t shows the toast, a
            // press at t+1500 finishes, and a press at t+2500 shows the toast again and restarts
            // the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }
}
