/*
 * Shows an installment setup without letting it be edited. It takes a BBInsInfo parcel from the
 * launching intent, puts its downPayRate into the disabled rate field, and lists either the
 * student or the school InsModel list through a RateAdapter, chosen by currentType. The bottom
 * text passes the same BBInsInfo to SetFenQiActivity with from set to modify. The question text
 * opens RegisterAgreeWebView with from set to fenqi. The activity is registered on the default
 * EventBus from onCreate until onDestroy and closes itself when the string event modifyFinish
 * arrives.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.BBInsInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.InsModel;
import com.seldevex.assistant.adapter.RateAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ModifyFenQiActivity extends Activity {
    /**
     * The adapter is built on this same list. Items added to it show up only after
     * notifyDataSetChanged.
     */
    List<InsModel> list = new ArrayList<InsModel>();
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(com.galvobex.teacher.assistant.R.id.title)
    RelativeLayout title;
    @Bind(R.id.rate_listView)
    ListView rateListView;
    @Bind(R.id.bbzx_ta_question_icon)
    ImageView bbzxTaQuestionIcon;
    @Bind(R.id.bootom_tv)
    TextView bootomTv;
    @Bind(R.id.editText2)
    EditText edit;
    @Bind(R.id.check1)
    CheckBox check1;
    @Bind(R.id.check2)
    CheckBox check2;

    private BBInsInfo bbInsInfo;

    /**
     * EventBus delivers every posted String here on the main thread. Only modifyFinish closes the
     * screen, and any other tag is ignored.
     */
    public void onEventMainThread(String tag) {
        if (tag.equals("modifyFinish")) {
            ModifyFenQiActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyfenqi_activity);
        EventBus.getDefault().register(this);
        // Binding has to follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        RateAdapter adapter = new RateAdapter(this, list,false);
        rateListView.setAdapter(adapter);
        edit.setEnabled(false);
        Intent intent = getIntent();
        // The BBInsInfo extra is required. Without it, bbInsInfo is null and reading currentType
        // on the next line throws.
        bbInsInfo = intent.getParcelableExtra("BBInsInfo");
        String currentType = bbInsInfo.currentType;
        edit.setText("" + bbInsInfo.downPayRate);
        // Any currentType other than student, school included, marks check1 and shows the school
        // list.
        if(currentType.equals("student")){
            check2.setBackgroundResource(R.drawable.none_yes);
            list.addAll(bbInsInfo.studentInsModelList);
            adapter.notifyDataSetChanged();
        }else {
            check1.setBackgroundResource(R.drawable.none_yes);
            list.addAll(bbInsInfo.schoolInsModelList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * bbzx_ta_question_icon is routed here but has no case, so clicking it falls through to
     * default and does nothing.
     */
    @OnClick({R.id.bbzx_ta_back, R.id.bbzx_ta_question_icon, R.id.bootom_tv,R.id.questicon_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bootom_tv:
                Intent intent = new Intent(this, SetFenQiActivity.class);
                intent.putExtra("from", "modify");
                intent.putExtra("BBInsInfo", bbInsInfo);
                startActivity(intent);
                break;
            case R.id.questicon_tv:
                Intent fenqiintent = new Intent(this, RegisterAgreeWebView.class);
                fenqiintent.putExtra("from","fenqi");
                startActivity(fenqiintent);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the bus holds no
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
