/*
 * Shows a student's deposit payment QR code and amount, and shares the payment link to WeChat.
 * initData reads the studentInfo extra, renders payQRcodeUrl as a QR image, formats studentDeposit
 * as red, enlarged text and wires up the share row. The views are fields bound by ButterKnife in
 * onBindView, which must run before initData uses them.
 */
package com.seldevex.assistant.activity;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.umengshare.ShareManagerUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.socialize.media.UMImage;

public class GuaranteeGoToSchoolActivity extends BaseActivity {


    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.ivPic)
    ImageView ivPic;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.llShare)
    LinearLayout llShare;
    /**
     * Read from the "studentInfo" serializable extra in initData, and used again by the share
     * click listener.
     */
    private StudentInfo.Data studentInfo;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_goto_school;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        bbzxTaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
        if (!TextUtils.isEmpty(studentInfo.payQRcodeUrl)) {
            try {
                // An empty payQRcodeUrl leaves ivPic without an image, and an encoding failure is
                // only printed.
                Bitmap qrcode = EncodingHandler.createQRCode(studentInfo.payQRcodeUrl, 800);
                ivPic.setImageBitmap(qrcode);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // Example: a deposit of 150 formats as 150.00 and is shown as 保证金：150.00元, with the number
        // in red and enlarged twice.
        String mMoney = String.format("%.2f", Double.valueOf(studentInfo.studentDeposit));
        String html = "保证金：" + "<font color='#c20000'><big><big>" + mMoney + "</big></big></font>" + "元";
        tvMoney.setText(Html.fromHtml(html));
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which ClickUtils.isFastClick returns true are ignored. Each accepted
                // tap builds a new ShareManagerUtils with shareLogo as the image and payQRcodeUrl
                // as the link.
                if (!ClickUtils.isFastClick()) {
                    ShareManagerUtils mShareManger = new ShareManagerUtils(GuaranteeGoToSchoolActivity.this,
                            new UMImage(GuaranteeGoToSchoolActivity.this, studentInfo.shareLogo));
                    mShareManger.setWechatShareInfo(studentInfo.shareTitle, studentInfo.shareDesc, studentInfo.payQRcodeUrl);
                    mShareManger.shareWechatFriend();
                    mShareManger.setShareOnResponse(new ShareManagerUtils.OnShareOnResponse() {
                        @Override
                        public void onShareSuccess() {
                            SingletonToastUtils.showToast("分享成功，等待学员交纳保证金");
                        }
                    });
                }
            }
        });
    }
}
