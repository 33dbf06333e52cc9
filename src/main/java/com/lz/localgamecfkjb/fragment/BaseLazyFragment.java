/*
 * Base for fragments that hold back page work until the fragment is visible to the user and its
 * activity has been created. setUserVisibleHint(true) calls lazyLoad, which calls onPageVisible
 * only while isPrepared is set. isPrepared turns true in onActivityCreated and false in
 * onDestroyView, and onStart replays a true hint so a fragment that is already visible still gets
 * the callback. The inflated root view is cached and reused, and subclasses supply the layout,
 * bind views in initView, and may use shared helpers for scaled sizes and rounded backgrounds.
 */
package com.lz.localgamecfkjb.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;

public abstract class BaseLazyFragment extends Fragment {
    public BaseLazyFragment() {
    }

    /**
     * Set in onAttach by casting the host activity, so any activity hosting a subclass must be an
     * IndexActivity or the cast throws ClassCastException.
     */
    public IndexActivity mActivity;
    public Gson mGson;
    View rootView;
    private boolean isPrepared;// 标志位，标志已经初始化完成。
    public AntiShake mAntiShake;// 防抖动的halper类

    /**
     * 设置是否可见
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onActivityCreated are dropped by lazyLoad's isPrepared check;
        // onStart replays the hint later.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is kept and returned on later calls, and rootView is never
        // cleared here, so a recreated view reuses the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(onLayoutRes(), container, false);
            return rootView;
        } else {
            return rootView;
        }
    }

    protected abstract int onLayoutRes();

    // 不保存实例状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);// 不管是Activity还是Fragment，必须super
        this.mActivity = (IndexActivity) getActivity();// 获取到当前的Activity
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both helpers are created anew on each view creation and stay null until this runs;
        // initView is called after them, so it can use both.
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    protected abstract void initView(View view);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Readiness is marked only once the activity exists, and onStart, which runs afterwards,
        // replays the visibility hint so onPageVisible can fire.
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start while the hint is true, so onPageVisible can fire again on each
        // return to the foreground, not only once.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes later visibility hints skip onPageVisible until
        // onActivityCreated runs again.
        resetState();
    }

    //fragment的懒加载
    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    //重置初始化标志
    private void resetState() {
        isPrepared = false;
    }

    protected abstract void onPageVisible();//页面可见时回调

    //按照效果图 Dp转换
    public int scaleSize(float num) {
        // Depends on mActivity having been set in onAttach, because ScreenUtils converts the
        // design dp value using that activity.
        return ScreenUtils.getFitScreenSizeDp2Px(mActivity, num);
    }

    /**
     * @param view
     * @param bgColor
     * @param radiu
     * @description: 设置背景
     */
    public void setDrawable(View view, String bgColor, float radiu) {
        if (view == null)
            return;
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise; the corner radius is in pixels.
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(radiu);
        view.setBackground(drawable);
    }

    /**
     * @param view
     * @param bgColor
     * @param radius
     * @param storckKeyCode
     * @param storckWidth
     * @description: 设置背景
     */
    public void setDrawableWithStroke(View view, String bgColor, float radius, String storckKeyCode, int storckWidth) {
        if (view == null)
            return;
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(radius);
        // setStroke takes the width in pixels first, then the parsed colour; for example,
        // storckWidth 2 with "#FFFFFF" draws a 2 px white border around the rounded fill.
        drawable.setStroke(storckWidth, Color.parseColor(storckKeyCode));
        view.setBackground(drawable);
    }
}
