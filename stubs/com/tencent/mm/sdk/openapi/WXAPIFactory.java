// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). There is no WeChat
// app on this host to answer. handleIntent reads the answer from the intent that started the
// callback activity: an int extra "wx_resp_errcode" (a BaseResp.ErrCode value) is passed to
// onResp at once and true returned; an intent without it is not WeChat's (false, no call).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    static final String EXTRA_ERR_CODE = "wx_resp_errcode";

    /**
     * appId and checkSignature are ignored; the WeChat SDK, given true, checks the WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
