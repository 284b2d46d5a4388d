/*
 * Shows a list of courses, each row with a checkbox image, name, tuition, logo and an editable
 * coupon price. Edits go through a per-row TextWatcher. The watcher resets an empty, zero or
 * above-tuition price to the tuition and writes the result into both the contents map and the
 * course's couponPrice. Checkbox taps are forwarded with the row position to an OnImteclick
 * listener, but only when isEdit is non-zero; the caller changes isSelected and refreshes. The
 * clamping in onTextChanged only runs after the public isfirst flag is set to false.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.util.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class SetCourseLimitAdapter extends BaseAdapter {
    private List<ActivityCourseBean.Major> majorIdList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Maps row position to the price text last entered there; it is read back when the row is
     * rebound, so typed prices survive list redraws.
     */
    public HashMap<Integer, String> contents = new HashMap<>();
    /**
     * While this is true, onTextChanged skips its range check and only afterTextChanged records
     * values.
     */
    public boolean isfirst = true;
    /**
     * A value of 0 leaves the price field's layout default untouched and attaches no checkbox
     * click handler.
     */
    public int isEdit;

    public SetCourseLimitAdapter(Context context, List<ActivityCourseBean.Major> qRCodeList , int isEdit) {
        this.inflater = LayoutInflater.from(context);
        this.majorIdList = qRCodeList;
        this.context = context;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return majorIdList.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (majorIdList != null) {
            object = majorIdList.get(position);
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
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.set_course_limit_item, parent, false);
            holder.checkbox_iv = (ImageView) convertView.findViewById(R.id.checkbox_iv);
            holder.edit = (EditText) convertView.findViewById(R.id.edit);
            holder.course_name_tv = (TextView) convertView.findViewById(R.id.course_name_tv);
            holder.full_people_tv = (TextView) convertView.findViewById(R.id.full_people_tv);
            holder.current_price_tv = (TextView) convertView.findViewById(R.id.current_price_tv);
            holder.edit.addTextChangedListener(new MyTextChangedListener(holder, contents));
            holder.course_iv = (ImageView) convertView.findViewById(R.id.course_iv);
            holder.edit_ll = (LinearLayout) convertView.findViewById(R.id.edit_ll);
            holder.checkbox_ll = (LinearLayout) convertView.findViewById(R.id.checkbox_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is set before any setText on this field, because each setText fires the watcher,
        // which uses the tag to find its course.
        holder.edit.setTag(Integer.valueOf(position));
        ActivityCourseBean.Major codeBean = majorIdList.get(position);
        // An isSelected of 1 shows the checked image; any other value shows the unchecked one.
        if (codeBean.isSelected == 1) {

            holder.checkbox_iv.setBackgroundResource(R.drawable.bbzx_ims_checked);
        }else{

            holder.checkbox_iv.setBackgroundResource(R.drawable.bbzx_ims_unchecked);
        }
        if (isEdit != 0){
            holder.edit.setEnabled(true);


            holder.checkbox_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onImteclick != null)
                        onImteclick.OnPos(position);
                }
            });
        }

        holder.course_name_tv.setText(codeBean.majorName);
        // The tuition is cast to int, so any fractional part is dropped from the displayed price.
        holder.current_price_tv.setText(""+(int)codeBean.tuition);
        holder.edit.setText(""+codeBean.couponPrice);
        if (!TextUtils.isEmpty(codeBean.majorLogo))
            ImageLoader.getInstance().displayImage(codeBean.majorLogo, holder.course_iv, ImageLoaderUtils.getPosterBgDefault());
        // A stored entry overrides couponPrice. Otherwise the clear fires afterTextChanged with
        // empty text, which puts the tuition back into the field and into contents.
        if (!TextUtils.isEmpty(contents.get(position))){
            holder.edit.setText(contents.get(position));
        }else{
            holder.edit.getEditableText().clear();
        }
        return convertView;
    }
    private class ViewHolder {

        ImageView checkbox_iv;

        EditText edit;
        TextView course_name_tv;

        TextView full_people_tv;
        ImageView course_iv;
        TextView current_price_tv;
        LinearLayout edit_ll;
        LinearLayout checkbox_ll;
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
            // With tuition 200, entering 0 or 250 resets the text to "200" and couponPrice to 200,
            // while 150 is left as typed.
            if (!isfirst){
                int poi = (Integer) holder.edit.getTag();
                if (s.toString().isEmpty()){
                    holder.edit.setText(""+(int)majorIdList.get(poi).tuition);
                    majorIdList.get(poi).couponPrice = (int)majorIdList.get(poi).tuition;
                }else{
                    // Text that is not a plain integer makes Integer.parseInt throw
                    // NumberFormatException, and nothing here catches it.
                    int status = Integer.parseInt(s.toString());
                    if (status == 0 || status >(int)majorIdList.get(poi).tuition){
                        holder.edit.setText(""+(int)majorIdList.get(poi).tuition);
                        majorIdList.get(poi).couponPrice = (int)majorIdList.get(poi).tuition;
                    }
                }


            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The identity check makes the watcher act only when the Editable still belongs to
            // this row's field.
            if(holder != null && contents != null && s == holder.edit.getText()){
                int poi = (Integer) holder.edit.getTag();
                if (s.toString().isEmpty()){
                    holder.edit.setText(""+(int)majorIdList.get(poi).tuition);
                    majorIdList.get(poi).couponPrice = (int)majorIdList.get(poi).tuition;
                    contents.put(poi,""+ (int)majorIdList.get(poi).tuition);
                }else {
                    // Non-empty text is stored as typed and parsed into couponPrice; the parse
                    // fails the same way on non-numeric input.
                    contents.put(poi, s.toString());
                    int status = Integer.parseInt(s.toString());
                    majorIdList.get(poi).couponPrice = status;
                }
            }
        }
    }
    /**
     * Checked for null before use, so checkbox taps do nothing until setOnImteclick is called.
     */
    private OnImteclick onImteclick;

    public void setOnImteclick(OnImteclick onImteclick) {
        this.onImteclick = onImteclick;
    }

    public interface OnImteclick {

        /**
         * Receives the tapped row's position.
         */
        void OnPos(int poi);
    }

}
