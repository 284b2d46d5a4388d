/*
 * Shows the people collected for one task, identified by majorId, as a paged list and as map
 * markers, with filters by date and collector, export by date range and a call button. onBindView
 * binds the views, registers on EventBus and sets up the map and pull-to-refresh. It then calls
 * requestInitData, which loads the collector list, the date list and the leader's phone, and only
 * then requests the first page. Later pages come from requestData, and updateView advances pageNum
 * until pageNum*pageSize reaches mCount. Filter changes arrive as ShandianCheckItemInfo events and
 * restart paging at page 0, and the MapView receives the activity's lifecycle calls.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.StuCollectAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.manualcollection.domain.ShandianCheckItemInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.ShandianCollectionListResponseBean;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CollectionDateInfo;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.Location;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.ShandianCollectionDetailResponseBean;
import com.seldevex.assistant.domain.Student;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.widget.StartEndTimeDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 采集详情
 */
public class ShandianCollectionDetailActivity extends BaseActivity implements AMap.OnMapClickListener,
    AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
    AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener {
  /**
   * Holds this activity, set in onBindView. The dialog, the HUD and the toasts inside callbacks
   * use it as their context.
   */
  Activity activity;
  @Bind(R.id.titleBar) BaseTitleBar titleBar;
  @Bind(R.id.tvTime) TextView tvTime;
  @Bind(R.id.tvEmployee) TextView tvEmployee;
  @Bind(R.id.rlSelctDate) RelativeLayout rlSelctDate;
  @Bind(R.id.rlSelctEmployee) RelativeLayout rlSelctEmployee;
  @Bind(R.id.viewDivider) LinearLayout viewDivider;
  @Bind(R.id.tvCollectionNum) TextView tvCollectionNum;
  @Bind(R.id.fullListView) FullListView fullListView;
  @Bind(R.id.task_map) MapView mapView;
  @Bind(R.id.distance_tv) TextView distance_tv;
  @Bind(R.id.tvSubmit) TextView tvSubmit;
  @Bind(R.id.constructor_location_iv) ImageView constructor_location_iv;
  @Bind(R.id.pulltorefresh_scrollview) PullToRefreshScrollView pulltorefreshScrollview;
  /**
   * The adapter is built over this same list in initData. The list must therefore be cleared and
   * appended in place and never reassigned, or the adapter would stop seeing new rows.
   */
  ArrayList<Student> studentList = new ArrayList<>();
  private StartEndTimeDialog startEndTimeDialog;
  private StuCollectAdapter adapter;
  /**
   * Zero-based page index sent to the server. Only updateView advances it, after a non-empty page;
   * a pull-down or a filter change resets it to 0.
   */
  private int pageNum = 0;
  private int pageSize = 10;

  /**
   * majorId is read back by init, defaulting to -1 when absent, and isShowPhone decides whether
   * the call button tvSubmit is shown.
   */
  public static void showActivity(Context context, long majorId, boolean isShowPhone) {
    Intent intent = new Intent(context, ShandianCollectionDetailActivity.class);
    intent.putExtra("majorId", majorId);
    intent.putExtra("isShowPhone", isShowPhone);
    context.startActivity(intent);
  }

  @Override public int getContentView() {
    return R.layout.activity_shandian_collection_detail;
  }

  /**
   * EventBus delivers this on the main thread. An empty name leaves the date filter as it is, and
   * "全部日期" clears collectionDate so requestData omits it. employeeId -1 leaves the collector
   * filter unchanged, and 0 selects all collectors, because requestData sends employeeId only when
   * it is above 0. After that, paging restarts from page 0 with isFirst false, so totalCount keeps
   * the value from the first load.
   */
  public void onEventMainThread(ShandianCheckItemInfo event) {
    if (!StringUtil.isEmpty(event.name)) {
      if ("全部日期".equals(event.name)) {
        tvTime.setText("全部日期");
        collectionDate = "";
      } else {
        tvTime.setText(event.name);
        collectionDate = event.name;
      }
    }

    if (event.employeeId != -1) {
      if (event.employeeId != 0) {
        tvEmployee.setText(event.employeeName);
        employeeId = event.employeeId;
      } else if (event.employeeId == 0) {
        tvEmployee.setText("全部采集人");
        employeeId = 0;
      }
    }
    pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
    pageNum = 0;
    mCount = 0;
    requestData(false);
  }

  /**
   * mapView is only assigned by ButterKnife.bind, so this call relies on super.onCreate having
   * bound the views first. It hands the saved state to the map view.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mapView.onCreate(savedInstanceState);
  }

  /**
   * ButterKnife.bind must precede any view access, and init must run before the map listeners are
   * set because it creates mAMap. The EventBus registration is undone in onDestroy.
   */
  @Override public void onBindView() {
    activity = this;
    startEndTimeDialog = new StartEndTimeDialog(activity);
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);
    String title = getIntent().getStringExtra("title");
    isShowPhone = getIntent().getBooleanExtra("isShowPhone", false);
    if (isShowPhone) {
      tvSubmit.setVisibility(View.VISIBLE);
    } else {
      tvSubmit.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(title)) {
      titleBar.addCenterText("采集详情");
    }
    init();
    mAMap.setOnMapTouchListener(this);
    mAMap.setOnMapClickListener(this);
    mAMap.setOnMarkerClickListener(this);
    mAMap.setOnInfoWindowClickListener(this);
    mAMap.setOnCameraChangeListener(this);
    mAMap.setInfoWindowAdapter(this);
    // Before the first pull-down or filter change only pull-up is allowed; those two actions
    // switch the mode to BOTH.
    pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
    scrollView.smoothScrollTo(0, 0);
    scrollView.setFocusable(true);
    pulltorefreshScrollview.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
          // A pull-down discards the paging state and reloads from page 0, just like a filter
          // change.
          @Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum = 0;
            mCount = 0;
            requestData(false);
          }

          // A pull-up asks for pageNum, which updateView already advanced past the last page
          // loaded.
          @Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            requestData(false);
          }
        });
    // The first page is not requested here: requestInitData calls requestData(true) once the task
    // info arrives.
    requestInitData();
  }

  /**
   * Task id sent with every request. It is -1 when the intent carries none.
   */
  private long majorId;
  /**
   * Collector filter: 0 means all collectors and is then left out of the request.
   */
  private long employeeId;
  private int collectionNum;
  private boolean isShowPhone;
  /**
   * Leader's mobile number taken from the task info and dialled by tvSubmit.
   */
  private String phone;
  /**
   * Empty means no date filter; otherwise it holds the date name chosen in the date picker.
   */
  String collectionDate = "";

  /**
   * The map and its UI settings are set up only while mAMap is still null, so a repeated call only
   * re-reads majorId.
   */
  private void init() {
    majorId = getIntent().getLongExtra("majorId", -1);
    if (mAMap == null) {
      mAMap = mapView.getMap();
      UiSettings uiSettings = mAMap.getUiSettings();
      uiSettings.setZoomGesturesEnabled(true);
      uiSettings.setMyLocationButtonEnabled(false);
      uiSettings.setZoomControlsEnabled(false);
      uiSettings.setLogoPosition(2);
    }
  }

  /**
   * The title bar's left item closes the screen. The right item, the export text added below,
   * opens DataToEmailActivity when the user has no email on record, and otherwise shows the
   * date-range dialog.
   */
  private void registListener() {
    titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
      @Override public void onItemClick(BaseTitleBar bar, int id) {
        if (id == R.id.left_layout) {
          ShandianCollectionDetailActivity.this.finish();
        } else if (id == R.id.right_layout) {
          if (StringUtil.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
            startActivity(new Intent(activity, DataToEmailActivity.class));
          } else {
            startEndTimeDialog.show();
          }
        }
      }
    });
    startEndTimeDialog.setOnChangeTimeListener(new StartEndTimeDialog.OnChangeTimeListener() {
      // The dialog gives only months and days, so the year comes from the current date. A range
      // running backwards is read as starting last year: start 12-20 and end 1-5 give
      // "(year-1)-12-20" to "year-1-5". The same month with startDay > endDay also takes the
      // start from last year. Month and day are not zero-padded.
      @Override public void onClick(int startMoth, int startDay, int endMoth, int endDay) {
        int norYear = Calendar.getInstance().get(Calendar.YEAR);
        if (startMoth < endMoth || (startMoth == endMoth && startDay <= endDay)) {
          exportregistrant(
              norYear + "-" + startMoth + "-" + startDay + "",
              norYear + "-" + endMoth + "-" + endDay + "");
        } else if (startMoth > endMoth) {
          exportregistrant(
              norYear
                  - 1
                  + "-"
                  + startMoth
                  + "-"
                  + startDay
                  + "",
              norYear
                  + "-"
                  + endMoth
                  + "-"
                  + endDay
                  + "");
        } else {
          exportregistrant(
              norYear
                  - 1
                  + "-"
                  + startMoth
                  + "-"
                  + startDay
                  + "",
              norYear
                  + "-"
                  + endMoth
                  + "-"
                  + endDay
                  + "");
        }
      }
    });
    // The export entry is added to the title bar after its click handling has been set up.
    titleBar.addRightText(R.string.export_stu, R.color.recharge);
    rlSelctDate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes the date list filled by requestInitData and the totalCount from the first page;
        // before those responses arrive, the list is empty and the count is 0.
        ShandianDateListActivity.showActivity(ShandianCollectionDetailActivity.this, collectionDateList, totalCount);
      }
    });
    rlSelctEmployee.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The collector picker gets the collector list from requestInitData together with the same
        // totalCount.
        EmployeeListActivity.showActivity(ShandianCollectionDetailActivity.this, employeeList, totalCount);
      }
    });
    tvSubmit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
      }
    });
  }

  /**
   * Requests an export of this task's records for the given range. The HUD is dismissed on every
   * outcome. A reply with code "0000" and data whose status is "B0040" opens DataToEmailActivity,
   * and the server's txt is shown in either case. Data that is null shows msg instead. Any other
   * code only closes the HUD.
   */
  public void exportregistrant(String startDate, String endTime) {
    HashMap<String, String> values = new HashMap<>();
    values.put("from", Constansts.getFrom());
    values.put("version", Constansts.getVerName());
    values.put("startTime", startDate);
    values.put("endTime", endTime);
    values.put("taskId", majorId + "");
    SimpleHUD.showLoadingMessage(activity, "正在导出数据...", true);
    HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT, values, new HttpUtil.UICallback() {
      @Override public void onResponse(String response) {
        SimpleHUD.dismiss();
        if (response != null) {
          CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
          if (commonBean != null && "0000".equals(commonBean.code)) {
            if (commonBean.data != null) {
              if ("B0040".equals(commonBean.data.status)) {
                startActivity(new Intent(activity, DataToEmailActivity.class));
              }
              Toast.makeText(activity, commonBean.data.txt, Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(activity, commonBean.msg, Toast.LENGTH_SHORT).show();
            }
          }
        }
      }

      @Override public void onFailure(Exception e) {
        SimpleHUD.dismiss();
        Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure),
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * The adapter gets studentList itself, which requestData and updateView later change.
   */
  @Override public void initData() {
    adapter = new StuCollectAdapter(this, studentList,false);
    fullListView.setAdapter(adapter);
    registListener();
  }

  /**
   * Re-centres the camera on the school location at zoom 18 with a 30-degree tilt over 1500 ms.
   * Nothing happens until the first page has set mrklatLng.
   */
  @OnClick({ R.id.constructor_location_iv }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.constructor_location_iv:
        if (mrklatLng == null) {
          break;
        }
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(
            new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
        break;
    }
  }

  /**
   * Total from the first, unfiltered load only (isFirst), handed to the two picker screens.
   */
  private int totalCount;
  /**
   * Total for the current filter, taken from each response; updateView compares it with
   * pageNum*pageSize to stop paging.
   */
  private int mCount;
  private List<EmployeeBean> employeeList = new ArrayList<>();
  private List<CollectionDateInfo> collectionDateList = new ArrayList<>();

  /**
   * Builds the query from the current page and filters, leaving out employeeId when it is 0 or
   * less and collectionDate when it is empty. isFirst is true only for the call from
   * requestInitData.
   */
  public void requestData(final boolean isFirst) {
    HashMap<String, String> values = new HashMap<>();
    values.put("from", Constansts.getFrom());
    values.put("version", Constansts.getVerName());
    values.put("pageNum", String.valueOf(pageNum));
    values.put("pageSize", String.valueOf(pageSize));

    if (employeeId > 0) {
      values.put("employeeId", employeeId + "");
    }

    if (!TextUtils.isEmpty(collectionDate)) {
      values.put("collectionDate", collectionDate + "");
    }
    values.put("majorId", majorId + "");

    HttpUtil.getInstance()
        .get(ConstantUrl.GET_REGISTRANTLIST, values, new HttpUtil.UICallback() {
          @Override public void onResponse(String response) {
            if (response != null) {
              ShandianCollectionListResponseBean shandianResponse = GsonUtils.jsonToBean(response, ShandianCollectionListResponseBean.class);
              if (shandianResponse != null && "0000".equals(shandianResponse.code)) {
                if (shandianResponse.data != null) {
                  if ("B0000".equals(shandianResponse.data.status)) {
                    homeData = shandianResponse.data;
                    if (isFirst) {
                      totalCount = homeData.totalCount;
                    }
                    mCount = homeData.totalCount;
                    // The list itself is refreshed only in updateView, but the count label is set
                    // as soon as a successful response arrives.
                    tvCollectionNum.setText("共采集"+mCount+"人");
                    // Only a first-page response clears the list and the map, re-centres the
                    // camera on the school location and places the school and registrant markers;
                    // later pages only append students.
                    if (pageNum == 0) {
                      studentList.clear();
                      mAMap.clear();
                      Location mrktSchoolLocation = homeData.mrktSchoolLocation;
                      mrklatLng = new LatLng(mrktSchoolLocation.latitude, mrktSchoolLocation.longitude);
                      mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                      MarkerOptions markerOption = new MarkerOptions().icon(
                          BitmapDescriptorFactory.fromBitmap(
                              BitmapFactory.decodeResource(getResources(),
                                  R.mipmap.construction_location_circle)))
                          .anchor(0.5f, 0.5f)
                          .position(mrklatLng);
                      markercircle = mAMap.addMarker(markerOption);
                      if (homeData.registrantLocationList != null) {
                        for (int i = 0; i < homeData.registrantLocationList.size(); i++) {
                          Location info = homeData.registrantLocationList.get(i);
                          LatLng latlng = new LatLng(info.latitude, info.longitude);
                          MarkerOptions markerOption1 = new MarkerOptions();
                          markerOption1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.red_hot))).position(latlng);
                          mAMap.addMarker(markerOption1);
                        }
                      }
                      pulltorefreshScrollview.post(new Runnable() {
                        public void run() {
                          pulltorefreshScrollview.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
                        }
                      });
                    }
                    // An empty or null list is passed on too, so that updateView can end the
                    // refresh and stop paging.
                    List<Student> activityList = homeData.registrantInfoList;
                    updateView(activityList);
                  } else {
                    // A status other than "B0000" ends the refresh spinner and shows the server's
                    // text, leaving the list as it is.
                    pulltorefreshScrollview.onRefreshComplete();
                    Toast.makeText(ShandianCollectionDetailActivity.this, shandianResponse.data.txt,
                        Toast.LENGTH_SHORT).show();
                  }
                }
              } else {
                pulltorefreshScrollview.onRefreshComplete();
                Toast.makeText(ShandianCollectionDetailActivity.this,
                    getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT)
                    .show();
              }
            }
          }

          @Override public void onFailure(Exception e) {
            pulltorefreshScrollview.onRefreshComplete();
            Toast.makeText(ShandianCollectionDetailActivity.this,
                getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT)
                .show();
          }
        });
  }

  /**
   * Each non-empty page advances pageNum and appends its rows. With pageSize 10 and mCount 25,
   * pages 0, 1 and 2 lead to pageNum 1, 2 and 3. At 3, 30 >= 25, so pull-up is switched off and
   * only pull-down remains. An empty or null page does not advance pageNum and also leaves only
   * pull-down.
   */
  private void updateView(List<Student> list) {
    if (list != null && list.size() > 0) {
      pageNum++;
      studentList.addAll(list);
      adapter.notifyDataSetChanged();
      pulltorefreshScrollview.onRefreshComplete();
      if ((pageNum * pageSize) >= mCount) {
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      }
    } else {
      adapter.notifyDataSetChanged();
      pulltorefreshScrollview.onRefreshComplete();
      pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
  }
  /**
   * Loads the task info once. The collector and date lists are replaced only when the reply has a
   * non-empty list, so otherwise they stay empty. The first page, requestData(true), is requested
   * only when majorInfo is present, which is also what sets totalCount.
   */
  public void requestInitData() {
    HashMap<String, String> values = new HashMap<>();
    values.put("from", Constansts.getFrom());
    values.put("version", Constansts.getVerName());
    values.put("majorId", majorId + "");

    HttpUtil.getInstance()
        .get(ConstantUrl.GET_PROMOTIONCOLLECTIONINFO, values, new HttpUtil.UICallback() {
          @Override public void onResponse(String response) {
            if (response != null) {
              ShandianCollectionDetailResponseBean shandianResponse = GsonUtils.jsonToBean(response, ShandianCollectionDetailResponseBean.class);
              if (shandianResponse != null && "0000".equals(shandianResponse.code)) {
                if (shandianResponse.data != null) {
                  if ("B0000".equals(shandianResponse.data.status)) {
                    if (shandianResponse.data.majorInfo != null) {
                      if (shandianResponse.data.majorInfo.employeeInfoList != null && shandianResponse.data.majorInfo.employeeInfoList.size() > 0) {
                        employeeList = shandianResponse.data.majorInfo.employeeInfoList;
                      }
                    }
                    if (shandianResponse.data.majorInfo != null) {
                      if (shandianResponse.data.majorInfo.collectionDateInfoList != null && shandianResponse.data.majorInfo.collectionDateInfoList.size() > 0) {
                        collectionDateList =shandianResponse. data.majorInfo.collectionDateInfoList;
                      }
                    }
                    if(shandianResponse.data.majorInfo!=null) {
                      phone = shandianResponse.data.majorInfo.leaderMobile;
                      requestData(true);
                    }
                  } else {
                    pulltorefreshScrollview.onRefreshComplete();
                    Toast.makeText(ShandianCollectionDetailActivity.this,
                        shandianResponse.data.txt, Toast.LENGTH_SHORT)
                        .show();
                  }
                }
              }
            }
          }

          @Override public void onFailure(Exception e) {
            pulltorefreshScrollview.onRefreshComplete();
            Toast.makeText(ShandianCollectionDetailActivity.this,
                getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT)
                .show();
          }
        });
  }

  /**
   * While a finger is down or moving on the map, the scroll view is told not to intercept the
   * events, so dragging the map does not scroll the page. ACTION_UP hands scrolling back.
   */
  @Override public void onTouch(MotionEvent motionEvent) {
    int action = motionEvent.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_UP:
        pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(false);
        break;
      case MotionEvent.ACTION_MOVE:
        pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        break;
      default:
        break;
    }
  }

  /**
   * Last marker with a non-empty title that was clicked and had its info window shown.
   */
  public Marker oldMarker;
  /**
   * The school-location marker placed by the first page; clicking it toggles markercircleInfo.
   */
  public Marker markercircle;
  public ShandianCollectionListResponseBean.Data homeData;
  /**
   * Popup marker drawn from circle_info_window over the school location. It is null when hidden
   * and removed on a map click or a camera change.
   */
  public Marker markercircleInfo;
  private AMap mAMap;
  /**
   * School location from the first page. It is null until then, and the locate button and the
   * popup depend on it.
   */
  LatLng mrklatLng;

  /**
   * 实现接口,自定义infowindow
   */
  @Override public View getInfoWindow(Marker marker) {
    // A new view is inflated on every call and filled by render with the marker's title and
    // snippet.
    View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
    render(marker, infoWindow);
    return infoWindow;
  }

  @Override public View getInfoContents(Marker marker) {
    return null;
  }

  /**
   * Clicking the school marker or its popup toggles the popup. When absent, it is created at
   * mrklatLng, its info window is shown and it is bounced into place; a second click destroys it.
   * Any marker with a non-empty title also shows its info window, and the registrant markers get
   * no title. Returning true stops the map's default marker-click handling.
   */
  @Override public boolean onMarkerClick(Marker marker) {
    if (mAMap == null) return true;
    if (marker.equals(markercircle) || marker.equals(markercircleInfo)) {
      if (null == markercircleInfo) {
        View infoWindow1 = getLayoutInflater().inflate(R.layout.circle_info_window, null);
        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(infoWindow1))
            .anchor(0.5f, 0.5f)
            .position(mrklatLng)
            .draggable(true);
        markercircleInfo = mAMap.addMarker(markerOption);
        markercircleInfo.showInfoWindow();
        jumpPoint(markercircleInfo);
      } else {
        markercircleInfo.destroy();
        markercircleInfo = null;
      }
    }
    if (!StringUtil.isEmpty(marker.getTitle())) {
      oldMarker = marker;
      if (!marker.isInfoWindowShown()) {
        marker.showInfoWindow();
      }
    }
    return true;
  }

  /**
   * Drops the marker from 100 screen pixels above its position back onto it with a bounce. Every
   * 16 ms, t is the BounceInterpolator value of elapsed/1500, and the position is t*target +
   * (1-t)*start: t=0 is the raised point and t=1 is the marker. Once 1500 ms have passed, it is
   * set exactly on the original position.
   */
  public void jumpPoint(final Marker marker) {
    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    Projection proj = mAMap.getProjection();
    final LatLng markerLatlng = marker.getPosition();
    Point markerPoint = proj.toScreenLocation(markerLatlng);
    markerPoint.offset(0, -100);
    final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
    final long duration = 1500;
    final Interpolator interpolator = new BounceInterpolator();
    handler.post(new Runnable() {
      @Override public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        float t = interpolator.getInterpolation((float) elapsed / duration);
        double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
        double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
        marker.setPosition(new LatLng(lat, lng));
        if (elapsed < duration) {
          handler.postDelayed(this, 16);
        } else {
          marker.setPosition(markerLatlng);
        }
      }
    });
  }

  @Override public void onInfoWindowClick(Marker marker) {
  }

  /**
   * 自定义信息窗体
   */
  public void render(Marker marker, View view) {
    // Null title or snippet values are passed to setText unchanged.
    String title = marker.getTitle();
    String snippet = marker.getSnippet();
    TextView titleUi = ((TextView) view.findViewById(R.id.title));
    TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
      titleUi.setText(title);

    snippetUi.setText(snippet);
  }

  /**
   * A tap on the map hides the school popup if it is showing.
   */
  @Override public void onMapClick(LatLng latLng) {
    if (null == markercircleInfo) {
    } else {
      markercircleInfo.destroy();
      markercircleInfo = null;
    }
  }

  /**
   * Any camera movement also removes the popup, including the animations started by onClick and by
   * the first page.
   */
  @Override public void onCameraChange(CameraPosition cameraPosition) {
    if (null == markercircleInfo) {
    } else {
      markercircleInfo.destroy();
      markercircleInfo = null;
    }
  }

  /**
   * The label is 107 pixels times the metres per pixel. Below 9.35 m/px it shows metres: 5 m/px
   * gives "535.0m". From 9.35 m/px upward, that is at about 1000 m, it shows kilometres: 10 m/px
   * gives 1070 m and so "1.1Km".
   */
  @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
    float s = 107 * mAMap.getScalePerPixel();
    DecimalFormat df = new DecimalFormat("#.0");
    if (mAMap.getScalePerPixel() < 9.35) {
      distance_tv.setText(df.format(s) + "m");
    } else {
      distance_tv.setText(df.format(s / 1000) + "Km");
    }
    L.d("==========",
        "每像素代表" + mAMap.getScalePerPixel() + "米" + "------" + cameraPosition.zoom);
  }

  @Override protected void onResume() {
    super.onResume();
    // The MapView gets each activity lifecycle call after the superclass has handled it.
    mapView.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Matches the register in onBindView, so the destroyed activity no longer receives filter
    // events.
    EventBus.getDefault().unregister(this);
    mapView.onDestroy();
  }
}
