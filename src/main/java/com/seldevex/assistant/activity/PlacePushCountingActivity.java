/*
 * Shows two tabs of push statistics, each served by a fragment, under a title taken from the
 * launching intent, and can turn an export link from that intent into a short link for the user to
 * copy. When the intent carries exportUrl, initData prepares a dialog and an export button.
 * Tapping the button posts the long link with a signature; a successful response stores shortUrl
 * and opens the dialog, whose sure button puts shortUrl on the clipboard. The export button is
 * visible only on the second tab and only when a long link exists.
 */
package com.seldevex.assistant.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.fragment.PushActivityChannelCountingFragment;
import com.seldevex.assistant.fragment.PushActivityStudentCountingFragment;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacePushCountingActivity extends FragmentActivity {
    private TextView titleTv, exportTv;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Tab titles; their count also sets the number of pages and the size of the fragment cache.
     */
    private String[] TITLES = {"数据统计", "收集名单"};
    /**
     * One fragment per tab, created on first request in getItem and reused after that.
     */
    private Fragment[] fragments;
    private TipDialog tipDialog;
    /**
     * Fetched lazily by copyUrl on first use.
     */
    private ClipboardManager cmb;
    /**
     * longUrl comes from the exportUrl extra; shortUrl is filled by a successful generateShortUrl
     * response and read by the dialog's sure button.
     */
    private String longUrl, shortUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_place_push_counting);
        // onBindView must run first because initData writes into titleTv and exportTv.
        onBindView();
        initData();
    }

    public void onBindView() {
        titleTv = (TextView) findViewById(R.id.push_title_tv);
        exportTv = (TextView) findViewById(R.id.bbzx_ta_export_tv);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.simi_tab);
        pager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Kept hidden while tab 0 is showing; the page listener below reveals it on the second
        // tab.
        exportTv.setVisibility(View.GONE);
        fragments = new Fragment[TITLES.length];
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The button is shown on position 1 only if a long link was passed in, so the
                // listener and initData agree on when export is possible.
                if (position == 1 && !TextUtils.isEmpty(longUrl)) {
                    exportTv.setVisibility(View.VISIBLE);
                } else {
                    exportTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        longUrl = intent.getStringExtra("exportUrl");
        String title = intent.getStringExtra("title");
        titleTv.setText(title);
        // Without exportUrl no dialog or button listener is created and the page listener keeps
        // the button hidden, so tipDialog stays null on that path.
        if (TextUtils.isEmpty(longUrl)) {
            exportTv.setVisibility(View.GONE);
        } else {
            // The waiting listener only dismisses; the sure listener copies shortUrl if one has
            // been received, then dismisses.
            tipDialog = new TipDialog(this).setTitleText("导出").setCancelText("确定").setSureText("复制到粘贴板")
                    .setWaitingListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }).setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(shortUrl)) {
                                copyUrl(shortUrl, PlacePushCountingActivity.this);
                            }
                            tipDialog.dismiss();
                        }
                    });
            exportTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(longUrl)) {
                        generateShortUrl(longUrl);
                    }
                }
            });
        }
    }

    private void generateShortUrl(String longUrl) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在处理...", false);
            // Request body: from, version, a nested params object holding longUrl, and sign.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                JSONObject params = new JSONObject();
                params.put("longUrl", longUrl);
                jsonObject.put("params", params);
                String paramString = params.toString();
                // sign is the MD5 of the params object's exact JSON text followed by the shared
                // key, so the server must hash the same string; adding a field to params or
                // changing its serialization changes the signature.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_GENERATE_SHORT_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        // Only code 0000 with non-null data and status B0000 shows the dialog;
                        // another status shows data.txt, and any other response just leaves the
                        // loader dismissed.
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data == null) {
                                    return;
                                }
                                if ("B0000".equals(commonBean.data.status)) {
                                    shortUrl = commonBean.data.shortUrl;
                                    // The content text is set before show, so the dialog displays
                                    // the link received in this response.
                                    tipDialog.setContentText("导出报名学员表格，您可以在电脑浏览器输入此地址：" + shortUrl + "。");
                                    tipDialog.show();
                                } else {
                                    Toast.makeText(PlacePushCountingActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(PlacePushCountingActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSON build error stops before the network call, so the loader shown above has
                // to be dismissed here.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }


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

        /**
         * Only positions 0 and 1 occur because getCount returns TITLES.length, which is 2.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new PushActivityChannelCountingFragment();
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new PushActivityStudentCountingFragment();
                    }
                    break;
            }
            return fragments[position];
        }
    }

    /**
     * Empty content does nothing and shows no toast; otherwise the text replaces the clipboard's
     * primary clip under the label url.
     */
    public void copyUrl(String content, Context context) {
        if (cmb == null) {
            cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        }
        if (!TextUtils.isEmpty(content)) {
            ClipData clipData = ClipData.newPlainText("url", content);
            cmb.setPrimaryClip(clipData);
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
