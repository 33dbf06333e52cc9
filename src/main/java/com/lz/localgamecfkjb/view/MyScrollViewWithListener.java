/*
 * Scroll view that forwards its current vertical scroll offset to at most one listener on every
 * scroll change; without a listener it behaves like a plain ScrollView.
 */
package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollViewWithListener extends ScrollView {

    public MyScrollViewWithListener(Context context) {
        super(context);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int scrollY;
    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The offset is read after super has handled the change and is kept in scrollY before
        // being passed on.
        scrollY = getScrollY();
        if (onScrollListener!=null){
            onScrollListener.onScroll(scrollY);
        }
    }

    /**
     * Only the last listener set is kept; null turns forwarding off.
     */
    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int curY);
    }



}
