package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

/**
 * Stand-in for the overscroll-decor library (not the real library). The bounce at the ends of a
 * list is only a visual effect; here the views keep their plain scrolling.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }

    public static void setUpOverScroll(ScrollView scrollView) {
    }
}
