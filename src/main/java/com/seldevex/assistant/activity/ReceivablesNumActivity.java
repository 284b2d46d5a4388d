/*
 * Shows the user's payment QR code fetched from the server and lets them save a composed card
 * image to the gallery or open the dialer. initData requests the code: a B0000 status stores the
 * response in receiptBean and renders the QR bitmap into ivPic, while B0100 swaps the scroll view
 * for the empty layout. The download button runs picDowload, which builds the card with
 * getShareView and saves it on a worker thread, then reports through mHandler. getShareView copies
 * ivPic's drawable, so the card carries the code only once the response has rendered it.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.ReceiptBean;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;

/**
 * 我的收款码
 *
 */
public class ReceivablesNumActivity extends BaseActivity{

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

    /**
     * Null until a B0000 response arrives. The download button and getShareView both test it, and
     * getShareView reads the card template sizes and offsets from it.
     */
    private ReceiptBean receiptBean;
    private View shareView;


    @Override
    public int getContentView() {
        return R.layout.fragment_receivable_num;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);

        // Pulling is turned off, so the PullToRefreshScrollView serves only as a scrolling
        // container.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);

        //下载图片
        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (receiptBean == null) {
                    SingletonToastUtils.showToast("数据丢失，下载失败");

                    return;
                }

                picDowload();

            }
        });


        //拨打全国客服电话
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserInfo.getInstance().getUserData();
                Intent intent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The card is laid out off screen and the code requested, as ReceivablesNumFragment does.
        shareView = getLayoutInflater().inflate(R.layout.activity_receive_num, null);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.RECEIPTCODE, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                ReceiptBean bean = GsonUtils.jsonToBean(response, ReceiptBean.class);
                // A missing body, a code other than 0000 or a null data block ends the callback
                // silently, with no toast.
                if (bean == null || !"0000".equals(bean.code) || bean.data == null) {
                    return;
                } else if ("B0000".equals(bean.data.status)) {
                    // receiptBean is assigned before encoding, so it stays set even if parsing
                    // receiptCodeW or creating the QR code throws and ivPic stays blank.
                    receiptBean = bean;
                    try {
                        ivPic.setImageBitmap(EncodingHandler.createQRCode(bean.data.receiptCode, Integer.parseInt(bean.data.receiptCodeW)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("B0100".equals(bean.data.status)) {
                    pulltorefreshScrollview.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    SingletonToastUtils.showToast(bean.data.txt);
                }
            }

            @Override
            public void onFailure(Exception e) {
                SingletonToastUtils.showToast(getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });
    }

    //保存到本地相册
    private void picDowload(){
        SimpleHUD.showLoadingMessage(ReceivablesNumActivity.this, "正在处理...", true);

        new Thread() {

            public void run() {
                View view = getShareView();
                // getShareView posts message 1 before returning null from its catch, so returning
                // here still lets the handler close the HUD and show the failure.
                if (view == null) {
                    return;
                }

                //生成bitmap
                Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
                if (bitmap != null) {
                    //保存到系统相册
                    gallery = CommonUtils.saveImageToGallery2(ReceivablesNumActivity.this, bitmap);


                    if (!TextUtils.isEmpty(gallery)) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }

                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * thread, where the HUD and toasts are touched. The worker only posts what codes 1 (failed)
     * and 2 (saved).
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
    private String gallery;


    /**
     * Builds the card off screen. A freshly inflated rlContent is sized cardTemplateW by
     * cardTemplateH and layers the template image, a copy of ivPic's QR drawable placed at
     * receiptCodeX and receiptCodeY, and schoolName at schoolNameY. Any parse or load failure
     * posts message 1 and returns null. Without receiptBean it returns the shareView inflated in
     * initData, untouched.
     */
    private View getShareView() {
        if (receiptBean != null) {
            try {
                // Inflating again on each call gives a fresh rlContent, so repeated downloads do
                // not stack a second set of views on the previous card.
                shareView = getLayoutInflater().inflate(R.layout.activity_receive_num, null);
                RelativeLayout rlContent = (RelativeLayout) shareView.findViewById(R.id.rlContent);


                // The sizes arrive as strings. "750" and "1334" give a 750 by 1334 pixel content
                // area, and a null or non-numeric value throws into the catch below.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(Integer.parseInt(receiptBean.data.cardTemplateW), Integer.parseInt(receiptBean.data.cardTemplateH));
                rlContent.setLayoutParams(rl);


                //背景赋值
                ImageView iv = new ImageView(this);
                //设置背景图片
                iv.setImageBitmap(ImageLoader.getInstance().loadImageSync(receiptBean.data.cardTemplate));

                // The template image, loaded synchronously by loadImageSync on this worker thread,
                // fills the same width and height as rlContent with zero margins.
                RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(Integer.parseInt(receiptBean.data.cardTemplateW) , Integer.parseInt(receiptBean.data.cardTemplateH) );
                rrl.setMargins(0, 0, 0, 0);
                //把ImageView添加到RelativeLayout中去
                rlContent.addView(iv, rrl);


                //2维码编号
                ImageView ivPic = new ImageView(this);
                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams Ivrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                Ivrl.setMargins(Integer.parseInt(receiptBean.data.receiptCodeX),Integer.parseInt(receiptBean.data.receiptCodeY), 0, 0);
                // The QR view reuses the drawable already shown in the screen's ivPic rather than
                // encoding again. Its margins place it at receiptCodeX, receiptCodeY from the top
                // left.
                ivPic.setImageDrawable(this.ivPic.getDrawable());
                //把ImageView添加到RelativeLayout中去
                rlContent.addView(ivPic, Ivrl);


                //添加文字
                TextView tvTaskName = new TextView(this);
                // schoolNameS is divided by three in integer arithmetic and applied in sp, the
                // default unit of setTextSize, so "50" gives 16.
                tvTaskName.setTextSize(Integer.parseInt(receiptBean.data.schoolNameS)/3);
                tvTaskName.setGravity(Gravity.CENTER);
                tvTaskName.setText(receiptBean.data.schoolName);
                //分享文字
                RelativeLayout.LayoutParams Tvrl = new RelativeLayout.LayoutParams(1280, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The text box is 1280 pixels wide and centred horizontally, so the name is
                // centred across that fixed width and pushed down by schoolNameY.
                Tvrl.setMargins(0, Integer.parseInt(receiptBean.data.schoolNameY), 0, 0);
                Tvrl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                //把TextView添加到RelativeLayout中去
                rlContent.addView(tvTaskName, Tvrl);

            } catch (Exception e) {
                // Posting message 1 here dismisses the HUD with a failure toast.
                mHandler.sendEmptyMessage(1);

                e.printStackTrace();
                return null;
            }

        }

        return shareView;

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
