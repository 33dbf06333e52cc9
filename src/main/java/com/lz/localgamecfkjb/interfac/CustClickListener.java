/*
 * Base click listener: each click first goes through interceptViewClick, then a best-effort
 * tap-statistics upload, then the subclass's onViewClick. The upload builds a path string of the
 * activity's simple class name, a colon and the view's chain of parents. It looks that path up
 * through IndexActivity.getTjPointBnea and posts "addTapTj" with the tjid found. Any missing piece
 * skips the upload silently, and a null callback means the response is ignored.
 */
package com.lz.localgamecfkjb.interfac;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.bean.TjPointBean;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;

import java.util.HashMap;

public abstract class CustClickListener implements View.OnClickListener {

    protected abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        // A subclass returns true here to swallow the click, so there is neither an upload nor
        // onViewClick.
        if (interceptViewClick(v)){
            return;
        }
        uploadTj(v);
        onViewClick(v);
    }

    private void uploadTj(View v) {
        Context ctx = v.getContext();
        if (ctx == null) return;

        // The lookup needs IndexActivity to be present in AppManager; without it the upload is
        // skipped.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null) return;

        IndexActivity indexActivity = (IndexActivity) activity;
        TjPointBean tjPointBnea = indexActivity.getTjPointBnea(getViewPath(v));
        if (tjPointBnea == null) return;

        String tjid = tjPointBnea.getTjid();
        if (TextUtils.isEmpty(tjid)) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addTapTj");
        params.put("tapid", tjid);
        HttpUtil.getInstance().postFormRequest(ctx, "https://api.example//webservice/game/tongji.ashx", params, "", null);
    }

    private String getViewPath(View view) {
        Activity activity = getActivity(view);
        if (activity == null) return "";
        return activity.getClass().getSimpleName() + ":" + getViewId(view);
    }

    private Activity getActivity(View view) {
        Context context = view.getContext();
        // This unwraps ContextWrapper layers until an Activity appears. It returns null when the
        // chain ends first, and the path then becomes "".
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String getViewId(View view) {
        StringBuilder stringBuilder = new StringBuilder();
        ViewParent viewParent = view.getParent();
        while (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) viewParent;
            // The walk stops at the child of android.R.id.content, which adds its bare class name.
            // For example, a FrameLayout inside a LinearLayout under the content root gives
            // "LinearLayout/FrameLayout[0]".
            if (((View) view.getParent()).getId() == android.R.id.content) {
                stringBuilder.insert(0, view.getClass().getSimpleName());
                break;
            }
            int index = getChildIndex(vg, view);

            // An index of -1 is written as "-".
            stringBuilder.insert(0, "/" + view.getClass().getSimpleName() + "[" + (index == -1 ? "-" : index) + "]");
            viewParent = vg.getParent();
            view = vg;
        }
        return stringBuilder.toString();
    }

    private int getChildIndex(ViewGroup viewGroup, View view) {
        if ((viewGroup == null) || (view == null)) return -1;

        String className = view.getClass().getName();

        int childCount = viewGroup.getChildCount();
        // j counts only siblings of the same class, so the index is the view's position among
        // them. With children TextView, FrameLayout, TextView, the second TextView gets 1.
        for (int i = 0, j = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView.getClass().getName().equals(className)) {
                if (childView == view) return j;
                j++;
            }
        }
        return -1;
    }

    protected boolean interceptViewClick(View view) {
        return false;
    }

}
