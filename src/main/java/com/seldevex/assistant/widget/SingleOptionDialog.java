/*
 * Shows a dialog with a single wheel of strings and hands the selected string to a callback when
 * confirm is tapped. initData picks the options according to fromType. Type 1 loads activity
 * classification names from the in-memory cache, falling back to a JSON string stored in shared
 * preferences. Type 2 builds a fixed list of validity periods, and any other value leaves the list
 * empty. With an empty list the constructor stops before attaching the adapter and listener, so
 * confirm then delivers null. currentSingleOption starts at the first option and follows the
 * wheel.
 */
package com.seldevex.assistant.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.PostConstructorInfoBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.wheel.widget.adapters.CustomSingleOptionAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelChangedListener;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷下方弹出框
 */
public class SingleOptionDialog implements View.OnClickListener {
    private WheelView wvSingleOption;
    private CustomSingleOptionAdapter singleOptionAdapter;
    //返回的数据
    private String currentSingleOption;

    private final Dialog mDialog;

    private TextView btnSure;
    private TextView btnCancel;

    private List<String> arrSingleOptionList = new ArrayList<>();
    private List<String> arrActivityContentList = new ArrayList<>();

    private OnSingleOptionClickListener onSingleOptionClickListener;

    private Context context;

    /**
     * Selects the option source in initData: 1 for activity classifications, 2 for validity
     * periods.
     */
    private int fromType = 0;

    public SingleOptionDialog(Context mContext, int fromType) {
        this.context = mContext;
        this.fromType = fromType;
        View view = LayoutInflater.from(mContext).inflate(R.layout.wheel_single_option_picker, null);

        mDialog = new Dialog(mContext, R.style.themeDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);

        mDialog.setCanceledOnTouchOutside(true);
        //通过根Window拿到LayoutParams,从而去修改Dialog的属性
        Window window = mDialog.getWindow();

        //设置动画
        window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);

        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //得到默认显示的大小
        Point outSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 0;
        windowParams.y = outSize.y;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mDialog.onWindowAttributesChanged(windowParams);
        wvSingleOption = (WheelView) view.findViewById(R.id.wv_single_option);
        btnSure = (TextView) view.findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Fills the list before the empty check. On an empty list the early return leaves
        // singleOptionAdapter and currentSingleOption null.
        initData();
        if (arrSingleOptionList.size() == 0) {
            return;
        }
        singleOptionAdapter = new CustomSingleOptionAdapter(context, arrSingleOptionList);
        wvSingleOption.setVisibleItems(7);
        wvSingleOption.setViewAdapter(singleOptionAdapter);
        wvSingleOption.setCurrentItem(0);
        // Seeds the result with the first option because the change listener fires only when the
        // wheel moves; confirming without scrolling still returns a value.
        currentSingleOption = arrSingleOptionList.get(0);
        wvSingleOption.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the text at the new index from the adapter, which holds the same list as
                // arrSingleOptionList.
                String currentText = singleOptionAdapter.getItemObject(wheel.getCurrentItem());
                currentSingleOption = currentText;
            }
        });

        wvSingleOption.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
    }

    public void setSingleOptionListener(OnSingleOptionClickListener onSingleOptionClickListener) {
        this.onSingleOptionClickListener = onSingleOptionClickListener;
    }

    public interface OnSingleOptionClickListener {
        void onClick(String singleOption);
    }

    @Override
    public void onClick(View v) {
        // Confirm passes the current string to the callback, then the final dismiss closes the
        // dialog on every click.
        if (v == btnSure) {
            if (onSingleOptionClickListener != null) {
                onSingleOptionClickListener.onClick(currentSingleOption);
            }

        } else if (v != btnCancel) {
            mDialog.dismiss();
        }
        mDialog.dismiss();
    }


    private void initData() {
        if (fromType == 1) {
            PostConstructorInfoBean.Data cacheData = DataStorageManager.getInstance().getPostConstructorInfo();
            // A missing, null or empty cache counts as no data. The stored JSON is then parsed and
            // written back to the cache, so later dialogs can skip the parse.
            if (cacheData == null || cacheData.activityClassifys == null || cacheData.activityClassifys.size() < 1) {
                //获取内存里面的数据，如果内存没数据，那么去本地读取，清空的话没有去服务器判断数据更改
                String activityResponse = SharedPf.getInstance(context).getString(Constansts.ACTIVITY_TYPE, null);
                if (!TextUtils.isEmpty(activityResponse)) {
                    PostConstructorInfoBean postConstructorInfoBean = GsonUtils.jsonToBean(activityResponse, PostConstructorInfoBean.class);
                    cacheData = postConstructorInfoBean.data;
                    DataStorageManager.getInstance().setPostConstructorInfo(postConstructorInfoBean.data);
                }

            }
            // Skips null entries and empty names, so option positions need not match positions in
            // activityClassifys.
            if (cacheData != null
                    && cacheData.activityClassifys != null
                    && cacheData.activityClassifys.size() > 0) {
                for (int i = 0; i < cacheData.activityClassifys.size(); i++) {
                    if (cacheData.activityClassifys.get(i) != null
                            && !TextUtils.isEmpty(cacheData.activityClassifys.get(i).classify)) {
                        arrSingleOptionList.add(cacheData.activityClassifys.get(i).classify);
                    }
                }
            }
        } else if (fromType == 2) {
            // Produces 37 options: 永久有效 first, then 1个月 through 36个月.
            arrSingleOptionList.add("永久有效");
            for (int i = 1; i < 37; i++) {
                arrSingleOptionList.add(i + "个月");
            }

        }
    }


    public void show() {
        mDialog.show();
    }


    public void dismiss() {
        mDialog.dismiss();
    }
}
