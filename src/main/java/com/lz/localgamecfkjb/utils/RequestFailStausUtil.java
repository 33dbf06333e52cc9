package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgamecfkjb.activity.IndexActivity;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Handles a server reply whose status is not 0. Status STATUS_LOGIN_INVALID (the stored user id
 * and token are no longer valid) shows the server's msg and opens the login overlay of
 * IndexActivity. Other statuses show their msg only when showMsg is true.
 */
public class RequestFailStausUtil {
    public static final int STATUS_LOGIN_INVALID = 101;

    public static void handlerRequestErrorStatus(Context context, String result) {
        handlerRequestErrorStatus(context, result, false);
    }

    public static void handlerRequestErrorStatus(Context context, String result, boolean showMsg) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
            boolean loginInvalid = status == STATUS_LOGIN_INVALID;
            if ((loginInvalid || showMsg) && !TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(context, URLDecoder.decode(msg));
            }
            if (!loginInvalid) {
                return;
            }
            Activity index = AppManager.getInstance().getActivity(IndexActivity.class);
            if (index != null && ((IndexActivity) index).isShowLogin()) {
                return;
            }
            Intent intent = new Intent(context, IndexActivity.class);
            intent.putExtra("type", "login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
