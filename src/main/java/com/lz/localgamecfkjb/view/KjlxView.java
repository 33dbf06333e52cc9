/*
 * Shows a multiplication-style question with two numbers, a koujue text, a level label and four
 * option text views, and checks the tapped option against the question's result. loadLevel resets
 * the result area, fills the views from a TiMuBean, optionally plays its voice and then opens the
 * click gate. A tap closes the gate, shows the chosen value and reports either onLevelFailed or
 * onLevelSuccess to the listener. After a wrong answer, a reset posted on mHandler restores the
 * normal look 1200 ms later and reopens the gate; after a right answer the gate stays shut until
 * the next loadLevel. release drops any reset still pending.
 */
package com.lz.localgamecfkjb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnLevelStatus;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;

import java.util.List;

/**
 * 口决练习
 */

public class KjlxView extends FrameLayout {

    private TextView mTextQuestionNum1;
    private TextView mTextQuestionNum2;
    private TextView mTextGrxNum1;
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;

    private FitSizeFrameLayout mFrameResult;
    private TextView mTextResult;
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;

    private TextView mTextKoujue;
    private TextView mTextLevel;

    /**
     * Told of every answer; may be null, so each call is guarded.
     */
    private IOnLevelStatus iOnLevelStatus;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private TiMuBean mTiMuBean;

    /**
     * Click gate shared by loadLevel, clickGrx and the delayed reset: false while a question is
     * being filled and after any choice, true once loadLevel ends or a wrong-answer reset runs.
     */
    private boolean mBooleanCanClick;

    /**
     * Bound to the main looper so the delayed reset touches the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults to true; when false, a wrong answer keeps the error look and the gate stays shut
     * until loadLevel is called again.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public KjlxView(Context context) {
        this(context, null);
    }

    public KjlxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KjlxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the four option views get mClickListener; the other views are display-only.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_kjlx, null);
        mTextQuestionNum1 = view.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = view.findViewById(R.id.tv_question_num2);
        mTextGrxNum1 = view.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = view.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = view.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = view.findViewById(R.id.tv_grx4);

        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);

        mFrameResult = view.findViewById(R.id.fl_result);
        mTextResult = view.findViewById(R.id.tv_result);
        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = view.findViewById(R.id.iv_error_icon);

        mTextKoujue = view.findViewById(R.id.tv_koujue);
        mTextLevel = view.findViewById(R.id.tv_level);

        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Expects a non-null tiMuBean, since its getters are called directly. For example, level "3"
     * shows as "3 ." in the level label.
     */
    @SuppressLint("SetTextI18n")
    public void loadLevel(TiMuBean tiMuBean, String level, boolean boolean_playVoice) {
        // Shut the gate while the views are rebuilt, so a tap can't be judged against half-filled
        // options.
        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);

        // Restores the 3 dp normal stroke and white text, which a wrong answer had changed.
        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#ffffff"));

        mTextLevel.setText(level + " .");
        mTiMuBean = tiMuBean;
        mTextKoujue.setText(mTiMuBean.getKoujue());

        // Concatenating with "" turns the values into text.
        mTextQuestionNum1.setText("" + mTiMuBean.getNum1());
        mTextQuestionNum2.setText("" + mTiMuBean.getNum2());

        List<Integer> grx = mTiMuBean.getGrx();
        // With a null list or fewer than four entries all options go blank, and clickGrx ignores
        // blank options, so nothing can be answered.
        if (grx == null || grx.size() < 4) {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        } else {
            mTextGrxNum1.setText("" + grx.get(0));
            mTextGrxNum2.setText("" + grx.get(1));
            mTextGrxNum3.setText("" + grx.get(2));
            mTextGrxNum4.setText("" + grx.get(3));
        }

        // The voice plays only when the caller asks for it.
        if (boolean_playVoice) {
            SoundPoolUtil.getInstance().palyKouJueVoice(getContext(), mTiMuBean.getVoiceName());
        }
        mBooleanCanClick = true;
    }

    /**
     * Passes the tapped option's shown text, trimmed, to clickGrx; ids that are not options are
     * ignored.
     */
    private void onPageViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_grx1) {
            clickGrx(mTextGrxNum1.getText().toString().trim());
        } else if (viewId == R.id.tv_grx2) {
            clickGrx(mTextGrxNum2.getText().toString().trim());
        } else if (viewId == R.id.tv_grx3) {
            clickGrx(mTextGrxNum3.getText().toString().trim());
        } else if (viewId == R.id.tv_grx4) {
            clickGrx(mTextGrxNum4.getText().toString().trim());
        }
    }

    private void clickGrx(String grxStr) {
        // Nothing happens before the first loadLevel or on a blank option.
        if (mTiMuBean == null || TextUtils.isEmpty(grxStr)) {
            return;
        }
        if (!mBooleanCanClick) {
            return;
        }
        // Closing the gate first means a quick second tap can't report the same question twice.
        mBooleanCanClick = false;
        SoundPoolUtil.getInstance().playFillChar(getContext());
        mTextResult.setText(grxStr);
        // Comparison is on text. For example, a result of 12 becomes "12" and matches an option
        // showing "12".
        String result = "" + mTiMuBean.getResult();
        if (!result.equals(grxStr)) {
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3),
                    Color.parseColor("#fe7968"));
            mTextResult.setTextColor(Color.parseColor("#fe7968"));
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // The reset runs only 1200 ms after the wrong tap, so the error look stays visible
            // until then; a later loadLevel or release cancels it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the reset runs, not when it was posted.
                    if (mBooleanResumeLevelWhenError) {
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        mTextResult.setText("");
                        mTextResult.setTextColor(Color.parseColor("#ffffff"));
                        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3),
                                Color.parseColor("#83c360"));
                        mBooleanCanClick = true;
                    }
                }
            }, 1200);
            return;
        }

        // Right answer: the gate stays false, so only a new loadLevel makes the options live
        // again.
        SoundPoolUtil.getInstance().playRight(getContext());
        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3),
                Color.parseColor("#83c360"));
        mTextResult.setTextColor(Color.parseColor("#ffffff"));
        mImageErrorIcon.setVisibility(INVISIBLE);
        mImageRightIcon.setVisibility(VISIBLE);
        if (iOnLevelStatus != null) {
            iOnLevelStatus.onLevelSuccess(mTiMuBean);
        }
    }

    /**
     * Clears every pending post on mHandler, including a wrong-answer reset.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
