/*
 * Presents a two-factor multiplication puzzle: a target product, two answer slots and four
 * candidate numbers that the player taps to fill whichever slot is selected. loadLevel resets the
 * slots, shows a TiMuBean's result and candidates, and selects the first slot. Every click goes
 * through one listener to onPageViewClick, which either moves the selection or hands a candidate
 * to clickGrx. Once both slots hold numbers, clickGrx compares their product with the result,
 * plays a sound and reports success or failure to the IOnLevelStatus listener. On a wrong answer
 * it marks the faulty slot or slots and schedules a reset 1200 ms later on the main-thread
 * Handler, while mBooleanCanClick gates input throughout.
 */
package com.lz.localgamecfkjb.view;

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
 * Inflates its layout as one full-size child; all puzzle state lives in the fields below and is
 * rebuilt by loadLevel.
 */
public class FjlxView extends FrameLayout {

    /**
     * Shown after a correct or a wrong answer respectively; loadLevel and the delayed reset hide
     * both.
     */
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;

    /**
     * The two answer slots; their stroke colour marks which one is selected, which is idle and
     * which holds a wrong factor.
     */
    private FitSizeFrameLayout mFrameQuestionNum1;
    private FitSizeFrameLayout mFrameQuestionNum2;
    private TextView mTextQuestionNum1;
    private TextView mTextQuestionNum2;

    private TextView mTextResult;

    /**
     * Candidate numbers from TiMuBean.getGrx, in list order; a blank one is ignored when tapped.
     */
    private TextView mTextGrxNum1;
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;


    /**
     * The current question; null until the first loadLevel, and clickGrx does nothing while it is
     * null.
     */
    private TiMuBean mTiMuBean;

    /**
     * Slot that the next tapped candidate fills; once a level is loaded it is always one of the
     * two slot frames.
     */
    private FitSizeFrameLayout mFrameSelect;


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Input gate: false after a correct answer until the next loadLevel, and during the 1200 ms
     * wait after a wrong one (and beyond it if resuming is turned off).
     */
    private boolean mBooleanCanClick;

    /**
     * Bound to the main looper so the delayed reset after a wrong answer runs on the UI thread,
     * where the views may be changed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When false, the delayed reset does nothing, leaving the wrong answer on screen and input
     * locked until loadLevel is called again.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    /**
     * Receives onLevelSuccess or onLevelFailed with the current question; when null, results are
     * simply not reported.
     */
    private IOnLevelStatus iOnLevelStatus;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public FjlxView(Context context) {
        this(context, null);
    }

    public FjlxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FjlxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The candidate texts and both slot frames share mClickListener, so every tap is routed
     * through onPageViewClick.
     */
    private void initView(Context context) {
        View inflate = View.inflate(context, R.layout.view_fjlx, null);
        mTextResult = inflate.findViewById(R.id.tv_question_result);
        mFrameQuestionNum1 = inflate.findViewById(R.id.fl_question_num1);
        mFrameQuestionNum2 = inflate.findViewById(R.id.fl_question_num2);
        mTextQuestionNum1 = inflate.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = inflate.findViewById(R.id.tv_question_num2);

        mTextGrxNum1 = inflate.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = inflate.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = inflate.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = inflate.findViewById(R.id.tv_grx4);

        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);

        mFrameQuestionNum1.setOnClickListener(mClickListener);
        mFrameQuestionNum2.setOnClickListener(mClickListener);

        mImageRightIcon = inflate.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = inflate.findViewById(R.id.iv_error_icon);

        addView(inflate, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 加载关卡数据
     *
     * @param tiMuBean
     */
    public void loadLevel(TiMuBean tiMuBean) {
        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);

        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);

