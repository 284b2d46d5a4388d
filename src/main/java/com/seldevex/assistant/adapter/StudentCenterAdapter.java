/*
 * Shows student archive rows with avatar, name, time, course and class, a reminder icon and a
 * check icon. Tapping a row flips that student's checked flag and reports it to a
 * CusOnItemClickListener. Search runs through getFilter: the constraint string is split into a
 * name, a class id and a course id, and the matching students replace the displayed list. The
 * filter keeps the list the adapter held when getFilter was first called, so every search runs
 * over that full list and not over the previous result.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生档案列表Adapter
 */
public class StudentCenterAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private CusOnItemClickListener cusOnItemClickListener;
    private Context context;
    /**
     * Starts as the caller's list, and publishResults later swaps it for each search result.
     */
    private List<ArchiveStudentBean> mStudentList;//当前显示的数据
    /**
     * Created once on the first getFilter call and then reused.
     */
    private StudentFilter filter;//搜索过滤器


    public StudentCenterAdapter(Context context, List<ArchiveStudentBean> memberList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mStudentList = memberList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return mStudentList == null ? 0 : mStudentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudentList == null ? null : mStudentList.get(position);
    }

    public void setCusOnItemClickListener(CusOnItemClickListener cusOnItemClickListener) {
        this.cusOnItemClickListener = cusOnItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取是否全选
     *
     * @return true全选
     */
    public boolean isAllSelected() {
        // Counts checked students from the start of the list and stops at the first unchecked one.
        // For example, with flags true, false, true the count stops at 1, which is not 3, so the
        // result is false. An empty or null list also gives false.
        if (mStudentList != null && mStudentList.size() > 0) {
            int checkedCount = 0;
            // 统计从头开始连续勾选的数量，判断是否等于总数
            for (int i = 0; i < mStudentList.size(); i++) {
                if (mStudentList.get(i).checked) {
                    checkedCount = checkedCount + 1;
                } else {
                    break;
                }
            }
            if (checkedCount == mStudentList.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前数据
     *
     * @return 当前显示的数据
     */
    public List<ArchiveStudentBean> getData() {
        return mStudentList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        // A recycled view is reused as it is; the holder is built only when the view has no tag
        // yet.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.bbzx_ta_item_student_archive, parent, false);
        }
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headIv = (CircleImageView) itemView.findViewById(R.id.item_head_icon);
            holder.nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            holder.timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            holder.remindIv = (ImageView) itemView.findViewById(R.id.remind_iv);
            holder.checkIv = (ImageView) itemView.findViewById(R.id.check_iv);
            holder.classCourseTv = (TextView) itemView.findViewById(R.id.class_course_tv);
            holder.itemContentRl = itemView.findViewById(R.id.item_content_rl);
            // The check icon is made visible for every row when its holder is first created.
            holder.checkIv.setVisibility(View.VISIBLE);
            itemView.setTag(holder);
        }
        final ArchiveStudentBean archiveStudentBean = mStudentList.get(position);
        // A null entry leaves the recycled row showing the previous student's data and sets no
        // click listener.
        if (archiveStudentBean != null) {
            ImageLoader.getInstance().displayImage(archiveStudentBean.studentAvatar,
                    holder.headIv, ImageLoaderUtils.getHeadDefault());
            // Rows with bindStatus 0, 1 or 2 show the reminder icon and rows with 3 or more hide
            // it; both branches set visibility so recycled rows are reset.
            if (archiveStudentBean.bindStatus < 3) {
                holder.remindIv.setVisibility(View.VISIBLE);
            } else {
                holder.remindIv.setVisibility(View.GONE);
            }
            holder.nameTv.setText(archiveStudentBean.studentName);
            holder.timeTv.setText(archiveStudentBean.addTime);
            holder.classCourseTv.setText(archiveStudentBean.courseName + "  |  " + archiveStudentBean.className);
            if (archiveStudentBean.checked) {
                holder.checkIv.setImageResource(R.mipmap.bbzx_ta_check_icon);
            } else {
                holder.checkIv.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
            }
            final ViewHolder finalHolder = holder;
            final View finalConvertView = itemView;
            // A listener is set on every bind, so a recycled row always acts on its current
            // position.
            holder.itemContentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap changes nothing, not even the checked flag.
                    if (cusOnItemClickListener != null) {
                        // Reads the list at tap time, so the entry at this position in the list
                        // shown at that moment is the one toggled.
                        ArchiveStudentBean temp = mStudentList.get(position);
                        temp.checked = !temp.checked;
                        // The icon is changed directly on the holder, so the row updates without
                        // notifyDataSetChanged.
                        if (temp.checked) {
                            finalHolder.checkIv.setImageResource(R.mipmap.bbzx_ta_check_icon);
                        } else {
                            finalHolder.checkIv.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
                        }
                        cusOnItemClickListener.cusItemClick(finalConvertView, temp.checked, position);
                    }
                }
            });
        }

        return itemView;
    }

    @Override
    public Filter getFilter() {
        // The filter captures the list shown at this moment; a list passed in later by other means
        // is not seen by an existing filter.
        if (filter == null) {
            //对数据集合进行过滤/筛选。这个方法里可以预先对数据进行加工，或得到满足一定要求的子集合。
            filter = new StudentFilter(mStudentList);
        }

        return filter;
    }

    public class ViewHolder {
        CircleImageView headIv;
        TextView nameTv;
        TextView timeTv;
        ImageView remindIv;
        TextView classCourseTv;
        public ImageView checkIv;
        View itemContentRl;
    }

    public interface CusOnItemClickListener {
        void cusItemClick(View view, boolean isChecked, int position);
    }

    /**
     * Filters the full student list by name substring, class id and course id, and publishes the
     * result as the adapter's new list.
     */
    private class StudentFilter extends Filter {
        //该列表应当和adapter中的数据集是同一个对象：
        //因为filter需要从原始数据中筛选出符合一定条件的子集，显然应该基于所有的原始数据进行筛选；
        //同时，筛选结果又必需及时显示在listview中，那么这个数据集对象自然应该是adapter中正在显示的那个集合对象啦！
        private List<ArchiveStudentBean> originalDataList;

        public StudentFilter(List<ArchiveStudentBean> list) {
            originalDataList = list;
        }

        public List<ArchiveStudentBean> getOriginalDataList() {
            return originalDataList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // An empty or null constraint returns null, and publishResults then leaves the shown
            // list unchanged.
            if (constraint == null || constraint.length() <= 0) {
                return null;
            }

            //按照一定的规则（算法）筛选符合要求的数据，把这些数据存在FilterResults 对象中
            String[] paramName = constraint.toString().split(",");
            if (paramName != null && paramName.length == 3) {
                long classId = Long.parseLong(paramName[1]);
                long courseId = Long.parseLong(paramName[2]);
                return matchingSearch(paramName[0], classId, courseId);
            } else {
                return null;
            }
        }

        private FilterResults matchingSearch(String studentName, long classId, long courseId) {
            FilterResults results = new FilterResults();
            // 无过滤条件，显示全部数据
            if (TextUtils.isEmpty(studentName) && classId < 1 && courseId < 1) {
                results.values = originalDataList;
                results.count = originalDataList.size();
            } else {
                // The seven branches below cover each mix of a given name, class and course.
                // Exactly one branch runs and fills this list.
                List<ArchiveStudentBean> mList = new ArrayList<>();
                // 全选搜索（名称，班级，课程）
                if (!TextUtils.isEmpty(studentName) && classId > 0 && courseId > 0) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (!TextUtils.isEmpty(m.studentName)
                                && m.studentName.contains(studentName)) {
                            if (m.classIds != null && m.classIds.size() > 0 && m.courseIds != null && m.courseIds.size() > 0
                                    && m.classIds.contains(classId)
                                    && m.courseIds.contains(courseId)) {
                                mList.add(m);
                            }
                        }
                    }
                }
                // 名称和课程搜索（名称,课程）
                else if (!TextUtils.isEmpty(studentName) && classId < 1 && courseId > 0) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (!TextUtils.isEmpty(m.studentName)
                                && m.studentName.contains(studentName)) {
                            if (m.courseIds != null && m.courseIds.size() > 0
                                    && m.courseIds.contains(courseId)) {
                                mList.add(m);
                            }
                        }
                    }
                }
                // 名称和班级搜索（名称，班级）
                else if (!TextUtils.isEmpty(studentName) && classId > 0 && courseId < 1) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (!TextUtils.isEmpty(m.studentName)
                                && m.studentName.contains(studentName)) {
                            if (m.classIds != null && m.classIds.size() > 0
                                    && m.classIds.contains(classId)) {
                                mList.add(m);
                            }
                        }
                    }
                }
                // 课程和班级搜索（课程，班级）
                else if (TextUtils.isEmpty(studentName) && classId > 0 && courseId > 0) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (m.classIds != null && m.classIds.size() > 0 && m.courseIds != null && m.courseIds.size() > 0
                                && m.classIds.contains(classId)
                                && m.courseIds.contains(courseId)) {
                            mList.add(m);
                        }
                    }
                }
                // 名称搜索(姓名)
                else if (!TextUtils.isEmpty(studentName) && classId < 1 && courseId < 1) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (!TextUtils.isEmpty(m.studentName)
                                && m.studentName.contains(studentName)) {
                            mList.add(m);
                        }
                    }
                }
                // 班级搜索
                else if (TextUtils.isEmpty(studentName) && classId > 0 && courseId < 1) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (m.classIds != null && m.classIds.size() > 0 && m.classIds.contains(classId)) {
                            mList.add(m);
                        }
                    }
                }
                // 课程搜索
                else if (TextUtils.isEmpty(studentName) && classId < 1 && courseId > 0) {
                    for (ArchiveStudentBean m : originalDataList) {
                        if (m.courseIds != null && m.courseIds.size() > 0 && m.courseIds.contains(courseId)) {
                            mList.add(m);
                        }
                    }
                }

                results.values = mList;
                results.count = mList.size();
            }

            return results;
        }

        //返回过滤结果中，把缓冲集合的数据全部替换掉adapter中原有的数据
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result, from an empty or malformed constraint, keeps the current list.
            if (results == null) {
                return;
            }
            List<ArchiveStudentBean> MList = (List<ArchiveStudentBean>) results.values;
            // The result becomes the displayed list, while originalDataList inside the filter
            // stays the full list for later searches.
            mStudentList = MList;
            notifyDataSetChanged();
        }

    }

}
