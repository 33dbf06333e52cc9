package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for the EasyNavigation library (not the real library): a small tab host. The given
 * fragments are pages of a support ViewPager (swipe when canScroll). The tab row is not built:
 * the app hides it (navigationHeight(0)) and switches pages with selectTab, so the row's titles,
 * icons, sizes and colours are accepted and have no effect. FragmentPagerAdapter tells each
 * fragment through setUserVisibleHint when it becomes the visible page; every page change reaches
 * the listener.
 */
public class EasyNavigationBar extends LinearLayout {

    public interface iOnPageChangedListener {
        void onChanged(int position);
    }

    private boolean mCanScroll;
    private List<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;
    private iOnPageChangedListener mOnPageChangedListener;

    private ViewPager mViewPager;
    private int mCurrentPosition;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        return this;
    }

    public EasyNavigationBar setTabContentRule(int rule) {
        return this;
    }

    public EasyNavigationBar tabTextSize(float size) {
        return this;
    }

    public EasyNavigationBar iconSize(float size) {
        return this;
    }

    public EasyNavigationBar setSelectIconSize(float size) {
        return this;
    }

    public EasyNavigationBar setTabContentBottomMargin(int margin) {
        return this;
    }

    public EasyNavigationBar navigationHeight(int height) {
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        return this;
    }

    /** whether pages change by swipe */
    public EasyNavigationBar canScroll(boolean canScroll) {
        mCanScroll = canScroll;
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar setiOnPageChangedListener(iOnPageChangedListener listener) {
        mOnPageChangedListener = listener;
        return this;
    }

    /** Builds the pages once; later calls keep the built pages. */
    public void build() {
        if (mViewPager != null) return;
        mViewPager = new ViewPager(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mCanScroll && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mCanScroll && super.onTouchEvent(ev);
            }
        };
        mViewPager.setId(View.generateViewId());
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragmentList.size() - 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                if (mOnPageChangedListener != null) {
                    mOnPageChangedListener.onChanged(position);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // a page chosen before build is shown first
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void selectTab(int position, boolean smoothScroll) {
        mCurrentPosition = position;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, smoothScroll);
        }
    }
}
