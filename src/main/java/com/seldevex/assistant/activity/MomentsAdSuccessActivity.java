/*
 * Lets the user share a link taken from the launching intent. initData reads the URL, title,
 * description and logo and sets up a ShareManagerUtils for WeChat sharing. The friend and circle
 * buttons share through it unless ClickUtils reports a fast repeat click. The close button posts a
 * HomeTabEventbus carrying moments and then finishes. The copy button puts shareUrl on the
 * clipboard.
 */
package com.seldevex.assistant.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.umengshare.ShareManagerUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

public class MomentsAdSuccessActivity extends BaseActivity implements View.OnClickListener {

    private ShareManagerUtils mShareManger;
    private String shareUrl;
    /**
     * Fetched lazily on the first copy and reused after that.
     */
    private ClipboardManager cmb;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_moments_ad_success;
    }

    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_wechat_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_circle_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_close_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_copy_url_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // shareUrl is kept in a field because the copy button reads it later. The other extras are
        // used only to set up sharing.
        shareUrl = getIntent().getStringExtra("shareUrl");
        String shareTitle = getIntent().getStringExtra("shareTitle");
        String shareDesp = getIntent().getStringExtra("shareDesp");
        String shareLogo = getIntent().getStringExtra("shareLogo");
        mShareManger = new ShareManagerUtils(this, new UMImage(this, shareLogo));
        mShareManger.setWechatShareInfo(shareTitle, shareDesp, shareUrl);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bbzx_ta_wechat_tv://分享到微信好友
                if (!ClickUtils.isFastClick()) {
                    mShareManger.shareWechatFriend();
                }
                break;
            case R.id.bbzx_ta_circle_tv://分享到微信朋友圈
                if (!ClickUtils.isFastClick()) {
                    mShareManger.shareCircle();
                }
                break;
            case R.id.bbzx_ta_close_tv://关闭页面
                // The event is posted before finish, so the subscribers on the default bus get it
                // while this screen is closing.
                HomeTabEventbus eventbus = new HomeTabEventbus("moments");
                EventBus.getDefault().post(eventbus);
                finish();
                break;
            case R.id.bbzx_ta_copy_url_btn:
                copyUrl(shareUrl,this);
                break;
            default:
                break;
        }
    }

    /**
     * URL地址的复制
     */
    public void copyUrl(String content,Context context) {
        if (cmb == null) {
            cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // A null or empty URL copies nothing and shows no toast.
        if (!TextUtils.isEmpty(content)){
            ClipData clipData = ClipData.newPlainText("url", content);
            cmb.setPrimaryClip(clipData);
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }


    }

}
