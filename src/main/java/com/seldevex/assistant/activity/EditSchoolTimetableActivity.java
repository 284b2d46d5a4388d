/*
 * Lets a teacher build a one-week template of class sections, one page per weekday, and expands it
 * into a dated schedule for a preview screen. setData creates seven day records. Each page's list
 * adapter edits one record's section list in place, so row edits, the add button and the time
 * dialog all change the data that arrangeSchedule later reads. Pressing preview checks the
 * template against the course's lesson total, section order and overlaps, and the start date's
 * weekday. arrangeCourse then walks the template week by week from the start date until the lesson
 * total is used up. The result goes in an ArrangeCourseBean to PreviewSchoolTimetableListActivity,
 * and an EventBus message can close this screen.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.ArrangeCourseBean;
import com.seldevex.assistant.domain.SectionCourseDate;
import com.seldevex.assistant.domain.SingleDayCourseDate;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.DateUtils;
import com.seldevex.assistant.widget.ChangeNewTimeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the tabs and the back, add and preview controls, and as the
 * pager's page-change listener; onCheckedChanged uses the same tab-to-page mapping as onClick.
 */
public class EditSchoolTimetableActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onBindView and used as the context for inflating pages and for building the row
     * adapters and their time dialogs.
     */
    private Activity mContext;
    TextView start_date_des_tv, cal_date_tv;
    private ViewPager viewPager;
    private ListView itemListview0, itemListview1, itemListview2, itemListview3,
            itemListview4, itemListview5, itemListview6;
    /**
     * Each itemListN is the same list object as the section list of mDayCourseList entry N, so N
     * is a page index where page 0 holds week 7 (Sunday) and page i holds week i; they stay null
     * until setData runs.
     */
    private List<SectionCourseDate> itemList0, itemList1, itemList2, itemList3,
            itemList4, itemList5, itemList6;

    /**
     * One corner mark per page shows whether that day has at least one section with both times
     * set; resetTopView updates them.
     */
    ImageView corner_mark0, corner_mark1, corner_mark2, corner_mark3, corner_mark4, corner_mark5, corner_mark6;
    private TextView topButton0, topButton1, topButton2, topButton3, topButton4, topButton5, topButton6;
    /**
     * Replaced in initData by the startClassDate extra, which is parsed and shown with
     * dateFormatStr and so is expected in yyyy/MM/dd form.
     */
    private String mStartClassDate = "2017-03-02";
    /**
     * Minutes per lesson; picking a start time sets the end time to the lesson count times this
     * value later.
     */
    private int mSectionLessonTime = 45;
    /**
     * Upper bound on lessons in the generated schedule: arrangeSchedule refuses a template whose
     * completed sections exceed it, and arrangeCourse stops adding days once the count reaches it.
     */
    private int mTotalLesson = 30;
    private String mCourseName;
    private String mClassLocation;
    private String mClassName;
    private long mClassId;
    private long mCourseId;
    private TextView courseInfoTv;
    /**
     * Page currently selected, kept by onPageSelected so addSection knows which day's list to
     * extend.
     */
    private int curIndex = 0;
    /**
     * After setData this holds the last day record created; the row adapter only checks it for
     * null before binding section values.
     */
    private SingleDayCourseDate singleDayCourseDate;
    /**
     * Holds the section most recently appended by addSection; the methods that read sections use
     * local variables of the same name.
     */
    private SectionCourseDate sectionCourseDate;
    //存放所有数据
    private List<SingleDayCourseDate> mDayCourseList = new ArrayList<>();
    //存放设置后的数据
    private List<SingleDayCourseDate> tempList = new ArrayList<>();
    //安排后的数据
    private List<SingleDayCourseDate> arrangeWeekList = new ArrayList<>();
    /**
     * Raw weekday of the start date from DateUtils.getWeekOfDate, where 0 is treated as Sunday;
     * onPageSelected compares it with page indexes, while arrangeSchedule uses its own copy
     * remapped so that Sunday is 7.
     */
    private int weekOfDate;
    /**
     * One pattern is used both to parse the start date and to format the dates shown per page.
     */
    private String dateFormatStr = "yyyy/MM/dd";
    /**
     * Row adapters are created in instantiateItem, one per page, and addSection notifies the
     * adapter for the current page after appending a section.
     */
    private SchoolTimetableAdapter timetableAdapter0;
    private SchoolTimetableAdapter timetableAdapter1;
    private SchoolTimetableAdapter timetableAdapter2;
    private SchoolTimetableAdapter timetableAdapter3;
    private SchoolTimetableAdapter timetableAdapter4;
    private SchoolTimetableAdapter timetableAdapter5;
    private SchoolTimetableAdapter timetableAdapter6;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_edit_school_timetable;
    }

    @Override
    public void onBindView() {
        // Registered so that onEventMainThread can finish this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mContext = this;
        courseInfoTv = (TextView) findViewById(R.id.course_info_tv);
        topButton0 = (TextView) findViewById(R.id.top_button0);
        topButton1 = (TextView) findViewById(R.id.top_button1);
        topButton2 = (TextView) findViewById(R.id.top_button2);
        topButton3 = (TextView) findViewById(R.id.top_button3);
        topButton4 = (TextView) findViewById(R.id.top_button4);
        topButton5 = (TextView) findViewById(R.id.top_button5);
        topButton6 = (TextView) findViewById(R.id.top_button6);
        cal_date_tv = (TextView) findViewById(R.id.start_date_tv);
        start_date_des_tv = (TextView) findViewById(R.id.start_date_des_tv);
        corner_mark0 = (ImageView) findViewById(R.id.corner_mark0);
        corner_mark1 = (ImageView) findViewById(R.id.corner_mark1);
        corner_mark2 = (ImageView) findViewById(R.id.corner_mark2);
        corner_mark3 = (ImageView) findViewById(R.id.corner_mark3);
        corner_mark4 = (ImageView) findViewById(R.id.corner_mark4);
        corner_mark5 = (ImageView) findViewById(R.id.corner_mark5);
        corner_mark6 = (ImageView) findViewById(R.id.corner_mark6);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 7 covers every other page from any position, so together with the empty
        // destroyItem every page's list and adapter stay alive while the user moves between days.
        viewPager.setOffscreenPageLimit(7);
        // Pages build their adapters over itemList0 to itemList6 when they are instantiated, so
        // setData must have filled those lists first; a page built over a null list shows no rows
        // because getCount returns 0.
        viewPager.setAdapter(new SchoolTimetablePagerAdapter());
        viewPager.setOnPageChangeListener(this);
        topButton0.setOnClickListener(this);
        topButton1.setOnClickListener(this);
        topButton2.setOnClickListener(this);
        topButton3.setOnClickListener(this);
        topButton4.setOnClickListener(this);
        topButton5.setOnClickListener(this);
        topButton6.setOnClickListener(this);
        findViewById(R.id.preview_tv).setOnClickListener(this);
        findViewById(R.id.add_one_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing int and long extras fall back to 0, which replaces the field defaults above.
        mStartClassDate = intent.getStringExtra("startClassDate");
        mSectionLessonTime = intent.getIntExtra("sectionLessonTime", 0);
        mTotalLesson = intent.getIntExtra("mTotalLesson", 0);
        mClassId = intent.getLongExtra("classId", 0);
        mCourseId = intent.getLongExtra("courseId", 0);
        mCourseName = intent.getStringExtra("courseName");
        mClassLocation = intent.getStringExtra("classLocation");
        mClassName = intent.getStringExtra("className");

        // Shows the course name, the total lessons and the minutes per lesson, followed by a hint
        // that only one week needs to be arranged.
        courseInfoTv.setText(mCourseName + "：" + mTotalLesson + "课时 " + " " + mSectionLessonTime + "分钟/课时" +
                "\n按周排课，仅需排一周课，系统将自动生成预览课表");
        // The start date chooses the first page shown: a weekday value of 0 or 7 lands on page 0,
        // the Sunday page, and 1 to 6 land on the page of the same number.
        Date dateStartLesson = DateUtils.parse(mStartClassDate, dateFormatStr);
        weekOfDate = DateUtils.getWeekOfDate(dateStartLesson);
        viewPager.setCurrentItem(weekOfDate % 7);
        cal_date_tv.setText(mStartClassDate);
        // Creates the seven editable day lists, each starting with one blank section.
        setData();
    }

    /**
     * Builds mDayCourseList in page order and points each itemListN at that day's section list, so
     * row edits, additions and deletions land in mDayCourseList without any copying. Entries are
     * appended to mDayCourseList, not replaced.
     */
    private void setData() {
        for (int i = 0; i < 7; i++) {
            singleDayCourseDate = new SingleDayCourseDate();
            // Page 0 is stored as week 7 so that its week value matches the start weekday after
            // arrangeSchedule maps Sunday from 0 to 7.
            if (i == 0) {
                singleDayCourseDate.week = 7;
            } else {
                singleDayCourseDate.week = i;
            }
            singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
            // A new day starts with one section of one lesson and no times; sections without both
            // times are ignored when the schedule is built.
            SectionCourseDate sectionCourseDate = new SectionCourseDate();
            sectionCourseDate.sectionLessonNum = 1;
            singleDayCourseDate.sectionCourseDateList.add(sectionCourseDate);
            mDayCourseList.add(singleDayCourseDate);
            switch (i) {
                case 0:
                    itemList0 = singleDayCourseDate.sectionCourseDateList;
                    break;
                case 1:
                    itemList1 = singleDayCourseDate.sectionCourseDateList;
                    break;
                case 2:
                    itemList2 = singleDayCourseDate.sectionCourseDateList;
                    break;
                case 3:
                    itemList3 = singleDayCourseDate.sectionCourseDateList;
                    break;
                case 4:
                    itemList4 = singleDayCourseDate.sectionCourseDateList;
                    break;
                case 5:
                    itemList5 = singleDayCourseDate.sectionCourseDateList;
                    break;
                case 6:
                    itemList6 = singleDayCourseDate.sectionCourseDateList;
                    break;
            }
        }
    }

    /**
     * Called by EventBus on the main thread; only the refreshClassListAndFinish message closes
     * this screen, and other messages are ignored.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        String msg = event.getMsg();
        if ("refreshClassListAndFinish".equals(msg)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the activity is torn down stops EventBus from delivering events to
        // a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps the tab ids to pages exactly as onClick does: top_buttonN selects page N.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.top_button0:
                viewPager.setCurrentItem(0);
                break;
            case R.id.top_button1:
                viewPager.setCurrentItem(1);
                break;
            case R.id.top_button2:
                viewPager.setCurrentItem(2);
                break;
            case R.id.top_button3:
                viewPager.setCurrentItem(3);
                break;
            case R.id.top_button4:
                viewPager.setCurrentItem(4);
                break;
            case R.id.top_button5:
                viewPager.setCurrentItem(5);
                break;
            case R.id.top_button6:
                viewPager.setCurrentItem(6);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                // Leaving by the back control posts refreshClassList to other subscribers, then
                // finishes without building a schedule.
                ArchiveCourseEventbus event = new ArchiveCourseEventbus("refreshClassList");
                EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.preview_tv:
                arrangeSchedule();
                break;
            case R.id.top_button0:
                viewPager.setCurrentItem(0);
                break;
            case R.id.top_button1:
                viewPager.setCurrentItem(1);
                break;
            case R.id.top_button2:
                viewPager.setCurrentItem(2);
                break;
            case R.id.top_button3:
                viewPager.setCurrentItem(3);
                break;
            case R.id.top_button4:
                viewPager.setCurrentItem(4);
                break;
            case R.id.top_button5:
                viewPager.setCurrentItem(5);
                break;
            case R.id.top_button6:
                viewPager.setCurrentItem(6);
                break;
            case R.id.add_one_tv:
                addSection();
                break;
        }
    }

    //排课安排
    private void arrangeSchedule() {
        // Checks the template and builds the preview in stages, and any failure shows a toast and
        // returns. The lessons in completed sections must not exceed mTotalLesson, and at least
        // one section must be complete. Within a day, section starts must strictly increase and
        // sections must not overlap. A kept day must also match the start date's weekday. Only
        // then does arrangeCourse fill arrangeWeekList and the preview activity start.
        int totalLesson = 0;
        // A section counts only when both its start and end times are set, so blank rows left by
        // setData or addSection add nothing.
        if (itemList0 != null) {
            for (int i = 0; i < itemList0.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList0.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        if (itemList1 != null) {
            for (int i = 0; i < itemList1.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList1.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        if (itemList2 != null) {
            for (int i = 0; i < itemList2.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList2.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        if (itemList3 != null) {
            for (int i = 0; i < itemList3.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList3.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        if (itemList4 != null) {
            for (int i = 0; i < itemList4.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList4.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        if (itemList5 != null) {
            for (int i = 0; i < itemList5.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList5.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        if (itemList6 != null) {
            for (int i = 0; i < itemList6.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList6.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    totalLesson += sectionCourseDate.sectionLessonNum;
                }
            }
        }
        //不能超过该班级的总课时
        if (totalLesson > mTotalLesson) {
            // Equality is allowed, so a template can ask for exactly mTotalLesson lessons; with a
            // total of 30, completed sections that sum to 31 stop here.
            Toast.makeText(this, "不能超过" + mTotalLesson + "个课时", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Both lists are rebuilt on every press, because an earlier press may have left
            // entries in them, including a press that stopped at a later check.
            arrangeWeekList.clear();
            tempList.clear();
            // The copy gives each day and each section new objects, so incomplete sections can be
            // removed and totals and dates set without touching the lists the pages edit; the Date
            // objects themselves are shared.
            List<SingleDayCourseDate> tempDayCourse = new ArrayList<>();
            //不改变mDayCourseList集合的值,重新保存起来做逻辑判断
            for (int i = 0; i < mDayCourseList.size(); i++) {
                SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                singleDayCourseDate.date = mDayCourseList.get(i).date;
                singleDayCourseDate.week = mDayCourseList.get(i).week;
                singleDayCourseDate.totalLesson=mDayCourseList.get(i).totalLesson;
                singleDayCourseDate.sectionCourseDateList=new ArrayList<>();
                for (int j = 0; j < mDayCourseList.get(i).sectionCourseDateList.size(); j++) {
                    SectionCourseDate sectionCourseDate = new SectionCourseDate();
                    sectionCourseDate.sectionLessonNum = mDayCourseList.get(i).sectionCourseDateList.get(j).sectionLessonNum;
                    sectionCourseDate.sectionDateStartTime = mDayCourseList.get(i).sectionCourseDateList.get(j).sectionDateStartTime;
                    sectionCourseDate.sectionDateEndTime = mDayCourseList.get(i).sectionCourseDateList.get(j).sectionDateEndTime;
                    singleDayCourseDate.sectionCourseDateList.add(sectionCourseDate);
                }
                tempDayCourse.add(singleDayCourseDate);
            }
            // Index 0 of the copy is the Sunday page, so a completed section there sets this flag.
            boolean hasSunday = false;//标识星期日有没有设置课时内容
            // This list is shared by all days and keeps growing through the loop; each day's
            // removeAll runs against every incomplete section gathered so far.
            List<SectionCourseDate> removeSection = new ArrayList<>();//保存需要删除的数据
            for (int i = 0; i < tempDayCourse.size(); i++) {
                SingleDayCourseDate singleDayCourseDate = tempDayCourse.get(i);
                if (singleDayCourseDate != null && singleDayCourseDate.sectionCourseDateList != null &&
                        singleDayCourseDate.sectionCourseDateList.size() > 0) {
                    // Adds a day to tempList once, on its first completed section, so a day with
                    // three completed sections is still one entry; days with none are left out.
                    boolean hasAdd = false;
                    for (int j = 0; j < singleDayCourseDate.sectionCourseDateList.size(); j++) {
                        SectionCourseDate sectionCourseDate = singleDayCourseDate.sectionCourseDateList.get(j);
                        if (sectionCourseDate.sectionDateStartTime != null && sectionCourseDate.sectionDateEndTime != null) {
                            if (i == 0) {
                                hasSunday = true;
                            }
                            if (!hasAdd) {
                                tempList.add(singleDayCourseDate);
                                hasAdd = true;
                            }
                        } else {
                            removeSection.add(sectionCourseDate);
                        }
                    }
                    singleDayCourseDate.sectionCourseDateList.removeAll(removeSection);
                }
            }
            // Sections must be entered in time order: each start must be strictly later than the
            // previous section's start on the same day.
            if (tempList.size() >= 1) {
                for (int i = 0; i < tempList.size(); i++) {
                    SingleDayCourseDate singleDayCourseDate = tempList.get(i);
                    for (int j = 1; j < singleDayCourseDate.sectionCourseDateList.size(); j++) {
                        // A result of 0 or more is read as the first time not being earlier than
                        // the second, the same reading the row adapter uses for its end-time
                        // check; starts of 09:00 followed by 08:00 give a positive value and the
                        // template is refused.
                        int dn = DateUtils.compareByDateTime(singleDayCourseDate.sectionCourseDateList.get(j - 1).sectionDateStartTime,
                                singleDayCourseDate.sectionCourseDateList.get(j).sectionDateStartTime);
                        if (dn >= 0) {
                            Toast.makeText(this, "您设置的课节有冲突", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } else {
                // Reached when no day has a section with both times set, since tempList then has
                // no entries.
                Toast.makeText(this, "请完善内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // tempList follows page order, which starts with Sunday; moving Sunday to the end
            // gives weeks in ascending order from 1 to 7, the order arrangeCourse walks through
            // each week.
            if (tempList.size() > 0 && hasSunday) {//将星期天的课时放到最后
                SingleDayCourseDate singleDayCourseDate = tempList.get(0);
                tempList.remove(0);
                tempList.add(singleDayCourseDate);
            }
            //开课日期
            Date dateStartLesson = DateUtils.parse(mStartClassDate, dateFormatStr);
            //获取该日期是星期几
            int weekOfDate = DateUtils.getWeekOfDate(dateStartLesson);
            // Index in tempList of the day that matches the start weekday; it is set below once
            // that day is known to exist.
            int startLessionIndex = -1;
            // Sunday comes back as 0 and is turned into 7 to match the week value stored for the
            // Sunday page.
            if (weekOfDate == 0) {
                weekOfDate = 7;
            }
            boolean hasStartLess = false;
            // The start date's weekday must have completed sections; otherwise the first dated
            // lesson could not fall on the start date.
            for (int i = 0; i < tempList.size(); i++) {
                SingleDayCourseDate singleDayCourseDate = tempList.get(i);
                if (singleDayCourseDate.week == weekOfDate) {
                    hasStartLess = true;
                    break;
                }
            }
            if (!hasStartLess) {
                Toast.makeText(this, "开课日期为" + mStartClassDate + "，您将设置的课表中无此日期", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sum of all kept lessons in one template week, which arrangeCourse uses to size its
            // loop; it is above zero because tempList is not empty and every section starts at one
            // lesson, which the row controls keep at one or more.
            int weekTotalNum = 0;//一周总课时
            for (int i = 0; i < tempList.size(); i++) {
                SingleDayCourseDate singleDayCourseDate = tempList.get(i);
                //当天总的课时
                int totalSectionNum = 0;
                for (int j = 0; j < singleDayCourseDate.sectionCourseDateList.size(); j++) {
                    SectionCourseDate sectionCourseDate = singleDayCourseDate.sectionCourseDateList.get(j);
                    totalSectionNum += singleDayCourseDate.sectionCourseDateList.get(j).sectionLessonNum;
                    // Each section is compared with every later section of the same day, on top of
                    // the start-order check above.
                    for (int k = j + 1; k < singleDayCourseDate.sectionCourseDateList.size(); k++) {
                        SectionCourseDate compareSection = singleDayCourseDate.sectionCourseDateList.get(k);
                        // First test: the later section starts after this one starts and ends no
                        // later than this one ends, so it lies inside it. For 08:00 to 09:30
                        // against 08:30 to 09:00 both values are positive and the template is
                        // refused.
                        long startTimeFirst = DateUtils.compareByDateTime(compareSection.sectionDateStartTime, sectionCourseDate.sectionDateStartTime);
                        long startTimeSecond = DateUtils.compareByDateTime(sectionCourseDate.sectionDateEndTime, compareSection.sectionDateEndTime);
                        if (startTimeFirst > 0 && startTimeSecond >= 0) {
                            Toast.makeText(this, "您设置的课节有冲突", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Second test: this section ends after the later one starts, and the later
                        // one ends after this one. 08:00 to 08:45 against 08:30 to 09:15 is
                        // refused, while 08:00 to 08:45 followed by 08:45 to 09:30 passes because
                        // the first value is 0.
                        long endTimeFirst = DateUtils.compareByDateTime(sectionCourseDate.sectionDateEndTime, compareSection.sectionDateStartTime);
                        long endTimeSecond = DateUtils.compareByDateTime(compareSection.sectionDateEndTime, sectionCourseDate.sectionDateEndTime);
                        if (endTimeFirst > 0 && endTimeSecond > 0) {
                            Toast.makeText(this, "您设置的课节有冲突", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }
                // The day's lesson count is stored on the copy, and arrangeCourse reads it to
                // decide whether a whole day still fits.
                singleDayCourseDate.totalLesson = totalSectionNum;
                weekTotalNum += totalSectionNum;
            }
            // Searches again after the Sunday move, so the index matches the order that
            // arrangeCourse walks.
            for (int i = 0; i < tempList.size(); i++) {
                if (weekOfDate == tempList.get(i).week) {
                    startLessionIndex = i;
                    // Only the start day's copy carries a date; arrangeCourse works out every
                    // other date from dateStartLesson.
                    tempList.get(i).date = dateStartLesson;
                    break;
                }
            }

            // Passes the local weekOfDate, where Sunday is 7, and the full lesson total rather
            // than the completed sum checked above.
            arrangeCourse(startLessionIndex, weekOfDate, mTotalLesson, weekTotalNum, dateStartLesson);
            ArrangeCourseBean arrangeCourseBean = new ArrangeCourseBean();
            // The bean carries the dated days and the start date; the course and class values go
            // to the preview screen as separate extras.
            arrangeCourseBean.singleDayCourseDates = arrangeWeekList;
            arrangeCourseBean.startLessDate = dateStartLesson;
            Intent intent = new Intent(this, PreviewSchoolTimetableListActivity.class);
            intent.putExtra("arrangCourse", arrangeCourseBean);
            intent.putExtra("classId", mClassId);
            intent.putExtra("courseId", mCourseId);
            intent.putExtra("startClassDate", mStartClassDate);
            intent.putExtra("mTotalLesson", mTotalLesson);
            intent.putExtra("className", mClassName);
            intent.putExtra("courseName", mCourseName);
            intent.putExtra("classLocation", mClassLocation);
            startActivity(intent);
        }
    }

    //排课课程安排
    private void arrangeCourse(int startLessionIndex, int weekOfDate, int totalLesson, int weekTotalNum, Date date) {
        // Fills arrangeWeekList with dated day entries by walking tempList in week order, pass
        // after pass. Whole days are added while the running lesson count stays within
        // totalLesson, and the day that would go past it is trimmed. The method returns as soon as
        // the count reaches totalLesson exactly. The start weekday's day is always offset from
        // date by whole weeks, and other days are offset by their weekday distance from the start
        // weekday.
        int curTotalLesson = 0;
        //循环次数为周的次数

        int loop = (totalLesson / weekTotalNum) + 2;
        // One pass per template week plus two, because the first pass starts mid-list at the start
        // day and integer division rounds down. With totalLesson 30 and weekTotalNum 7 there are
        // 30 / 7 + 2 = 6 passes: a short first pass plus four full weeks of 7 can fall short of
        // 30, and the extra passes cover the rest.
        for (int i = 0; i < loop; i++) {
            int j = 0;
            // Only pass 0 skips the days before the start weekday, so no lesson is dated before
            // the start date.
            if (i == 0) {//第一次循环开始的下标从排课开始的时间判断
                j = startLessionIndex;
            }
            // Example: the template has Monday with 2 lessons, Wednesday with 2 and Friday with
            // one 3-lesson section, the start is a Wednesday and totalLesson is 10. Pass 0 places
            // Wednesday (count 2) at +0 and Friday (5) at +2. Pass 1 places Monday (7) at +5 and
            // Wednesday (9) at +7. Friday would then reach 12, so its section is cut to 1 lesson
            // at +9 and the method returns with 10 lessons.
            for (; j < tempList.size(); j++) {
                // The start weekday's day falls exactly i weeks after date, so its offset is i * 7
                // with no extra days.
                if (weekOfDate == tempList.get(j).week) {
                    curTotalLesson += tempList.get(j).totalLesson;
                    //此时的课表有剩余课时
                    if (curTotalLesson > totalLesson) {
                        // Undoes the whole-day addition so the day's sections can be counted one
                        // at a time.
                        curTotalLesson -= tempList.get(j).totalLesson;
                        List<SectionCourseDate> temSectionList = new ArrayList<>();
                        int sectonTotalNum = 0;
                        // Whole sections are kept while they fit; the first section that would
                        // pass totalLesson is cut to the remaining lessons and the method ends.
                        for (int k = 0; k < tempList.get(j).sectionCourseDateList.size(); k++) {
                            curTotalLesson += tempList.get(j).sectionCourseDateList.get(k).sectionLessonNum;
                            if (curTotalLesson > totalLesson) {
                                curTotalLesson -= tempList.get(j).sectionCourseDateList.get(k).sectionLessonNum;
                                //临时变量，只保留剩余课时，不改变原有课节数据
                                if (totalLesson - curTotalLesson > 0) {
                                    // A new section object holds the cut count, so the section in
                                    // tempList keeps its full lesson number. With a total of 10, 9
                                    // lessons already placed and a 3-lesson section, the copy gets
                                    // 10 - 9 = 1 lesson.
                                    SectionCourseDate tempSection = new SectionCourseDate();
                                    tempSection.sectionDateStartTime = tempList.get(j).sectionCourseDateList.get(k).sectionDateStartTime;
                                    tempSection.sectionDateEndTime = tempList.get(j).sectionCourseDateList.get(k).sectionDateEndTime;
                                    tempSection.sectionLessonNum = totalLesson - curTotalLesson;
                                    temSectionList.add(tempSection);
                                    sectonTotalNum += tempSection.sectionLessonNum;
                                    SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                                    singleDayCourseDate.date = DateUtils.addDay(date, i * 7);
                                    singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
                                    singleDayCourseDate.sectionCourseDateList.addAll(temSectionList);
                                    singleDayCourseDate.totalLesson = sectonTotalNum;
                                    singleDayCourseDate.week = tempList.get(j).week;
                                    arrangeWeekList.add(singleDayCourseDate);
                                }
                                // Returns whether or not a cut section was added, since no further
                                // lessons fit.
                                return;
                            } else {
                                sectonTotalNum += tempList.get(j).sectionCourseDateList.get(k).sectionLessonNum;
                                // Whole sections are added by reference to the tempList copy, not
                                // cloned.
                                temSectionList.add(tempList.get(j).sectionCourseDateList.get(k));
                                // An exact fit ends the schedule with this partial day, which
                                // holds only the sections counted so far.
                                if (curTotalLesson == totalLesson) {
                                    SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                                    singleDayCourseDate.date = DateUtils.addDay(date, i * 7);
                                    singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
                                    singleDayCourseDate.sectionCourseDateList.addAll(temSectionList);
                                    singleDayCourseDate.totalLesson = sectonTotalNum;
                                    singleDayCourseDate.week = tempList.get(j).week;
                                    arrangeWeekList.add(singleDayCourseDate);
                                    return;
                                }
                            }
                        }
                    } else {
                        //当天课时全部安排
                        SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                        singleDayCourseDate.date = DateUtils.addDay(date, i * 7);
                        singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
                        // A fresh list is built, but its section objects are the ones in tempList.
                        singleDayCourseDate.sectionCourseDateList.addAll(tempList.get(j).sectionCourseDateList);
                        singleDayCourseDate.totalLesson = tempList.get(j).totalLesson;
                        singleDayCourseDate.week = tempList.get(j).week;
                        arrangeWeekList.add(singleDayCourseDate);
                        // Stopping at equality keeps any later day from being added once the total
                        // is met.
                        if (curTotalLesson == totalLesson) {
                            return;
                        }

                    }
                } else {
                    // Days other than the start weekday follow the same add-whole-then-trim logic,
                    // with dates worked out from their weekday distance to the start.
                    curTotalLesson += tempList.get(j).totalLesson;
                    if (curTotalLesson > totalLesson) {
                        //此时的课表有剩余课时
                        curTotalLesson -= tempList.get(j).totalLesson;
                        List<SectionCourseDate> temSectionList = new ArrayList<>();
                        int sectionTotalNum = 0;
                        for (int k = 0; k < tempList.get(j).sectionCourseDateList.size(); k++) {
                            curTotalLesson += tempList.get(j).sectionCourseDateList.get(k).sectionLessonNum;
                            if (curTotalLesson > totalLesson) {
                                curTotalLesson -= tempList.get(j).sectionCourseDateList.get(k).sectionLessonNum;
                                if (totalLesson - curTotalLesson > 0) {
                                    SectionCourseDate tempSection = new SectionCourseDate();
                                    //临时变量，只保留剩余课时，不改变原有课节数据
                                    tempSection.sectionDateStartTime = tempList.get(j).sectionCourseDateList.get(k).sectionDateStartTime;
                                    tempSection.sectionDateEndTime = tempList.get(j).sectionCourseDateList.get(k).sectionDateEndTime;
                                    tempSection.sectionLessonNum = totalLesson - curTotalLesson;
                                    temSectionList.add(tempSection);
                                    sectionTotalNum += tempSection.sectionLessonNum;
                                    SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                                    int dn;
                                    //星期数小于开课日星期数时，按上一轮循环加上相隔天数
                                    if (tempList.get(j).week - weekOfDate < 0) {
                                        // A weekday earlier than the start weekday belongs to the
                                        // week after the start date within each pass. With a
                                        // Wednesday (3) start and a Monday (1) day in pass 1, dn
                                        // is 7 - 2 = 5 and the date is 0 * 7 + 5 days after the
                                        // start.
                                        dn = 7 - Math.abs(tempList.get(j).week - weekOfDate);
                                        singleDayCourseDate.date = DateUtils.addDay(date, ((i - 1) * 7) + dn);
                                    } else {
                                        // A later weekday stays in the same pass week: Friday (5)
                                        // after a Wednesday start is i * 7 + 2 days after the
                                        // start.
                                        dn = tempList.get(j).week - weekOfDate;
                                        singleDayCourseDate.date = DateUtils.addDay(date, i * 7 + dn);
                                    }
                                    singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
                                    singleDayCourseDate.sectionCourseDateList.addAll(temSectionList);
                                    singleDayCourseDate.totalLesson = sectionTotalNum;
                                    singleDayCourseDate.week = tempList.get(j).week;
                                    arrangeWeekList.add(singleDayCourseDate);
                                }
                                // The day that crosses the total always ends the method, whether
                                // or not a cut section was added.
                                return;
                            } else {
                                sectionTotalNum += tempList.get(j).sectionCourseDateList.get(k).sectionLessonNum;
                                temSectionList.add(tempList.get(j).sectionCourseDateList.get(k));
                                if (curTotalLesson == totalLesson) {
                                    SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                                    int dn;
                                    //星期数小于开课日星期数时，按上一轮循环加上相隔天数
                                    if (tempList.get(j).week - weekOfDate < 0) {
                                        dn = 7 - Math.abs(tempList.get(j).week - weekOfDate);
                                        singleDayCourseDate.date = DateUtils.addDay(date, ((i - 1) * 7) + dn);
                                    } else {
                                        dn = tempList.get(j).week - weekOfDate;
                                        singleDayCourseDate.date = DateUtils.addDay(date, i * 7 + dn);
                                    }
                                    singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
                                    singleDayCourseDate.sectionCourseDateList.addAll(temSectionList);
                                    singleDayCourseDate.totalLesson = sectionTotalNum;
                                    singleDayCourseDate.week = tempList.get(j).week;
                                    arrangeWeekList.add(singleDayCourseDate);
                                    return;
                                }
                            }
                        }
                    } else {
                        //当天课时全部安排
                        SingleDayCourseDate singleDayCourseDate = new SingleDayCourseDate();
                        int dn;
                        //星期数小于开课日星期数时，按上一轮循环加上相隔天数
                        if (tempList.get(j).week - weekOfDate < 0) {
                            // Same date rule as the branches above, applied to a day that fits
                            // whole.
                            dn = 7 - Math.abs(tempList.get(j).week - weekOfDate);
                            singleDayCourseDate.date = DateUtils.addDay(date, ((i - 1) * 7) + dn);
                        } else {
                            dn = tempList.get(j).week - weekOfDate;
                            singleDayCourseDate.date = DateUtils.addDay(date, i * 7 + dn);
                        }
                        singleDayCourseDate.sectionCourseDateList = new ArrayList<>();
                        singleDayCourseDate.sectionCourseDateList.addAll(tempList.get(j).sectionCourseDateList);
                        singleDayCourseDate.totalLesson = tempList.get(j).totalLesson;
                        singleDayCourseDate.week = tempList.get(j).week;
                        arrangeWeekList.add(singleDayCourseDate);
                        // Stopping here when the count is met exactly leaves later template days
                        // out of the schedule.
                        if (curTotalLesson == totalLesson) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a blank one-lesson section to the current page, but only after that page's last
     * section has both times set, so rows are filled in before more are added.
     */
    private void addSection() {
        if (curIndex == 0) {
            // The list is not empty here: setData starts each day with one section, and the row
            // delete control is only shown while a day has more than one.
            SectionCourseDate sectionCourseDate = itemList0.get(itemList0.size() - 1);
            // Page 0 also requires a positive lesson count; the other pages check only the times.
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null && sectionCourseDate.sectionLessonNum > 0) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList0.add(this.sectionCourseDate);
                // Each page has its own adapter, so only this page's ListView is told to show the
                // new row.
                timetableAdapter0.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        } else if (curIndex == 1) {
            SectionCourseDate sectionCourseDate = itemList1.get(itemList1.size() - 1);
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList1.add(this.sectionCourseDate);
                timetableAdapter1.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        } else if (curIndex == 2) {
            SectionCourseDate sectionCourseDate = itemList2.get(itemList2.size() - 1);
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList2.add(this.sectionCourseDate);
                timetableAdapter2.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        } else if (curIndex == 3) {
            SectionCourseDate sectionCourseDate = itemList3.get(itemList3.size() - 1);
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList3.add(this.sectionCourseDate);
                timetableAdapter3.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        } else if (curIndex == 4) {
            SectionCourseDate sectionCourseDate = itemList4.get(itemList4.size() - 1);
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList4.add(this.sectionCourseDate);
                timetableAdapter4.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        } else if (curIndex == 5) {
            SectionCourseDate sectionCourseDate = itemList5.get(itemList5.size() - 1);
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList5.add(this.sectionCourseDate);
                timetableAdapter5.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        } else if (curIndex == 6) {
            SectionCourseDate sectionCourseDate = itemList6.get(itemList6.size() - 1);
            if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                this.sectionCourseDate = new SectionCourseDate();
                this.sectionCourseDate.sectionLessonNum = 1;
                itemList6.add(this.sectionCourseDate);
                timetableAdapter6.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Highlights the selected tab after resetting all seven, then refreshes every corner mark,
     * since time edits on any page can change which days are complete.
     */
    private void resetTopView(TextView buttonTv) {
        topButton0.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton0.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        topButton1.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton1.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        topButton2.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton2.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        topButton3.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton3.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        topButton4.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton4.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        topButton5.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton5.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        topButton6.setTextColor(getResources().getColor(R.color.bbzx_ta_801d1d26));
        topButton6.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        buttonTv.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        buttonTv.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_blue));
        // Each loop ends with VISIBLE as soon as one section has both times, and with GONE if none
        // has; a one-section day with only a start time is marked GONE.
        if (itemList0 != null) {
            for (int i = 0; i < itemList0.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList0.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark0.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark0.setVisibility(View.GONE);
                }
            }
        }
        if (itemList1 != null) {
            for (int i = 0; i < itemList1.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList1.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark1.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark1.setVisibility(View.GONE);
                }
            }
        }
        if (itemList2 != null) {
            for (int i = 0; i < itemList2.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList2.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark2.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark2.setVisibility(View.GONE);
                }
            }
        }
        if (itemList3 != null) {
            for (int i = 0; i < itemList3.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList3.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark3.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark3.setVisibility(View.GONE);
                }
            }
        }
        if (itemList4 != null) {
            for (int i = 0; i < itemList4.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList4.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark4.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark4.setVisibility(View.GONE);
                }
            }
        }
        if (itemList5 != null) {
            for (int i = 0; i < itemList5.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList5.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark5.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark5.setVisibility(View.GONE);
                }
            }
        }
        if (itemList6 != null) {
            for (int i = 0; i < itemList6.size(); i++) {
                SectionCourseDate sectionCourseDate = itemList6.get(i);
                if (sectionCourseDate.sectionDateEndTime != null && sectionCourseDate.sectionDateStartTime != null) {
                    corner_mark6.setVisibility(View.VISIBLE);
                    break;
                } else {
                    corner_mark6.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded so that addSection appends to the day the user is looking at.
        curIndex = position;
        // The start-date label shows on the start weekday's page; a weekday value of 0 or 7 is
        // matched against page 0.
        if ((weekOfDate % 7 == 0 && position == 0) || weekOfDate == position) {
            start_date_des_tv.setVisibility(View.VISIBLE);
            cal_date_tv.setText(mStartClassDate);
        } else {
            start_date_des_tv.setVisibility(View.INVISIBLE);
        }
        // The date shown for a page is the first occurrence of that weekday on or after the start
        // date.
        Date dateStartLesson = DateUtils.parse(mStartClassDate, dateFormatStr);
        Date addDay = null;
        // With a Sunday start every page is 0 to 6 days later, so page 3 shows the start date plus
        // 3; the two checks below give the same results for a Sunday value of 0 or 7.
        if (weekOfDate % 7 == 0) {
            addDay = DateUtils.addDay(dateStartLesson, position);
        }
        //所选星期在开课日之后,就显示在开课的第一周里面
        if (weekOfDate < position) {
            // Start on a Wednesday (3): page 5 shows the start date plus 2.
            addDay = DateUtils.addDay(dateStartLesson, position - weekOfDate);
        }
        //所选星期在开课日之前,就显示在开课的下一周里面
        if (weekOfDate > position) {
            // Start on a Wednesday (3): page 1 shows 1 + 7 - 3 = 5 days later, the following
            // Monday, and page 0 shows 4 days later.
            addDay = DateUtils.addDay(dateStartLesson, position + 7 - weekOfDate);
        }
        // addDay stays null on the start weekday's own page, where the text was already set to the
        // start date above.
        if (addDay != null) {
            String format = DateUtils.format(addDay, dateFormatStr);
            cal_date_tv.setText(format);
        }

        switch (position) {
            case 0:
                resetTopView(topButton0);
                break;
            case 1:
                resetTopView(topButton1);
                break;
            case 2:
                resetTopView(topButton2);
                break;
            case 3:
                resetTopView(topButton3);
                break;
            case 4:
                resetTopView(topButton4);
                break;
            case 5:
                resetTopView(topButton5);
                break;
            case 6:
                resetTopView(topButton6);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies the seven day pages; each page is a ListView over one day's section list.
     */
    public class SchoolTimetablePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so the check is by
            // identity.
            return view == obj;
        }

        /**
         * Every page inflates the same layout and differs only in which itemListN it shows; the
         * adapter is also kept in a field for addSection. Building a page again replaces the
         * stored adapter but keeps the same list, so the sections already entered remain.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview0 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter0 = new SchoolTimetableAdapter(mContext, itemList0);
                    itemListview0.setAdapter(timetableAdapter0);
                    break;
                case 1:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview1 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter1 = new SchoolTimetableAdapter(mContext, itemList1);
                    itemListview1.setAdapter(timetableAdapter1);
                    break;
                case 2:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview2 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter2 = new SchoolTimetableAdapter(mContext, itemList2);
                    itemListview2.setAdapter(timetableAdapter2);
                    break;
                case 3:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview3 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter3 = new SchoolTimetableAdapter(mContext, itemList3);
                    itemListview3.setAdapter(timetableAdapter3);
                    break;
                case 4:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview4 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter4 = new SchoolTimetableAdapter(mContext, itemList4);
                    itemListview4.setAdapter(timetableAdapter4);
                    break;
                case 5:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview5 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter5 = new SchoolTimetableAdapter(mContext, itemList5);
                    itemListview5.setAdapter(timetableAdapter5);
                    break;
                case 6:
                    view = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_item_edit_school_timetable,
                            container, false);
                    itemListview6 = (ListView) view.findViewById(R.id.list_view);
                    timetableAdapter6 = new SchoolTimetableAdapter(mContext, itemList6);
                    itemListview6.setAdapter(timetableAdapter6);
                    break;
            }
            // The view is added to the container here and returned as the page's key object.
            container.addView(view);
            return view;
        }

        /**
         * Pages are not removed from the container; with an offscreen limit of 7, the pager keeps
         * all seven pages.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * POSITION_NONE marks every page as changed whenever the pager adapter is notified, so
         * ViewPager would rebuild all pages at that point.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Row adapter for one day's sections. Each row edits its SectionCourseDate in place. Time
     * picks go through one ChangeNewTimeDialog per adapter, and childPosition and isStart record
     * which row and which time the next onClick callback should set.
     */
    class SchoolTimetableAdapter extends BaseAdapter implements ChangeNewTimeDialog.OnChangeTimeListener {
        private boolean isStart;
        private ChangeNewTimeDialog changeTimeDialog;
        private int childPosition;
        private Context context;
        private LayoutInflater inflater;
        private List<SectionCourseDate> items;

        /**
         * Throws for a null context because the inflater and the dialog need one; a null item list
         * is accepted and shows no rows.
         */
        public SchoolTimetableAdapter(Context context, List<SectionCourseDate> items) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
            changeTimeDialog = new ChangeNewTimeDialog(context);
            changeTimeDialog.setOnChangeTimeListener(this);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
         * Reuses a recycled row and its ViewHolder when there is one, then rebinds the values and
         * every listener, because a recycled row may have belonged to another position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View ret;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_list_view_school_timetable,
                        parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.startTimeRl = ret.findViewById(R.id.start_time_select_rl);
                holder.endTimeRl = ret.findViewById(R.id.end_time_select_rl);
                holder.sectionLessonTv = (TextView) ret.findViewById(R.id.section_lessson_num_tv);
                holder.startTimeTv = (TextView) ret.findViewById(R.id.start_time_tv);
                holder.endTimeTv = (TextView) ret.findViewById(R.id.end_time_tv);
                holder.class_order_tv = (TextView) ret.findViewById(R.id.class_order_tv);
                holder.decreaseView = ret.findViewById(R.id.decrease_iv);
                holder.addView = ret.findViewById(R.id.add_iv);
                holder.deleteIv = (ImageView) ret.findViewById(R.id.delete_iv);
                ret.setTag(holder);
            }
            final SectionCourseDate sectionCourseDate = items.get(position);
            // Checks the activity's day field, not this row's data; once setData has run it is
            // non-null.
            if (singleDayCourseDate != null) {
                holder.sectionLessonTv.setText(String.valueOf(sectionCourseDate.sectionLessonNum));
                if (sectionCourseDate.sectionDateStartTime != null) {
                    holder.startTimeTv.setText(DateUtils.formatHM24(sectionCourseDate.sectionDateStartTime));
                } else {
                    holder.startTimeTv.setText("");
                }
                if (sectionCourseDate.sectionDateEndTime != null) {
                    holder.endTimeTv.setText(DateUtils.formatHM24(sectionCourseDate.sectionDateEndTime));
                } else {
                    holder.endTimeTv.setText("");
                }
            }

            // Rows are numbered from 1 in list order, so deleting a row renumbers the rows after
            // it.
            holder.class_order_tv.setText("第" + (position + 1) + "节");
            // A day keeps at least one section, because the delete control is hidden for the last
            // one.
            if (items.size() > 1) {
                holder.deleteIv.setVisibility(View.VISIBLE);
                holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes from the shared day list, which is also itemListN and the
                        // section list in mDayCourseList, so the deletion reaches arrangeSchedule.
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.deleteIv.setVisibility(View.GONE);
            }
            holder.decreaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lesson count cannot go below 1 through this control.
                    if (sectionCourseDate.sectionLessonNum > 1) {
                        sectionCourseDate.sectionLessonNum--;
                        notifyDataSetChanged();
                    }
                }
            });
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the count does not move the end time; only a new start pick
                    // recomputes the end time from the count.
                    sectionCourseDate.sectionLessonNum++;
                    notifyDataSetChanged();
                }
            });

            holder.startTimeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows share the dialog, so the row and the field are recorded before it
                    // opens.
                    childPosition = position;
                    isStart = true;
                    changeTimeDialog.show();
                }
            });
            holder.endTimeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An end time can only be picked after a start time, because the end pick is
                    // compared with the start.
                    if (sectionCourseDate.sectionDateStartTime != null) {
                        childPosition = position;
                        isStart = false;
                        changeTimeDialog.show();
                    } else {
                        Toast.makeText(context, "请先设置上课时间", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return ret;
        }

        /**
         * Receives the picked date and time for the row and field recorded when the dialog was
         * opened.
         */
        @Override
        public void onClick(int year, int month, int day, int hours, int min) {
            SectionCourseDate sectionCourseDate = items.get(childPosition);
            if (isStart) {
                // A start pick also sets the end time to the lesson count times mSectionLessonTime
                // minutes later: 2 lessons of 45 minutes starting at 08:00 end at 09:30. This
                // replaces any end time chosen before.
                Date sectionStartDate = DateUtils.parse(String.valueOf(year + "-" + month + "-" + day + " " + formartTime(hours, min)), "yyyy-MM-dd HH:mm");
                Date sectionEndDate = DateUtils.addMinute(sectionStartDate, sectionCourseDate.sectionLessonNum * mSectionLessonTime);
                sectionCourseDate.sectionDateStartTime = sectionStartDate;
                sectionCourseDate.sectionDateEndTime = sectionEndDate;
            } else {
                Date sectionEndDate = DateUtils.parse(String.valueOf(year + "-" + month + "-" + day + " " + formartTime(hours, min)), "yyyy-MM-dd HH:mm");
                long time = DateUtils.compareByDateTime(sectionCourseDate.sectionDateStartTime, sectionEndDate);
                // An end pick equal to or earlier than the start is refused and the old end time
                // is kept; an 08:00 start with an 08:00 end gives 0 and is refused.
                if (time >= 0) {
                    Toast.makeText(context, "下课时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                sectionCourseDate.sectionDateEndTime = sectionEndDate;
            }
            // Rebinding shows the new times in the row.
            notifyDataSetChanged();
        }

        /**
         * Pads hours and minutes below 10 with a leading zero to fit the HH:mm pattern, so 9 and 5
         * give 09:05.
         */
        private String formartTime(int hours, int min) {
            String hourStr = "" + hours;
            if (hours < 10) {
                hourStr = "0" + hours;
            }
            String minStr = "" + min;
            if (min < 10) {
                minStr = "0" + min;
            }
            return hourStr + ":" + minStr;

        }

        /**
         * Caches the row's views in the row tag, so getView looks them up once per inflated row.
         */
        private class ViewHolder {
            TextView class_order_tv;
            TextView sectionLessonTv;
            TextView startTimeTv;
            TextView endTimeTv;
            View decreaseView;
            View addView;
            View startTimeRl;
            View endTimeRl;
            ImageView deleteIv;
        }
    }
}
