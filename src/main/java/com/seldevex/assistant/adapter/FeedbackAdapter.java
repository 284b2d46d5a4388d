/*
 * Lists follow-up notes as timeline rows, each with a time, the note text and an icon chosen by
 * the note's intention level. getView reuses rows and caches their child views in a ViewHolder
 * stored in the view's tag. It then sets both dividers from the row's position, so the first row
 * has no top divider and only the last row shows a footer divider.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.NewTracingNote;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter{

    private List<NewTracingNote> tracingNotes;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private Context context;

    public FeedbackAdapter(Context context, List<NewTracingNote> tracingNotes) {
        // The inflater is built from the context right here, so a null context is rejected at
        // once.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.tracingNotes = tracingNotes;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any row.
        int ret = 0;
        if(tracingNotes != null){
            ret = tracingNotes.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if(tracingNotes != null){
            ret = tracingNotes.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        if(convertView != null){
            ret = convertView;
        }else{
            ret = inflater.inflate(R.layout.bbzx_ta_item_feedback,parent, false);
        }
        // A recycled view already carries its holder; a freshly inflated one has no tag and gets a
        // new holder below.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if(holder == null){
            holder = new ViewHolder();
            holder.icon = (ImageView) ret.findViewById(R.id.bbzx_ta_icon);
            holder.timeTv = (TextView) ret.findViewById(R.id.item_time_tv);
            holder.traceNote = (TextView) ret.findViewById(R.id.bbzx_ta_trace_note);
            holder.dividerView = (View) ret.findViewById(R.id.bbzx_ta_item_divider);
            holder.footerDivider = (View) ret.findViewById(R.id.bbzx_ta_item_divider_footer);

            ret.setTag(holder);
        }

        NewTracingNote tracingNote = tracingNotes.get(position);
        // Both dividers are set on every call because a recycled row may come from another
        // position; with three notes, row 0 hides the top divider and only row 2 shows the footer.
        if (0 == position) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        if (tracingNotes.size() - 1 == position) {
            holder.footerDivider.setVisibility(View.VISIBLE);
        } else {
            holder.footerDivider.setVisibility(View.GONE);
        }

        // A null note keeps its row but shows no text or icon.
        if(tracingNote != null){
            holder.timeTv.setText(tracingNote.tracingTimeTxt);
            holder.traceNote.setText(tracingNote.tracingNote);
            // tracingRegLevel: 1:无意向 2：小意向 3：大意向 4：转化
            if(1 == tracingNote.tracingRegLevel){
                holder.icon.setImageResource(R.mipmap.bbzx_ta_has_no_intention_icon);
            }else if(2 == tracingNote.tracingRegLevel){
                holder.icon.setImageResource(R.mipmap.bbzx_ta_more_intention_icon);
            }else if(3 == tracingNote.tracingRegLevel){
                holder.icon.setImageResource(R.mipmap.bbzx_ta_most_intention_icon);
            }else if(4 == tracingNote.tracingRegLevel){
                holder.icon.setImageResource(R.mipmap.bbzx_ta_has_conversion_icon);
            }else{
                // Levels outside 1 to 4 clear the icon so a recycled row does not keep the
                // previous note's icon.
                holder.icon.setImageDrawable(null);
            }
        }else{
            // Clearing every field keeps a recycled row from showing the previous note's values.
            holder.timeTv.setText(null);
            holder.traceNote.setText(null);
            holder.icon.setImageDrawable(null);
        }

        return ret;
    }

    private class ViewHolder{
        ImageView icon;
        TextView timeTv;
        TextView traceNote;
        View dividerView;
        View footerDivider;
    }
}
