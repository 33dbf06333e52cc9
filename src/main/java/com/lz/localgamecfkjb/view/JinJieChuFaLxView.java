/*
 * Presents one question with the first number and the result filled in, an empty slot for the
 * second number, and four option buttons to choose from. loadLevel resets the slot, fills the
 * texts from a TiMuBean and unlocks input. A tap on an option goes through the shared listener to
 * onPageViewClick and then clickGrx, which writes the option into the slot and compares it with
 * getNum2(). A match reports onLevelSuccess, while a mismatch reports onLevelFailed and, 1200 ms
 * later, may clear the slot for another try. release() drops any reset still queued on the
 * main-thread handler.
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

public class JinJieChuFaLxView extends FrameLayout {

    private TextView mTextResult;
    private TextView mTextQuestionNum1;
    /**
     * mTextNum2 shows the chosen option inside mFrameNum2, the answer slot, whose stroke and text
     * color switch between the normal and the error look.
     */
    private TextView mTextNum2;
    private FitSizeFrameLayout mFrameNum2;

    private TextView mTextGrxNum1;
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;

    /**
     * Null until the first loadLevel, and clickGrx ignores taps while it is null.
     */
    private TiMuBean mTiMuBean;

    /**
     * One listener serves all four options, and onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Input lock: true only after loadLevel finishes or a wrong-answer reset runs, and false from
     * the moment an option is accepted.
     */
    private boolean mBooleanCanClick;

    private IOnLevelStatus iOnLevelStatus;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read when the delayed reset runs, not when it is posted, so changing it within the 1200 ms
     * still takes effect. When false, a wrong answer leaves the error state shown and input locked
     * until the next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public JinJieChuFaLxView(Context context) {
        this(context, null);
    }

    public JinJieChuFaLxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JinJieChuFaLxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {

        // Inflated without a root, then attached below as a child filling this frame.
        View mView = View.inflate(context, R.layout.view_jinjie_chufalx, null);
        mTextResult = mView.findViewById(R.id.tv_result);
        mTextQuestionNum1 = mView.findViewById(R.id.tv_question_num1);

        mTextGrxNum1 = mView.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = mView.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = mView.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = mView.findViewById(R.id.tv_grx4);
        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);

        mFrameNum2 = mView.findViewById(R.id.fl_num2);
        mTextNum2 = mView.findViewById(R.id.tv_question_num2);

        mImageRightIcon = mView.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = mView.findViewById(R.id.iv_error_icon);
        addView(mView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The bean must not be null, since its getters are called directly. Input is locked first and
     * is reopened only as the last step.
     */
    public void loadLevel(TiMuBean mTiMuBean){

        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);

        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mTextNum2.setText("");
        mTextNum2.setTextColor(Color.parseColor("#ffffff"));

        this.mTiMuBean = mTiMuBean;
        mTextQuestionNum1.setText(this.mTiMuBean.getNum1() + "");

        //答案数字
        mTextResult.setText(this.mTiMuBean.getResult() + "");

        List<Integer> numbers = this.mTiMuBean.getGrx();
        // With a null list or fewer than four numbers every option is blank, and clickGrx ignores
        // blank text, so nothing can be picked. Numbers past the fourth are not shown.
        if(numbers != null && numbers.size() >= 4){
            mTextGrxNum1.setText(numbers.get(0) + "");
            mTextGrxNum2.setText(numbers.get(1) + "");
            mTextGrxNum3.setText(numbers.get(2) + "");
            mTextGrxNum4.setText(numbers.get(3) + "");
        }else{
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }

        mBooleanCanClick = true;
    }

    private void onPageViewClick(View mView){
        int id = mView.getId();
        if(id == R.id.tv_grx1){
            clickGrx(mTextGrxNum1.getText().toString().trim());
        }else if(id == R.id.tv_grx2){
            clickGrx(mTextGrxNum2.getText().toString().trim());
        }else if(id == R.id.tv_grx3){
            clickGrx(mTextGrxNum3.getText().toString().trim());
        }else if(id == R.id.tv_grx4){
            clickGrx(mTextGrxNum4.getText().toString().trim());
        }
    }

    private void clickGrx(String grx) {
        // A tap counts only when a question is loaded, the option has text and input is open. The
        // lock is set at once, so further taps during the 1200 ms wait or after a right answer are
        // dropped.
        if(mTiMuBean != null && !TextUtils.isEmpty(grx) && mBooleanCanClick){
            mBooleanCanClick = false;
            //playSound		填完字的声音
            SoundPoolUtil.getInstance().playFillChar(getContext());
            mTextNum2.setText(grx);
            // The check compares text: a getNum2() of 7 becomes "7", which matches an option
            // showing "7" after trimming.
            if(!(mTiMuBean.getNum2() + "").equals(grx)) {
                //playSound		答错的声音
                SoundPoolUtil.getInstance().playError(getContext());
                mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                mTextNum2.setTextColor(Color.parseColor("#fe7968"));
                mImageErrorIcon.setVisibility(VISIBLE);
                mImageRightIcon.setVisibility(INVISIBLE);
                if (iOnLevelStatus != null) {
                    iOnLevelStatus.onLevelFailed(mTiMuBean);
                }

                // After 1200 ms this clears the slot, restores its normal stroke and text color
                // and reopens input. loadLevel and release cancel it if it is still pending.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBooleanResumeLevelWhenError) {
                            mImageErrorIcon.setVisibility(INVISIBLE);
                            mImageRightIcon.setVisibility(INVISIBLE);
                            mTextNum2.setText("");
                            mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                            mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mBooleanCanClick = true;
                        }
                    }
                }, 1200);

            }else{
                //playSound		答对的声音
                SoundPoolUtil.getInstance().playRight(getContext());
                // Input stays locked after a right answer, and only the next loadLevel reopens it.
                mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                mImageErrorIcon.setVisibility(INVISIBLE);
                mImageRightIcon.setVisibility(VISIBLE);
                if(iOnLevelStatus != null){
                    iOnLevelStatus.onLevelSuccess(mTiMuBean);
                }
            }
        }
    }

    /**
     * Clears every pending callback on the handler, including a wrong-answer reset that would
     * otherwise change the views later.
     */
    public void release(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
