// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. The screen WeChat calls back into. Shares
// here go through Android intents, not WeChat's SDK, so no answer comes back to it: it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
