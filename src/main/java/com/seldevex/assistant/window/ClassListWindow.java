/*
 * Shows either classes or courses in a single full-screen ListView popup. setClassData or
 * setCourseData installs a fresh adapter over the given list and replaces whatever was shown. Each
 * notify method uses its own adapter field, which stays null until the matching set...Data call.
 * Rows show the item's label name in blue when its selected flag is set and in the 333 text color
 * otherwise. Row taps reach the caller through setCusItemClickListener, and a click on the root
 * layout dismisses.
 */
package com.seldevex.assistant.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CourseSimpleBean;

import java.util.List;

public class ClassListWindow  extends PopupWindow{

    private Activity mContext;
    private View anchor;
    private ListView listView;
    /**
     * Only the adapter set last is attached to listView, but both fields keep their reference
     * after the other is set.
     */
    private ClassAdapter classAdapter;
    private CourseAdapter courseAdapter;

    public ClassListWindow(Activity context,View anchor) {
        // Fills the screen both ways; the background drawable set in initView lets outside touches
        // be handled.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.anchor=anchor;
        mContext=context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_window_class_list, null);
        this.setContentView(rootView);
        listView= (ListView) rootView.findViewById(R.id.list_view);

        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // A click on the root layout dismisses the window.
        rootView.findViewById(R.id.wind_root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later edits to it show after
     * classNotifyDataSetChanged.
     */
    public void setClassData(List<ClassSimpleBean> list){
        classAdapter = new ClassAdapter(mContext,list);
        listView.setAdapter(classAdapter);
    }
    public void setCourseData(List<CourseSimpleBean> list){
        courseAdapter = new CourseAdapter(mContext,list);
        listView.setAdapter(courseAdapter);
    }
    /**
     * Calling this or classNotifyDataSetChanged before the matching set...Data call throws
     * NullPointerException, because the adapter field is still null.
     */
    public void courseNotifyDataSetChanged(){
        courseAdapter.notifyDataSetChanged();
    }
    public void classNotifyDataSetChanged(){
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Only delegates to PopupWindow; setCusOnDismissListener routes through it.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public void setCusOnDismissListener(OnDismissListener onDismissListener){
        this.setOnDismissListener(onDismissListener);
    }

    public void cusShowAsDropDown() {
        showAsDropDown(anchor);
    }
    /**
     * Positions index into whichever list was set last.
     */
    public void setCusItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * A null list counts as empty and makes getItem return null; the item id is the position.
     */
    class ClassAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ClassSimpleBean> items;

        public ClassAdapter(Context context, List<ClassSimpleBean> items) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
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
            return position;
        }

        /**
         * Reuses convertView when one is given and caches the name TextView in a ViewHolder stored
         * as the view tag, so findViewById runs once per inflated row. The color is set on both
         * branches because a recycled row may still carry the previous item's color. A null bean
         * leaves the row's old text and color.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;

            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_class_name, parent, false);
            }

            ViewHolder holder = (ViewHolder) ret.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
                ret.setTag(holder);
            }
            ClassSimpleBean classBean = items.get(position);
            if (classBean != null) {
                if (classBean.selected){
                    holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.bbzx_ta_text_color_blue));
                }else {
                    holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.bbzx_ta_text_color_333));
                }
                holder.nameTv.setText(classBean.classLabelName);
            }
            return ret;
        }

        private class ViewHolder{
            TextView nameTv;
        }
    }

    /**
     * Mirrors ClassAdapter for CourseSimpleBean, using the same item layout and showing
     * courseLabelName.
     */
    class CourseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CourseSimpleBean> items;

        public CourseAdapter(Context context, List<CourseSimpleBean> items) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;

            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_class_name, parent, false);
            }

            ViewHolder holder = (ViewHolder) ret.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
                ret.setTag(holder);
            }

            // As with class rows, the color is reset on every bind so that recycled views do not
            // keep a stale highlight.
            CourseSimpleBean courseBean = items.get(position);
            if (courseBean!= null) {
                if (courseBean.selected){
                    holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.bbzx_ta_text_color_blue));
                }else {
                    holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.bbzx_ta_text_color_333));
                }
                holder.nameTv.setText(courseBean.courseLabelName);
            }
            return ret;
        }

        private class ViewHolder{
            TextView nameTv;
        }
    }
}
