/*
 * Fills each row of a student list with one ReturnVisitStudent from the list given to the
 * constructor, and can post a feedback level for a student to the server. getView inflates
 * item_conversion_student only for rows that are not recycled and keeps a ViewHolder in the row's
 * tag. It then sets texts, icons and panel visibility from the student's fields and wires three
 * click handlers. The list is held by reference and shared with the caller; submitFeeback removes
 * a student from it on success and calls notifyDataSetChanged, so that row disappears. The teacher
 * id read from SharedPf in the constructor decides whether the feedback author shows as 我 ("me").
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.FeedBackListActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.ReturnVisitStudentBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionStudentAdapter extends BaseAdapter {
    /**
     * The initial empty list is always replaced in the constructor, which keeps the caller's list
     * by reference; a null argument would make getCount throw.
     */
    private List<ReturnVisitStudentBean.ReturnVisitStudent> returnStudents = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Read once at construction and compared with each student's remindTeacherId to choose the
     * feedback author label.
     */
    private final long teacherId;
    private String feedbackType;

    public ConversionStudentAdapter(Context context, List<ReturnVisitStudentBean.ReturnVisitStudent> returnStudents, String feedbackType) {
        this.context = context;
        this.returnStudents = returnStudents;
        layoutInflater = LayoutInflater.from(context);

        // Taken from SharedPf under TEACHER_ID; this adapter does not see a later change to the
        // stored id.
        teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);

        this.feedbackType = feedbackType;
    }

    @Override
    public int getCount() {
        return returnStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return returnStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows are not told apart by id.
        return 0;
    }

    static class ViewHolder {
        @Bind(R.id.item_newest_head_icon)
        CircleImageView itemNewestHeadIcon;
        @Bind(R.id.item_name_tv)
        TextView itemNameTv;
        @Bind(R.id.item_resource_tv)
        TextView itemResourceTv;
        @Bind(R.id.item_resource_iv)
        ImageView itemResourceIv;
        @Bind(R.id.conversion_time_tv)
        TextView conversionTimeTv;
        @Bind(R.id.sign_up_name_tv)
        TextView signUpNameTv;
        @Bind(R.id.open_name_tv)
        TextView openNameTv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.phone_num)
        TextView phoneNum;
        @Bind(R.id.purpose_school)
        TextView purposeSchool;
        @Bind(R.id.course_charge_tv)
        TextView courseChargeTv;
        @Bind(R.id.leave_msg_tv)
        TextView leaveMsgTv;
        @Bind(R.id.open_close_item)
        LinearLayout openCloseItem;
        @Bind(R.id.return_visit_new_info_rl)
        RelativeLayout newInfoRl;
        @Bind(R.id.return_visit_new_info_tv)
        TextView newInfoTv;
        @Bind(R.id.feedback_person_name_tv)
        TextView feedbackPersonNameTv;
        @Bind(R.id.fixed_sign_up_info)
        LinearLayout fixedSignUpInfoLl;
        @Bind(R.id.extend_sign_up_info)
        LinearLayout extendSignUpInfoLl;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with attachToRoot false, because the ListView adds it itself, and
        // its holder is stored as the tag. A recycled row brings its holder back from the tag, so
        // every field set below must be reset for each position or it keeps the previous student's
        // value.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_conversion_student,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // viewHolder is assigned in two branches and so cannot be captured by the click listeners
        // below; this final copy can.
        final ViewHolder finalViewHolder = viewHolder;
        final ReturnVisitStudentBean.ReturnVisitStudent returnVisitStudent = returnStudents.get(position);

        // The head image is requested on every bind, with ImageLoaderUtils.getHeadDefault() as the
        // display options.
        ImageLoader.getInstance().displayImage(returnVisitStudent.memberHead,finalViewHolder.itemNewestHeadIcon,ImageLoaderUtils.getHeadDefault());

        if (null != returnVisitStudent) {
            finalViewHolder.itemNameTv.setText(returnVisitStudent.memberName);

            // regType picks the source icon. 0 gets one icon, 1 and 2 share one, 3 is cloud course
            // and 4 to 6 are activities. Any other value clears the icon.
            if (returnVisitStudent.regType == 0) {
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_bbzx_icon);
            } else if (returnVisitStudent.regType == 1 || returnVisitStudent.regType == 2) {
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_gw_icon);
            } else if (returnVisitStudent.regType == 3) { //云课程
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_cloud_course_icon);}
            else if (returnVisitStudent.regType == 4 || returnVisitStudent.regType == 5 || returnVisitStudent.regType == 6) { //活动
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_activity_icon);
            } else {
                finalViewHolder.itemResourceIv.setBackgroundResource(0);
            }

            finalViewHolder.conversionTimeTv.setText(returnVisitStudent.conversionTimeTxt);
            // The prefix 来自 reads "from"; string concatenation turns a null regTypeName or
            // majorName into the text "null".
            finalViewHolder.itemResourceTv.setText("来自"+ returnVisitStudent.regTypeName+"《"+returnVisitStudent.majorName+"》");

            // registType 0 shows the fixed sign-up panel (name, phone, campus, tuition, message)
            // and hides the extension panel; registType 1 hides the fixed panel and shows
            // extension lines instead.
            if (returnVisitStudent.registType == 0) {

                finalViewHolder.fixedSignUpInfoLl.setVisibility(View.VISIBLE);
                finalViewHolder.extendSignUpInfoLl.setVisibility(View.GONE);

                finalViewHolder.signUpNameTv.setText("咨询了" + returnVisitStudent.majorName + "课程");
                finalViewHolder.openNameTv.setText("姓名　　：" + returnVisitStudent.regMemberName);
                finalViewHolder.timeTv.setText(returnVisitStudent.regTimeTxt);
                finalViewHolder.phoneNum.setText("手机号　：" + returnVisitStudent.regMemberMobile);
                finalViewHolder.purposeSchool.setText("意向校区：" + returnVisitStudent.collegeName);

                // Without a tuition the label is shown with no amount; otherwise MoneyUtils
                // formats the amount after the ¥ sign.
                if (returnVisitStudent.majorTuition != null) {
                    finalViewHolder.courseChargeTv.setText("课程学费：¥" + MoneyUtils.formatMoneyOnePoint(returnVisitStudent.majorTuition));

                } else {
                    finalViewHolder.courseChargeTv.setText("课程学费：");
                }

                // An empty message shows 暂无 ("none") instead of a blank.
                if (StringUtil.isEmpty(returnVisitStudent.regMessage)) {
                    finalViewHolder.leaveMsgTv.setText("留言　　：暂无");
                } else {
                    finalViewHolder.leaveMsgTv.setText("留言　　：" + returnVisitStudent.regMessage);
                }
            } else if (returnVisitStudent.registType == 1) {

                finalViewHolder.fixedSignUpInfoLl.setVisibility(View.GONE);
                finalViewHolder.signUpNameTv.setText("咨询了此活动");
                finalViewHolder.openNameTv.setText("姓名：" + returnVisitStudent.regMemberName);
                finalViewHolder.timeTv.setText(returnVisitStudent.regTimeTxt);
                finalViewHolder.phoneNum.setText("手机号：" +returnVisitStudent.regMemberMobile);
                // extension info: JSON array of objects, the first key of each is shown as "key:value"
                if (!TextUtils.isEmpty(returnVisitStudent.extentionInfo)) {
                    try {
                        finalViewHolder.extendSignUpInfoLl.setVisibility(View.VISIBLE);
                        // Clearing first is needed because the panel belongs to a recycled row;
                        // without it, lines from earlier students would pile up.
                        finalViewHolder.extendSignUpInfoLl.removeAllViews();

                        JSONArray jsonArray = new JSONArray(returnVisitStudent.extentionInfo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Iterator<String> keys = jsonObject.keys();
                            String key = "";
                            String value = "";
                            if(keys.hasNext()){
                                key = keys.next();
                                value = jsonObject.getString(key);
                            }
                            View extraContent = layoutInflater.inflate(R.layout.bbzx_ta_expend_has_sign_up,parent,false);
                            TextView keyTv = (TextView) extraContent.findViewById(R.id.key_value);
                            keyTv.setText(key+":"+value);
                            finalViewHolder.extendSignUpInfoLl.addView(extraContent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // This branch also clears the panel, so a recycled row shows no stale
                    // extension lines.
                    finalViewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
                    finalViewHolder.extendSignUpInfoLl.removeAllViews();
                }
            }
        }
        // A student with tracing notes starts collapsed (down arrow, openCloseItem hidden); one
        // without notes starts expanded. setBounds is required because setCompoundDrawables draws
        // a drawable only within its own bounds.
        if (returnVisitStudent.tracingNotes != null && returnVisitStudent.tracingNotes.size() > 0) {
                    Drawable downDraw =context.getResources().getDrawable(R.mipmap.arrow_down);
                    downDraw.setBounds(0,0,downDraw.getMinimumWidth(),downDraw.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null,null,downDraw,null);
                    finalViewHolder.openCloseItem.setVisibility(View.GONE);
        } else {
                    Drawable upDraw =context.getResources().getDrawable(R.mipmap.arrow_up);
                    upDraw.setBounds(0,0,upDraw.getMinimumWidth(),upDraw.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null,null,upDraw,null);
                    finalViewHolder.openCloseItem.setVisibility(View.VISIBLE);
        }
        // Shows 我 ("me") when the reminding teacher is the logged-in teacher; otherwise it shows
        // the registering teacher's name.
        if (returnVisitStudent.remindTeacherId == teacherId) {
            viewHolder.feedbackPersonNameTv.setText("我");
        } else {
            viewHolder.feedbackPersonNameTv.setText(returnVisitStudent.regTeacherName);
        }

        if (returnVisitStudent.tracingNotes != null && returnVisitStudent.tracingNotes.size() > 0) {
            // Only the first entry in tracingNotes is shown as the latest feedback.
            viewHolder.newInfoTv.setText("最新反馈：" + returnVisitStudent.tracingNotes.get(0).tracingNote);
        } else {
            viewHolder.newInfoTv.setText("最新反馈：");
        }

        // Listeners are set on every bind and replace the recycled row's, so each click acts on
        // the student now shown. The toggle reads the panel's current visibility rather than a
        // stored flag, so it stays in step with the starting state set above.
        viewHolder.signUpNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = finalViewHolder.openCloseItem.getVisibility();
                if(visibility==View.GONE){
                    Drawable upDraw =context.getResources().getDrawable(R.mipmap.arrow_up);
                    upDraw.setBounds(0,0,upDraw.getMinimumWidth(),upDraw.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null,null,upDraw,null);
                    finalViewHolder.openCloseItem.setVisibility(View.VISIBLE);
                }else {
                    Drawable downDraw =context.getResources().getDrawable(R.mipmap.arrow_down);
                    downDraw.setBounds(0,0,downDraw.getMinimumWidth(),downDraw.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null,null,downDraw,null);
                    finalViewHolder.openCloseItem.setVisibility(View.GONE);
                }
            }
        });

        // The student is sent as an intent extra, so ReturnVisitStudent must be a type putExtra
        // accepts, such as Serializable or Parcelable.
        viewHolder.newInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedBackListActivity.class);
                intent.putExtra("returnVisitStudent", returnVisitStudent);
                context.startActivity(intent);
            }
        });
        finalViewHolder.itemResourceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Without an activityDetailUrl the click does nothing.
             if(!TextUtils.isEmpty(returnVisitStudent.activityDetailUrl)){
                 Intent intent = new Intent(context, BrowseMessageActivityDetailWebView.class);
                 intent.putExtra("activityUrlDetail",returnVisitStudent.activityDetailUrl);
                 context.startActivity(intent);
             }
            }
        });
        return convertView;
    }

    /**
     * 提交反馈信息
     */
    private void submitFeeback(int traceLevel, final ReturnVisitStudentBean.ReturnVisitStudent returnVisitStudent) {
        // Without a network the method shows a toast and returns before the loading HUD appears,
        // so no HUD is left open.
        if(!NetWorkUtils.isNetworkConnected(context)){
            Toast.makeText(context,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(context, "正在处理...", true);

        // Request body: {"from":"android","version":…,"params":{teacherId, regId,
        // traceLevel},"sign":…}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(context));
            JSONObject params = new JSONObject();
            // Read again from SharedPf here instead of using the field, so the request carries the
            // id stored at submit time.
            final long teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
            params.put("teacherId", teacherId);
            params.put("regId", returnVisitStudent.regId);
            params.put("traceLevel", traceLevel);
            jsonObject.put("params", params);

            // The sign covers only the params object, serialized after all three puts: it is the
            // md5 of the escaped JSON text plus the shared key. Any param added after this line
            // would not be covered by the sign.
            String paramString = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.FEEDBACK_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The HUD is dismissed first on both the response and the failure path.
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Success needs code "0000", a data object and status "B0000"; the student
                        // is then removed from the shared list by equals and the list redraws. Any
                        // other status shows data.txt. A null response or a different code shows
                        // nothing.
                        if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                returnStudents.remove(returnVisitStudent);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
