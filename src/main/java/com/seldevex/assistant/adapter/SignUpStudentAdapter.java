/*
 * Shows sign-up members as rows with avatar, name, mobile, sign-up time, an optional referrer line
 * and a variable list of extra key/value fields. getView inflates or reuses a row and creates the
 * ViewHolder lazily with findViewById when the tag is empty. It then fills the holder from the
 * Member at that position. The extra fields come from extentionInfo, a JSON array of single-pair
 * objects that is parsed on every bind. Each non-empty pair becomes one inflated child row inside
 * extraContentLL.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.SignUpStudentBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.CircleImageView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpStudentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SignUpStudentBean.Member> memberList;

    /**
     * A context is required because the inflater and the row views depend on it; a null list
     * simply yields no rows.
     */
    public SignUpStudentAdapter(Context context, List<SignUpStudentBean.Member> memberList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView from being called.
        int ret = 0;
        if (memberList != null) {
            ret = memberList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (memberList != null) {
            ret = memberList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions and are not tied to any member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.bbzx_ta_item_sign_up_student, parent, false);
        }

        // The holder is keyed on the tag rather than on convertView being null, so any row that
        // lacks a tag gets one on first use.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headIv = (CircleImageView) ret.findViewById(R.id.head_icon);
            holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
            holder.mobileTv = (TextView) ret.findViewById(R.id.mobile_tv);
            holder.timeTv = (TextView) ret.findViewById(R.id.time_tv);
            holder.recommend_tv = (TextView) ret.findViewById(R.id.recommend_tv);
            holder.lineView = ret.findViewById(R.id.bbzx_ta_line_view);
            holder.extraContentLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_extra_content_ll);
            ret.setTag(holder);
        }

        SignUpStudentBean.Member member = memberList.get(position);
        // A null member leaves the recycled row's previous content in place; only non-null members
        // are drawn.
        if (member != null) {
            ImageLoader.getInstance().displayImage(member.memberHead, holder.headIv, ImageLoaderUtils.getPosterBgDefault());
            holder.nameTv.setText(member.memberName);
            holder.mobileTv.setText(member.memberMobile);
            holder.timeTv.setText(member.signUpTimeTxt);
            // Both branches set visibility, so a recycled row does not keep the referrer line of
            // an earlier member.
            if (!StringUtil.isEmpty(member.recommendInfo)) {
                holder.recommend_tv.setVisibility(View.VISIBLE);
                holder.recommend_tv.setText("推荐人：" + member.recommendInfo);
            }else {
                holder.recommend_tv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(member.extentionInfo)) {
                try {
                    // The line and container are shown and emptied before parsing because a
                    // recycled row still holds the child views added for its previous member.
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.extraContentLL.setVisibility(View.VISIBLE);
                    holder.extraContentLL.removeAllViews();

                    JSONArray jsonArray = new JSONArray(member.extentionInfo);
                    // An empty array such as "[]" hides the section again, the same as an empty
                    // string does.
                    if (jsonArray.length() < 1) {
                        holder.lineView.setVisibility(View.GONE);
                        holder.extraContentLL.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Iterator<String> keys = jsonObject.keys();
                            String key, value;
                            // The empty defaults make an object with no keys fall through to the
                            // skip below.
                            key = value = "";
                            // each entry holds a single key/value pair
                            if (keys.hasNext()) {
                                // Only the first key of each object is read; any further keys in
                                // that object are ignored.
                                key = keys.next();
                                value = jsonObject.getString(key);
                            }
                            // For [{"school":"No.1"},{"grade":""}], one row "school:" / "No.1" is
                            // added and the grade entry is skipped. If every entry is skipped, the
                            // section stays visible but empty.
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                continue;
                            }

                            // Each child is inflated against parent only to get its layout params,
                            // and is attached to extraContentLL, not to the list.
                            View extraContent = inflater.inflate(R.layout.bbzx_ta_item_sign_up_student_extra_content, parent, false);
                            TextView keyTv = (TextView) extraContent.findViewById(R.id.bbzx_ta_key_tv);
                            TextView valueTv = (TextView) extraContent.findViewById(R.id.bbzx_ta_value_tv);
                            keyTv.setText(key + ":");
                            valueTv.setText(value);

                            holder.extraContentLL.addView(extraContent);
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged; the section keeps the visibility set above
                    // and any rows added before the error.
                    e.printStackTrace();
                }
            } else {
                holder.lineView.setVisibility(View.GONE);
                holder.extraContentLL.setVisibility(View.GONE);
            }

        }
        return ret;
    }

    /**
     * A plain holder filled by findViewById and kept in the row's tag for as long as the row
     * exists.
     */
    private class ViewHolder {
        CircleImageView headIv;
        TextView nameTv;
        TextView mobileTv;
        TextView timeTv;
        TextView recommend_tv;
        View lineView;
        LinearLayout extraContentLL;
    }
}
