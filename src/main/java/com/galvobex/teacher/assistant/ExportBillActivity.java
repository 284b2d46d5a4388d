/*
 * Lets the user choose a date range and request an export of the bill described by the launching
 * intent, after checking that the user has an email on file. The range dialog writes its choice
 * into tvType, and switchDate turns it into mStartTime and mEndTime, showing the two custom date
 * rows only for 自定义, whose own dialogs then set those fields. The title bar's right item checks
 * the email and the dates, then exportregistrant sends everything as a GET request and closes the
 * screen when the server reports success.
 */
package com.galvobex.teacher.assistant;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.rongyun.RongCloudEvent;
import com.seldevex.assistant.util.DateUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.widget.ChangeTextDialog;
import com.seldevex.assistant.widget.ChangeYMDDialog;

import java.util.Date;
import java.util.HashMap;

public class ExportBillActivity extends BaseActivity {


    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    /**
     * Bill type from the launching intent, sent unchanged as the billType query value.
     */
    String mBillType;
    ChangeTextDialog changeDialog;
    @Bind(R.id.rlSelectDate)
    RelativeLayout rlSelectDate;
    @Bind(R.id.rlStartTime)
    RelativeLayout rlStartTime;
    @Bind(R.id.rlEndTime)
    RelativeLayout rlEndTime;

    /**
     * Choices for the range dialog; switchDate and the export check compare against these exact
     * texts, so renaming one here means changing it there too.
     */
    private String[] timeList = new String[]{"全部", "近1个月", "近2个月", "近3个月", "自定义"};
    ChangeYMDDialog startTimeDialog;
    ChangeYMDDialog endTimeDialog;

    /**
     * Range as yyyy-MM-dd strings; null until a choice sets them, and empty strings after 全部 is
     * chosen.
     */
    String mStartTime, mEndTime;

    @Bind(R.id.tvStartTime)
    TextView tvStartTime;
    @Bind(R.id.tvEndTime)
    TextView tvEndTime;
    @Bind(R.id.tvType)
    TextView tvType;

    /**
     * Optional bill name; the value stagesBill also enables sending billSort.
     */
    String billName;

    public static void showActivity(Context context, String billType) {
        Intent intent = new Intent(context, ExportBillActivity.class);
        intent.putExtra("billType", billType);
        context.startActivity(intent);
    }

    public static void showActivity(
            Context context,
            String billType,
            String billName) {
        Intent intent = new Intent(context, ExportBillActivity.class);
        intent.putExtra("billType", billType);
        intent.putExtra("billName", billName);
        context.startActivity(intent);
    }

    /**
     * billSort only has an effect when billName is stagesBill, as checked in exportregistrant.
     */
    public static void showActivity(
            Context context,
            String billType,
            String billName,
            int billSort) {
        Intent intent = new Intent(context, ExportBillActivity.class);
        intent.putExtra("billType", billType);
        intent.putExtra("billName", billName);
        intent.putExtra("billSort", billSort);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_export_bill;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        changeDialog = new ChangeTextDialog(this);
        mBillType = getIntent().getStringExtra("billType");
        billName = getIntent().getStringExtra("billName");
        registListener();
    }


