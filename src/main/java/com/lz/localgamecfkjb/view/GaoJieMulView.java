/*
 * A question view that shows two numbers, four candidate answers and a result box; the host
 * supplies each question through loadLevel. A tap on a candidate goes through the shared click
 * listener to onPageViewClick, which passes that candidate's displayed text to clickGrx. clickGrx
 * compares the text with the question's result, shows the right or error state, plays sounds and
 * reports the outcome to the IOnLevelStatus listener. mBooleanCanClick lets only one answer be
 * judged at a time. After a wrong answer, a reset is posted on the main-thread handler; loadLevel
 * and release cancel that reset.
 */
package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnLevelStatus;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;

import java.util.List;

public class GaoJieMulView extends FrameLayout {

    private TextView mTextQuestionNum1, mTextQuestionNum2;
    private TextView mTextGrxNum1, mTextGrxNum2, mTextGrxNum3, mTextGrxNum4;
    private FitSizeFrameLayout mFrameResult;
    private TextView mTextResult;
    private ImageView mImageRightIcon, mImageErrorIcon;
    /**
     * Gates answer taps. It is false while loadLevel runs and from the moment an answer is judged
     * until loadLevel or the error reset sets it true again.
     */
    private boolean mBooleanCanClick;
    private TiMuBean mTiMuBean;
    private IOnLevelStatus iOnLevelStatus;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * Bound to the main looper, so the delayed error reset runs on the UI thread and can touch
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * When false, a wrong answer keeps its error state on screen and taps stay locked until the
     * next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public GaoJieMulView(Context context) {
        this(context, null);
    }

    public GaoJieMulView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaoJieMulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * May stay null; clickGrx checks it before each callback.
     */
    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    private void initView(Context context) {
        // Inflated without a parent, then added below as the single child, filling this frame.
        View view = View.inflate(context, R.layout.view_cflx, null);
        mTextQuestionNum1 = (TextView) view.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = (TextView) view.findViewById(R.id.tv_question_num2);
        mTextGrxNum1 = (TextView) view.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = (TextView) view.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = (TextView) view.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = (TextView) view.findViewById(R.id.tv_grx4);
        // All four candidates share one listener; onPageViewClick tells them apart by view id.
        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);
        mFrameResult = (FitSizeFrameLayout) view.findViewById(R.id.fl_result);
        mTextResult = (TextView) view.findViewById(R.id.tv_result);
        mImageRightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = (ImageView) view.findViewById(R.id.iv_error_icon);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * tiMuBean must be non-null, because it is dereferenced without a check.
     */
    public void loadLevel(TiMuBean tiMuBean) {
        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);
        mImageRightIcon.setVisibility(View.INVISIBLE);
        mImageErrorIcon.setVisibility(View.INVISIBLE);
        // Same neutral look that the error reset restores: green 3dp stroke and white text.
        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#ffffff"));
        this.mTiMuBean = tiMuBean;
        mTextQuestionNum1.setText("" + mTiMuBean.getNum1());
        mTextQuestionNum2.setText("" + mTiMuBean.getNum2());
        List<Integer> grx = mTiMuBean.getGrx();
        int maxNum = 0;
        // If the list is null or has fewer than four entries, all candidates are blanked and
        // maxNum stays 0. clickGrx ignores blank candidates because it returns early on empty
        // text.
        if (grx != null && grx.size() >= 4) {
            mTextGrxNum1.setText("" + grx.get(0));
            mTextGrxNum2.setText("" + grx.get(1));
            mTextGrxNum3.setText("" + grx.get(2));
            mTextGrxNum4.setText("" + grx.get(3));
            maxNum = Math.max(Math.max(Math.max(grx.get(0), grx.get(1)), grx.get(2)), grx.get(3));
        } else {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }
        // The cast assumes the result box sits in a LinearLayout. Its width follows the largest
        // candidate. For example, with 56, 120, 7 and 99, maxNum is 120, which gives 78dp; 1000 or
        // more gives 95dp; below 100 gives 61dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrameResult.getLayoutParams();
        if (maxNum >= 1000) {
            layoutParams.width = ScreenUtils.dp2px(getContext(), 95);
        } else if (maxNum >= 100) {
            layoutParams.width = ScreenUtils.dp2px(getContext(), 78);
        } else {
            layoutParams.width = ScreenUtils.dp2px(getContext(), 61);
        }
        mFrameResult.setLayoutParams(layoutParams);
        mBooleanCanClick = true;
    }

    private void onPageViewClick(View view) {
        int id = view.getId();
        // The text is trimmed, so padding spaces around a number do not break the string match in
        // clickGrx.
        if (id == R.id.tv_grx1) {
            clickGrx(mTextGrxNum1.getText().toString().trim());
        } else if (id == R.id.tv_grx2) {
            clickGrx(mTextGrxNum2.getText().toString().trim());
        } else if (id == R.id.tv_grx3) {
            clickGrx(mTextGrxNum3.getText().toString().trim());
        } else if (id == R.id.tv_grx4) {
            clickGrx(mTextGrxNum4.getText().toString().trim());
        }
    }

    private void clickGrx(String grx) {
        // Ignores taps before any question is loaded, taps on blank candidates, and taps while
        // input is locked.
        if (mTiMuBean == null || TextUtils.isEmpty(grx) || !mBooleanCanClick) {
            return;
        }
        // Locks input at once so a second tap cannot be judged. After a right answer it stays
        // locked until loadLevel.
        mBooleanCanClick = false;
        SoundPoolUtil.getInstance().playFillChar(getContext());
        mTextResult.setText(grx);
        // Compares strings: the result's decimal form against the tapped text. A result of 42
        // matches "42" but not "042".
        String result = "" + mTiMuBean.getResult();
        if (!result.equals(grx)) {    // 回答错误
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
            mTextResult.setTextColor(Color.parseColor("#fe7968"));
            mImageErrorIcon.setVisibility(View.VISIBLE);
            mImageRightIcon.setVisibility(View.INVISIBLE);
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // The failure callback has already fired. After 1200 ms the neutral look returns and
            // taps reopen, unless mBooleanResumeLevelWhenError is false.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBooleanResumeLevelWhenError) {
                        mImageErrorIcon.setVisibility(View.INVISIBLE);
                        mImageRightIcon.setVisibility(View.INVISIBLE);
                        mTextResult.setText("");
                        mTextResult.setTextColor(Color.parseColor("#ffffff"));
                        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                        mBooleanCanClick = true;
                    }
                }
            }, 1200);
        } else {  // 回答正确
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mTextResult.setTextColor(Color.parseColor("#ffffff"));
            mImageErrorIcon.setVisibility(View.INVISIBLE);
            mImageRightIcon.setVisibility(View.VISIBLE);
            // No reset is scheduled on success; the host is expected to move on with loadLevel.
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        }
    }

    /**
     * Drops a pending error reset so it cannot change views after the host is done with this view.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
