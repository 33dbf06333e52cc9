/*
 * Shows one question with two numbers and four answer options. A tap writes the chosen option into
 * the result box, stores it on the TiMuBean, styles the box as right or wrong, and reports to
 * IOnLevelStatus. After a wrong answer, input stays locked; 1200 ms later the box is cleared and
 * taps are re-enabled if mBooleanResumeLevelWhenError is set. mBooleanCanClick gates taps across
 * these states. The main-looper Handler holds the delayed reset, and both loadLevel and release
 * cancel it.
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
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnLevelStatus;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class CflxView extends FrameLayout{
    private TiMuBean mTiMuBean;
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
    /**
     * True only after loadLevel finishes, or after a wrong-answer reset; any tap on an option
     * clears it.
     */
    private boolean mBooleanCanClick;
    /**
     * Bound to the main looper, so the delayed reset touches views on the UI thread.
     */
    private Handler mHandler;
    /**
     * Defaults to true. When false, a wrong answer leaves the error styling and the lock in place
     * until the next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError;
    private IOnLevelStatus iOnLevelStatus;
    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    /**
     * The flag is read inside the delayed runnable, so a change made before the 1200 ms pass still
     * takes effect.
     */
    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public CflxView(Context context) {
        this(context,null);
    }

    public CflxView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CflxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        mBooleanResumeLevelWhenError = true;
        initView(context);
    }

    private void initView(Context context) {
        View inflate = View.inflate(context, R.layout.view_cflx, null);
        mTextQuestionNum1 = (TextView) inflate.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = (TextView) inflate.findViewById(R.id.tv_question_num2);
        mTextGrxNum1 = (TextView) inflate.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = (TextView) inflate.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = (TextView) inflate.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = (TextView) inflate.findViewById(R.id.tv_grx4);
        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);
        mFrameResult = (FitSizeFrameLayout) inflate.findViewById(R.id.fl_result);
        mTextResult = (TextView) inflate.findViewById(R.id.tv_result);
        mImageRightIcon = (ImageView) inflate.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = (ImageView) inflate.findViewById(R.id.iv_error_icon);
        addView(inflate,new LayoutParams(MATCH_PARENT,MATCH_PARENT));
    }

    public void loadLevel(TiMuBean bean){
        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        // Restores the green 3 dp stroke and white text, undoing any wrong-answer styling.
        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#ffffff"));


        // bean must be non-null, since its getters are called directly.
        mTiMuBean = bean;
        mTextQuestionNum1.setText(mTiMuBean.getNum1() + "");
        mTextQuestionNum2.setText(mTiMuBean.getNum2() + "");
        List<Integer> grx = mTiMuBean.getGrx();
        // With fewer than four options, all four show blank, and clickGrx ignores blank taps.
        // Options past the fourth are never shown.
        if (grx == null || grx.size() < 4){
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }else {
            mTextGrxNum1.setText(grx.get(0) + "");
            mTextGrxNum2.setText(grx.get(1) + "");
            mTextGrxNum3.setText(grx.get(2) + "");
            mTextGrxNum4.setText(grx.get(3) + "");
        }
        mBooleanCanClick = true;
    }

    /**
     * All four options share this listener.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v){
        int id = v.getId();
        if (id == R.id.tv_grx1) {
            // The option's displayed text is what gets checked, not its position in the list.
            clickGrx(mTextGrxNum1.getText().toString().trim());
        } else if (id == R.id.tv_grx2) {
            clickGrx(mTextGrxNum2.getText().toString().trim());
        } else if (id == R.id.tv_grx3) {
            clickGrx(mTextGrxNum3.getText().toString().trim());
        } else if (id == R.id.tv_grx4) {
            clickGrx(mTextGrxNum4.getText().toString().trim());
        }
    }

    private void clickGrx(String numstr){
        // The tap is ignored when there is no question, the option is blank, or input is locked.
        if (mTiMuBean == null || TextUtils.isEmpty(numstr) || !mBooleanCanClick){
            return;
        }
        // Locking right away makes further taps during the feedback do nothing.
        mBooleanCanClick = false;
        SoundPoolUtil.getInstance().playFillChar(getContext());
        mTextResult.setText(numstr);
        // Option texts come from Integer values, so they parse back to numbers.
        mTiMuBean.setClickOptionNum(Integer.parseInt(numstr));
        // The check compares strings. With result 12, a tap on "12" is right and a tap on "21" is
        // wrong.
        if (!(mTiMuBean.getResult() + "").equals(numstr)){
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
            mTextResult.setTextColor(Color.parseColor("#fe7968"));
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);
            if (iOnLevelStatus != null){
                // The listener is called after clickOptionNum is set and before the delayed reset.
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // Reset the answer box after a short delay so the user can try again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBooleanResumeLevelWhenError){
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        mTextResult.setText("");
                        mTextResult.setTextColor(Color.parseColor("#ffffff"));
                        mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                        mBooleanCanClick = true;
                    }
                }
            },1200);
        }else {
            // Nothing in this branch unlocks input, so only the next loadLevel re-enables taps.
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameResult.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
            mTextResult.setTextColor(Color.parseColor("#ffffff"));
            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);
            if (iOnLevelStatus != null){
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        }
    }

    /**
     * Cancels a pending wrong-answer reset, so it cannot change the views after this call.
     */
    public void release(){
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
