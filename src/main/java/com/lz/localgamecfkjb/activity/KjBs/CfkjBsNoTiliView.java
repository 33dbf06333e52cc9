/*
 * Out-of-stamina overlay with two actions, close and buy VIP, each forwarded to the host's
 * delegate. It holds no state and does no work itself, so the delegate decides entirely what
 * either button does.
 */
package com.lz.localgamecfkjb.activity.KjBs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;

/**
 * 体力不足弹层
 */
public class CfkjBsNoTiliView extends FrameLayout {

    /**
     * May be null, in which case clicks are dropped silently.
     */
    private ICfkjBsNoTiliViewDelegate delegate;

    public void setDelegate(ICfkjBsNoTiliViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Per-overlay click filter; a click for which check returns true is ignored.
     */
    public AntiShake mAntiShake = new AntiShake();

    //防抖实现
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPageViewClick(view);
        }
    };

    public CfkjBsNoTiliView(Context context) {
        this(context, null);
    }

    public CfkjBsNoTiliView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfkjBsNoTiliView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, so explicit full-size params are passed to addView.
        View rootView = inflate(context, R.layout.view_float_no_tili_kjbs, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setClipChildren(false);

        rootView.findViewById(R.id.iv_close).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.fl_czvip).setOnClickListener(mClickListener);
    }

    /**
     * 页面控件点击事件
     *
     * @param view 控件
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_close) {
            if (delegate != null) {
                delegate.close();
            }
        } else if (id == R.id.fl_czvip) {
            if (delegate != null) {
                delegate.buy_vip();
            }
        }
    }

    /**
     * Implemented by the host; the overlay calls exactly one of these methods for each accepted
     * click.
     */
    public interface ICfkjBsNoTiliViewDelegate {
        void close();

        void buy_vip();

    }
}
