/*
 * Runs one number puzzle round. loadLevel shows a fixed number num1 and four candidate numbers.
 * The player taps a candidate to fill whichever of two slots is selected (result or num2), and
 * once both slots hold numbers clickGrx checks num1 * num2 == result. Tapping a slot frame selects
 * and clears that slot, and filling one slot moves the selection to an empty one. A wrong pair
 * marks the faulty slot or slots, reports onLevelFailed, and 1200 ms later a main-looper handler
 * clears them and reopens input; a right pair reports onLevelSuccess and keeps input locked. The
 * flag mBooleanCanClick gates input, and release() drops a pending reset.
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

public class JinJieChuFaFjView extends FrameLayout {
    private TextView mTextQuestionNum1;
    private TextView mTextQuestionResult;
    private FitSizeFrameLayout mFrameQuestionResult;
    private FitSizeFrameLayout mFrameQuestionNum2;
    private TextView mTextQuestionNum2;
    private TextView mTextGrxNum1;
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;
    private TiMuBean mTiMuBean;
    /**
     * False while a level is being loaded, while a wrong answer waits for its reset, and after a
     * right answer; clickGrx and both slot-click branches return early while it is false.
     */
    private boolean mBooleanCanClick;
    /**
     * The slot the next candidate fills. After the first loadLevel it is always either
     * mFrameQuestionResult or mFrameQuestionNum2; before that it is null, which clickGrx treats as
     * no input.
     */
    private FitSizeFrameLayout mFrameSelect;
    /**
     * One listener serves all six clickable views; onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    private IOnLevelStatus iOnLevelStatus;
    /**
     * Bound to the main looper so the delayed reset after a wrong answer runs on the UI thread;
     * loadLevel and release both empty its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * When false, the delayed reset after a wrong answer does nothing, so the error marks stay and
     * mBooleanCanClick stays false until the next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    /**
     * Optional; with no listener the verdicts are only shown on screen, not reported.
     */
    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public JinJieChuFaFjView(Context context) {
        this(context, null);
    }

    public JinJieChuFaFjView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JinJieChuFaFjView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated unattached and then added to fill this frame, so every child
        // lookup below goes through viewRoot.
        View viewRoot = View.inflate(context, R.layout.view_jinjie_chufafj, null);
        mTextQuestionNum1 = viewRoot.findViewById(R.id.tv_question_num1);
        mTextQuestionResult = viewRoot.findViewById(R.id.tv_question_result);
        mFrameQuestionResult = viewRoot.findViewById(R.id.fl_question_result);
        mFrameQuestionNum2 = viewRoot.findViewById(R.id.fl_question_num2);
        mTextQuestionNum2 = viewRoot.findViewById(R.id.tv_question_num2);
        mTextGrxNum1 = viewRoot.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = viewRoot.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = viewRoot.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = viewRoot.findViewById(R.id.tv_grx4);
        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);
        // The two slot frames are clickable too, so the player can choose which slot the next
        // candidate fills.
        mFrameQuestionResult.setOnClickListener(mClickListener);
        mFrameQuestionNum2.setOnClickListener(mClickListener);
        mImageRightIcon = viewRoot.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = viewRoot.findViewById(R.id.iv_error_icon);
        addView(viewRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadLevel(TiMuBean timuBean) {
        // Input is locked while the views are rebuilt and reopened only at the end of this method.
        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);

        // Both verdict icons are hidden so neither result from the previous level stays on screen.
        mImageRightIcon.setVisibility(View.INVISIBLE);
        mImageErrorIcon.setVisibility(View.INVISIBLE);

        // Both slot frames return to a 3 dp stroke in the normal color (#5b83c0) with white, empty
        // text, wiping any right or wrong marks from the previous level.
        mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
        mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));

        mTextQuestionNum1.setText("");
        mTextQuestionResult.setText("");
        mTextQuestionNum2.setText("");
        mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));
        mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));

        mTiMuBean = timuBean;
        // timuBean must not be null, since it is dereferenced straight away.
        mTextQuestionNum1.setText(mTiMuBean.getNum1() + "");

        List<Integer> grx = mTiMuBean.getGrx();
        // With no list or fewer than four entries, all four candidates show empty text. clickGrx
        // ignores empty text, so such a level takes no input. Entries past the fourth are never
        // shown.
        if (grx == null || grx.size() < 4) {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        } else {
            mTextGrxNum1.setText(grx.get(0) + "");
            mTextGrxNum2.setText(grx.get(1) + "");
            mTextGrxNum3.setText(grx.get(2) + "");
            mTextGrxNum4.setText(grx.get(3) + "");
        }

        // The result slot gets the selection color (#83c360) and is selected first, so the first
        // candidate tapped goes into it.
        mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mFrameSelect = mFrameQuestionResult;
        mBooleanCanClick = true;
    }

    /**
     * Candidate taps pass the trimmed shown text to clickGrx, which does its own gating; slot taps
     * change the selection.
     */
    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_grx1) {
            clickGrx(mTextGrxNum1.getText().toString().trim());
            return;
        }

        if (id == R.id.tv_grx2) {
            clickGrx(mTextGrxNum2.getText().toString().trim());
            return;
        }

        if (id == R.id.tv_grx3) {
            clickGrx(mTextGrxNum3.getText().toString().trim());
            return;
        }

        if (id == R.id.tv_grx4) {
            clickGrx(mTextGrxNum4.getText().toString().trim());
            return;
        }

        // Selecting the result slot clears its text and highlights it, and returns num2 to the
        // normal look; any number already in num2 is kept for the next check.
        if (id == R.id.fl_question_result) {
            if (!mBooleanCanClick) {
                return;
            }
            mBooleanCanClick = false;

            mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));
            mTextQuestionResult.setText("");

            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));

            mFrameSelect = mFrameQuestionResult;

            SoundPoolUtil.getInstance().playSelGrid(getContext());

            mBooleanCanClick = true;
            return;
        }

        // Mirror of the result branch: num2 is selected and emptied, while result keeps its number
        // and loses the highlight.
        if (id == R.id.fl_question_num2) {
            if (!mBooleanCanClick) {
                return;
            }
            mBooleanCanClick = false;

            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
            mTextQuestionNum2.setText("");

            mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));

            mFrameSelect = mFrameQuestionNum2;

            SoundPoolUtil.getInstance().playSelGrid(getContext());

            mBooleanCanClick = true;
            return;
        }
    }

    /**
     * num is the text of a candidate view, which loadLevel filled from an Integer, so the parseInt
     * calls below read valid ints.
     */
    private void clickGrx(String num) {
        // Ignored before any level is loaded, for a candidate with empty text, and while input is
        // locked.
        if (mFrameSelect == null || mTiMuBean == null || TextUtils.isEmpty(num) || !mBooleanCanClick) {
            return;
        }
        mBooleanCanClick = false;

        SoundPoolUtil.getInstance().playFillChar(getContext());

        // The candidate overwrites whatever the selected slot held.
        if (mFrameSelect == mFrameQuestionResult) {
            mTextQuestionResult.setText(num);
        } else {
            mTextQuestionNum2.setText(num);
        }

        // Selection then moves to an empty slot, result first. For example, after num2 is filled
        // while result is empty, the result slot is selected next. Only when both slots hold
        // numbers does the check below run.
        if (TextUtils.isEmpty(mTextQuestionResult.getText().toString().trim())) {
            mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mFrameSelect = mFrameQuestionResult;
            mBooleanCanClick = true;
            return;
        }

        if (TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())) {
            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
            mFrameSelect = mFrameQuestionNum2;
            mBooleanCanClick = true;
            return;
        }

        // From here input stays locked until the delayed reset on a wrong answer, or until the
        // next loadLevel.
        int num1 = mTiMuBean.getNum1();
        int result = Integer.parseInt(mTextQuestionResult.getText().toString().trim());
        int num2 = Integer.parseInt(mTextQuestionNum2.getText().toString().trim());

        // The pair is right only when num2 * num1 gives the dividend exactly: with num1 = 3,
        // result = 12 and num2 = 4 passes, result = 13 and num2 = 4 does not.
        if (num1 * num2 != result) {
            // The code classifies a wrong pair by which slot can still be matched. Take num1 = 3
            // and candidates 12, 4, 5, 15. Result 12 with num2 5 fails, but 4 * 3 = 12, so
            // resultFits and only num2 is marked. Result 5 with num2 4 fails, and no candidate
            // times 3 is 5, but 4 * 3 = 12 is a candidate, so errorNum2IsMul and only result is
            // marked. Result 5 with num2 12 matches neither, so both slots are marked.
            SoundPoolUtil.getInstance().playError(getContext());
            boolean errorNum2IsMul = false;
            boolean resultFits = false;
            List<Integer> grx = mTiMuBean.getGrx();
            // The dividend fits one of the candidates, so only the divisor is wrong
            for (Integer integer : grx) {
                if (integer * num1 == result) {
                    resultFits = true;
                    break;
                }
            }

            // Otherwise check whether the divisor fits, so only the dividend is wrong
            if (!resultFits) {
                for (Integer integer : grx) {
                    if (num2 * num1 == integer) {
                        errorNum2IsMul = true;
                        break;
                    }
                }
            }

            // Each branch builds a reset for only the slots it marked, in the error color
            // (#fe7968). The reset runs later inside the delayed task, so a slot judged correct
            // keeps its number.
            Runnable reStartRunnable;
            if (errorNum2IsMul) {
                mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                mTextQuestionResult.setTextColor(Color.parseColor("#fe7968"));
                mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
                reStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));
                        mTextQuestionResult.setText("");
                    }
                };
            } else if (resultFits) {
                mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));
                mTextQuestionNum2.setTextColor(Color.parseColor("#fe7968"));
                reStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
                        mTextQuestionNum2.setText("");
                    }
                };
            } else {
                mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                mTextQuestionResult.setTextColor(Color.parseColor("#fe7968"));
                mTextQuestionNum2.setTextColor(Color.parseColor("#fe7968"));
                reStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));
                        mTextQuestionResult.setText("");
                        mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));
                        mTextQuestionNum2.setText("");
                    }
                };
            }

            mImageErrorIcon.setVisibility(View.VISIBLE);
            mImageRightIcon.setVisibility(View.INVISIBLE);

            // The failure is reported at once, before the 1200 ms reset, and once for each wrong
            // pair.
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }

            // After 1200 ms the marks are cleared and selection goes to the first empty slot,
            // result before num2. Every reset clears at least one slot, so one of the two branches
            // below always reopens input.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBooleanResumeLevelWhenError) {
                        mImageErrorIcon.setVisibility(View.INVISIBLE);
                        mImageRightIcon.setVisibility(View.INVISIBLE);
                        if (reStartRunnable != null) {
                            reStartRunnable.run();
                        }
                        if (TextUtils.isEmpty(mTextQuestionResult.getText().toString().trim())) {
                            mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mFrameSelect = mFrameQuestionResult;
                            mBooleanCanClick = true;
                            return;
                        }

                        if (TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())) {
                            mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                            mFrameSelect = mFrameQuestionNum2;
                            mBooleanCanClick = true;
                            return;
                        }
                    }
                }
            }, 1200);
            return;
        }

        // For a right pair, both slots get the selection stroke and the right icon shows.
        // mBooleanCanClick is left false, so taps are ignored until loadLevel runs again.
        SoundPoolUtil.getInstance().playRight(getContext());

        mFrameQuestionResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mFrameQuestionNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mTextQuestionResult.setTextColor(Color.parseColor("#ffffff"));
        mTextQuestionNum2.setTextColor(Color.parseColor("#ffffff"));

        mImageErrorIcon.setVisibility(View.INVISIBLE);
        mImageRightIcon.setVisibility(View.VISIBLE);

        if (iOnLevelStatus != null) {
            iOnLevelStatus.onLevelSuccess(mTiMuBean);
        }
    }

    /**
     * Drops a pending error reset. The handler is tied to the main looper, so a posted reset would
     * otherwise still run after the view leaves the screen.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
