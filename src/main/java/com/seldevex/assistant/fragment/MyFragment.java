/*
 * Shows the signed-in teacher's profile page: it fetches account data from the server, renders it
 * into the views and sends each row tap to another screen. getTeacherInfo runs on bind, on
 * pull-down, whenever the fragment is shown again and on every EventBusBean event. A successful
 * fetch replaces the shared userData and calls updateView. The stored TEACHER_ID is read in
 * onClick, and -1 sends the user to registration; it is reset to -1 on a network failure or the
 * 9995 code. Tapping the head image opens a menu, and the camera or gallery choice runs through
 * onActivityResult, a crop step and then uploadHeadToAli.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.BandCardActivity;
import com.seldevex.assistant.activity.CallActivity;
import com.seldevex.assistant.activity.CloudCourseManagerActivity;
import com.seldevex.assistant.activity.EditConstructorActivity;
import com.seldevex.assistant.activity.EleBillingActivity;
import com.seldevex.assistant.activity.InstallmentListActivity;
import com.seldevex.assistant.activity.MicroAgencyWebsiteActivity;
import com.seldevex.assistant.activity.MyRedPackeActivity;
import com.seldevex.assistant.activity.OpenCloudCoursePayActivity;
import com.seldevex.assistant.activity.OpenInstallmentPayActivity;
import com.seldevex.assistant.activity.OpenWechatPayActivity;
import com.seldevex.assistant.activity.OpenWechatPayExpainActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.SecondEditACtivity;
import com.seldevex.assistant.activity.SettingActivity;
import com.seldevex.assistant.activity.TeacherManagementActivity;
import com.seldevex.assistant.activity.TeacherVerifyFirstActivity;
import com.seldevex.assistant.activity.TeacherVerifySuccessActivity;
import com.seldevex.assistant.activity.UserHelpActivity;
import com.seldevex.assistant.activity.VipFunctionActivity;
import com.seldevex.assistant.activity.WechatAuditingActivity;
import com.seldevex.assistant.base.BaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.domain.UserInfoData;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.rongyun.RongUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragemnt implements OnClickListener {
	/**
	 * userData starts as whatever the singleton holds, which may be null. Each successful fetch
	 * replaces it, and onClick and the upload callback read it.
	 */
	private MyUserInfo userInfo = MyUserInfo.getInstance();
	private UserData userData = userInfo.getUserData();
	private PullToRefreshScrollView pulltorefreshScrollview;
	private CircleImageView myHeadIcon;
	private View cameraIv;
	private TextView constructorTv, myNameTv, identityTv, agencyTv,
			sms_count_tv, has_v;
	private ImageView courseIv, fenqiIv;
	private String TAG = "MyFragment";

	private MenuDialog menuDialog;
	/**
	 * Request codes: START_PHOTO is the gallery pick, UPLOAD_CAPTURE is the camera shot, and
	 * UPLOAD_PHOTO is the crop result, which starts the upload.
	 */
	public static final int START_PHOTO = 1;
	public static final int UPLOAD_PHOTO = 2;
	public static final int UPLOAD_CAPTURE = 3;
	/**
	 * File URI handed to the crop screen. It is set before the crop starts and read again when
	 * UPLOAD_PHOTO returns, so it must live across both calls.
	 */
	private Uri uri;
	/**
	 * Path the camera is told to write to. It is kept in a field because the UPLOAD_CAPTURE result
	 * is resolved from it, not from the returned intent.
	 */
	private String cameraFile;
	private RelativeLayout red_packet_rl;
    private RelativeLayout roleRl;
    private RelativeLayout userHelpRl;
    private RelativeLayout settingRl;
    private RelativeLayout chongzhi_rl;
    private RelativeLayout bbzx_ta_vip_rl;

    /**
     * Page name shared by the onPageStart/onPageEnd pair in onResume and onPause, so both calls
     * mark the same page.
     */
    private final String mPageName = "AnalyticsMyFragment";
    
    /**
     * Refetches the profile each time the fragment is shown again after being hidden, so the data
     * reflects changes made on other screens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            getTeacherInfo();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
    
	@Override
	public int getContentView() {

		return R.layout.bbzx_ta_fragment_mine;
	}

	@Override
	public void onBindView(View view) {
		// Registration must be paired with the unregister in onDestroy; otherwise the bus keeps
		// delivering to a destroyed fragment.
		EventBus.getDefault().register(this);
		pulltorefreshScrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.pulltorefresh_scrollview);

		myHeadIcon = (CircleImageView) view
				.findViewById(R.id.bbzx_ta_fragment_mine_head_img);

		cameraIv = view.findViewById(R.id.bbzx_ta_camera_iv);

		constructorTv = (TextView) view.findViewById(R.id.bbzx_ta_constructor);
		myNameTv = (TextView) view.findViewById(R.id.myname_tv);
		identityTv = (TextView) view.findViewById(R.id.valid_identity_tv);
		agencyTv = (TextView) view.findViewById(R.id.agency_tv);
		sms_count_tv = (TextView) view.findViewById(R.id.sms_count_tv);
		has_v = (TextView) view.findViewById(R.id.has_v);
		courseIv = (ImageView) view.findViewById(R.id.bbzx_ta_course_iv);
		fenqiIv = (ImageView) view.findViewById(R.id.bbzx_ta_fenqi_iv);
        userHelpRl = (RelativeLayout) view.findViewById(R.id.user_help_rl);
        settingRl = (RelativeLayout) view.findViewById(R.id.setting);
        chongzhi_rl = (RelativeLayout) view.findViewById(R.id.chongzhi_rl);
        roleRl = (RelativeLayout) view.findViewById(R.id.bbzx_ta_role_rl);
        red_packet_rl = (RelativeLayout) view.findViewById(R.id.red_packet_rl);
        bbzx_ta_vip_rl = (RelativeLayout) view.findViewById(R.id.bbzx_ta_vip_rl);
 
		// Every row below is routed to the single onClick switch by view id. updateView later
		// replaces the listener on constructorTv with its own per-state listener.
		myHeadIcon.setOnClickListener(this);
		constructorTv.setOnClickListener(this);
		settingRl.setOnClickListener(this);
		userHelpRl.setOnClickListener(this);
		chongzhi_rl.setOnClickListener(this);

		view.findViewById(R.id.bbzx_ta_fenqi_rl).setOnClickListener(this);
		view.findViewById(R.id.bbzx_ta_course_rl).setOnClickListener(this);
		view.findViewById(R.id.bbzx_ta_vip_rl).setOnClickListener(this);
		view.findViewById(R.id.agency_rl).setOnClickListener(this);
		view.findViewById(R.id.red_packet_rl).setOnClickListener(this);
		view.findViewById(R.id.valid_identity_rl).setOnClickListener(this);
		view.findViewById(R.id.call_rl).setOnClickListener(this);
		roleRl.setOnClickListener(this);
		view.findViewById(R.id.bbzx_ta_wechat_pay_rl).setOnClickListener(this);
		
		// Menu index 0 ("拍照", take photo) and index 1 ("从图库选择", pick from gallery) map to the two
		// cases in OnMenuItemClick.
		menuDialog = new MenuDialog(getActivity());
		menuDialog.setMenus("拍照", "从图库选择");
		menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());

		// The agencyTv hint stays visible until the website row has been opened once; onClick
		// stores HAS_CLICK_WEBSITE as true at that point.
		boolean hasClick = SharedPf.getInstance(getActivity()).getBoolean(
				Constansts.HAS_CLICK_WEBSITE, false);
		if (!hasClick) {
			agencyTv.setVisibility(View.VISIBLE);
		}
        
		// Pull-to-refresh stays off until updateView enables PULL_FROM_START, so nobody can pull
		// before the first successful render.
		pulltorefreshScrollview.setMode(Mode.DISABLED);
		pulltorefreshScrollview
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getTeacherInfo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

				});

		getTeacherInfo();

	}
	/**
	 * Left empty; all setup happens in onBindView.
	 */
	@Override
	public void initData() {
	}


	/**
	 * 获取登录用户信息
	 */
	private void getTeacherInfo() {
		// Only the client "from" and "version" values are sent. The user is not named in the
		// parameters.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());

		HttpUtil.getInstance().get(ConstantUrl.MY_INFO_URL, values,
				new UICallback() {

					@Override
					public void onResponse(String response) {
						// The spinner is stopped first in both callbacks, so it ends even on the
						// early returns that follow.
						pulltorefreshScrollview.onRefreshComplete();
						// A null activity means the fragment is detached. Toasts and SharedPf
						// calls need a context, so the response is dropped.
						if (response == null || getActivity() == null)
							return;
						UserInfoData tempUserInfo = GsonUtils.jsonToBean(
								response, UserInfoData.class);
						// Any code other than "0000", or an unparsable body, leaves userData and
						// the views unchanged, so the previous render stays on screen.
						if (tempUserInfo == null
								|| !"0000".equals(tempUserInfo.getCode())) {
							// Setting TEACHER_ID to -1 makes every guarded row in onClick open
							// registration until a later fetch stores a real id.
							if (tempUserInfo != null && "9995".equals(tempUserInfo.getCode())) {
								// 登录过期
								SharedPf.getInstance(getActivity()).putLong(
										Constansts.TEACHER_ID, -1);
							}
							return;
						}

						if (tempUserInfo.getData() != null) {
							// Both the field and the singleton are updated, so other screens
							// reading MyUserInfo see the same data.
							userData = tempUserInfo.getData();
							userInfo.setData(userData);

							// Only status "B0000" saves the teacher id, updates the chat profile
							// (its id is the md5 of the teacher number) and re-renders. Any other
							// status only shows the server's text, although userData has already
							// been replaced.
							if ("B0000".equals(userData.getStatus())) {

								SharedPf.getInstance(getActivity()).putLong(
										Constansts.TEACHER_ID,
										userData.getTeacherId());
								RongUtils.updateUserInfo(getActivity(),
										new LocalUserInfo("我", CipherUtils
												.md5(userData.getTeacherNo()),
												userData.getHeaderUrl()));

								updateView();
							} else {

								Toast.makeText(getActivity(),
										userData.getTxt(), Toast.LENGTH_SHORT)
										.show();
							}

						}
					}

					@Override
					public void onFailure(Exception e) {
						pulltorefreshScrollview.onRefreshComplete();
						if (getActivity() == null)
							return;
						// A failed request also clears TEACHER_ID to -1. After a network error,
						// guarded taps lead to registration until a fetch succeeds.
						SharedPf.getInstance(getActivity()).putLong(
								Constansts.TEACHER_ID, -1);
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 通过userData更新整个界面
	 */
	private void updateView() {
		if (userData != null) {
			// Pull-down refresh is enabled here, once data has loaded.
			pulltorefreshScrollview.setMode(Mode.PULL_FROM_START);
			cameraIv.setVisibility(View.VISIBLE);
			// Teacher type, audit state and a School record built from the flags are pushed into
			// DataStorageManager for other screens to read.
			DataStorageManager.getInstance().setTeacherType(
					userData.getTeacherType());
			DataStorageManager.getInstance().setAudit(userData.getAudit());
			DataStorageManager.getInstance().setSchool(
					new School(userData.getSchoolName(), userData.getSchoolId(),userData.getWechatPayOpen(),userData.getInstalmentPayOpen(),userData.getCloudClassroomOpen()));
			
			myNameTv.setText(userData.getName());

			// 头像
			if (!TextUtils.isEmpty(userData.getHeaderUrl())) {
				ImageLoader.getInstance().displayImage(userData.getHeaderUrl(),
						myHeadIcon, ImageLoaderUtils.getHeadDefault());
			}

			// Clear the edit icon and V badge left from an earlier render. A click listener set by
			// an earlier render stays in place if no branch below replaces it.
			has_v.setVisibility(View.GONE);
			constructorTv.setClickable(true);
			constructorTv.setCompoundDrawables(null, null, null, null);

			// The constructorTv text, icon and tap target depend on schoolId and getMrktOpen. With
			// schoolId 5 and mrktOpen 2, the V badge shows and a tap opens
			// EditConstructorActivity. With mrktOpen 0 or 1, an edit icon shows and a tap opens
			// SecondEditACtivity. Any other value keeps the earlier listener.
			if (userData.getSchoolId() > 0) {// 已有机构
				if (userData.getMrktOpen() == 2) {
					has_v.setVisibility(View.VISIBLE);
					constructorTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtils.isFastClick()) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										EditConstructorActivity.class);
								getActivity().startActivity(intent);
							}
						}
					});
				} else if (userData.getMrktOpen() == 1
						|| userData.getMrktOpen() == 0) {
					// setCompoundDrawables draws nothing for a drawable without bounds, so its
					// minimum size is set as the bounds first.
					Drawable rightIcon = getResources().getDrawable(
							R.mipmap.edit_info);

					rightIcon.setBounds(0, 0,
							rightIcon.getMinimumWidth(),
							rightIcon.getMinimumHeight());
					// The padding is 8 pixels between the text and the edit icon.
					constructorTv.setCompoundDrawablePadding(8);
					constructorTv.setCompoundDrawables(null, null, rightIcon,
							null);
					constructorTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									SecondEditACtivity.class);
							getActivity().startActivity(intent);
						}
					});
				}
				constructorTv.setText(userData.getSchoolName());
			} else {// 未建机构

				// With no school, mrktOpen 0 or 3 turns the label into an upload prompt whose tap
				// only shows a toast ("请联系商务进行认证", asking the user to contact sales to get
				// verified). mrktOpen 1 changes only the text.
				if (userData.getMrktOpen() == 0
						|| userData.getMrktOpen() == 3) {// 未补充资料
					constructorTv.setText("上传门店资料");
					constructorTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(getActivity(), "请联系商务进行认证",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else if (userData.getMrktOpen() == 1) {// 审核中
					constructorTv.setText("教育机构审核中");
				}
			}

			// Audit values 2 and 3 both count as verified, the same grouping onClick uses to open
			// TeacherVerifySuccessActivity.
			if (userData.getAudit() == 2 || userData.getAudit() == 3) {
				identityTv.setText("已认证教师");
			} else {
				identityTv.setText("认证后开启扫码入学功能");
			}

			// Appending "" turns the count into a String. The text overload of setText is then
			// chosen, not one that treats a number as a resource id.
			if (userData.getRemainSmsNum() != null)
				sms_count_tv.setText(userData.getRemainSmsNum() + "");

			// Value 2 means the feature is open. It picks the selected icon, matching onClick,
			// where 2 opens the feature's manager screen.
			if (userData.getCloudClassroomOpen() == 2) {
				courseIv.setImageResource(R.mipmap.bbzx_ta_my_cloud_course_selected);
			} else {
				courseIv.setImageResource(R.mipmap.bbzx_ta_my_cloud_course_unselect);
			}

			if (userData.getInstalmentPayOpen() == 2) {
				fenqiIv.setImageResource(R.mipmap.bbzx_ta_my_fenqi_selected);
			} else {
				fenqiIv.setImageResource(R.mipmap.bbzx_ta_my_fenqi_unselect);
			}
            // Only the ADMIN role sees teacher management, the red packet row and VIP.
            if("ADMIN".equals(userData.getRole())){
                roleRl.setVisibility(View.VISIBLE);
                red_packet_rl.setVisibility(View.VISIBLE);
                bbzx_ta_vip_rl.setVisibility(View.VISIBLE);
            }else{
                roleRl.setVisibility(View.GONE);
                red_packet_rl.setVisibility(View.GONE);
                bbzx_ta_vip_rl.setVisibility(View.GONE);
            }


		}

	}

	@Override
	public void onClick(View v) {

		// The id is read fresh on every tap, so a reset to -1 by a fetch takes effect at once. A
		// value of -1 is treated as not registered.
		long teacherId = SharedPf.getInstance(getActivity()).getLong(
				Constansts.TEACHER_ID);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bbzx_ta_fragment_mine_head_img:
			// isFastClick drops repeated taps, so the menu or the registration screen is not
			// opened twice.
			if (!ClickUtils.isFastClick()) {
				if (teacherId != -1) {
					menuDialog.show();
				} else {
					startActivity(new Intent(getActivity(),
							RegisterActivity.class));
					getActivity().overridePendingTransition(
							R.anim.activity_open, R.anim.activity_close);
				}
			}
			break;
		case R.id.valid_identity_rl:

			if (userData == null || teacherId == -1) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
			} else {
				// Audit values outside 0–3 match no case and open nothing.
				switch (userData.getAudit()) {
				case 0:// 未认证
					intent.setClass(getActivity(), BandCardActivity.class);
					getActivity().startActivity(intent);
					break;
				case 1:// 认证中
					intent.setClass(getActivity(),
							TeacherVerifyFirstActivity.class);
					getActivity().startActivity(intent);
					break;
				case 2:// 已认证
				case 3:
					intent.setClass(getActivity(),
							TeacherVerifySuccessActivity.class);
					intent.putExtra("isNotRefresh", true);
					getActivity().startActivity(intent);
					break;
				}

			}
			break;

		case R.id.agency_rl:
			if (teacherId == -1) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
				return;
			}
			intent.setClass(getActivity(), MicroAgencyWebsiteActivity.class);
			intent.putExtra("isShowStuCenterBottom", true);
			getActivity().startActivity(intent);
			// The flag is saved and the hint is hidden right away, so the hint stays gone across
			// restarts without another fetch.
			SharedPf.getInstance(getActivity()).putBoolean(
					Constansts.HAS_CLICK_WEBSITE, true);
			agencyTv.setVisibility(View.GONE);
			break;

		case R.id.bbzx_ta_wechat_pay_rl:// 微信支付
			if (teacherId == -1 || userData == null) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
				return;
			}

			// States 0 and 3 mean not opened. The explanation screen shows on the first tap only,
			// because SHOW_WECHAT_PAY_ONE_TIME defaults to true and is cleared here. Later taps go
			// straight to OpenWechatPayActivity.
			if (userData.getWechatPayOpen() == 0
					|| userData.getWechatPayOpen() == 3) {// 未开启
				boolean wechatBoolean = SharedPf.getInstance(getActivity())
						.getBoolean(Constansts.SHOW_WECHAT_PAY_ONE_TIME, true);
				if (wechatBoolean) {
					intent.setClass(getActivity(),
							OpenWechatPayExpainActivity.class);
					SharedPf.getInstance(getActivity()).putBoolean(
							Constansts.SHOW_WECHAT_PAY_ONE_TIME, false);
				} else {
					intent.setClass(getActivity(), OpenWechatPayActivity.class);
				}
				getActivity().startActivity(intent);
			} else if (userData.getWechatPayOpen() == 1) {// 审核资料中

				intent.setClass(getActivity(), WechatAuditingActivity.class);
				getActivity().startActivity(intent);
			} else if (userData.getWechatPayOpen() == 2) {// 已开启
				intent.setClass(getActivity(), EleBillingActivity.class);
				getActivity().startActivity(intent);
			}

			break;

		case R.id.bbzx_ta_course_rl:// 云课堂
			if (teacherId == -1) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
				return;
			}

			// Same flow as WeChat pay, using the cloud course flag and its own one-time key.
			if (userData.getCloudClassroomOpen() == 0
					|| userData.getCloudClassroomOpen() == 3) {// 未开启

				boolean cloudBoolean = SharedPf.getInstance(getActivity())
						.getBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME,
								true);
				if (cloudBoolean) {
					intent.setClass(getActivity(),
							OpenWechatPayExpainActivity.class);
					// isInstall tells the shared explanation and auditing screens which flow
					// started them. Cloud course passes 2, instalment passes 1, and WeChat pay
					// passes none.
					intent.putExtra("isInstall", 2);
					SharedPf.getInstance(getActivity()).putBoolean(
							Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME, false);
				} else {
					intent.setClass(getActivity(),
							OpenCloudCoursePayActivity.class);
				}
				getActivity().startActivity(intent);
			} else if (userData.getCloudClassroomOpen() == 1) {// 审核资料中
				intent.setClass(getActivity(), WechatAuditingActivity.class);
				intent.putExtra("isInstall", 2);
				getActivity().startActivity(intent);
			} else if (userData.getCloudClassroomOpen() == 2) {// 已开启
				intent.setClass(getActivity(), CloudCourseManagerActivity.class);
				getActivity().startActivity(intent);
			}

			break;
		case R.id.bbzx_ta_fenqi_rl:// 分期支付
			if (teacherId == -1) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
				return;
			}
			// Same three-state flow again, driven by getInstalmentPayOpen and
			// SHOW_INSTALLMEN_PAY_ONE_TIME.
			if (userData.getInstalmentPayOpen() == 0
					|| userData.getInstalmentPayOpen() == 3) {// 未开启

				boolean installBoolean = SharedPf.getInstance(getActivity())
						.getBoolean(Constansts.SHOW_INSTALLMEN_PAY_ONE_TIME,
								true);
				if (installBoolean) {
					intent.setClass(getActivity(),
							OpenWechatPayExpainActivity.class);
					intent.putExtra("isInstall", 1);
					SharedPf.getInstance(getActivity()).putBoolean(
							Constansts.SHOW_INSTALLMEN_PAY_ONE_TIME, false);
				} else {
					intent.setClass(getActivity(),
							OpenInstallmentPayActivity.class);
				}
				getActivity().startActivity(intent);
			} else if (userData.getInstalmentPayOpen() == 1) {// 审核资料中

				intent.setClass(getActivity(), WechatAuditingActivity.class);
				intent.putExtra("isInstall", 1);
				getActivity().startActivity(intent);
			} else if (userData.getInstalmentPayOpen() == 2) {// 已开启
				intent.setClass(getActivity(), InstallmentListActivity.class);
				getActivity().startActivity(intent);
			}

			break;

		case R.id.chongzhi_rl:// 充值短信
			if (teacherId == -1) {
				// This row uses RegisterActivity's own launcher instead of the
				// Intent-plus-transition pattern the other rows use.
				RegisterActivity.showActivity(getActivity());
				return;
			}

			RechargePayActivity.showActivity(getActivity(),
					RechargePayActivity.ACTIVITY_TYPE_SMS_PAY);
			break;

		case R.id.bbzx_ta_vip_rl:// vip功能
			// Opens with no TEACHER_ID check. The row is visible only to ADMIN users after
			// updateView.
			intent.setClass(getActivity(), VipFunctionActivity.class);
			getActivity().startActivity(intent);
			break;
        case R.id.bbzx_ta_role_rl: //老师管理
            intent.setClass(getActivity(), TeacherManagementActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.call_rl: //呼叫助手
            // Needs no registration check, and it uses the fragment's startActivity rather than
            // the activity's.
            startActivity(new Intent(getActivity(),
                    CallActivity.class));
            
            break;
			
		case R.id.red_packet_rl: //红包
			MyRedPackeActivity.showActivity(getActivity());
			break;
		case R.id.user_help_rl: //使用帮助
		    intent.setClass(getActivity(), UserHelpActivity.class);
            getActivity().startActivity(intent);
		    break;
		case R.id.setting: //设置
		    // Settings are open only to registered users. Others are sent to registration with the
		    // same transition as the other rows.
		    if (teacherId != -1) {
		        intent.setClass(getActivity(), SettingActivity.class);
		        getActivity().startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(),
						RegisterActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
			}
			
			break;
		}
	}

	/**
	 * The event bus calls onEventMainThread on the UI thread for each posted EventBusBean, and any
	 * such event triggers a refetch. A null myHeadIcon means onBindView has not run yet, so the
	 * views are not ready.
	 */
	public void onEventMainThread(EventBusBean event) {
		if (myHeadIcon != null) {
			getTeacherInfo();
		}
	}

	@Override
	public void onDestroy() {
		// The fragment unregisters before super.onDestroy, so no event can arrive while it is
		// being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Receives the menu row index: 0 starts the camera and 1 starts the gallery. Both results come
	 * back through onActivityResult.
	 */
	private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
		@Override
		public void onClick(int index) {
			switch (index) {
			case 0:
				// 调用系统相机拍照
				Intent photoIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A timestamped path keeps each capture in a separate file. The camera writes to
				// it through EXTRA_OUTPUT.
				cameraFile = Constansts.CAMERA_DIR
						+ System.currentTimeMillis() + "_png";

				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(cameraFile)));
				startActivityForResult(photoIntent, UPLOAD_CAPTURE);
				break;
			case 1:
				// The crop and return-data extras ask the picker for a bitmap in its extras. The
				// START_PHOTO branch reads either the returned URI or that bitmap.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("crop", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, START_PHOTO);
				break;
			}
		}
	}

	/**
	 * The new bitmap shows at once, before the upload finishes. On upload success, the object key
	 * is posted to the server as headUrl in a signed envelope; on failure, the local bitmap stays
	 * in the view.
	 */
	private void uploadHeadToAli(final Bitmap upLoadImgBitmap) {

		myHeadIcon.setImageBitmap(upLoadImgBitmap);
		// The timestamp in the object key gives every upload its own name under id_card_avatar/.
		final String objectKey = "id_card_avatar/head_"
				+ System.currentTimeMillis() + ".png";

		SimpleHUD.showLoadingMessage(getActivity(), "正在上传...", true);

		UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey,
				upLoadImgBitmap, new UploadImgUtil.IuploadCallBack() {

					@Override
					public void onSuccess(final String objectKey) {

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("from", Constansts.getFrom());
							jsonObject.put("version", Constansts.getVerName());

							JSONObject params = new JSONObject();
							params.put("headUrl", objectKey);
							jsonObject.put("params", params);

							String paramString = params.toString();
							// The sign is md5(escapeCharacter(params JSON) + SIGN_MDD5_KEY). Only
							// the inner params object is signed, not the from/version envelope.
							String sign = CipherUtils.md5(ValidateUtils
									.escapeCharacter(paramString)
									+ Constansts.SIGN_MDD5_KEY);

							jsonObject.put("sign", sign);

							HttpUtil.getInstance().post(
									ConstantUrl.JSZS_UPLOADHEADICON_URL,
									jsonObject.toString(), new UICallback() {

										@Override
										public void onResponse(String response) {
											SimpleHUD.dismiss();
											if (response == null)
												return;
											CommonBean commonBean = GsonUtils
													.jsonToBean(response,
															CommonBean.class);
											if (commonBean == null) {
												return;
											}
											if (!"0000".equals(commonBean.code)) {
												return;
											}

											if (commonBean.data == null) {
												return;
											}

											// Status "B0000" also updates the chat profile, using
											// the new object key as the header. The server's text
											// is toasted whatever the status.
											if (commonBean.data.status
													.equals("B0000")) {

												RongUtils.updateUserInfo(
														getActivity(),
														new LocalUserInfo("我",
																CipherUtils
																		.md5(userData
																				.getTeacherNo()),
																objectKey));

											}

											Toast.makeText(getActivity(),
													commonBean.data.txt,
													Toast.LENGTH_SHORT).show();

										}

										@Override
										public void onFailure(Exception e) {
											SimpleHUD.dismiss();
											Toast.makeText(
													getActivity(),
													getResources().getString(
															R.string.bbzx_ta_connect_failure),
													Toast.LENGTH_SHORT).show();
										}
									});
						} catch (JSONException e1) {
							// A JSON error is only printed. The loading HUD shown earlier is not
							// dismissed on this path.
							e1.printStackTrace();
						}
					}

					@Override
					public void onProgress(String objectKey, int byteCount,
							int totalSize) {

					}

					@Override
					public void onFailure(String objectKey, Exception ossException) {
						SimpleHUD.dismiss();
					}

				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A gallery result arrives either as a content URI or as a bitmap in the "data" extra. It
		// is scaled with bounds of 200 by 200, saved to a new file and sent to the crop screen.
		case START_PHOTO:
			if (data != null) {

				try {
					String targetFile = Constansts.CAMERA_DIR
							+ System.currentTimeMillis() + "_png";
					Bitmap originalImage = null;
					if (data.getData() != null) {
						originalImage = MediaStore.Images.Media.getBitmap(
								getActivity().getContentResolver(),
								data.getData());
					} else {
						originalImage = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;

					}

					if (originalImage != null) {
						originalImage = ImageSecondSample.compressBySize(
								originalImage, 200, 200);
						saveBitmap(originalImage, targetFile);
						uri = Uri.fromFile(new File(targetFile));
						startActivityForResult(cropIntent(uri), UPLOAD_PHOTO);
					}

				} catch (IOException e) {
					// An IOException here shows a toast ("图片读取失败", image read failed) and stops
					// the crop chain.
					e.printStackTrace();
					Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case UPLOAD_PHOTO:
			// The crop writes its output to uri through EXTRA_OUTPUT with return-data false, so
			// the result is decoded from that file, not from data.
			if (data != null && uri != null) {
				Bitmap upLoadImgBitmap = null;
				try {
					// The string is re-parsed as a java.net.URI so that File can turn the file:
					// URI into a path for decodeFile.
					upLoadImgBitmap = BitmapFactory.decodeFile(new File(
							new URI(uri.toString())).getAbsolutePath());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				if (upLoadImgBitmap != null) {

					uploadHeadToAli(upLoadImgBitmap);
				}

			}
			break;
		case UPLOAD_CAPTURE:
			// resultCode is not checked. The crop starts only if the camera file exists as a
			// regular file.
			if (!TextUtils.isEmpty(cameraFile)) {
				if (new File(cameraFile).isFile()) {
					uri = Uri.fromFile(new File(cameraFile));
					startActivityForResult(cropIntent(uri), UPLOAD_PHOTO);
				}
			}
			break;
		}
	}

	/**
	 * Builds a 1:1 crop request with 200 by 200 output, written back over the same URI it reads.
	 * UPLOAD_PHOTO depends on that overwrite.
	 */
	public Intent cropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁

		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		return intent;
	}

	public void saveBitmap(Bitmap bm, String filename) {
		File f = new File(filename);
		// Any existing file at the path is deleted first, so the new PNG replaces it.
		if (f.exists()) {
			f.delete();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			// For the lossless PNG format, the quality value 90 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();

		} catch (FileNotFoundException e) {
			// Write errors are printed, not thrown, so the caller carries on to the crop step
			// either way.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
