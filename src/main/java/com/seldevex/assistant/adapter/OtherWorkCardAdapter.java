/*
 * Shows a list of WorkCardBean cards in a RecyclerView, each built from list_card_item_work. The
 * background, icon, title and description come straight from the bean, while the button's label,
 * background and click behaviour depend on bean.isOpen. Only isOpen 0 makes the button open the
 * phone dialer, pre-filled with the contact phone taken from the MyUserInfo singleton's UserData.
 * The list passed to the constructor is kept by reference and its size is the item count.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.InstalmentInfoBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.domain.WorkCardBean;

import java.util.ArrayList;
import java.util.List;

public class OtherWorkCardAdapter extends RecyclerView.Adapter<OtherWorkCardAdapter.ViewHolder> {

    private List<WorkCardBean> mDatas = new ArrayList<>();
    private InstalmentInfoBean mBean = new InstalmentInfoBean();
    private MyUserInfo userInfo;
    private UserData userData;
    private final Context mContext;

    /**
     * The user data is read from the singleton once, here, so the dialed number comes from the
     * UserData object present at construction. datas is a raw List: a null list makes getItemCount
     * throw, and each element must be a WorkCardBean or the get in onBindViewHolder fails its
     * cast.
     */
    public OtherWorkCardAdapter(Context context, List datas) {
        userInfo = MyUserInfo.getInstance();
        userData = userInfo.getUserData();
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_card_item_work, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is final so the click listener below reads this row's isOpen at click time, not
        // at bind time.
        final WorkCardBean bean = mDatas.get(position);
        holder.llContainer.setBackgroundResource(bean.imgResId);
        holder.ivTitlePic.setImageResource(bean.titleImgResId);
        holder.tvTitle.setText(bean.title);
        holder.tvDesc.setText(bean.desc);
        // Three states: 0 gets the "call to open" label on a gray background, 1 reads "opened"
        // with no background, and any other value reads "under review" with no background.
        if (bean.isOpen == 0) {

            holder.tvButton.setText("一键致电开通");
            holder.tvButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_type));
        } else if (bean.isOpen == 1) {
            holder.tvButton.setText("已开通");
            holder.tvButton.setBackgroundDrawable(null);
        } else {
            holder.tvButton.setText("审核中");
            holder.tvButton.setBackgroundDrawable(null);
        }
        // Holders are recycled, so a listener is set on every bind to replace the previous row's;
        // it does nothing unless isOpen is 0.
        holder.tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.isOpen == 0) {
                    Intent intent_ = new Intent();
                    // The DIAL action only opens the dialer with the number filled in; the user
                    // still places the call. For example, a phone of 12345 becomes the URI
                    // tel:12345.
                    intent_.setAction("android.intent.action.DIAL");
                    Uri data_ = Uri.parse("tel:" + userData.getAuthContactPhone());
                    intent_.setData(data_);
                    mContext.startActivity(intent_);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setBean(InstalmentInfoBean bean) {
        this.mBean = bean;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, through the generated binder,
     * before onBindViewHolder reads them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ivTitlePic)
        ImageView ivTitlePic;
        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.tvDesc)
        TextView tvDesc;
        @Bind(R.id.tvButton)
        TextView tvButton;
        @Bind(R.id.llEmpty)
        LinearLayout llEmpty;
        @Bind(R.id.tvDesc2)
        TextView tvDesc2;
        @Bind(R.id.tvDesc_Open)
        TextView tvDescOpen;
        @Bind(R.id.tvDesc_Open2)
        TextView tvDescOpen2;
        @Bind(R.id.llData)
        LinearLayout llData;
        @Bind(R.id.ll_container)
        LinearLayout llContainer;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
