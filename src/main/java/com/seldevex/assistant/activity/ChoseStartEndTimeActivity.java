/*
 * Lets the user pick a start date and an end date, each as yyyy-MM-dd text, through a single
 * shared ChangeYMDDialog. On confirm it checks that both are filled and that the start is not
 * after the end, then posts one of four StartEnd event types and finishes. The event type depends
 * on the "fragmentType" extra ("creditstages" or "onlinestages") together with the "isleft" flag.
 * The "start" and "end" extras fill both the text views and the dialog's initial date. Because the
 * two pickers share one dialog, each click replaces its listener before showing it.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.StartEndEventbus;
import com.seldevex.assistant.eventbus.StartEndEventbus2;
import com.seldevex.assistant.eventbus.StartEndEventbus3;
import com.seldevex.assistant.eventbus.StartEndEventbus4;
import com.seldevex.assistant.util.ToastUtil;
import com.seldevex.assistant.widget.ChangeYMDDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择起止日期页面
 */
public class ChoseStartEndTimeActivity extends BaseActivity implements View.OnClickListener{

    private TextView start_time_tv,end_time_tv;
    /**
     * A single dialog serves both pickers; whichever listener was set last receives the picked
     * date.
     */
    private ChangeYMDDialog changeTimeDialog;

    /**
     * The latest chosen dates as yyyy-MM-dd, passed to setInitDate so a reopened picker starts at
     * the current choice. onBindView overwrites them from the intent, and getStringExtra returns
     * null for an absent extra.
     */
    private String start="",end="";

    /**
     * Defaults to true when the extra is absent. Within each fragmentType it chooses between the
     * first and the second event class.
     */
    private boolean isleft;
    private String fragmentType;


    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_chose_date;
    }

    /*页面跟踪*/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /*页面跟踪*/
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_sure_tv).setOnClickListener(this);
        findViewById(R.id.end_time_tv).setOnClickListener(this);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        findViewById(R.id.start_time_rl).setOnClickListener(this);
        findViewById(R.id.end_time_rl).setOnClickListener(this);
        changeTimeDialog=new ChangeYMDDialog(this);
        changeTimeDialog.setdayWheelViewViewVisible(View.VISIBLE);
        isleft=getIntent().getBooleanExtra("isleft",true);
        fragmentType=getIntent().getStringExtra("fragmentType");

        start=getIntent().getStringExtra("start");
        end=getIntent().getStringExtra("end");

        // The incoming strings are shown as they are, so the confirm check later parses whatever
        // text the caller supplied.
        start_time_tv.setText(start);
        end_time_tv.setText(end);

    }

    @Override
    public void initData() {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_sure_tv:

                // The confirm check reads the text views, not the start and end fields. The text
                // is trimmed, so whitespace-only text counts as empty.
                String start_time=start_time_tv.getText().toString().trim();
                String end_time=end_time_tv.getText().toString().trim();

                if (!start_time.isEmpty()&&!end_time.isEmpty()){
                    // Parses both strings with the same pattern the pickers write. A start equal
                    // to the end passes, because only a strictly larger start time is rejected.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date d1,d2;
                    try {
                         d1 = sf.parse(start_time);
                         d2=sf.parse(end_time);
                        if(d1.getTime()>d2.getTime()){
                            ToastUtil.show(ChoseStartEndTimeActivity.this,"起始日期不能大于截止日期");
                            // This break leaves the switch before finish(), so the screen stays
                            // open and the user can correct the dates.
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Each of the four fragmentType and isleft combinations maps to its own event
                    // class, so each subscriber receives only its own pair of dates. Any other
                    // fragmentType posts nothing, but the screen still finishes.
                    if(fragmentType.equals("creditstages")){
                        if(isleft){
                            StartEndEventbus event=new StartEndEventbus(start_time,end_time);
                            EventBus.getDefault().post(event);
                        }else{
                            StartEndEventbus2 event=new StartEndEventbus2(start_time,end_time);
                            EventBus.getDefault().post(event);
                        }
                    }else if(fragmentType.equals("onlinestages")){
                        if(isleft){
                            StartEndEventbus3 event=new StartEndEventbus3(start_time,end_time);
                            EventBus.getDefault().post(event);
                        }else{
                            StartEndEventbus4 event=new StartEndEventbus4(start_time,end_time);
                            EventBus.getDefault().post(event);
                        }
                    }

                    finish();
                }else{
                    ToastUtil.show(ChoseStartEndTimeActivity.this,"请选择日期");
                }
                break;
            case R.id.start_time_rl:
                // The listener is replaced on every click because the dialog is shared with the
                // end picker.
                changeTimeDialog.setOnChangeTimeListener(new ChangeYMDDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        // Zero-pads a month or day below 10, so month 3 and day 7 become "03" and
                        // "07". This keeps the text in the yyyy-MM-dd form that the confirm parser
                        // and setInitDate receive.
                        String seletMouth=month+"";
                        String selectDay=day+"";
                        if (month<10){
                            seletMouth="0"+month;
                        }
                        if (day<10){
                            selectDay="0"+day;
                        }
                        start_time_tv.setText(year+"-"+seletMouth+"-"+selectDay);
                        start=year+"-"+seletMouth+"-"+selectDay;

                    }
                });
                // Set after the listener so the dialog opens at the current start value.
                changeTimeDialog.setInitDate(start);
                changeTimeDialog.show();
                break;
            // Both the end text view and its row open the end picker, while the start side
            // registers only its row.
            case R.id.end_time_tv:
            case R.id.end_time_rl:
                changeTimeDialog.setOnChangeTimeListener(new ChangeYMDDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        String seletMouth=month+"";
                        String selectDay=day+"";
                        if (month<10){
                            seletMouth="0"+month;
                        }
                        if (day<10){
                            selectDay="0"+day;
                        }
                        // The field is updated together with the text so the next opening of the
                        // end picker starts from this choice.
                        end=year+"-"+seletMouth+"-"+selectDay;
                        end_time_tv.setText(year+"-"+seletMouth+"-"+selectDay);
                    }
                });
                // Seeds the dialog with the current end value, which may be the intent's value if
                // nothing has been picked yet.
                changeTimeDialog.setInitDate(end);
                changeTimeDialog.show();
                break;
        }
    }
}
