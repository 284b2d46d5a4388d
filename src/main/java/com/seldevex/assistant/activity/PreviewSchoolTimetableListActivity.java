/*
 * Shows an arranged course schedule as an expandable list of days, each expanded to its sections,
 * lets the user move one section to another date, and uploads the result. initData copies the days
 * from the intent's ArrangeCourseBean into mClassScheduleList, and the adapter holds that same
 * list, so edits made here followed by notifyDataSetChanged or a new adapter redraw it. A child
 * click stores the tapped group and child positions and opens a date-only ChangeYearTimeDialog.
 * Its onClick callback reads those positions to move the section, either into an existing day in
 * start-time order or into a day placed in date order. The save button serializes the whole list,
 * signs it and posts it.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ArrangeCourseBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SectionCourseDate;
import com.seldevex.assistant.domain.SingleDayCourseDate;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.DateUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览课表
 */
public class PreviewSchoolTimetableListActivity extends BaseActivity
        implements ExpandableListView.OnGroupClickListener, View.OnClickListener, ExpandableListView.OnChildClickListener, ChangeYearTimeDialog.OnChangeTimeListener {
    private TextView classInfoTv;
    private TextView remainLessonTv;
    private ExpandableListView expandableListView;
    private PreviewSchoolTimetableAdapter adapter;
    /**
     * Days in display order; the adapter is built on this same list object, so it is changed in
     * place and never replaced.
     */
    List<SingleDayCourseDate> mClassScheduleList = new ArrayList<SingleDayCourseDate>();
    /**
     * Created once in onBindView with the hour and minute wheels hidden, and reused for every
     * child click.
     */
    private ChangeYearTimeDialog changeTimeDialog;
    //记录当前调整的分组位子
    private int adjustGroupPosition;
    //记录当前调整的孩子位子
    private int adjustChildPosition;
    //开课时间(传递过来的)
    private Date mStateLessionDate;
    /**
     * Both ids come from the intent, default to 0 when absent, and are sent unchanged in submit.
     */
    private long courseId;
    private long classId;//班级id


    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_school_timetable_list;
    }

    @Override
    public void onBindView() {
        // initData writes into classInfoTv, remainLessonTv and the adapter created here, so this
        // method has to run before it.
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        classInfoTv = (TextView) findViewById(R.id.class_tv);
        TextView lessonAmountTv = (TextView) findViewById(R.id.lesson_amount_tv);
        remainLessonTv = (TextView) findViewById(R.id.remain_course_count_tv);
        TextView saveTv = (TextView) findViewById(R.id.save_tv);
        View contentView = findViewById(R.id.content_ll);
        contentView.setVisibility(View.VISIBLE);
        titleTv.setText("预览课表");
        lessonAmountTv.setText("总计课时：");
        expandableListView = (ExpandableListView) findViewById(R.id.expand_list);
        // The adapter is bound while the list is still empty; initData fills the list and notifies
        // it.
        adapter = new PreviewSchoolTimetableAdapter(this, mClassScheduleList);
        expandableListView.setAdapter(adapter);
        saveTv.setVisibility(View.VISIBLE);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);
        saveTv.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        changeTimeDialog = new ChangeYearTimeDialog(this);
        // Only year, month and day can be picked, so the callback's hours and min arguments carry
        // nothing used here.
        changeTimeDialog.setHourWheelViewViewVisible(View.GONE);
        changeTimeDialog.setMinuteWheelViewViewVisible(View.GONE);
        changeTimeDialog.setOnChangeTimeListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        classId = intent.getLongExtra("classId", 0);
        courseId = intent.getLongExtra("courseId", 0);
        String className = intent.getStringExtra("className");//班级名称
        String courseName = intent.getStringExtra("courseName");//课程名称
        String classLocation = intent.getStringExtra("classLocation");//上课地点
        String startClassDate = intent.getStringExtra("startClassDate");//开课时间
        int mTotalLesson = intent.getIntExtra("mTotalLesson", -1);//剩余课时
        // Missing string extras show up as the text "null" through string concatenation.
        classInfoTv.setText("班级：" + className + "\n课程：" + courseName + "\n开课时间：" + startClassDate + "\n上课地点：" + classLocation);
        // Shows -1 when the extra is absent.
        remainLessonTv.setText(mTotalLesson + "");
        ArrangeCourseBean arrangeCourseBean = (ArrangeCourseBean) intent.getSerializableExtra("arrangCourse");
        // Without a bean or its day list, the list stays empty and nothing is shown.
        if (arrangeCourseBean != null && arrangeCourseBean.singleDayCourseDates != null) {
            // This start date becomes the earliest date the dialog callback accepts for a move.
            mStateLessionDate = arrangeCourseBean.startLessDate;
            mClassScheduleList.addAll(arrangeCourseBean.singleDayCourseDates);
            adapter.notifyDataSetChanged();
            // Every day is expanded here because group clicks are consumed in onGroupClick, so the
            // user cannot expand them.
            for (int i = 0; i < mClassScheduleList.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.save_tv:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 保存排课
     */
    private void submit() {
        // The offline check returns before the loading HUD appears, so there is nothing to
        // dismiss.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD is dismissed in onResponse, in onFailure and in the JSONException catch,
        // covering every path after this point.
        SimpleHUD.showLoadingMessage(this, "正在处理...", false);

        // Envelope shape: from, version, params and sign, with params holding classId, courseId
        // and classSchedule.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("classId", classId);//班级id
            params.put("courseId", courseId);//课程id
            JSONArray classScheduleArray = new JSONArray();
            for (int i = 0; i < mClassScheduleList.size(); i++) {
                JSONObject jsObject = new JSONObject();
                SingleDayCourseDate singleDayCourseDate = mClassScheduleList.get(i);
                // Day dates are sent as yyyy/MM/dd, while sections send 24-hour start and end
                // times from formatHM24 plus their lesson count.
                jsObject.put("classDate", DateUtils.format(singleDayCourseDate.date, "yyyy/MM/dd"));//上课日期
                List<SectionCourseDate> sectionCourseDateList = singleDayCourseDate.sectionCourseDateList;
                JSONArray sectionListArray = new JSONArray();
                for (int j = 0; j < sectionCourseDateList.size(); j++) {
                    SectionCourseDate sectionCourseDate = sectionCourseDateList.get(j);
                    JSONObject sectionObject = new JSONObject();
                    sectionObject.put("sectionStartTime", DateUtils.formatHM24(sectionCourseDate.sectionDateStartTime));//分节开始时间
                    sectionObject.put("sectionEndTime", DateUtils.formatHM24(sectionCourseDate.sectionDateEndTime));//分节结束时间
                    sectionObject.put("sectionLessonNum", sectionCourseDate.sectionLessonNum);//分节课时
                    sectionListArray.put(sectionObject);
                }
                jsObject.put("sectionList", sectionListArray);
                classScheduleArray.put(jsObject);
            }
            params.put("classSchedule", classScheduleArray);
            jsonObject.put("params", params);
            // The sign covers this exact serialized string, so params must not change after this
            // line; the envelope embeds the same object.
            String paramString = params.toString();
            // sign is the md5 of the params JSON text followed by SIGN_MDD5_KEY.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);//对params做md5签名
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_CLASS_COURSE_LESS_SCHEDULE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // A null or unparsable response only dismisses the HUD, without any message.
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null) {
                            // Success needs both code "0000" and status "B0000"; another status
                            // under "0000" shows data.txt, and any other code shows nothing.
                            if ("0000".equals(commonBean.code) && commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {//提交成功，刷新班级列表
                                    // Posts a "refreshClassListAndFinish" ArchiveCourseEventbus on
                                    // the default EventBus before closing this screen, so
                                    // subscribers can refresh the class list.
                                    ArchiveCourseEventbus event = new ArchiveCourseEventbus("refreshClassListAndFinish");
                                    EventBus.getDefault().post(event);
                                    PreviewSchoolTimetableListActivity.this.finish();
                                    Toast.makeText(PreviewSchoolTimetableListActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                } else {//提交失败
                                    Toast.makeText(PreviewSchoolTimetableListActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(PreviewSchoolTimetableListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // When building the JSON fails, no request is sent and the user gets no message.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so the list never collapses or expands a day
        // itself.
        return true;
    }

    /**
     * The positions are saved before the dialog opens because the date callback reads them; they
     * point at the tapped section only while the list is unchanged.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //第一天只有一节课时不能调整时间
        adjustGroupPosition = groupPosition;
        adjustChildPosition = childPosition;
        SingleDayCourseDate singleDayCourseDate = mClassScheduleList.get(adjustGroupPosition);
        List<SectionCourseDate> sectionCourseDateList = singleDayCourseDate.sectionCourseDateList;
        if (adjustGroupPosition == 0) {
            if (sectionCourseDateList.size() == 1) {
                return true;
            }
        }
        changeTimeDialog.show();
        // Returns true on both paths, so the click counts as handled whether or not the dialog
        // opens.
        return true;
    }

    /**
     * 调整完时间后回调
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @param hours 未使用
     * @param min   未使用
     */
    @Override
    public void onClick(int year, int month, int day, int hours, int min) {
        // The date is parsed from unpadded "year-month-day" text built from the dialog values.
        Date adjustDate = DateUtils.parseDate(year + "-" + month + "-" + day);//调整到目标时间
        // A date before the start date is refused with the same message used for time conflicts.
        if (DateUtils.compareByDate(adjustDate, mStateLessionDate) < 0) {
            Toast.makeText(this, "您选择的时间与原有课表时间冲突，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // Linear search for a day with the same calendar date; the first match wins and -1 means
        // none.
        int compareIndex = -1;//拿来比较时间找对应的分组用
        for (int i = 0; i < mClassScheduleList.size(); i++) {
            SingleDayCourseDate singleDayCourseDate = mClassScheduleList.get(i);
            if (DateUtils.compareByDate(adjustDate, singleDayCourseDate.date) == 0) {
                compareIndex = i;
                break;
            }
        }
        //存在相同日期
        if (compareIndex != -1) {
            SingleDayCourseDate singleDayCourseDate = mClassScheduleList.get(compareIndex);//确定存在相同日期的一天的课
            SingleDayCourseDate currentAdjustCourseDate = mClassScheduleList.get(adjustGroupPosition);//选中的一天的课
            SectionCourseDate currentAdjustSectionDate = currentAdjustCourseDate.sectionCourseDateList.get(adjustChildPosition);//选中单节课
            // Both argument orders are tested because isSectionConflict only checks where the
            // first section's start or end falls: moving 09:00-11:00 onto a day holding
            // 09:30-10:00 fails the first order but is caught by the second. A section also
            // conflicts with itself, so picking its own day is refused.
            for (int i = 0; i < singleDayCourseDate.sectionCourseDateList.size(); i++) {
                SectionCourseDate compareSectionDate = singleDayCourseDate.sectionCourseDateList.get(i);
                if (isSectionConflict(currentAdjustSectionDate, compareSectionDate) || isSectionConflict(compareSectionDate, currentAdjustSectionDate)) {
                    Toast.makeText(this, "您选择的时间与原有课表时间冲突，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Totals move by the section's lesson count: moving a 2-lesson section from a 4-lesson
            // day to a 3-lesson day leaves 2 and 5.
            singleDayCourseDate.totalLesson += currentAdjustSectionDate.sectionLessonNum;//修改目标分组的总课时
            currentAdjustCourseDate.totalLesson -= currentAdjustSectionDate.sectionLessonNum;//修改当前调整分组的总课时
            // int overload, so the child is removed by position, not by value.
            currentAdjustCourseDate.sectionCourseDateList.remove(adjustChildPosition);//移除当前调整分组子项
            // Inserts before the first section that starts later; with sections at 08:00 and
            // 14:00, a 10:00 section lands at index 1. Equal starts never reach this loop because
            // the conflict check refuses them.
            for (int i = 0; i < singleDayCourseDate.sectionCourseDateList.size(); i++) {
                SectionCourseDate compareSectionDate = singleDayCourseDate.sectionCourseDateList.get(i);
                if (DateUtils.compareByDateTime(currentAdjustSectionDate.sectionDateStartTime, compareSectionDate.sectionDateStartTime) < 0) {
                    singleDayCourseDate.sectionCourseDateList.add(i, currentAdjustSectionDate);
                    // An emptied source day is dropped; adjustGroupPosition still points at it
                    // because only the target day's section list changed, not the group order.
                    if (currentAdjustCourseDate.sectionCourseDateList.size() == 0) {
                        mClassScheduleList.remove(adjustGroupPosition);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                // The last section was reached without a later start, so the moved section is
                // appended.
                if (i == (singleDayCourseDate.sectionCourseDateList.size() - 1)) {
                    singleDayCourseDate.sectionCourseDateList.add(singleDayCourseDate.sectionCourseDateList.size(), currentAdjustSectionDate);
                    if (currentAdjustCourseDate.sectionCourseDateList.size() == 0) {
                        mClassScheduleList.remove(adjustGroupPosition);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // The date-ordered insertion below applies only when no day matched.
            return;
        }
        //不存在相同的日期
        int week = DateUtils.getWeekOfDate(adjustDate);
        if (week == 0) {
            week = 7;
        }
        SingleDayCourseDate currentAdjustCourseDate = mClassScheduleList.get(adjustGroupPosition);
        // With a single section, the day object itself is reused: it is redated and taken out so
        // the loop below puts it back in date order.
        if (currentAdjustCourseDate.sectionCourseDateList.size() == 1) {//原有的这一天只有一节课
            currentAdjustCourseDate.date = adjustDate;
            currentAdjustCourseDate.week = week;
            mClassScheduleList.remove(adjustGroupPosition);
        } else if (currentAdjustCourseDate.sectionCourseDateList.size() > 1) {//原有的这一天有多节课
            currentAdjustCourseDate = new SingleDayCourseDate();
            currentAdjustCourseDate.date = adjustDate;
            currentAdjustCourseDate.week = week;
            SectionCourseDate tempSectionCourse = mClassScheduleList.get(adjustGroupPosition).sectionCourseDateList.get(adjustChildPosition);
            currentAdjustCourseDate.sectionCourseDateList = new ArrayList<>();
            currentAdjustCourseDate.sectionCourseDateList.add(tempSectionCourse);
            currentAdjustCourseDate.totalLesson = tempSectionCourse.sectionLessonNum;//把当前调整的一节课赋值给新的时间，并且设置这一天只有一节课的总课时
            mClassScheduleList.get(adjustGroupPosition).totalLesson = mClassScheduleList.get(adjustGroupPosition).totalLesson - tempSectionCourse.sectionLessonNum;//把当前这一天的总课时减少
            mClassScheduleList.get(adjustGroupPosition).sectionCourseDateList.remove(adjustChildPosition);//原有分组中移除此节课
        }
        // Inserts before the first day with a later date, or appends after the last day.
        for (int i = 0; i < mClassScheduleList.size(); i++) {
            SingleDayCourseDate compareSingleDay = mClassScheduleList.get(i);
            if (DateUtils.compareByDateTime(currentAdjustCourseDate.date, compareSingleDay.date) < 0) {
                mClassScheduleList.add(i, currentAdjustCourseDate);
                break;
            }
            if (i == (mClassScheduleList.size() - 1)) {
                mClassScheduleList.add(mClassScheduleList.size(), currentAdjustCourseDate);
                break;
            }
        }
        // A new adapter is set and every group is expanded again, because group clicks are
        // consumed and the user cannot expand them.
        adapter = new PreviewSchoolTimetableAdapter(this, mClassScheduleList);
        expandableListView.setAdapter(adapter);
        for (int i = 0; i < mClassScheduleList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 查看是否上课时间冲突
     *
     * @param currentSectionCourseDate 要比较的当前课程
     * @param compareSection           比较的课程
     * @return false 没有冲突 true 有冲突
     */
    private boolean isSectionConflict(SectionCourseDate currentSectionCourseDate, SectionCourseDate compareSection) {
        long startTimeFirst = DateUtils.compareByDateTime(currentSectionCourseDate.sectionDateStartTime, compareSection.sectionDateStartTime);
        long startTimeSecond = DateUtils.compareByDateTime(compareSection.sectionDateEndTime, currentSectionCourseDate.sectionDateStartTime);
        if (startTimeFirst >= 0 && startTimeSecond > 0) {//重叠种类1
            return true;
        }
        long endTimeFirst = DateUtils.compareByDateTime(currentSectionCourseDate.sectionDateEndTime, compareSection.sectionDateStartTime);
        long endTimeSecond = DateUtils.compareByDateTime(compareSection.sectionDateEndTime, currentSectionCourseDate.sectionDateEndTime);
        if (endTimeFirst > 0 && endTimeSecond >= 0) {//重叠种类2
            return true;
        }
        return false;
    }

    /**
     * Renders the activity's day list directly, with one header per day and one row per section,
     * and keeps no copy of it.
     */
    class PreviewSchoolTimetableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<SingleDayCourseDate> mGroupList;


        public PreviewSchoolTimetableAdapter(Context context, List<SingleDayCourseDate> mGroupList) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.mGroupList = mGroupList;
        }

        @Override
        public int getGroupCount() {
            return mGroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int length = 0;
            // A null or empty section list counts as 0 children.
            List<SectionCourseDate> sectionCourseDateList = mGroupList.get(groupPosition).sectionCourseDateList;
            if (sectionCourseDateList != null && sectionCourseDateList.size() > 0) {
                length = sectionCourseDateList.size();
            }
            return length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroupList.get(groupPosition).sectionCourseDateList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView and caches its child views in a holder stored as the tag, so
            // findViewById runs once per inflated row.
            View ret = convertView;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_group_school_timetable, parent, false);
            }
            GroupHolder groupHolder = (GroupHolder) ret.getTag();
            if (groupHolder == null) {
                groupHolder = new GroupHolder();
                groupHolder.topView = ret.findViewById(R.id.top_view);
                groupHolder.timeTv = (TextView) ret.findViewById(R.id.time_tv);
                groupHolder.classLessonNumTv = (TextView) ret.findViewById(R.id.class_lesson_num_tv);
                ret.setTag(groupHolder);
            }
            // The top_view above the header is hidden only for the first day.
            if (groupPosition == 0) {
                groupHolder.topView.setVisibility(View.GONE);
            } else {
                groupHolder.topView.setVisibility(View.VISIBLE);
            }
            SingleDayCourseDate singleDayCourseDate = mGroupList.get(groupPosition);
            if (singleDayCourseDate != null) {
                // Header reads the date as yyyy-MM-dd followed by 周 and the weekday character,
                // plus the day's total with 课时.
                groupHolder.timeTv.setText(DateUtils.format(singleDayCourseDate.date, "yyyy-MM-dd") + "  周" + getWeek(singleDayCourseDate.week));
                groupHolder.classLessonNumTv.setText(singleDayCourseDate.totalLesson + "课时");
            }
            return ret;
        }

        class GroupHolder {
            public View topView;
            public TextView timeTv;
            public TextView classLessonNumTv;
        }

        /**
         * 根据代号获取周几
         *
         * @param week 周几代号
         * @return 周几
         */
        private String getWeek(int week) {
            // Maps 1 to 6 to 一 through 六 and 7 to 日; any other value yields null.
            String strWeek = null;
            switch (week) {
                case 1:
                    strWeek = "一";
                    break;
                case 2:
                    strWeek = "二";
                    break;
                case 3:
                    strWeek = "三";
                    break;
                case 4:
                    strWeek = "四";
                    break;
                case 5:
                    strWeek = "五";
                    break;
                case 6:
                    strWeek = "六";
                    break;
                case 7:
                    strWeek = "日";
                    break;
                default:
                    break;
            }
            return strWeek;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View ret = convertView;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_child_school_timetable, parent, false);
            }
            ChildHolder childHolder = (ChildHolder) ret.getTag();
            if (childHolder == null) {
                childHolder = new ChildHolder();
                childHolder.sectionInfoTv = (TextView) ret.findViewById(R.id.section_info_tv);
                childHolder.statusTagTv = (TextView) ret.findViewById(R.id.remind_iv);
                childHolder.rightArrowIv = (ImageView) ret.findViewById(R.id.right_arrow_iv);
                // Set once when the holder is made, since the tag stays hidden and the arrow stays
                // shown on every row.
                childHolder.statusTagTv.setVisibility(View.GONE);
                childHolder.rightArrowIv.setVisibility(View.VISIBLE);
                ret.setTag(childHolder);
            }
            SingleDayCourseDate singleDayCourseDate = mGroupList.get(groupPosition);
            if (singleDayCourseDate != null && singleDayCourseDate.sectionCourseDateList != null && singleDayCourseDate.sectionCourseDateList.size() > 0) {
                SectionCourseDate sectionCourseDate = singleDayCourseDate.sectionCourseDateList.get(childPosition);
                // Section numbers come from childPosition + 1, so the labels renumber after a
                // section is moved.
                childHolder.sectionInfoTv.setText("第" + (childPosition + 1) + "节课  " + DateUtils.formatHM24(sectionCourseDate.sectionDateStartTime) + "-" + DateUtils.formatHM24(sectionCourseDate.sectionDateEndTime) + "  " + sectionCourseDate.sectionLessonNum + "课时");
            }
            return ret;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        class ChildHolder {
            TextView sectionInfoTv;
            TextView statusTagTv;
            ImageView rightArrowIv;
        }
    }
}
