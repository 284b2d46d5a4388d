/*
 * Lets the user give a star rating to the major identified by majorId, pick comment tags that
 * match that rating, and submit both. initData reads majorId, attaches the listeners and fetches
 * the page info, whose good and bad tag lists end up in bean. Changing the star count swaps which
 * list the tag view shows, and each rebuild clears the selected tags; tapping tags toggles them in
 * map. Submit requires at least one star, then save posts a signed JSON body and, on success,
 * broadcasts an event and closes the activity.
 */
package com.galvobex.teacher.assistant;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.manualcollection.domain.AddCollectionRepBean;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.EvaluateResponseBean;
import com.seldevex.assistant.eventbus.ShandianEventBusBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.MyRatingBar.MyRatingBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师评价
 */

public class EvaluateActivity extends BaseActivity{


    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzx_ta_back;
    @Bind(R.id.myRatingBar)
    MyRatingBar myRatingBar;
    @Bind(R.id.tagflowlayout)
    TagFlowLayout tagflowlayout;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;

    /**
     * Last page-info response parsed in requestData; it stays null until that response arrives,
     * and the rating listener reads its tag lists from it.
     */
    private EvaluateResponseBean bean;
    /**
     * Selected tags keyed by their position in the list currently shown; updateTagView clears it
     * because positions in an old list mean nothing in a new one.
     */
    private HashMap<Integer, String> map = new HashMap<>();
    /**
     * The list the tag view is currently built from, kept so that a clicked position can be turned
     * back into its text.
     */
    private List<String> tagList= new ArrayList<>();
    /**
     * Filled from the majorId extra in initData, -1 when the extra is absent; it is sent with both
     * the page request and the saved comment.
     */
    private long majorId;

    /**
     * Starting the activity any other way leaves majorId at -1.
     */
    public static void showActivity(Context context,long majorId){
        Intent intent=new Intent(context,EvaluateActivity.class);
        intent.putExtra("majorId",majorId);
        context.startActivity(intent);
    }
    @Override
    public int getContentView() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
    }

    private void registListener(){
        bbzx_ta_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero star count blocks submission; any count of one or more goes on to save.
                if (myRatingBar.getCountSelected() == 0) {
                    SingletonToastUtils.showToast("请您评星打分");
                } else {
                    save();
                }
            }
        });
        myRatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int countSelected) {
                // page info not loaded yet
                if (bean == null || bean.data == null) {
                    return;
                }
                // Three stars or more selects the good-comment tags, fewer selects the bad ones;
                // for example, moving from 3 to 2 stars rebuilds the tags from badCommentTagList
                // and drops any picks made at 3.
                if (countSelected >= 3) {
                    tagList = bean.data.goodCommentTagList;
                } else {
                    tagList = bean.data.badCommentTagList;
                }
                updateTagView(tagList);
            }
        });
        tagflowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String value = tagList.get(position);
                // A tap toggles: if the tapped tag's text is already selected, its position is
                // removed, otherwise the position and text are added.
                if (!map.containsValue(value)) {
                    map.put(position, value);
                } else {
                    map.remove(position);
                }

                return false;
            }
        });
    }

    @Override
    public void initData() {
        majorId=getIntent().getLongExtra("majorId",-1);
        // Listeners are attached before the request, so a rating made while the page loads is
        // handled; until bean arrives the rating listener simply returns.
        registListener();
        requestData();
    }

    public void requestData(){
        // Without a connection nothing is requested, bean stays null and the tag area stays empty.
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this,"正在处理...",true);
        HashMap<String,String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("majorId", String.valueOf(majorId));

        HttpUtil.getInstance().get(ConstantUrl.GET_COMMENTPAGEINFO, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if(response != null){
                    // bean is kept even when the checks below fail, so the rating listener can
                    // still use its tag lists whenever data is present.
                    bean = GsonUtils.jsonToBean(response,EvaluateResponseBean.class);
                    if (bean != null && "0000".equals(bean.code) && bean.data != null) {
                        if ("B0000".equals(bean.data.status)) {
                            // Good-comment tags are shown first only when majorInfo is present;
                            // otherwise the tag area stays empty until the rating changes.
                            if(bean.data.majorInfo != null){
                                tagList = bean.data.goodCommentTagList;
                                updateTagView(tagList);
                            }
                        } else {
                            Toast.makeText(EvaluateActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(EvaluateActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateTagView(List<String> tags){
        map.clear();
        tagflowlayout.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is its own TextView inflated without attaching it to the parent,
                // because the flow layout adds the returned view itself.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_collection_evalueate,
                        parent, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    private void save() {
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this,"正在处理...",true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from","android");
            jsonObject.put("version",AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            // groupScore goes out as a string and majorId as a number; groupComment is an array
            // that stays empty when no tag is picked.
            params.put("groupScore", myRatingBar.getCountSelected() + "");
            params.put("majorId",majorId);
            JSONArray array = new JSONArray();
            List<String> tags = getTags();
            if (tags != null && tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    array.put(tags.get(i));
                }
            }
            params.put("groupComment",array);
            String paramString = params.toString();
            // The signature is an MD5 over the escaped params text with the key appended, taken
            // from this exact serialization, so any change to params after this point would not be
            // covered by it.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString)+ Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign",sign);
            // The outer body carries from, version, sign and the params object itself.
            jsonObject.put("params",params);
            HttpUtil.getInstance().post(ConstantUrl.SAVE_COMMENTINFO, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if(response != null){
                        AddCollectionRepBean bean = GsonUtils.jsonToBean(response,AddCollectionRepBean.class);
                        if (bean != null && "0000".equals(bean.code) && bean.data != null) {
                            if ("B0000".equals(bean.data.status)) {
                                SingletonToastUtils.showToast(bean.data.txt);
                                // On success, other screens are notified through the default
                                // EventBus before this one closes; on any other status the text is
                                // shown and the user stays here to retry.
                                EventBus.getDefault().post(new ShandianEventBusBean());
                                EvaluateActivity.this.finish();
                            } else {
                                SingletonToastUtils.showToast(bean.data.txt);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(EvaluateActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the selected texts in the HashMap's key iteration order, which is not tied to the
     * order of taps; returns an empty list, not null, when nothing is picked.
     */
    public List<String> getTags() {
        List<String> ls = new ArrayList<String>();
        for (Integer in : map.keySet()) {
            ls.add(map.get(in));
        }
        return ls;
    }
}
