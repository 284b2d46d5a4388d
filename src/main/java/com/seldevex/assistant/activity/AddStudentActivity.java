/*
 * Form screen that creates a student (mode 1) or edits one (mode 2), chosen by the "fromType"
 * extra read in initData. initData prefills the name, the bind shortcut, the class and the course
 * from an ArchiveStudentBean extra. The class picker and AddClassActivity return a class through
 * onActivityResult, which fills mClassList and mCourseList. saveStudentInfo signs and posts the
 * form; on success mode 1 shows newTipDialog to offer scheduling, while mode 2 posts a list
 * refresh on EventBus and closes. newTipDialog is built once in onBindView, and its texts are
 * rewritten when a picked class has no course, so both prompts share the same two button handlers.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.ArchiveStudentDetailBean;
import com.seldevex.assistant.domain.ArchiveStudentResponseBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CourseSimpleBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.ClearEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简述：添加学员
 */
public class AddStudentActivity extends BaseActivity implements OnClickListener {
	private TextView titleTv;
	/**
	 * 学员名称
	 */
	private ClearEditText nameClearEdt;
	private EditText nameEdt;
	/**
	 * 课程，班级列表
	 */
    private ArrayList<CourseSimpleBean> mCourseList = new ArrayList<CourseSimpleBean>();
	/**
	 * initData and onActivityResult put at most one entry into each list, and saveStudentInfo
	 * turns their ids into the courseIds and classIds arrays.
	 */
	private ArrayList<ClassSimpleBean> mClassList= new ArrayList<ClassSimpleBean>();
	/**
	 * 课程、班级名称
	 */
	private TextView courseTv,classTv;
	private ImageView classArrowIv;
	/**
	 * 已经绑定学员的布局
	 */
	private View noRelativeRl;
	/**
	 * 姓名编辑框布局
	 */
	private View nameRl;
	/**
	 * 所在课程的布局
	 */
	private View courseSelectRl,classSelectRl;
	/**
	 * 界面的请求方式：1为新增学员，2为编辑学员
	 */
	private int mFromType = 1;
	private ClassSimpleBean classItem;
	/**
	 * 排班提示
	 */
	private NewTipDialog newTipDialog;
	private ArchiveStudentBean archiveStudentBean;
	/**
	 * Id of a picked class that has no course yet, -1 until then; in edit mode the dialog's right
	 * button passes it to AddClassActivity so a course can be linked.
	 */
	private long mclassId = -1;
	/**
	 * -1 means none; it is sent to the server only when positive, so a new student is saved
	 * without an id.
	 */
	private long studentId;
	
	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_add_student;
	}
	
	@Override
	public void onBindView() {
		titleTv=(TextView) findViewById(R.id.title_tv);
		nameEdt=(EditText) findViewById(R.id.name_edt);
		nameClearEdt=(ClearEditText) findViewById(R.id.name_clear_edt);
		courseTv=(TextView) findViewById(R.id.course_select_tv);
		classTv=(TextView) findViewById(R.id.class_select_tv);
		classArrowIv=(ImageView) findViewById(R.id.class_arrow_iv);
		noRelativeRl = findViewById(R.id.no_relative_rl);
		nameRl = findViewById(R.id.name_rl);
		courseSelectRl=findViewById(R.id.course_select_rl);
		classSelectRl=findViewById(R.id.class_select_rl);
		courseSelectRl.setOnClickListener(this);
		classSelectRl.setOnClickListener(this);
		noRelativeRl.setOnClickListener(this);
		
		// save_tv, the two select rows and no_relative_rl all route to onClick below, while back
		// has its own listener.
		findViewById(R.id.save_tv).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Built once and reused: the left button ("not now") opens BindStudentSuccessActivity for
		// a newly added student, and the right ("schedule") opens ArrangeClassActivity in add mode
		// or AddClassActivity in edit mode.
		newTipDialog= new NewTipDialog(this).setLeftText("暂不排班").setRightText("去排班").setContentText("保存成功\n是否给学员排班？\n排班后学员可以收到设置了课表的对应班级的上课提醒")
		.setLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newTipDialog.dismiss();
				// Only in add mode with a saved student does this open the bind screen, using the
				// bean returned by saveStudentInfo.
				if(mFromType==1&&archiveStudentBean!=null){
					Intent intent=new Intent(AddStudentActivity.this, BindStudentSuccessActivity.class);
					intent.putExtra("archiveStudent", archiveStudentBean);
					startActivity(intent);
				}
				// Edit mode keeps the form open, for example after the "class has no course"
				// prompt is dismissed, so the user can pick another class.
				if(mFromType!=2){
					finish();
				}
			}
		}).setRightListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newTipDialog.dismiss();
				if(mFromType==2){
					// In edit mode the right button follows the "link a course" prompt: it opens
					// AddClassActivity for mclassId, and its result comes back under request code
					// 0.
					Intent classIntent=new Intent(AddStudentActivity.this,AddClassActivity.class);
					classIntent.putExtra("classId", mclassId);
					classIntent.putExtra("fromTye", 2);
					startActivityForResult(classIntent, 0);
				}else if(mFromType==1){
					// archiveStudentBean here is the one the save response returned; without it
					// the screen just closes.
					if(archiveStudentBean!=null){
						Intent intentArrange= new Intent(AddStudentActivity.this,ArrangeClassActivity.class);
						intentArrange.putExtra("archiveStudent", archiveStudentBean);
						startActivity(intentArrange);
					}
					finish();
				}
			}
		});
	}
	
	@Override
	public void initData() {
		Intent intent=getIntent();
		// The default of 1 means add, and only 2 switches to the edit layout with the plain name
		// field and the class row.
		mFromType= intent.getIntExtra("fromType", 1);
		studentId=intent.getLongExtra("studentId", -1);
		archiveStudentBean=(ArchiveStudentBean) intent.getSerializableExtra("archiveStudent");
		if(mFromType==2){
			titleTv.setText("编辑学员");
			nameClearEdt.setVisibility(View.GONE);
			nameRl.setVisibility(View.VISIBLE);
			classSelectRl.setVisibility(View.VISIBLE);
		}
		if(archiveStudentBean!=null){
			// A bean's own studentId overrides the "studentId" extra.
			studentId=archiveStudentBean.studentId;
			nameEdt.setText(archiveStudentBean.studentName);
			// Bind statuses 0 and 1 show the row that opens the bind screen; other values leave it
			// as laid out.
			if(archiveStudentBean.bindStatus==0||archiveStudentBean.bindStatus==1){
				noRelativeRl.setVisibility(View.VISIBLE);
			}
			// Only the first class id is used, paired with the bean's single className; for
			// example, classIds [9, 12] with className "A" gives one entry {9, "A"}.
			if(archiveStudentBean.classIds!=null&&archiveStudentBean.classIds.size()>0){
				Long classID=archiveStudentBean.classIds.get(0);
				ClassSimpleBean classSingleBean=new ClassSimpleBean();
				classSingleBean.classLabelId=classID;
				classSingleBean.classLabelName=archiveStudentBean.className;
				// With a known class name the class is fixed: clicks on the row are detached and
				// the arrow is hidden, so the row no longer opens the picker.
				if(!TextUtils.isEmpty(classSingleBean.classLabelName)){
					classSelectRl.setOnClickListener(null);
					classArrowIv.setVisibility(View.GONE);
	                mClassList.add(classSingleBean);
					classTv.setText(classSingleBean.classLabelName);
				}
			}
			if(archiveStudentBean.courseIds!=null&&archiveStudentBean.courseIds.size()>0){
				Long courseID=archiveStudentBean.courseIds.get(0);
				CourseSimpleBean courseSingleBean=new CourseSimpleBean();
				courseSingleBean.courseLabelId=courseID;
				courseSingleBean.courseLabelName=archiveStudentBean.courseName;
				// The course row is shown and the course kept only when its name is non-empty;
				// otherwise no course id is held for saving.
				if(!TextUtils.isEmpty(courseSingleBean.courseLabelName)){
					courseSelectRl.setVisibility(View.VISIBLE);
					mCourseList.add(courseSingleBean);
					courseTv.setText(courseSingleBean.courseLabelName);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh Intent is built on each click, but only the cases that start an activity use it.
		Intent intent= new Intent();
		switch (id) {
		case R.id.no_relative_rl:
			if(archiveStudentBean!=null){
				intent.setClass(this, BindStudentSuccessActivity.class);
				intent.putExtra("archiveStudent", archiveStudentBean);
				startActivity(intent);
			}
			break;
		case R.id.class_select_rl:
			// Opens the class picker with fromType 2; the chosen class comes back in
			// onActivityResult under request code 1.
			intent.setClass(this, AddSimpleClassListActivityList.class);
			intent.putExtra("fromType",2);
			startActivityForResult(intent, 1);
			break;
		case R.id.save_tv:
			saveStudentInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 功能简述:通过网络获取学员信息
	 */
	private void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this,"网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("studentId", String.valueOf(studentId));
		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_ARCHIVE_STUDENT_INFO,values,new UICallback() {

			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response!=null) {
					ArchiveStudentDetailBean archiveStudentDetailBean=GsonUtils.jsonToBean(response, ArchiveStudentDetailBean.class);
					if(archiveStudentDetailBean!=null&&"0000".equals(archiveStudentDetailBean.code)){
						if(archiveStudentDetailBean.data!=null){
							if("B0000".equals(archiveStudentDetailBean.data.status)){
								nameEdt.setText(archiveStudentDetailBean.data.studentName);
								if(archiveStudentDetailBean.data.bindStatus==0||archiveStudentDetailBean.data.bindStatus==1){
									noRelativeRl.setVisibility(View.VISIBLE);
								}
								if(archiveStudentDetailBean.data.classList!=null&&archiveStudentDetailBean.data.classList.size()>0){
									ClassSimpleBean classSingleBean = archiveStudentDetailBean.data.classList.get(0);
									if(!TextUtils.isEmpty(classSingleBean.classLabelName)){
										classSelectRl.setOnClickListener(null);
										
						                mClassList.add(classSingleBean);
										classTv.setText(classSingleBean.classLabelName);
									}
								}
								if(archiveStudentDetailBean.data.courseList!=null&&archiveStudentDetailBean.data.courseList.size()>0){
									CourseSimpleBean courseSingleBean=archiveStudentDetailBean.data.courseList.get(0);
									 mCourseList.add(courseSingleBean);
									 courseTv.setText(courseSingleBean.courseLabelName);
								}
							}else{
								Toast.makeText(AddStudentActivity.this, archiveStudentDetailBean.data.txt, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(AddStudentActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 功能简述:根据姓名和所选课程的id，保存学员信息
	 */
	private void saveStudentInfo() {
		String stuName="";
		// The name is read from whichever field the mode shows; any other fromType leaves it
		// empty, and the check below then stops with a toast.
		if(mFromType==1){
			stuName = nameClearEdt.getText().toString().trim();
		}else if(mFromType==2){
			stuName = nameEdt.getText().toString().trim();
		}
		if(TextUtils.isEmpty(stuName)){
			Toast.makeText(AddStudentActivity.this,"请输入学员名字", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(AddStudentActivity.this)) {
			Toast.makeText(AddStudentActivity.this,"网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(AddStudentActivity.this, "正在保存...", false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", Constansts.getVerName());

			JSONObject params = new JSONObject();
			// studentId is -1 for a new student, so the key is left out and only the name
			// identifies the record.
			if(studentId>0){
				params.put("studentId", studentId);

			}
			params.put("studentName", stuName);
			JSONArray courseArray=new JSONArray();
            for (int i = 0; i < mCourseList.size(); i++) {
            	courseArray.put(mCourseList.get(i).courseLabelId);
            }
			// Courses and classes are sent only in edit mode and only when non-empty; for example,
			// student 42 named "Li" with course 7 and class 9 gives params with studentId 42,
			// studentName "Li", courseIds [7] and classIds [9].
			if(mFromType==2){
				
				JSONArray classArray=new JSONArray();
				//班级Id
				for (int i = 0; i < mClassList.size(); i++) {
					classArray.put(mClassList.get(i).classLabelId);
				}
				//课程的id
				if(courseArray.length()>0){
					params.put("courseIds",courseArray);
				}
				if(classArray.length()>0){
					params.put("classIds",classArray);
				}
			}
			jsonObject.put("params", params);
			
			// The sign is the MD5 of the params JSON text followed by a fixed key, so every params
			// field must be put before this line to be covered by it.
			String paramString = params.toString();
			String sign = CipherUtils.md5(paramString+ Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_ARCHIVE_STUDENT_INFO, jsonObject.toString(),new UICallback() {

				@Override
				public void onResponse(String response) {
					SimpleHUD.dismiss();
					if (response!=null) {
						ArchiveStudentResponseBean archiveStudentResponseBean=GsonUtils.jsonToBean(response, ArchiveStudentResponseBean.class);
						// Success needs both the outer code "0000" and data.status "B0000"; a
						// different outer code or a missing data object only dismisses the loading
						// HUD, with no message.
						if(archiveStudentResponseBean!=null&&"0000".equals(archiveStudentResponseBean.code)){
							if(archiveStudentResponseBean.data!=null){
								if("B0000".equals(archiveStudentResponseBean.data.status)){
									Toast.makeText(AddStudentActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
									if(mFromType==1){
										ArchiveStudentBean saveArchiveStudentBean = archiveStudentResponseBean.data.student;
										if(saveArchiveStudentBean!=null){
											// Keeps the saved student, including its new id, for
											// the dialog's buttons, and so a later save from this
											// screen sends studentId.
											archiveStudentBean=saveArchiveStudentBean;
											studentId=archiveStudentBean.studentId;
											// Asks whether to place the student in a class (去排班); either
											// answer goes on to the bind QR.
											newTipDialog.show();
										}
									}else if(mFromType==2){
										// Edit mode tells listeners to reload the archive student
										// list, then closes without showing the dialog.
										ArchiveCourseEventbus event = new ArchiveCourseEventbus(
												"refreshArchiveStudentList");
										EventBus.getDefault().post(event);
										finish();
									}
									
										
								}else{
									Toast.makeText(AddStudentActivity.this, archiveStudentResponseBean.data.txt, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}

				@Override
				public void onFailure(Exception e) {
					SimpleHUD.dismiss();
					Toast.makeText(AddStudentActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			});

		} catch (JSONException e) {
			// The HUD was shown before the JSON was built, so it must be dismissed on this path
			// too.
			SimpleHUD.dismiss();
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return that carries data is handled.
		if (null != data) {
			if(requestCode==0){
				//点击添加班级为学员排班，跳转至添加班级界面回调
				classItem = data.getParcelableExtra("classItem");
				if(null!=classItem){
					// Both lists are cleared before adding, so the class and its course replace
					// any earlier pick rather than adding to it.
					mClassList.clear();
					mCourseList.clear();
					classTv.setText(classItem.classLabelName);
					courseTv.setText(classItem.courseName);
					mClassList.add(classItem);
					// The course entry is built from the class's own courseId and courseName.
					CourseSimpleBean courseSimpleBean = new CourseSimpleBean();
					courseSimpleBean.courseLabelId=classItem.courseId;
					courseSimpleBean.courseLabelName=classItem.courseName;
					mCourseList.add(courseSimpleBean);
				}
			}else if(requestCode==1){
				//选择班级界面的回调
				classItem = data.getParcelableExtra("classItem");
				if (null != classItem) {
					// The course row may be hidden when no course was prefilled; a picked class
					// always reveals it.
					if(courseSelectRl.getVisibility()==View.GONE){
						courseSelectRl.setVisibility(View.VISIBLE);
					}
					// A class without a course is not accepted: the lists stay as they were, and
					// the dialog is reworded to "cancel" / "link now" and shown, with mclassId
					// kept for the right button.
					if(TextUtils.isEmpty(classItem.courseName)){
						newTipDialog.setLeftText("取消").setRightText("去关联").setContentText("班级尚未关联课程，请先给班级关联一个课程");
						mclassId=classItem.classLabelId;
						newTipDialog.show();
					}else{
						classTv.setText(classItem.classLabelName);
						courseTv.setText(classItem.courseName);
						mClassList.clear();
						mCourseList.clear();
						mClassList.add(classItem);
						CourseSimpleBean courseSimpleBean = new CourseSimpleBean();
						courseSimpleBean.courseLabelId=classItem.courseId;
						courseSimpleBean.courseLabelName=classItem.courseName;
						mCourseList.add(courseSimpleBean);
					}
				}
			}
		}

	}
}
