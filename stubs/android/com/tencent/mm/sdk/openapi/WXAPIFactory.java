// Stand-in for the old WeChat SDK package com.tencent.mm.sdk (not served): hands on to the served
// WeChat OpenSDK 6.8.0 (com.tencent.mm.opensdk).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId));
    }
}
