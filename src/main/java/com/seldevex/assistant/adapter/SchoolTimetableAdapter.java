/*
 * Feeds an expandable list in which each group is one day's class schedule (date, weekday and
 * lesson count) and each child is one section of that day, read from that schedule's sectionList.
 * Both levels read mGroupList directly by position. When a student id above zero is set, children
 * show a leave-status tag. Outside the parent side (fromType other than 2), tapping the tag opens
 * a confirmation dialog whose confirm button calls submitData. submitData posts a signed request
 * and, on success, marks the section handled and refreshes the list. setStudentId and setFromType
 * only affect child views bound after they are called.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SchoolTimetableBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校课表适配器
 */
public class SchoolTimetableAdapter extends BaseExpandableListAdapter{

    private LayoutInflater inflater;
    /**
     * Shared with the caller; Section objects inside it are mutated in place by submitData, so the
     * caller's list sees the updated leaveStatus.
     */
    private List<SchoolTimetableBean.ClassSchedule> mGroupList;

    private Context context;
    /**
     * Stays 0 until setStudentId is called, which keeps every status tag hidden; the same value is
     * sent as studentId in the submitted request.
     */
    private long studentId;
    //1,老师端；2，家长端
    private int fromType;

    public SchoolTimetableAdapter(Context context, List<SchoolTimetableBean.ClassSchedule> mGroupList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mGroupList = mGroupList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null; the view methods read mGroupList themselves instead of going through
        // getChild or getGroup.
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty sectionList yields 0, so that day renders as a header with no children.
        int num = 0;
        List<SchoolTimetableBean.Section> serviceItems = mGroupList.get(groupPosition).sectionList;
        if (null != serviceItems && serviceItems.size() > 0) {
            num = serviceItems.size();
        }
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are constant 0, which hasStableIds reports as unstable, so the list cannot use ids
        // to track rows across changes.
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        if (null != convertView) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.bbzx_ta_item_group_school_timetable, parent, false);
        }
        // The holder is cached in the view's tag, so the findViewById lookups run once per
        // inflated view and recycled views skip them.
        GroupHolder groupHolder = (GroupHolder) view.getTag();
        if (null == groupHolder) {
            groupHolder = new GroupHolder();
            groupHolder.topView = view.findViewById(R.id.top_view);
            groupHolder.timeTv = (TextView) view.findViewById(R.id.time_tv);
            groupHolder.classLessonNumTv = (TextView) view.findViewById(R.id.class_lesson_num_tv);
            view.setTag(groupHolder);
        }

        // The first group hides its top divider, so separators appear only between days.
        if (groupPosition == 0) {
            groupHolder.topView.setVisibility(View.GONE);
        } else {
            groupHolder.topView.setVisibility(View.VISIBLE);
        }

        SchoolTimetableBean.ClassSchedule classSchedule = mGroupList.get(groupPosition);

        if (null != classSchedule) {
            groupHolder.timeTv.setText(classSchedule.classDate + "  " + classSchedule.classWeek);

            // For example, a classLessonNum of 3 is shown as "3课时".
            groupHolder.classLessonNumTv.setText(classSchedule.classLessonNum + "课时");
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.bbzx_ta_item_child_school_timetable, parent, false);
        }
        ChildHolder childHolder = (ChildHolder) view.getTag();
        if (null == childHolder) {
            childHolder = new ChildHolder();
            childHolder.sectionInfoTv = (TextView) view.findViewById(R.id.section_info_tv);

            childHolder.statusTagTv = (TextView) view.findViewById(R.id.remind_iv);

            view.setTag(childHolder);
        }
        SchoolTimetableBean.ClassSchedule classSchedule = mGroupList.get(groupPosition);

        // childPosition is assumed to be within the range reported by getChildrenCount for this
        // group.
        if (null != classSchedule && null != classSchedule.sectionList && classSchedule.sectionList.size() > 0) {
            final SchoolTimetableBean.Section section = classSchedule.sectionList.get(childPosition);

            // For example, name "第1节", start "08:00", end "08:45" and lesson count 1 give "第1节
            // 08:00-08:45 1课时".
            childHolder.sectionInfoTv.setText(section.sectionName + " "
                    + section.sectionStartTime + "-"
                    + section.sectionEndTime + " "
                    + section.sectionLessonNum + "课时");

            // A null leaveStatus hides the tag, 1 shows a grey "handled" tag and 0 shows a red
            // "unhandled" tag; any other value leaves the recycled view's tag as it was last set.
            if (studentId > 0) {
                if (null == section.leaveStatus) {
                    childHolder.statusTagTv.setVisibility(View.GONE);
                } else if (section.leaveStatus.intValue() == 1) {
                    childHolder.statusTagTv.setVisibility(View.VISIBLE);
                    childHolder.statusTagTv.setText("请假已处理");
                    childHolder.statusTagTv.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
                    childHolder.statusTagTv.setBackgroundResource(R.drawable.bbzx_ta_text_white_stroke_gray_stroke_radius_2);
                } else if (section.leaveStatus.intValue() == 0) {
                    childHolder.statusTagTv.setVisibility(View.VISIBLE);
                    childHolder.statusTagTv.setText("请假未处理");
                    childHolder.statusTagTv.setTextColor(context.getResources().getColor(R.color.bbzx_ta_ff3737));
                    childHolder.statusTagTv.setBackgroundResource(R.drawable.bbzx_ta_text_white_stroke_red_stroke_radius_2);
                }
            } else {
                childHolder.statusTagTv.setVisibility(View.GONE);
            }

            // fromType 0 (never set) also passes this check, so only an explicit 2 suppresses the
            // click handler.
            if (fromType != 2) {//家长版不能处理上课
                childHolder.statusTagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 每次点击都为当前课节新建对话框
                        newTipDialog = new NewTipDialog(context)
                                .setLeftText("取消")
                                .setRightText("确认上课")
                                .setContentText("系统不对请假的课时进行划扣，确认上课后系统会自动扣减相应的课时，如有必要，请及时线下联系学员完成补课。")
                                .setLeftListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        newTipDialog.dismiss();
                                    }
                                }).setRightListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        newTipDialog.dismiss();
                                        // The status is rechecked at confirm time, so a null or
                                        // already-handled (1) section sends nothing and only a
                                        // pending one is submitted.
                                        if (section.leaveStatus != null && section.leaveStatus.intValue() != 1) {
                                            submitData(section);
                                        }

                                    }
                                });
                        newTipDialog.show();
                    }
                });
            }

        }


        return view;
    }

    /**
     * Holds the most recent dialog so the inner button listeners can dismiss it; each tap replaces
     * it.
     */
    private NewTipDialog newTipDialog;
    private void submitData(final SchoolTimetableBean.Section section) {
        // Returns before the loading HUD is shown, so no dismiss is needed on this path.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return ;
        }

        // The HUD is not cancellable, so every later path dismisses it: the failure callback, the
        // response callback and the JSONException branch.
        SimpleHUD.showLoadingMessage(context, "正在处理...", false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());


            // All request fields must be put into params before the signature is computed, because
            // the sign covers only params' string form at that moment.
            JSONObject params = new JSONObject();
            params.put("studentId", studentId);
            params.put("leaveId", section.leaveId);
            params.put("groupId", section.groupId);

            jsonObject.put("params", params);

            //签名
            String paramString = params.toString();
            // The signature is CipherUtils.md5 over params.toString() with the constant key
            // appended; the outer from and version fields are not included in it.
            String sign = CipherUtils.md5(paramString+ Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_CONFIRM_STUDENT_LEAVE_CLASS, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // A null, unparsable or non-"0000" reply is ignored without any message,
                        // since the HUD has already been dismissed.
                        if (null != commonBean && "0000".equals(commonBean.code) && null != commonBean.data) {
                            if ("B0000".equals(commonBean.data.status)) {
                                // Setting 1 makes the rebinding show the grey handled tag and
                                // makes the confirm guard skip any further submissions for this
                                // section.
                                section.leaveStatus = 1;
                                notifyDataSetChanged();
                            } else {//提示处理失败的提示
                                Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        public TextView timeTv;//上课时间
        public View topView;//顶部分割线
        public TextView classLessonNumTv;

    }

    class ChildHolder {
        TextView sectionInfoTv;

        TextView statusTagTv;
    }


    public interface GroupItemClick {
        void groupItemClick(int groupPosition);
    }
    /**
     * Declared here, and no setter for it appears in this class.
     */
    private GroupItemClick groupItemClick;
}
