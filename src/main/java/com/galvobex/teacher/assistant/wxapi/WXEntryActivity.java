/*
 * Activity for WeChat callbacks that keeps all behaviour of the library's WXCallbackActivity;
 * onCreate only calls super.
 */
package com.galvobex.teacher.assistant.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
