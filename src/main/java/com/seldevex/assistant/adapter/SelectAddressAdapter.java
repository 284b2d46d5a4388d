/*
 * Lists delivery addresses, each row with an address line, an editable detail field, a delete
 * button and a tap area that opens a map screen. Rows are inflated fresh on every getView call.
 * Each detail EditText carries its row position as a tag, so its TextWatcher writes typed text
 * into both contents and the matching AddressBean. Deleting a row removes it from memberList and
 * the marker at the same index from SelectPushAddressActivity's static markerList, keeping the two
 * lists index-aligned.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.SelectPushAddressActivity;
import com.seldevex.assistant.domain.AddressBean;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AddressBean> memberList = new ArrayList<>();
    /**
     * Maps row position to the latest detail text typed there; it is public so the host screen can
     * read the edits.
     */
    public HashMap<Integer,String> contents = new HashMap<>();
    public SelectAddressAdapter(Context context, List<AddressBean> memberList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.memberList = memberList;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        int count=0;
        if(memberList != null){
            count = memberList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (memberList != null) {
            object = memberList.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AddressBean addressBean = memberList.get(position);
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_address_adapter_item,parent,false);
            holder.gatherAddress = (TextView) convertView.findViewById(R.id.gather_address);
            holder.gatherAddressTv = (TextView) convertView.findViewById(R.id.gather_address_tv);
            holder.gather_address_rl = (RelativeLayout) convertView.findViewById(R.id.gather_address_rl);
            holder.deleteAddressIv = (ImageView) convertView.findViewById(R.id.delete_address_iv);
            holder.desEdt = (EditText) convertView.findViewById(R.id.detail_edt);
            holder.desEdt.addTextChangedListener(new MyTextChangedListener(holder, contents));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!StringUtil.isEmpty(addressBean.address)) {
            holder.gatherAddressTv.setText(addressBean.address);
        } else {
            holder.gatherAddressTv.setText("");
        }
        // The tag must be set before setText, because setText fires the watcher, which uses the
        // tag to find the AddressBean it writes to.
        holder.desEdt.setTag(Integer.valueOf(position));
        if (!StringUtil.isEmpty(addressBean.detailAddress)) {
            holder.desEdt.setText(addressBean.detailAddress);
        } else {
            holder.desEdt.setText("");
        }
        // The delete button only shows with two or more addresses, so the list can never be
        // emptied from here.
        if (memberList.size()>1) {
            holder.deleteAddressIv.setVisibility(View.VISIBLE);
            holder.deleteAddressIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is used as the index, and notifyDataSetChanged rebinds
                    // all rows so the later rows get their new positions.
                    memberList.remove(position);
                    // A null marker entry is still removed from markerList, so marker indices keep
                    // matching address indices.
                    if(SelectPushAddressActivity.markerList.size()>position){
                        if(SelectPushAddressActivity.markerList.get(position)!=null){
                            SelectPushAddressActivity.markerList.get(position).remove();
                            SelectPushAddressActivity.mAMap.invalidate();
                        }
                        SelectPushAddressActivity.markerList.remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
        }else{
            holder.deleteAddressIv.setVisibility(View.INVISIBLE);
        }
        holder.gather_address_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GaoDeMapActivity.class);
                // The map screen receives the row position, so the place picked there can be tied
                // back to this row.
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public  class MyTextChangedListener implements TextWatcher{

        public ViewHolder holder;

        public HashMap<Integer, String> contents;

        public MyTextChangedListener(ViewHolder holder,HashMap<Integer, String> contents){
            this.holder = holder;
            this.contents = contents;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(holder != null && contents != null){
                int poi = (Integer) holder.desEdt.getTag();
                contents.put(poi, s.toString());
                // The Editable text is written straight into the bean, so memberList always holds
                // the current detail text without a separate save step.
                memberList.get(poi).detailAddress = s.toString();
            }
        }
    }
    class ViewHolder {
        TextView gatherAddress;
        TextView gatherAddressTv;
        RelativeLayout gather_address_rl;
        ImageView deleteAddressIv;
        EditText desEdt;
    }
}
