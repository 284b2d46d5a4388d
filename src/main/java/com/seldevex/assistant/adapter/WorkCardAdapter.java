/*
 * Shows a RecyclerView of work cards, each with a background, title picture, title and description
 * taken from a WorkCardBean. Even-position cards switch between an empty panel and a data panel by
 * isOpen and always dial when their button is tapped. Odd-position cards label their button by
 * isOpen and dial only while isOpen is 0. Both dial paths first record the branch in
 * WorkCardActivity.mClickedPosition.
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
import com.seldevex.assistant.activity.WorkCardActivity;
import com.seldevex.assistant.domain.InstalmentInfoBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.domain.WorkCardBean;

import java.util.ArrayList;
import java.util.List;

public class WorkCardAdapter extends RecyclerView.Adapter<WorkCardAdapter.ViewHolder> {
    private List<WorkCardBean> mDatas = new ArrayList<>();
    private final Context mContext;
    private InstalmentInfoBean mBean = new InstalmentInfoBean();
    /**
     * userData is fetched once from the MyUserInfo singleton when the adapter is created. The
     * click handlers read its contact phone only at click time.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();

    /**
     * datas replaces the empty default list and must not be null, since getItemCount calls size on
     * it directly.
     */
    public WorkCardAdapter(Context context, List<WorkCardBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_card_item_work, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View view = holder.itemView;
        final WorkCardBean bean = mDatas.get(position);
        holder.llContainer.setBackgroundResource(bean.imgResId);
        holder.ivTitlePic.setImageResource(bean.titleImgResId);
        holder.tvTitle.setText(bean.title);
        holder.tvDesc.setText(bean.desc);
        // The position's parity, not any field of the bean, picks the branch. Position 4 gives 4 %
        // 2 == 0 and takes this branch; position 3 gives 1 and takes the next one.
        if (position % 2 == 0) {
            holder.tvButton.setText("一键致电开通");
            // isOpen 0 shows only the empty panel. Any other value shows the data panel and fills
            // its three texts.
            if (bean.isOpen == 0) {
                holder.llEmpty.setVisibility(View.VISIBLE);
                holder.llData.setVisibility(View.GONE);
            } else {
                holder.llEmpty.setVisibility(View.GONE);
                holder.llData.setVisibility(View.VISIBLE);
                holder.tvDesc2.setText(bean.desc);
                holder.tvDescOpen.setText(bean.open_desc1);
                holder.tvDescOpen2.setText(bean.open_desc2);
            }
            holder.tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is static, so the value is shared across the app; 0 marks a dial
                    // started from an even-position card.
                    WorkCardActivity.mClickedPosition = 0;
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the tel: number filled in and places no
                    // call itself.
                    intent.setAction("android.intent.action.DIAL");
                    Uri uri = Uri.parse("tel:" + userData.getAuthContactPhone());
                    intent.setData(uri);
                    mContext.startActivity(intent);

                }
            });
        }
        if (position % 2 == 1) {
            // For example, isOpen 0 shows the dial label on the gray_type background, 1 shows the
            // opened label with no background, and any other value, such as 2, shows the
            // under-review label with no background.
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
            holder.tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs at click time against the captured bean, so opened or pending
                    // cards ignore taps. Only isOpen 0 stores 1 and dials.
                    if (bean.isOpen == 0) {
                        WorkCardActivity.mClickedPosition = 1;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.DIAL");
                        Uri uri = Uri.parse("tel:" + userData.getAuthContactPhone());
                        intent.setData(uri);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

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
            ButterKnife.bind(ViewHolder.this, itemView);
        }
    }

    /**
     * Replaces mBean, which otherwise stays the empty InstalmentInfoBean created with the adapter.
     */
    public void setBean(InstalmentInfoBean bean) {
        this.mBean = bean;
    }
}
