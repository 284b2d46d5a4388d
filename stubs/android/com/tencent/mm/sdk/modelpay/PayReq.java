// Stand-in for the old WeChat SDK package com.tencent.mm.sdk (not served): the pay request of the
// served WeChat OpenSDK 6.8.0 under its old name.
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.opensdk.modelpay.PayReq {
}
