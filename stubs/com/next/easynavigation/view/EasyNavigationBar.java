package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the EasyNavigation library (not the real library): a small tab host. The given
 * fragments are pages of a support ViewPager (swipe when canScroll), under a row of icon+text tabs
 * built from the given arrays. FragmentPagerAdapter tells each fragment through
 * setUserVisibleHint when it becomes the visible page; every page change reaches the listener.
 */
public class EasyNavigationBar extends LinearLayout {

    public interface iOnPageChangedListener {
        void onChanged(int position);
    }

    private String[] mTitleItems = new String[0];
    private int[] mNormalIconItems;
    private int[] mSelectIconItems;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private float mTabTextSize = 12;
    private float mIconSize = 22;
    private float mSelectIconSize = 22;
    private int mTabContentBottomMargin;
    private int mNavigationHeight = 60;
    private int mNormalTextColor = Color.GRAY;
    private int mSelectTextColor = Color.BLACK;
    private boolean mCanScroll;
    private boolean mSmoothScroll;
    private List<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;
    private iOnPageChangedListener mOnPageChangedListener;

    private ViewPager mViewPager;
    private LinearLayout mTabRow;
    private int mCurrentPosition;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        mTitleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        mNormalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        mSelectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    /** Accepted for the caller's chain; the tab content is always an icon above its text. */
    public EasyNavigationBar setTabContentRule(int rule) {
        return this;
    }

    /** sp */
    public EasyNavigationBar tabTextSize(float size) {
        mTabTextSize = size;
        return this;
    }

    /** dp, unselected icon */
    public EasyNavigationBar iconSize(float size) {
        mIconSize = size;
        return this;
    }

    /** dp, selected icon */
    public EasyNavigationBar setSelectIconSize(float size) {
        mSelectIconSize = size;
        return this;
    }

    /** dp below the tab content */
    public EasyNavigationBar setTabContentBottomMargin(int margin) {
        mTabContentBottomMargin = margin;
        return this;
    }

    /** dp height of the tab row; 0 hides it */
    public EasyNavigationBar navigationHeight(int height) {
        mNavigationHeight = height;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        mNormalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        mSelectTextColor = color;
        return this;
    }

    /** whether pages change by swipe */
    public EasyNavigationBar canScroll(boolean canScroll) {
        mCanScroll = canScroll;
        return this;
    }

    /** whether a tab tap scrolls smoothly to its page */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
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

    /** Builds the pages and the tab row once; later calls keep the built pages. */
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
                updateTabs();
                if (mOnPageChangedListener != null) {
                    mOnPageChangedListener.onChanged(position);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mTabRow = new LinearLayout(getContext());
        for (int i = 0; i < mTitleItems.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 0, 0, dp(mTabContentBottomMargin));
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(mScaleType);
            tab.addView(icon);
            TextView text = new TextView(getContext());
            text.setText(mTitleItems[i]);
            text.setTextSize(mTabTextSize);
            tab.addView(text);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, mSmoothScroll);
                }
            });
            mTabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(mNavigationHeight)));
        // a page chosen before build is shown first
        mViewPager.setCurrentItem(mCurrentPosition, false);
        updateTabs();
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

    private void updateTabs() {
        for (int i = 0; i < mTabRow.getChildCount(); i++) {
            boolean selected = i == mCurrentPosition;
            LinearLayout tab = (LinearLayout) mTabRow.getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            int[] icons = selected ? mSelectIconItems : mNormalIconItems;
            if (icons != null && i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            int size = dp(selected ? mSelectIconSize : mIconSize);
            icon.setLayoutParams(new LayoutParams(size, size));
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? mSelectTextColor : mNormalTextColor);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
