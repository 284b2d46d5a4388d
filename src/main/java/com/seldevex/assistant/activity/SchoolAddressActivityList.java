/*
 * Shows saved class locations in a list. A tap returns the chosen location to the caller, and a
 * long press deletes one after a confirmation dialog. onBindView registers with EventBus and wires
 * the list, the buttons and two dialogs, and initData then loads the list from the server. New
 * addresses arrive as a PhotoEventbus message after the map activity is opened from the add
 * button, and they are saved with a signed POST followed by a reload. mclassLcationList backs the
 * adapter, so each server result is applied by changing that list in place and calling
 * notifyDataSetChanged, while deletePosition carries the long-pressed index through to the delete
 * response.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.ClassLocationBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAddressActivityList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

    /**
     * Becomes visible when the list comes back empty or a load fails, and is hidden when at least
     * one location arrives.
     */
    private View emptyView;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced by a new list.
     */
    private List<ClassLocationBean.ClassLocation> mclassLcationList = new ArrayList<ClassLocationBean.ClassLocation>();
    private SchoolAddressAdapter adapter;
    private TipDialog tipDialog;
    private SimpleTipDialog simpleTipDialog;
    /**
     * Index of the row last long-pressed, and -1 until then. Both the confirm dialog and the
     * delete response read it.
     */
    private int deletePosition = -1;
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_school_address_list;
    }

    @Override
    public void onBindView() {
        // Pairs with the unregister in onDestroy; without it onEventMainThread never receives the
        // address picked on the map.
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.empty_tv);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new SchoolAddressAdapter(this, mclassLcationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        findViewById(R.id.add_new_item_iv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        // Built once and reused for every deletion. The sure listener reads deletePosition at
        // click time, so one dialog serves any row.
        tipDialog = new TipDialog(this).setContentText("确定删除此地址吗？").setCancelText("取消").setSureText("确定").setWaitingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }).setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // onItemLongClick set deletePosition just before calling show(), so here it
                // indexes the pressed row.
                ClassLocationBean.ClassLocation classLocation = mclassLcationList.get(deletePosition);
                if(classLocation!=null){
                    deleteAddressInfo(classLocation.classLocationId);
                }

            }
        });
        // Shows the server's text when a delete comes back with a status other than B0000.
        simpleTipDialog = new SimpleTipDialog(this);
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleTipDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.add_new_item_iv:
                // Opens the map activity without asking for a result; the chosen address comes
                // back through onEventMainThread instead.
                startActivity(new Intent(this, GaoDeMapActivity.class));
                break;
        }
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread, so the UI work in
     * submitAddressInfo can run directly. Only events whose message is "gaodeMap" are used, and
     * any other message is ignored.
     */
    public void onEventMainThread(PhotoEventbus event) {
        if("gaodeMap".equals(event.getMsg())){
            String proviceStr = event.getProviceStr();
            String detailAddress = event.getDetailAddress();
            double longitude = event.getLongitude();
            double latitude = event.getLatitude();
            submitAddressInfo(proviceStr, detailAddress, longitude, latitude);
        }
    }

    /**
     * Loads the list with a GET carrying from and version, and only shows a toast when offline.
     * Rows change only when code is "0000" and data is present. Status "B0000" with a non-empty
     * list replaces the rows, and "B0000" with an empty or missing list clears them and shows
     * emptyView. Any other status shows emptyView and toasts data.txt but keeps the old rows. A
     * null bean or a code other than "0000" only dismisses the HUD.
     */
    public void requestData(){
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
        }else{
            // Both callbacks dismiss the HUD first, so every network outcome clears it.
            SimpleHUD.showLoadingMessage(this,"正在加载数据...",true);
            final HashMap<String ,String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version",Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_CLASS_LACATION_LIST, values,new HttpUtil.UICallback(){
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if(response != null){
                        ClassLocationBean classLocationBean = GsonUtils.jsonToBean(response, ClassLocationBean.class);
                        if(classLocationBean != null && "0000".equals(classLocationBean.code)&& classLocationBean.data != null){
                            if("B0000".equals(classLocationBean.data.status)){
                                if(classLocationBean.data.classLocationList != null && classLocationBean.data.classLocationList.size()>0){
                                    emptyView.setVisibility(View.GONE);
                                    mclassLcationList.clear();
                                    mclassLcationList.addAll(classLocationBean.data.classLocationList);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    emptyView.setVisibility(View.VISIBLE);
                                    mclassLcationList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                                Toast.makeText(SchoolAddressActivityList.this,classLocationBean.data.txt,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    emptyView.setVisibility(View.VISIBLE);
                    Toast.makeText(SchoolAddressActivityList.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the tapped location back as the "classLocation" extra with RESULT_OK and closes,
        // so ClassLocation must be a type that putExtra accepts, such as Serializable or
        // Parcelable.
        ClassLocationBean.ClassLocation classLocation = mclassLcationList.get(position);
        Intent intent = new Intent();
        intent.putExtra("classLocation",classLocation);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the ListView does not also fire onItemClick
        // and close the screen.
        deletePosition = position;
        tipDialog.show();
        return true;
    }

    /**
     * Saves one address. The body holds from, version, a params object (region, address,
     * longitude, latitude) and sign. sign is the MD5 of the params text after
     * ValidateUtils.escapeCharacter, with Constansts.SIGN_MDD5_KEY appended. On status B0000 it
     * toasts and calls requestData so the list shows the saved entry, and any other status only
     * toasts data.txt.
     */
    private void submitAddressInfo(String region,String address ,double longitude, double latitude) {
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
        }else{
            SimpleHUD.showLoadingMessage(this,"正在保存...",false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from","android");
                jsonObject.put("version",Constansts.getVerName());
                JSONObject params = new JSONObject();
                params.put("region",region);
                params.put("address",address);
                params.put("longitude",longitude);
                params.put("latitude",latitude);
                jsonObject.put("params",params);
                // The signature is built from the params object's own text and not from the whole
                // body, so from and version lie outside it, and any change to the params keys
                // changes the signed text.
                String paramString = params.toString();
                paramString = ValidateUtils.escapeCharacter(paramString);
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign",sign);

                HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_CLASS_LACATION, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if(response != null){
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if(commonBean != null && "0000".equals(commonBean.code)&& commonBean.data != null){
                                if("B0000".equals(commonBean.data.status)){
                                    Toast.makeText(SchoolAddressActivityList.this,commonBean.data.txt,Toast.LENGTH_SHORT).show();
                                    requestData();
                                }else{
                                    Toast.makeText(SchoolAddressActivityList.this,commonBean.data.txt,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(SchoolAddressActivityList.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes by id, using the same body layout as submitAddressInfo and signing the params text
     * with the key appended. On B0000 it removes the row at deletePosition locally instead of
     * reloading. Any other status is shown in simpleTipDialog rather than as a toast.
     */
    private void deleteAddressInfo(long classLocationId) {
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
        }else{
            SimpleHUD.showLoadingMessage(this,"正在删除...",false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from","android");
                jsonObject.put("version",Constansts.getVerName());
                JSONObject params = new JSONObject();
                params.put("classLocationId",classLocationId);
                jsonObject.put("params",params);
                String paramString = params.toString();
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign",sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_DELETE_LOCATION, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if(response != null){
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if(commonBean != null && "0000".equals(commonBean.code)&& commonBean.data != null){
                                if("B0000".equals(commonBean.data.status)){
                                    Toast.makeText(SchoolAddressActivityList.this,commonBean.data.txt,Toast.LENGTH_SHORT).show();
                                    // Removes by the stored index, not by id, so a long press on
                                    // row 2 removes whatever entry is at index 2 when the reply
                                    // arrives.
                                    mclassLcationList.remove(deletePosition);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    simpleTipDialog.setContentText(commonBean.data.txt);
                                    simpleTipDialog.show();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(SchoolAddressActivityList.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }
    /**
     * Adapter over the activity's own list. It holds the same List reference, so changes the
     * activity makes appear after notifyDataSetChanged.
     */
    class SchoolAddressAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ClassLocationBean.ClassLocation> items;
        public SchoolAddressAdapter(Context context, List<ClassLocationBean.ClassLocation> data) {
            super();
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            items = data;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            int ret = 0;
            if (items != null) {
                ret = items.size();
            }
            return ret;
        }
        @Override
        public Object getItem(int position) {
            Object ret = null;
            if (items != null) {
                ret = items.get(position);
            }
            return ret;
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids after a removed row shift down by one.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            // Reuses the recycled row when the ListView offers one and inflates a new row only
            // when none is available.
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_class_name, parent, false);
            }

            // The ViewHolder is cached in the view's tag, so findViewById runs once per inflated
            // row rather than on every bind.
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.locationTv = (TextView) ret
                        .findViewById(R.id.name_tv);
                ret.setTag(holder);
            }
            ClassLocationBean.ClassLocation classLocation = items.get(position);
            if(classLocation!=null) {
                // Region and address are joined with no separator, so region "A" and address "B"
                // display as "AB".
                holder.locationTv.setText(classLocation.region+classLocation.address);
            }
            return ret;
        }
        private class ViewHolder {
            TextView locationTv;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding this finished activity
        // or delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