    private void registListener() {
        baseTitleBar.addRightText(R.string.export, R.color.recharge);
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar parent, int id) {
                if (id == R.id.left_layout) {
                    finish();
                } else if (id == R.id.right_layout) {
                    //导出
                    if (StringUtil.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
                        // Export needs an email on the user's profile; without one the user is
                        // sent to the screen for entering it and nothing is exported.
                        startActivity(new Intent(RongCloudEvent.activity, DataToEmailActivity.class));
                        return;
                    } else if (StringUtil.isEmpty(mStartTime) || StringUtil.isEmpty(mEndTime)) {
                        // Missing dates block export unless the range text reads 全部, in which case
                        // the empty dates are sent as they are.
                        if (!"全部".equals(tvType.getText().toString())) {
                            SingletonToastUtils.showToast("请完善日期");
                            return;
                        }
                    }
                    exportregistrant(mStartTime, mEndTime);
                }
            }
        });
        rlSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDialog.show(timeList);
                changeDialog.setOnChangeTextListener(new ChangeTextDialog.OnChangeTextListener() {
                    @Override
                    public void onSelect(String text) {
                        tvType.setText(text);
                        switchDate(text);
                    }
                });
            }
        });
        rlStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so no picker state carries over between
                // picks.
                startTimeDialog = new ChangeYMDDialog(ExportBillActivity.this);
                startTimeDialog.setOnChangeTimeListener(new ChangeYMDDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        // Month and day are padded to two digits; month 3 and day 5 give 03 and
                        // 05, shown as 03月05日 after the year and stored as year-03-05.
                        String seletMouth = month + "", selectDay = day + "";
                        if (month < 10) {
                            seletMouth = "0" + month;
                        }
                        if (day < 10) {
                            selectDay = "0" + day;
                        }
                        tvStartTime.setText(year + "年" + seletMouth + "月" + selectDay + "日");
                        mStartTime = year + "-" + seletMouth + "-" + selectDay;
                    }
                });
                startTimeDialog.show();

            }
        });
        rlEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the start-date row, but writes tvEndTime and mEndTime instead.
                endTimeDialog = new ChangeYMDDialog(ExportBillActivity.this);
                endTimeDialog.setOnChangeTimeListener(new ChangeYMDDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        String seletMouth = month + "", selectDay = day + "";
                        if (month < 10) {
                            seletMouth = "0" + month;
                        }
                        if (day < 10) {
                            selectDay = "0" + day;
                        }
                        tvEndTime.setText(year + "年" + seletMouth + "月" + selectDay + "日");
                        mEndTime = year + "-" + seletMouth + "-" + selectDay;
                    }
                });
                endTimeDialog.show();

            }
        });

    }

    /**
     * Sends the range, type and name as GET parameters; start and end are empty strings for the
     * full range.
     */
    public void exportregistrant(String start, String end) {
        //存储values
        HashMap<String, String> values = new HashMap<>();

        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("startDate", start);
        values.put("endDate", end);
        values.put("billType", mBillType);
        values.put("billName", billName);
        // billSort is added only for stagesBill and only when the extra was given, since its
        // default of -1 leaves it out.
        if ("stagesBill".equals(billName)) {
            int billSort = getIntent().getIntExtra("billSort", -1);
            if (billSort >= 0) {
                values.put("billSort", billSort + "");
            }
        }

        SimpleHUD.showLoadingMessage(this, "正在导出数据...", true);
        HttpUtil.getInstance().get(ConstantUrl.EXPORTELECTRONICBILL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    CommonBean filterTag = GsonUtils.jsonToBean(response, CommonBean.class);
                    // With code 0000 and data present, status B0000 closes the screen and data.txt
                    // is shown for any status; with code 0000 and no data, msg is shown; any other
                    // code shows nothing.
                    if (filterTag != null && "0000".equals(filterTag.code)) {
                        if (filterTag.data != null) {
                            if (filterTag.data.status.equals("B0000")) {
                                finish();
                            }
                            Toast.makeText(ExportBillActivity.this, filterTag.data.txt, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ExportBillActivity.this, filterTag.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(ExportBillActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sets the range for a preset choice: 全部 clears both dates, while the month presets pass
     * offsets 0, -1 and -2 to DateUtils.addMonth2 for the start and use today as the end, all
     * formatted as yyyy-MM-dd.
     */
    private void switchDate(String type) {
        if ("全部".equals(type)) {
            mStartTime = "";
            mEndTime = "";
        } else if ("近1个月".equals(type)) {
            mStartTime = DateUtils.format(DateUtils.addMonth2(0), "yyyy-MM-dd");
            mEndTime = DateUtils.format(new Date(), "yyyy-MM-dd");
        } else if ("近2个月".equals(type)) {
            mStartTime = DateUtils.format(DateUtils.addMonth2(-1), "yyyy-MM-dd");
            mEndTime = DateUtils.format(new Date(), "yyyy-MM-dd");
        } else if ("近3个月".equals(type)) {
            mStartTime = DateUtils.format(DateUtils.addMonth2(-2), "yyyy-MM-dd");
            mEndTime = DateUtils.format(new Date(), "yyyy-MM-dd");
        }
        // 自定义 leaves mStartTime and mEndTime as the previous choice left them and only reveals the
        // two date rows; every other choice hides them.
        if ("自定义".equals(type)) {
            rlStartTime.setVisibility(View.VISIBLE);
            rlEndTime.setVisibility(View.VISIBLE);
        } else {
            rlStartTime.setVisibility(View.GONE);
            rlEndTime.setVisibility(View.GONE);
        }
    }
}
