/*
 * Shows one question with a single blank, fills the blank from four numeric choice buttons, and
 * reports the outcome to an IOnLevelStatus listener. loadLevel resets the display and opens input.
 * A tap on a choice passes through onPageViewClick to clickGrx, which locks input, writes the
 * choice into the blank and compares it with the bean's num2. A right answer leaves input locked
 * until the next loadLevel, while a wrong one schedules a reset on the main-thread Handler 1200 ms
 * later. mBooleanCanClick is the gate all of these paths share, and release cancels any pending
 * reset.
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

/**
 * 高阶除法练习
 */
public class GaoJie3wChu2wView extends FrameLayout {
    /**
     * Receives onLevelSuccess or onLevelFailed from clickGrx; may stay null, in which case results
     * are only shown, not reported.
     */
    private IOnLevelStatus iOnLevelStatus;
    private TiMuBean mTiMuBean;
    private TextView mTextResult;//结果
    private TextView mTextQuestionNum1;//第一个数字
    private TextView mTextGrxNum1;//四个可选项
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;
    private FitSizeFrameLayout mFrameNum2;//填空的格子1
    private TextView mTextNum2;

    private ImageView mImageRightIcon;//答案正确的图标
    private ImageView mImageErrorIcon;//答案错误的图标

    /**
     * Bound to the main looper so the delayed reset runs on the UI thread, where the views may be
     * changed; loadLevel and release empty its queue.
     */
    private Handler mHandler;

    /**
     * Read when the delayed reset fires, not when it is posted, so a change within the 1200 ms
     * window still decides whether the blank reopens.
     */
    private boolean mBooleanResumeLevelWhenError = true;//答错了是否自动恢复
    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }
    public GaoJie3wChu2wView(Context context) {
        this(context, null);
    }
    public GaoJie3wChu2wView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GaoJie3wChu2wView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initView(context);
    }
    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }
    private void initView(Context cxt) {
        // Inflated with no parent, then added with MATCH_PARENT params so the layout fills this
        // FrameLayout.
        View view = View.inflate(cxt, R.layout.view_jinjie_chufalx, null);
        mTextResult = view.findViewById(R.id.tv_result);
        mTextQuestionNum1 = view.findViewById(R.id.tv_question_num1);
        mTextGrxNum1 = view.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = view.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = view.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = view.findViewById(R.id.tv_grx4);

        mTextGrxNum1.setOnClickListener(mClickListener);
        mTextGrxNum2.setOnClickListener(mClickListener);
        mTextGrxNum3.setOnClickListener(mClickListener);
        mTextGrxNum4.setOnClickListener(mClickListener);

        mFrameNum2 = view.findViewById(R.id.fl_num2);
        mTextNum2 = view.findViewById(R.id.tv_question_num2);

        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = view.findViewById(R.id.iv_error_icon);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    /**
     * Gate shared by loadLevel, clickGrx and the delayed reset; false while a question is being
     * set up, after any answer, and until a reset reopens input.
     */
    private boolean mBooleanCanClick;//正在检查的过程中，不允许点击
    //一次只做一题
    public void loadLevel(TiMuBean bean) {
        mBooleanCanClick = false;
        // A reset still pending from a wrong answer belongs to the old question.
        mHandler.removeCallbacksAndMessages(null);
        //初始化数据
        mImageRightIcon.setVisibility(View.INVISIBLE);
        mImageErrorIcon.setVisibility(View.INVISIBLE);
        // Restores the blank's default stroke, which a wrong answer replaces with #fe7968.
        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mTextNum2.setText("");
        mTextNum2.setTextColor(Color.parseColor("#ffffff"));

        // bean must be non-null, as getNum1 is called on it with no check.
        this.mTiMuBean = bean;
        mTextQuestionNum1.setText(""+mTiMuBean.getNum1());
        mTextResult.setText(""+mTiMuBean.getResult());
        List<Integer> list = mTiMuBean.getGrx();
        // Stays 0 when fewer than four choices are given, which selects the narrow width below.
        int max = 0;
        // Only the first four entries are shown; with fewer, all choices are blanked and clickGrx
        // ignores taps on them because their text is empty.
        if (list != null && list.size() >= 4) {
            mTextGrxNum1.setText(""+list.get(0));
            mTextGrxNum2.setText(""+list.get(1));
            mTextGrxNum3.setText(""+list.get(2));
            mTextGrxNum4.setText(""+list.get(3));
            max = Math.max(Math.max(Math.max(list.get(0), list.get(1)), list.get(2)), list.get(3));
        } else {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }
        // The cast assumes the blank's parent in the layout is a LinearLayout; any other parent
        // throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFrameNum2.getLayoutParams();
        // Widens the blank for choices of three or more digits: choices 12, 45, 103, 7 give max
        // 103, so the width becomes 78 dp; choices all below 100 keep 61 dp.
        if (max >= 100) {
            lp.width = ScreenUtils.dp2px(getContext(),78);
        } else {
            lp.width = ScreenUtils.dp2px(getContext(),61);
        }
        mFrameNum2.setLayoutParams(lp);
        // Input opens only after every field matches the new bean.
        mBooleanCanClick = true;
    }
    //点击事件
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Each choice passes its own displayed text, trimmed, so the value checked is exactly what the
     * user saw.
     */
    private void onPageViewClick(View v) {
        int id = v.getId();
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
        if (mTiMuBean != null && !TextUtils.isEmpty(grx)) {
            if (mBooleanCanClick) {
                // Locked before any sound or callback so a second tap during feedback is dropped.
                mBooleanCanClick = false;
                //只能填空
                SoundPoolUtil.getInstance().playFillChar(getContext());
                mTextNum2.setText(grx);
                //检查答案
                if ((""+mTiMuBean.getNum2()).equals(grx)) {
                    SoundPoolUtil.getInstance().playRight(getContext());
                    //正确
                    mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                    mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                    mImageErrorIcon.setVisibility(View.INVISIBLE);
                    mImageRightIcon.setVisibility(View.VISIBLE);
                    if (iOnLevelStatus != null) {
                        // Input stays locked after success; only the next loadLevel reopens it.
                        iOnLevelStatus.onLevelSuccess(mTiMuBean);
                    }
                } else {
                    SoundPoolUtil.getInstance().playError(getContext());
                    //错误
                    mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                    mTextNum2.setTextColor(Color.parseColor("#fe7968"));
                    mImageErrorIcon.setVisibility(View.VISIBLE);
                    mImageRightIcon.setVisibility(View.INVISIBLE);
                    if (iOnLevelStatus != null) {
                        iOnLevelStatus.onLevelFailed(mTiMuBean);
                    }
                    // Shows the error state for 1200 ms before clearing it; loadLevel or release
                    // removes this runnable if called sooner.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When the flag is false, nothing is reset and input stays locked
                            // until loadLevel.
                            if (mBooleanResumeLevelWhenError) {
                                //初始化数据
                                mImageErrorIcon.setVisibility(View.INVISIBLE);
                                mImageRightIcon.setVisibility(View.INVISIBLE);
                                mTextNum2.setText("");
                                mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                                mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                                mBooleanCanClick = true;
                            }
                        }
                    }, 1200);
                }
            }
        }
    }
    /**
     * Drops a pending reset so it cannot change the views after this call.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
