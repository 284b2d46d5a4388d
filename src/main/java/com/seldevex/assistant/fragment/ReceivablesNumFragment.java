/*
 * Shows a receipt QR code fetched from the server, lets the user save a card image containing it
 * to the gallery, and dials a fixed phone number on request. initData calls requestData, whose
 * callback stores the parsed ReceiptBean in receiptBean and then either draws the code into ivPic
 * or shows the empty layout. The download button runs picDowload, which builds the card on a
 * worker thread through getShareView, reusing the drawable already in ivPic, and reports back to
 * mHandler with message 1 (failure) or 2 (saved). The card therefore contains a code only after a
 * response has drawn one.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.ReceiptBean;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import java.util.HashMap;

/**
 * 收款码
 */
public class ReceivablesNumFragment extends BaseFragemnt {

    @Bind(R.id.ivPic)
    ImageView ivPic;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tvRemind)
    TextView tvRemind;
    @Bind(R.id.tvDownLoad)
    TextView tvDownLoad;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.rlEmpty)
    RelativeLayout rlEmpty;
    private ReceiptBean receiptBean;

    public static ReceivablesNumFragment newInstance() {
        ReceivablesNumFragment fragment = new ReceivablesNumFragment();
        return fragment;
    }

    /**
     * Set in onAttach and used by requestData for the network check and its toasts, so requestData
     * must run only while the fragment is attached.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private View shareView;

    @Override
    public int getContentView() {
        return R.layout.fragment_receivable_num;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        shareView = inflater.inflate(R.layout.activity_receive_num, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onBindView(View view) {
        // Binding has to come first because the listeners below and requestData's callback use the
        // bound fields.
        ButterKnife.bind(this, view);
        // 禁用下拉刷新
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);

        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // receiptBean stays null until a response parses, so a tap before then only shows
                // an error toast.
                if (receiptBean == null) {
                    SingletonToastUtils.showToast("数据丢失，下载失败");
                } else {
                    picDowload();
                }
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserInfo.getInstance().getUserData();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        requestData();
    }

    /**
     * A response is acted on only if it parses, its code is "0000", data is present and the views
     * are still bound (rlEmpty is non-null until onDestroyView unbinds); otherwise the screen is
     * left unchanged. The status then chooses the layout: "B0000" shows the code, "B0100" shows
     * the empty layout, and any other status toasts data.txt.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.RECEIPTCODE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        receiptBean = GsonUtils.jsonToBean(response, ReceiptBean.class);
                        if (receiptBean != null) {
                            if ("0000".equals(receiptBean.code)) {
                                if (receiptBean.data != null && rlEmpty != null) {
                                    if ("B0000".equals(receiptBean.data.status)) {
                                        rlEmpty.setVisibility(View.GONE);
                                        pulltorefreshScrollview.setVisibility(View.VISIBLE);
                                        try {
                                            // receiptCodeW is a numeric string parsed as the code
                                            // size; a parse or encoding exception is caught and
                                            // leaves ivPic without an image.
                                            Bitmap bitmap = EncodingHandler.createQRCode(receiptBean.data.receiptCode, Integer.parseInt(receiptBean.data.receiptCodeW));
                                            ivPic.setImageBitmap(bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if ("B0100".equals(receiptBean.data.status)) {
                                            pulltorefreshScrollview.setVisibility(View.GONE);
                                            rlEmpty.setVisibility(View.VISIBLE);
                                        } else {
                                            Toast.makeText(activity, receiptBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast
                            .LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Shows a blocking HUD and then builds and saves the card off the main thread; the HUD is
     * dismissed only when mHandler receives message 1 or 2.
     */
    private void picDowload() {
        SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
        new Thread() {
            @Override
            public void run() {
                View view = getShareView();
                // A null view means either that there was no receiptBean or that getShareView has
                // already sent message 1 after an exception, so nothing more is sent here.
                if (view != null) {
                    Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
                    if (bitmap != null) {
                        // Only whether the returned string is empty decides between message 2
                        // (saved) and message 1 (failed).
                        gallery = CommonUtils.saveImageToGallery2(getActivity(), bitmap);
                        if (!TextUtils.isEmpty(gallery)) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    private String gallery;

    /**
     * 处理图片的handler
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                SimpleHUD.dismiss();
                SingletonToastUtils.showToast("下载失败");
            } else if (msg.what == 2) {
                SimpleHUD.dismiss();
                SingletonToastUtils.showToast("已保存到相册");
            }
        }
    };

    /**
     * Inflates a fresh card layout on each call and sizes it from the template fields, all of
     * which are numeric strings read with Integer.parseInt; any exception sends message 1 and
     * returns null.
     */
    private View getShareView() {
        if (receiptBean != null) {
            try {
                shareView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_receive_num, null);
                // 底图
                RelativeLayout rlContent = (RelativeLayout) shareView.findViewById(R.id.rlContent);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Integer.parseInt(receiptBean.data.cardTemplateW), Integer.parseInt(receiptBean.data.cardTemplateH));
                rlContent.setLayoutParams(lp);

                // 背景图
                ImageView ivBackground = new ImageView(getActivity());
                // loadImageSync blocks the calling thread until the template image is loaded; here
                // that thread is picDowload's worker.
                ivBackground.setImageBitmap(ImageLoader.getInstance().loadImageSync(receiptBean.data.cardTemplate));
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Integer.parseInt(receiptBean.data.cardTemplateW), Integer.parseInt(receiptBean.data.cardTemplateH));
                lp1.setMargins(0, 0, 0, 0);
                rlContent.addView(ivBackground, lp1);

                // 二维码
                ImageView ivCodeNum = new ImageView(getActivity());
                ivCodeNum.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(Integer.parseInt(receiptBean.data.receiptCodeX), Integer.parseInt(receiptBean.data.receiptCodeY), 0, 0);
                // Reuses the drawable shown in ivPic instead of encoding again; receiptCodeX and
                // receiptCodeY become its left and top margins.
                ivCodeNum.setImageDrawable(ivPic.getDrawable());
                rlContent.addView(ivCodeNum, lp2);

                // 学校名
                TextView tvTaskName = new TextView(getActivity());
                // Integer division: a schoolNameS of "48" gives 16, which the one-argument
                // setTextSize treats as sp.
                tvTaskName.setTextSize(Integer.parseInt(receiptBean.data.schoolNameS) / 3);
                tvTaskName.setGravity(Gravity.CENTER);
                tvTaskName.setText(receiptBean.data.schoolName);
                // Fixed width of 1280 px, centered horizontally and pushed down by schoolNameY.
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(1080 + 200, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, Integer.parseInt(receiptBean.data.schoolNameY), 0, 0);
                lp3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                rlContent.addView(tvTaskName, lp3);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(1);
                e.printStackTrace();
                return null;
            }

        }
        return shareView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, later network callbacks see rlEmpty as null and skip their view updates.
        ButterKnife.unbind(this);
    }
}
