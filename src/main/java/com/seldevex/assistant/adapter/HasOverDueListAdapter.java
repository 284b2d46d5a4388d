/*
 * Binds a list of installment applications to list rows that show the member's name and mobile,
 * the agreement number, the amount and the count of overdue terms. Each row view is inflated once
 * and reused, with its text views cached in a holder kept in the view's tag. A status label is
 * shown only when the progress code is "CREDIT_REPORT" and its text is present. Tapping a row
 * opens the overdue detail screen for that row's application id.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.HasOverDueDetailActivity;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.StringUtil;

import java.util.List;

public class HasOverDueListAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList;

    private Context context;

    /**
     * The context is needed both for the inflater and, later, to start the detail activity. A null
     * list is accepted and treated as empty.
     */
    public HasOverDueListAdapter(Context context, List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.installmentApplicationList = installmentApplicationList;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        int ret = 0;
        // A null list gives a count of 0, so the list shows no rows instead of failing.
        if (installmentApplicationList != null)
            ret = installmentApplicationList.size();
        return ret;
    }

    @Override
    public Object getItem(int position)
    {
        Object ret = null;
        // Returns null when there is no list.
        if (installmentApplicationList != null)
            ret = installmentApplicationList.get(position);
        return ret;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View ret;
        if (convertView != null)
            ret = convertView;
        else
            ret = inflater.inflate(R.layout.has_over_due_item, parent, false);

        // A recycled row already carries its holder in its tag, so the id lookups below run once
        // per inflated view, not once per bind.
        ViewHolder holder = (ViewHolder) ret.getTag();

        if (holder == null)
        {
            holder = new ViewHolder();
            holder.nameTv = (TextView) ret.findViewById(R.id.item_name_tv);
            holder.order_tv = (TextView) ret.findViewById(R.id.order_tv);
            holder.amount_tv = (TextView) ret.findViewById(R.id.amount_tv);
            holder.over_due_tv = (TextView) ret.findViewById(R.id.over_due_tv);
            holder.state_tv = (TextView) ret.findViewById(R.id.state_tv);
            holder.rlContent = ret.findViewById(R.id.rlContent);
            ret.setTag(holder);
        }

        holder.state_tv.setVisibility(View.VISIBLE);

        final InstallmentStudentBean.InstallmentApplication installmentApplication = installmentApplicationList.get(position);

        holder.nameTv.setText(installmentApplication.memberName + " | " + installmentApplication.memberMobile);
        holder.order_tv.setText("协议编号：" + installmentApplication.loanNo);
        holder.amount_tv.setText("分期金额：" + installmentApplication.loanAmount);
        holder.over_due_tv.setText("逾期" + installmentApplication.overdueTerms + "期");

        // Both the progress code and its display text must be non-empty. Otherwise, or for any
        // code other than "CREDIT_REPORT", the label is made INVISIBLE rather than GONE, so it
        // still holds its space and the row layout stays fixed.
        if (!StringUtil.isEmpty(installmentApplication.overdueProgress) && !StringUtil.isEmpty(installmentApplication.overdueProgressTxt))
            if (installmentApplication.overdueProgress.equals("CREDIT_REPORT"))
            {
                holder.state_tv.setBackgroundResource(R.drawable.bf0202_type);
                holder.state_tv.setTextColor(Color.parseColor("#bf0202"));
                holder.state_tv.setText(installmentApplication.overdueProgressTxt);
                holder.state_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.state_tv.setVisibility(View.INVISIBLE);
            }
        else
        {
            holder.state_tv.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind. This way a reused row opens the application it
        // shows now, not the one it was first bound to.
        holder.rlContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, HasOverDueDetailActivity.class);
                intent.putExtra("applicationId", installmentApplication.applicationId);
                context.startActivity(intent);
            }
        });
        return ret;
    }

    /**
     * Caches the row's child views so that a bind only sets their text and state.
     */
    private class ViewHolder
    {
        TextView nameTv;

        TextView order_tv;

        TextView amount_tv;

        TextView over_due_tv;

        TextView state_tv;

        View rlContent;
    }

}
