// Stand-in for the old WeChat SDK package com.tencent.mm.sdk (not served): hands each call on to
// the served WeChat OpenSDK 6.8.0, which answers "not installed" when no WeChat app is on the
// device.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class IWXAPI {
    private final com.tencent.mm.opensdk.openapi.IWXAPI api;

    IWXAPI(com.tencent.mm.opensdk.openapi.IWXAPI api) {
        this.api = api;
    }

    public boolean registerApp(String appId) {
        return api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isWXAppSupportAPI() {
        return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }
}