        // Both slots return to the idle stroke with empty white text, so nothing from the previous
        // question stays visible.
        mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
        mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));

        mTextResult.setText("");
        mTextQuestionNum1.setText("");
        mTextQuestionNum2.setText("");

        mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
        mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));

        this.mTiMuBean = tiMuBean;

        mTextResult.setText(this.mTiMuBean.getResult() + "");

        List<Integer> grxList = this.mTiMuBean.getGrx();
        // With fewer than four candidates, or none, all four stay blank; since clickGrx ignores
        // empty text, such a question cannot be answered by tapping.
        if (grxList == null || grxList.size() < 4) {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        } else {
            mTextGrxNum1.setText(grxList.get(0) + "");
            mTextGrxNum2.setText(grxList.get(1) + "");
            mTextGrxNum3.setText(grxList.get(2) + "");
            mTextGrxNum4.setText(grxList.get(3) + "");
        }

        // Selects the first slot by default and only then reopens input.
        mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mFrameSelect = mFrameQuestionNum1;
        mBooleanCanClick = true;
    }


    /**
     * Candidate taps pass their trimmed text to clickGrx, which applies the input gate itself;
     * slot taps check the gate here.
     */
    private void onPageViewClick(View view) {

        int id = view.getId();
        if (id == R.id.tv_grx1) {
            clickGrx(mTextGrxNum1.getText().toString().trim());
        } else if (id == R.id.tv_grx2) {
            clickGrx(mTextGrxNum2.getText().toString().trim());
        } else if (id == R.id.tv_grx3) {
            clickGrx(mTextGrxNum3.getText().toString().trim());
        } else if (id == R.id.tv_grx4) {
            clickGrx(mTextGrxNum4.getText().toString().trim());
        } else if (id == R.id.fl_question_num1) {
            // Tapping a slot selects it and clears its number, so a filled slot can be re-entered;
            // the other slot keeps its number but returns to the idle stroke.
            if (!mBooleanCanClick) return;
            mBooleanCanClick = false;
            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
            mTextQuestionNum1.setText("");
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
            mFrameSelect = mFrameQuestionNum1;
            SoundPoolUtil.getInstance().playSelGrid(getContext());
            mBooleanCanClick = true;
        } else if (id == R.id.fl_question_num2) {
            if (!mBooleanCanClick) return;
            mBooleanCanClick = false;
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
            mTextQuestionNum2.setText("");
            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
            mFrameSelect = mFrameQuestionNum2;
            SoundPoolUtil.getInstance().playSelGrid(getContext());
            mBooleanCanClick = true;
        }
    }

    /**
     * 将点击的候选数字填入选中的格子，两格都填满后校验乘积
     *
     * @param gxText
     */
    private void clickGrx(String gxText) {
        // Ignores taps before any level is loaded, taps on blank candidates, and taps while input
        // is locked.
        if (mFrameSelect == null || mTiMuBean == null || TextUtils.isEmpty(gxText) || !mBooleanCanClick) {
            return;
        }

        mBooleanCanClick = false;
        SoundPoolUtil.getInstance().playFillChar(getContext());

        // Writes into whichever slot is selected, replacing any number already there.
        if (mFrameSelect == mFrameQuestionNum1) {
            mTextQuestionNum1.setText(gxText);
        } else {
            mTextQuestionNum2.setText(gxText);
        }
        // Selection then moves to the first empty slot, slot 1 before slot 2; e.g. after slot 1 is
        // filled while slot 2 is empty, slot 2 becomes selected. The product check below runs only
        // when both slots are filled.
        if (TextUtils.isEmpty(mTextQuestionNum1.getText().toString().trim())) {
            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mFrameSelect = mFrameQuestionNum1;
            mBooleanCanClick = true;
            return;
        }

        if (TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())) {
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mFrameSelect = mFrameQuestionNum2;
            mBooleanCanClick = true;
            return;
        }


        // Both texts were copied from candidate TextViews, which hold integers from getGrx, so
        // they parse back to those same numbers.
        int gz1 = Integer.parseInt(mTextQuestionNum1.getText().toString().trim());
        int gz2 = Integer.parseInt(mTextQuestionNum2.getText().toString().trim());
        // Correct answer: both slots take the selected colour and the right icon shows; input
        // stays locked because mBooleanCanClick is not restored on this path.
        if (mTiMuBean.getResult() == gz1 * gz2) {
            // 正确
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));

            mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
            mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));

            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);

            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        } else {

            SoundPoolUtil.getInstance().playError(getContext());
            // 错误
            Runnable reStartRunnable;

            // Decides which slot to blame by checking whether each entered factor times some
            // candidate reaches the result. Example: result 12, candidates 2,3,4,5. Entering 3
            // then 5: 4×3=12, so error1 is true and only slot 2 is marked. Entering 5 then 3: no
            // candidate times 5 gives 12, but 4×3 does, so error2 is true and only slot 1 is
            // marked. Entering 5 and 5 marks both.
            List<Integer> grxList = mTiMuBean.getGrx();
            boolean error1 = false, error2 = false;
            for (Integer integer : grxList) {
                if (integer * gz1 == mTiMuBean.getResult()) {
                    error1 = true;
                    break;
                }
            }
            if (!error1) {
                for (Integer integer : grxList) {
                    if (integer * gz2 == mTiMuBean.getResult()) {
                        error2 = true;
                        break;
                    }
                }

                // Slot 1's factor fits no candidate, so it takes the wrong colour in both branches
                // below.
                mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                mTextQuestionNum1.setTextColor(Color.parseColor("#fe7968"));

                // Slot 2's factor could still be right, so it is shown normally and only slot 1 is
                // cleared by the reset.
                if (error2) {

                    mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                    mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));

                    reStartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
                            mTextQuestionNum1.setText("");
                        }
                    };
                } else {
                    // Neither factor fits any candidate, so both are marked and both are cleared
                    // by the reset.
                    mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                    mTextQuestionNum2.setTextColor(Color.parseColor("#fe7968"));
                    reStartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
                            mTextQuestionNum1.setText("");

                            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
                            mTextQuestionNum2.setText("");
                        }
                    };
                }
            } else {
                // Slot 1's factor fits some candidate, so only slot 2 is marked and later cleared;
                // slot 2's own fit is not tested in this case.
                mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));

                mTextQuestionNum1.setTextColor(Color.parseColor("#ffffff"));
                mTextQuestionNum2.setTextColor(Color.parseColor("#fe7968"));

                reStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
                        mTextQuestionNum2.setText("");
                    }
                };
            }

            // Failure is reported straight away, before the delayed reset runs.
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);

            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }

            // After 1200 ms, if resuming is on, this hides the icons, clears the blamed slot or
            // slots via reStartRunnable, selects the first empty slot (slot 1 first) and reopens
            // input. Each reStartRunnable clears at least one slot, so one of the two branches
            // below applies. loadLevel and release cancel this post.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBooleanResumeLevelWhenError) {
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        if (reStartRunnable != null) {
                            reStartRunnable.run();
                        }
                        if (TextUtils.isEmpty(mTextQuestionNum1.getText().toString().trim())) {
                            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mFrameSelect = mFrameQuestionNum1;
                            mBooleanCanClick = true;
                            return;
                        }

                        if (TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())) {
                            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mFrameQuestionNum1.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mFrameSelect = mFrameQuestionNum2;
                            mBooleanCanClick = true;
                            return;
                        }
                    }
                }
            }, 1200);
        }
    }

    /**
     * Cancels any pending reset so it cannot change the slots after the host is done with this
     * view.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
