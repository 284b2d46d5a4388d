/*
 * Shows a paged pull-to-refresh list of students that can be narrowed by class, course and a name
 * search, and lets the user open, pick or delete a student. Each load goes through requestData. It
 * reads the shared paging state (pageNum, mCount), the filters (mClassId, mCourseId) and the
 * search text, then hands the returned page to updateView, which appends it and advances pageNum.
 * Each path that starts the list over first sets pageNum and mCount to 0, so the next successful
 * response clears the list before appending. While isFirstTime is set, the first page-0 response
 * also rebuilds the class and course popup lists. Deletion goes through a confirm dialog that uses
 * the row index saved on long-click.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateFuncOpenFlagBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.CourseSimpleBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.StudentArchiveListBean;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.webview.SingleStuCommentActivity;
import com.seldevex.assistant.window.ClassListWindow;
import com.seldevex.assistant.window.MoreClassStuWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the tab, done and add buttons and for row taps and long-taps.
 * onBindView finds views and builds the popups and dialog; initData reads the launch extras and
 * starts the first load using those views.
 */
public class StudentArchiveListActivity extends BaseActivity implements
		OnClickListener, OnItemLongClickListener, OnItemClickListener {

	Context context;
	private MoreClassStuWindow moreClassStuWindow;
	private ImageView addStuClassIv;
	private ClassListWindow classListWindow;
	private ClassListWindow courseListWindow;
	private ClassSimpleBean allClassBean;
	private CourseSimpleBean allCourseBean;
	private View classLineView;
	private TextView classNameTabTv;
	private TextView courseNameTabTv;
	private ImageView classTagIv;
	private ImageView courseTagIv;
	private PullToRefreshListView pulltorefreshListview;
	private ListView listView;
	private StudentArchiveAdapter adapter;
	private View emptyView;
	private View searchEmptyView;
	private ImageView noContentIv;
	private TextView noContentTv;
	private Button doneBtn;
	/**
	 * userData is the object obtained when the activity is created; the school-id and payment
	 * checks below read it rather than asking MyUserInfo again.
	 */
	private MyUserInfo userInfo = MyUserInfo.getInstance();
	private UserData userData = userInfo.getUserData();
	/**
	 * Zero-based number of the next page to request; updateView increments it only after a
	 * non-empty page.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	private List<ArchiveStudentBean> mArchiveStudentBeanList = new ArrayList<ArchiveStudentBean>();
	private List<ClassSimpleBean> mClassList = new ArrayList<ClassSimpleBean>();
	private List<CourseSimpleBean> mCourseList = new ArrayList<CourseSimpleBean>();
	/**
	 * -1 means no class filter: requestData sends classId only when it is above 0, and the
	 * empty-state logic treats -1 together with mCourseId -1 as the unfiltered list.
	 */
	private long mClassId = -1;
	private long mCourseId = -1;
	/**
	 * While true, the next page-0 success rebuilds both popup lists, resets both filters to -1 and
	 * stores the share fields, then clears the flag; the add screens set it again before they are
	 * opened.
	 */
	private boolean isFirstTime = true;
	/**
	 * 2, when passed by the launching intent, turns the screen into a picker: add and done buttons
	 * are hidden, long-press delete is not wired, and a tap opens EditStuFileActivity.
	 */
	private int fromType = 1;
	/**
	 * Set by the search action and never cleared here, so every later page-0 load drives
	 * searchEmptyView instead of emptyView.
	 */
	private boolean isSearch = false;
	private EditText searchEdt;
	/**
	 * Set after a successful delete; the back button then posts a refresh message before
	 * finishing.
	 */
	private boolean hasDelete = false;
	private TextView titleTv;
	private NewTipDialog tipDialog;
	/**
	 * Data-list index of the row long-pressed last; read both when the dialog confirms and when
	 * the delete succeeds.
	 */
	private int deletePosition;
	private ShareDialog mShareDialog;
	/**
	 * The four share fields are filled from the first page-0 response while isFirstTime is set.
	 */
	private String shareLogo;
	private String shareTitle;
	private String shareDesp;
	private String shareUrl;
	/**
	 * Read from the "AllComments" extra; when true, a row tap opens the comments screen, ahead of
	 * the fromType check.
	 */
	boolean isAllComments = false;
	String from = "";

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_student_archive_list;
	}

	@Override
	public void onBindView() {
		context = StudentArchiveListActivity.this;
		// Registration is paired with the unregister in onDestroy, so onEventMainThread stops
		// receiving messages once the activity is gone.
		EventBus.getDefault().register(this);
		titleTv = (TextView) findViewById(R.id.title_tv);
		emptyView = findViewById(R.id.empty_view_rl);
		searchEmptyView = findViewById(R.id.search_empty_view_rl);
		noContentIv = (ImageView) findViewById(R.id.no_content_iv);
		noContentTv = (TextView) findViewById(R.id.no_content_tv);
		doneBtn = (Button) findViewById(R.id.done_btn);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
		listView = pulltorefreshListview.getRefreshableView();
		adapter = new StudentArchiveAdapter(this, mArchiveStudentBeanList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		classNameTabTv = (TextView) findViewById(R.id.class_name_tag_tv);
		courseNameTabTv = (TextView) findViewById(R.id.course_name_tag_tv);
		classTagIv = (ImageView) findViewById(R.id.class_tag_iv);
		courseTagIv = (ImageView) findViewById(R.id.course_tag_iv);
		classLineView = findViewById(R.id.class_line_view);

		// Pull stays disabled on the no-school path in initData, because only the school-id branch
		// switches it to BOTH, so no pull can start a load there.
		pulltorefreshListview.setMode(Mode.DISABLED);

		// These two entries sit at index 0 of the popup lists with id -1, so choosing one clears
		// that filter; the same objects are re-added on each rebuild.
		allClassBean = new ClassSimpleBean();
		allClassBean.classLabelName = "全部班级";
		allClassBean.classLabelId = -1;
		allClassBean.selected = true;
		allCourseBean = new CourseSimpleBean();
		allCourseBean.courseLabelName = "全部课程";
		allCourseBean.courseLabelId = -1;
		allCourseBean.selected = true;
		searchEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

						pulltorefreshListview.setMode(Mode.BOTH);
						pageNum = 0;
						mCount = 0;
						isSearch = true;
						requestData();
						return true;
					}
				});

		findViewById(R.id.class_tag_ll).setOnClickListener(this);
		findViewById(R.id.course_tag_ll).setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		addStuClassIv = (ImageView) findViewById(R.id.add_stu_class_iv);
		addStuClassIv.setOnClickListener(this);
		// Setting any click listener makes the empty overlay clickable, so taps on it are consumed
		// instead of reaching the list beneath.
		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.bbzx_ta_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Posts "HomeStudentCenterFragmentRefresh" only if a student was deleted
						// here, so subscribers to that message reload just when the data changed.
						if (hasDelete) {
							ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus(
									"HomeStudentCenterFragmentRefresh");
							EventBus.getDefault().post(archiveCourseEventbus);
						}
						finish();
					}
				});

		// Both popups are anchored at classLineView. Each restores its own tab arrow to the down
		// icon when dismissed, matching the up icon set when it is shown.
		classListWindow = new ClassListWindow(this, classLineView);
		classListWindow.setClassData(mClassList);
		classListWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				classTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
			}
		});
		classListWindow
				.setCusItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The position indexes mClassList directly, where 0 is the all-classes
						// entry. Its id -1 makes requestData leave out classId. Every entry is
						// deselected and then the chosen one is selected, so the popup highlights
						// exactly one row.
						ClassSimpleBean classBean = mClassList.get(position);
						if (classBean != null) {
							classNameTabTv.setText(classBean.classLabelName);
							mClassId = classBean.classLabelId;
							for (int i = 0; i < mClassList.size(); i++) {
								mClassList.get(i).selected = false;
							}
							classBean.selected = true;
							classListWindow.classNotifyDataSetChanged();
							// Mode goes back to BOTH because the previous query may have turned
							// pull-up off at its last page.
							pulltorefreshListview.setMode(Mode.BOTH);
							pageNum = 0;
							mCount = 0;
							requestData();
							classListWindow.dismiss();
						}
					}
				});

		courseListWindow = new ClassListWindow(this, classLineView);
		courseListWindow.setCourseData(mCourseList);
		courseListWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				courseTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
			}
		});
		courseListWindow
				.setCusItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Mirrors the class picker, but writes mCourseId and updates the course
						// popup.
						CourseSimpleBean courseBean = mCourseList
								.get(position);
						if (courseBean != null) {
							courseNameTabTv.setText(courseBean.courseLabelName);
							mCourseId = courseBean.courseLabelId;
							for (int i = 0; i < mCourseList.size(); i++) {
								mCourseList.get(i).selected = false;
							}
							courseBean.selected = true;
							courseListWindow.courseNotifyDataSetChanged();
							pulltorefreshListview.setMode(Mode.BOTH);
							pageNum = 0;
							mCount = 0;
							requestData();
							courseListWindow.dismiss();
						}
					}
				});
		// Confirm dialog for deletion; it is shown by onItemLongClick after deletePosition has
		// been stored.
		tipDialog = new NewTipDialog(context);
		tipDialog.setContentText("确定删除此学员吗？").setLeftText("取消")
				.setRightText("确定").setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		}).setRightListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				// deletePosition was set by the long-press that opened this dialog.
				ArchiveStudentBean archiveStudentBean = mArchiveStudentBeanList.get(deletePosition);
				if (archiveStudentBean != null) {
					// The list's own filter is sent: with no filter (-1, left out by deleteStudent)
					// the student is deleted, with a class filter the student leaves that class.
					deleteStudent(archiveStudentBean.studentId, mClassId, mCourseId);
				}
			}
		});
	}

	@Override
	public void initData() {
		// Pull-down restarts at page 0. While isFirstTime is set it also drops both filters, since
		// that response will rebuild the popup lists anyway. Pull-up simply requests the current
		// pageNum, the page after the last one appended.
		pulltorefreshListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pulltorefreshListview.setMode(Mode.BOTH);
						pageNum = 0;
						mCount = 0;
						if (isFirstTime) {
							mClassId = -1;
							mCourseId = -1;
						}
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestData();
					}
				});

		Intent intent = getIntent();
		// from is only passed on to the comments screen in onItemClick.
		fromType = intent.getIntExtra("fromType", 1);
		from = intent.getStringExtra("from");

		// Without a school id no request is made; the empty view instead offers an upload, and the
		// done button then routes by payment state in onClick.
		if (userData.getSchoolId() > 0) {
			addStuClassIv.setVisibility(View.VISIBLE);
			pulltorefreshListview.setMode(Mode.BOTH);
			requestData();
		} else {
			emptyView.setVisibility(View.VISIBLE);
			noContentIv.setImageResource(R.mipmap.bbzx_ta_no_verify_constructor_icon);
			noContentTv.setText("您还没有所属的机构，请先上传门店资料，\n上传资料后无需审核立即体验~");
			doneBtn.setText("去上传");
		}
		// Picker mode overrides the texts and visibility set just above; the long-press delete is
		// attached only outside it.
		if (fromType == 2) {
			addStuClassIv.setVisibility(View.GONE);
			doneBtn.setVisibility(View.GONE);
			titleTv.setText("选择学员");
			noContentTv.setText("请先添加学员后才可为指定学员发动态哦");
		} else {
			listView.setOnItemLongClickListener(this);
		}

		isAllComments = getIntent().getBooleanExtra("AllComments", false);
		if (isAllComments) {
			addStuClassIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// With a school id the button opens the add-student form. Without one, payment-open
			// values 0 and 3 open the upload screen, 1 opens the auditing screen, and any other
			// value does nothing.
			case R.id.done_btn: {
				if (userData.getSchoolId() > 0) {
					isFirstTime = true;
					Intent intent = new Intent(
							StudentArchiveListActivity.this,
							AddStudentActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("isInstall", 3);
					if (userData.getWechatPayOpen() == 0
							|| userData.getWechatPayOpen() == 3) {
						intent.setClass(StudentArchiveListActivity.this,
								UploadConstructorActivity.class);
						startActivity(intent);

					} else if (userData.getWechatPayOpen() == 1) {
						intent.setClass(StudentArchiveListActivity.this,
								WechatAuditingActivity.class);
						startActivity(intent);
					}
				}
				break;
			}
			case R.id.add_stu_class_iv: {
				// The add icon first asks the server whether the feature is available;
				// checkstudentcenter decides where to go.
				checkstudentcenter();
				break;
			}
			// Each tab flips its arrow to the up icon before showing its popup; the popup's
			// dismiss listener flips it back.
			case R.id.class_tag_ll: {
				classTagIv
						.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
				classListWindow.cusShowAsDropDown();
				break;
			}
			case R.id.course_tag_ll: {
				courseTagIv
						.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
				courseListWindow.cusShowAsDropDown();
				break;
			}
		}
	}

	/**
	 * 判断是否购买了学生中心功能
	 */
	private void checkstudentcenter() {
		// The HUD is dismissed on every response and on failure. Only a parsed answer with code
		// "0000" leads anywhere: status "B0098" opens the membership page with type
		// STUDENT_CENTER, "B0000" opens the add-student form, and other statuses do nothing.
		SimpleHUD.showLoadingMessage(context, "正在加载数据...", false);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		HttpUtil.getInstance().get(ConstantUrl.CHECKSTUDENTCENTERISPAID,
				values, new HttpUtil.UICallback() {

					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if (response != null) {
							SmsTemplateFuncOpenFlagBean bean = GsonUtils
									.jsonToBean(response,
											SmsTemplateFuncOpenFlagBean.class);
							if (bean != null) {
								if ("0000".equals(bean.code)) {
									if("B0098".equals(bean.data.status)){//未购买；（前端展示开通会员）
										Intent intent = new Intent(context,VipWebViewActivity.class);
										intent.putExtra("type", "STUDENT_CENTER");
										startActivity(intent);
									}else if ("B0000".equals(bean.data.status)) {//如果购买了学生中心
										isFirstTime = true;
										Intent intentStu = new Intent(
												StudentArchiveListActivity.this,
												AddStudentActivity.class);
										intentStu.putExtra("fromType", 1);
										startActivity(intentStu);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Builds the add-class / add-student popup once and reuses it on later calls. Both entries set
	 * isFirstTime before leaving, so the popup lists are rebuilt on the next reload.
	 */
	private void initPopWindow() {
		if (moreClassStuWindow == null) {
			moreClassStuWindow = new MoreClassStuWindow(this, addStuClassIv);
			moreClassStuWindow.setClassTvOnclickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isFirstTime = true;
					startActivity(new Intent(StudentArchiveListActivity.this,
							AddSimpleClassListActivityList.class));
					moreClassStuWindow.dismiss();
				}
			});
			moreClassStuWindow
					.setStudentTvOnclickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isFirstTime = true;
							Intent intent = new Intent(
									StudentArchiveListActivity.this,
									AddStudentActivity.class);
							intent.putExtra("fromType", 1);
							startActivity(intent);
							moreClassStuWindow.dismiss();
						}
					});
		}
		moreClassStuWindow.cusShowAsDropDown();
	}

	/**
	 * The "onEventMainThread" name makes greenrobot EventBus deliver on the UI thread. A
	 * "refreshArchiveStudentList" message hides the empty view and reloads from page 0 with the
	 * current filters.
	 */
	public void onEventMainThread(ArchiveCourseEventbus event) {
		String msg = event.getMsg();
		if ("refreshArchiveStudentList".equals(msg)) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			pulltorefreshListview.setMode(Mode.BOTH);
			pageNum = 0;
			mCount = 0;
			requestData();
		}
	}

	/**
	 * Total student count reported by the server for the current query; updateView compares it
	 * with pageNum * pageSize to decide whether more pages exist.
	 */
	private int mCount;

	/**
	 * Without a network the pull spinner is stopped and nothing else changes. Otherwise the query
	 * is built from the search text, the filters above 0 and the paging values. The callback
	 * updates the empty states and popup lists on page 0 and passes the student page to
	 * updateView.
	 */
	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
			pulltorefreshListview.onRefreshComplete();
			return;
		}
		// The blocking HUD appears only for page 0; further pages show just the pull-up spinner.
		if (pageNum == 0) {
			SimpleHUD.showLoadingMessage(this, "加载数据...", false);
		}
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		// The search text is read on every call, so a name typed earlier still applies to
		// pull-to-refresh and filter changes.
		String studentName = searchEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(studentName)) {
			values.put("studentName", studentName);//全局搜索
		}
		if (mClassId > 0) {//班级搜索
			values.put("classId", String.valueOf(mClassId));
		}
		if (mCourseId > 0) {//课程搜索
			values.put("courseId", String.valueOf(mCourseId));
		}
		values.put("pageNum", String.valueOf(pageNum));
		values.put("pageSize", String.valueOf(pageSize));
		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_STUDENT_ARCHIVE_LIST,
				values, new HttpUtil.UICallback() {
					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						pulltorefreshListview.onRefreshComplete();
						if (response != null) {
							StudentArchiveListBean studentArchiveListBean = GsonUtils
									.jsonToBean(response,
											StudentArchiveListBean.class);
							if (studentArchiveListBean != null) {
								if ("0000".equals(studentArchiveListBean.code)) {
									if (studentArchiveListBean.data != null) {
										if ("B0000".equals(studentArchiveListBean.data.status)) {
											// mCount is updated before updateView runs, so the
											// end-of-list test uses this response's total.
											mCount = studentArchiveListBean.data.studentCount;
											if (pageNum == 0) {
												//显示searchEmptyView:搜索页面显示没查询到的内容; emptyView显示没有学员的内容
												if (isSearch) {
													// In search mode the empty hint follows only the
													// count. Otherwise emptyView appears only when the
													// result is empty and no filter is set, so an empty
													// filtered result just shows an empty list.
													if (mCount < 1) {
														searchEmptyView.setVisibility(View.VISIBLE);
													} else {
														searchEmptyView.setVisibility(View.GONE);
													}
												} else {
													if (mCount < 1) {
														if (mClassId == -1
																&& mCourseId == -1) {
															emptyView
																	.setVisibility(View.VISIBLE);
														} else {
															emptyView
																	.setVisibility(View.GONE);
														}
													} else {
														emptyView
																.setVisibility(View.GONE);
													}
												}
												// Page 0 replaces the list: it is cleared here, and
												// updateView appends the new page.
												mArchiveStudentBeanList.clear();
												if (isFirstTime) {
													shareLogo = studentArchiveListBean.data.shareLogo;
													shareTitle = studentArchiveListBean.data.shareTitle;
													shareDesp = studentArchiveListBean.data.shareDesc;
													shareUrl = studentArchiveListBean.data.shareUrl;
													//处理分类信息
													mClassList.clear();
													mClassId = -1;
													allClassBean.selected = true;
													classNameTabTv.setText("全部班级");
													mClassList
															.add(allClassBean);
													// Server classes are inserted after the all-classes
													// entry at index 0. For example, two classes give
													// [all(-1), A, B], and popup position 0 maps back to
													// id -1.
													mClassList
															.addAll(
																	1,
																	studentArchiveListBean.data.classList);
													classListWindow
															.classNotifyDataSetChanged();
													mCourseList.clear();
													mCourseId = -1;
													allCourseBean.selected = true;
													courseNameTabTv
															.setText("全部课程");
													mCourseList
															.add(allCourseBean);
													mCourseList
															.addAll(
																	1,
																	studentArchiveListBean.data.courseList);
													courseListWindow
															.courseNotifyDataSetChanged();
													// Cleared so later page-0 loads keep the user's
													// filter choice and popup lists.
													isFirstTime = false;
												}
											}
											updateView(studentArchiveListBean.data.studentList);
										}else{
											// The server answered with a non-success status: the
											// empty view is shown only if nothing is listed and no
											// filter is set, and the server's text is shown as a
											// toast.
											if (mArchiveStudentBeanList.size() == 0) {
												if (mClassId == -1
														&& mCourseId == -1) {
													emptyView.setVisibility(View.VISIBLE);
												}
											}
											pulltorefreshListview.onRefreshComplete();
											Toast.makeText(StudentArchiveListActivity.this,studentArchiveListBean.data.txt,Toast.LENGTH_SHORT).show();
                                        }
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						// Same empty-view rule as the status error; rows already shown stay
						// visible.
						if (mArchiveStudentBeanList.size() == 0) {
							if (mClassId == -1 && mCourseId == -1) {
								emptyView.setVisibility(View.VISIBLE);
							}
						}
						pulltorefreshListview.onRefreshComplete();
						Toast.makeText(
								StudentArchiveListActivity.this,
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * A non-empty page is appended and pageNum advances. For example, with pageSize 10 and mCount
	 * 23, pages 0, 1 and 2 bring pageNum to 3. Then 3 * 10 = 30 >= 23 leaves only pull-down
	 * enabled.
	 */
	private void updateView(List<ArchiveStudentBean> list) {
		if (list != null && list.size() > 0) {
			pageNum++;
			mArchiveStudentBeanList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			if (pageNum * pageSize >= mCount) {
				//不能加载更多
				pulltorefreshListview.setMode(Mode.DISABLED);
				pulltorefreshListview.setMode(Mode.PULL_FROM_START);
			}
		} else {
			// An empty page leaves pageNum unchanged and turns pull-up off, so only pull-down can
			// reload.
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			pulltorefreshListview.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Holds the activity's own list object, so the activity changes that list and then calls
	 * notifyDataSetChanged here instead of passing new data in.
	 */
	class StudentArchiveAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ArchiveStudentBean> memberList;
		private Activity context;

		public StudentArchiveAdapter(Activity context,
									 List<ArchiveStudentBean> memberList) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}
			this.inflater = LayoutInflater.from(context);
			this.memberList = memberList;
			this.context = context;
		}

		@Override
		public int getCount() {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once
			// per inflated row.
			View ret = convertView;
			if (convertView == null) {
				ret = inflater.inflate(
						R.layout.bbzx_ta_item_student_archive, parent, false);
			}
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.headIv = (CircleImageView) ret
						.findViewById(R.id.item_head_icon);
				holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
				holder.timeTv = (TextView) ret.findViewById(R.id.time_tv);
				holder.remindIv = (ImageView) ret.findViewById(R.id.remind_iv);
				holder.classCourseTv = (TextView) ret
						.findViewById(R.id.class_course_tv);
				holder.item_content_rl =  (RelativeLayout) ret.findViewById(R.id.item_content_rl);
				ret.setTag(holder);
			}

			ArchiveStudentBean archiveStudentBean = memberList.get(position);
			if (archiveStudentBean != null) {
				ImageLoader
						.getInstance()
						.displayImage(
								archiveStudentBean.studentAvatar,
								holder.headIv,
								ImageLoaderUtils
								.getHeadDefault());
				// bindStatus values below 3 show the reminder icon; 3 and above hide it.
				if (archiveStudentBean.bindStatus < 3) {
					holder.remindIv.setVisibility(View.VISIBLE);
				} else {
					holder.remindIv.setVisibility(View.GONE);
				}

				holder.nameTv.setText(archiveStudentBean.studentName);
				holder.timeTv.setText(archiveStudentBean.addTime);
				// Rendered as course name, two spaces, a bar, two spaces, class name.
				holder.classCourseTv.setText(archiveStudentBean.courseName
						+ "  |  " + archiveStudentBean.className);
			}
			return ret;
		}

		/**
		 * Posts bindStatus 1 for the student, signed the same way as deleteStudent. A toast
		 * appears only when the server status is not "B0000" or the request fails.
		 */
		private void modifyBindStatus(long studentId) {
			if (!NetWorkUtils.isNetworkConnected(context)) {
				Toast.makeText(context,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
				return;
			}
			SimpleHUD.showLoadingMessage(context, "正在关联...", true);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", "android");
				jsonObject.put("version", Constansts.getVerName());
				JSONObject params = new JSONObject();
				params.put("studentId", studentId);
				params.put("bindStatus", 1);
				jsonObject.put("params", params);
				String paramString = params.toString();
				String sign = CipherUtils.md5(paramString
						+ Constansts.SIGN_MDD5_KEY);
				jsonObject.put("sign", sign);
				HttpUtil.getInstance().post(
						ConstantUrl.APP_MODIFY_BIND_STATUS,
						jsonObject.toString(), new HttpUtil.UICallback() {
							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								if (response != null) {
									CommonBean commonBean = GsonUtils
											.jsonToBean(
													response,
													CommonBean.class);
									if (commonBean != null) {
										if ("0000".equals(commonBean.code)) {
											if (commonBean.data != null) {
												if (!"B0000".equals(commonBean.data.status)) {
													Toast.makeText(
															context,
															commonBean.data.txt,
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									}

								}
							}

							@Override
							public void onFailure(Exception e) {
								SimpleHUD.dismiss();
								Toast.makeText(
										context,
										getResources()
												.getString(
														R.string.bbzx_ta_connect_failure),
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (JSONException e) {
				SimpleHUD.dismiss();
				e.printStackTrace();
			}

		}

		/**
		 * Caches the row's child views; item_content_rl is looked up but not read in getView.
		 */
		private class ViewHolder {
			CircleImageView headIv;
			TextView nameTv;
			TextView timeTv;
			ImageView remindIv;
			TextView classCourseTv;
			RelativeLayout item_content_rl;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting 1 maps the list-view position to the data index, the refreshable list being
		// offset by one leading row; long-press uses the same shift.
		ArchiveStudentBean archiveStudentBean = mArchiveStudentBeanList.get(position-1);
		if (archiveStudentBean != null) {
			// All-comments mode takes priority over picker mode; otherwise a tap opens the
			// add-student form in edit mode (fromType 2) with the student object.
			if(isAllComments){
				Intent intent = new Intent(StudentArchiveListActivity.this, SingleStuCommentActivity.class);
				intent.putExtra("studentId", archiveStudentBean.studentId);
				intent.putExtra("studentName", archiveStudentBean.studentName);
				intent.putExtra("isAllComments", true);
				intent.putExtra("from", from);
				startActivity(intent);
			}else if (fromType == 2) {
				Intent intent = new Intent(
						StudentArchiveListActivity.this,
						EditStuFileActivity.class);
				intent.putExtra("studentId",
						archiveStudentBean.studentId);
				intent.putExtra("studentName",
						archiveStudentBean.studentName);
				startActivity(intent);

			} else {
				Intent intent = new Intent(
						StudentArchiveListActivity.this,
						AddStudentActivity.class);
				intent.putExtra("fromType", 2);
				intent.putExtra("archiveStudent",
						archiveStudentBean);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		// Only the index is stored here; the dialog's confirm button reads the student at this
		// index.
		deletePosition = position - 1;
		tipDialog.show();
		return true;
	}

	/**
	 * Sends only filter ids above 0, so -1 filters are left out of params. sign is the MD5 of the
	 * params JSON text followed by Constansts.SIGN_MDD5_KEY, which is why params is complete
	 * before toString is taken. On success the row at deletePosition is removed locally without
	 * reloading.
	 */
	private void deleteStudent(long studentId, long classId, long courseId) {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在删除...", false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", Constansts.getVerName());
			JSONObject params = new JSONObject();
			params.put("studentId", studentId);
			if (classId > 0) {
				params.put("classId", classId);
			}
			if (courseId > 0){
				params.put("courseId", courseId);
			}
			jsonObject.put("params", params);
			String paramString = params.toString();
			String sign = CipherUtils.md5(paramString
					+ Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			HttpUtil.getInstance().post(
					ConstantUrl.APP_DELETE_STUDENT_INFO,
					jsonObject.toString(), new HttpUtil.UICallback() {
						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (response != null) {
								CommonBean commonBean = GsonUtils
										.jsonToBean(response,
												CommonBean.class);
								if (commonBean != null) {
									if ("0000".equals(commonBean.code)) {
										if(commonBean.data != null){
											if ("B0000".equals(commonBean.data.status)) {
												Toast.makeText(
														StudentArchiveListActivity.this,
														"删除成功",
														Toast.LENGTH_SHORT)
														.show();
												// Removal uses deletePosition as it is when the
												// response arrives; mCount is not decremented.
												hasDelete = true;
												mArchiveStudentBeanList
														.remove(deletePosition);
												adapter.notifyDataSetChanged();
											} else {
												Toast.makeText(
														StudentArchiveListActivity.this,
														commonBean.data.txt,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}

							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(
									StudentArchiveListActivity.this,
									getResources()
											.getString(
													R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			SimpleHUD.dismiss();
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters before the base class tears down, matching the register in onBindView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
