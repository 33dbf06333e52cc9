/*
 * Full-screen overlay shown when every rhyme is learned, offering to leave the page or start over.
 * Back and the index button finish the hosting activity. Reset first clears progress in
 * KjBsManager and only then calls the delegate, so the host reads fresh state when it renders the
 * next item.
 */
package com.lz.localgamecfkjb.activity.KjBs;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;

/**
 * 成法口诀背数完成
 */
public class CfkjBsFinishView extends FrameLayout {

    /**
     * Optional host callback; without it, reset still clears progress but nothing redraws.
     */
    private ICfkjBsFinishViewDelegate delegate;

    public void setDelegate(ICfkjBsFinishViewDelegate delegate) {
        this.delegate = delegate;
    }

    public AntiShake mAntiShake = new AntiShake();

    //防抖实现
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPageViewClick(view);
        }
    };

    public CfkjBsFinishView(Context context) {
        this(context, null);
    }

    public CfkjBsFinishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfkjBsFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, so the XML root's layout params are dropped and full-size
        // params are supplied here.
        View rootView = inflate(context, R.layout.view_cfkj_bs_finish, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setClipChildren(false);

        rootView.findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.btn_index).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.btn_reset).setOnClickListener(mClickListener);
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
        // Assumes the view was created with an Activity context, since that context is cast and
        // finished.
        if (id == R.id.iv_back || id == R.id.btn_index) {
            ((Activity) getContext()).finish();
        } else if (id == R.id.btn_reset) {
            KjBsManager.getInstance(getContext()).reset();
            if (delegate != null) {
                delegate.reset();
            }
        }
    }

    public interface ICfkjBsFinishViewDelegate {
        void reset();
    }
}
