/*
 * Receives WeChat's callback intent and lets the SDK dispatch it to onReq or onResp. Each path
 * through those two ends in finish, either at once or after the login request returns. Only a
 * successful auth response leads to the network call, which sends code and state as form fields.
 */
package com.lz.localgamecfkjb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgamecfkjb.activity.WxQrLoginActivity;
import com.lz.localgamecfkjb.bean.Config;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * WeChat's answer to SendAuth.Req: an authorised login code is posted to the server's WeChat login
 * endpoint; the result goes through WxQrLoginActivity.onWxLoginResult. Any other answer closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.wx_appid, false);
        // A false result means the SDK could not handle the intent, so the page closes with
        // nothing to do.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the latest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or non-login answers close without sending a request.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", ((SendAuth.Resp) resp).code);
        params.put("state", ((SendAuth.Resp) resp).state);
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.WX_LOGIN, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // A false result means the body was not taken as a successful login, so the
                // server's error status is handled instead.
                if (!WxQrLoginActivity.onWxLoginResult(WXEntryActivity.this, result)) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Uses the context-less toast, which shows only after ToastUtils.init has run.
                ToastUtils.showShortToast("请检查当前网络!");
                finish();
            }
        });
    }
}
