package com.lz.localgamecfkjb.utils.HTTPUtils;

import android.content.Context;

import com.lz.localgamecfkjb.bean.UrlFianl;

import java.util.HashMap;

/**
 * Reports played ads to the statistics endpoint. Fire and forget: the reply is not read.
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addAdTj");
        params.put("scene", scene);
        params.put("adtype", adType);
        params.put("codeid", codeId);
        params.put("clickcnt", "" + clickCnt);
        HttpUtil.getInstance().postFormRequest(context, UrlFianl.TONGJI, params, "", null);
    }
}
