/*
 * Shows a question with two blanks, the num2 box and the remainder box, and fills whichever box is
 * selected from four numeric choice buttons. Each box carries its own status code (clear, filled,
 * right, error, selected), and mIntSelectIndex names the box that receives the next choice;
 * tapping a box moves the selection there. clickGrx writes the choice into the selected box. It
 * then either moves the selection to the box that is still empty or, once both boxes hold text,
 * checks both against the bean and reports success or failure to the IOnLevelStatus listener.
 * After a failure, a delayed task on the main-thread Handler runs 1200 ms later, keeps the right
 * box, clears the wrong one and selects it. mBooleanCanClick gates every input path.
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

/**
 * 高阶除法练习
 * 填商和余数
 */
public class GaoJieChuYsView extends FrameLayout {
    /**
     * Receives onLevelSuccess or onLevelFailed only once both boxes are filled and checked; may be
     * null.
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
    private FitSizeFrameLayout mFrameYuShu;//填空的格子2
    private TextView mTextYuShu;

    private ImageView mImageRightIcon;//答案正确的图标
    private ImageView mImageErrorIcon;//答案错误的图标

    /**
     * Main-looper handler for the delayed reset after a wrong answer; loadLevel and release empty
     * its queue.
     */
    private Handler mHandler;

    /**
     * Read when the delayed reset runs, not when it is posted, so a change within the 1200 ms
     * window still counts.
     */
    private boolean mBooleanResumeLevelWhenError = true;//答错了是否自动恢复
    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }
    public GaoJieChuYsView(Context context) {
        this(context, null);
    }
    public GaoJieChuYsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GaoJieChuYsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initView(context);
    }
    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }
    private void initView(Context cxt) {
        // Inflated with no parent, then added with MATCH_PARENT params to fill this FrameLayout.
        View view = View.inflate(cxt, R.layout.view_gaojie_chu_yushu, null);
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
        // Both box frames are clickable so the user can choose which blank the next choice fills.
        mFrameNum2.setOnClickListener(mClickListener);
        mFrameYuShu = view.findViewById(R.id.fl_yushu);
        mTextYuShu = view.findViewById(R.id.tv_question_yusu);
        mFrameYuShu.setOnClickListener(mClickListener);

        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = view.findViewById(R.id.iv_error_icon);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    /**
     * Gate for box taps, choice taps and the delayed reset. It is false during setup and during
     * each handler's own update. It also stays false after a final check, until a reset reopens
     * input.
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
        // Clears both answers and restores the default strokes: the num2 box starts selected with
        // #83c360 and the remainder box unselected with #5b83c0.
        mTextNum2.setText("");
        mTextNum2.setTextColor(Color.parseColor("#ffffff"));
        mTextYuShu.setText("");
        mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
        mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
        /**
         * 0：答案一选中，1：答案二选中
         */
        mIntSelectIndex = 0;

        // Starts with num2 selected, matching mIntSelectIndex 0 and the strokes set above.
        status_num2 = STATUS_SELECT;
        status_yushu = STATUS_CLEAR;

        // bean must be non-null, as getNum1 is called on it with no check.
        this.mTiMuBean = bean;
        mTextQuestionNum1.setText(""+mTiMuBean.getNum1());
        mTextResult.setText(""+mTiMuBean.getResult());
        List<Integer> list = mTiMuBean.getGrx();
        // Only the first four entries are shown; with fewer, all choices are blanked and taps on
        // them do nothing because clickGrx ignores empty text.
        if (list != null && list.size() >= 4) {
            mTextGrxNum1.setText(""+list.get(0));
            mTextGrxNum2.setText(""+list.get(1));
            mTextGrxNum3.setText(""+list.get(2));
            mTextGrxNum4.setText(""+list.get(3));
        } else {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }
        mBooleanCanClick = true;
    }
    /**
     * Per-box state codes held in status_num2 and status_yushu; RIGHT and ERROR exist only between
     * a check and the delayed reset, which turns them into FILLED or CLEAR.
     */
    private static final int STATUS_CLEAR = 0;//清空状态
    private static final int STATUS_FILLED = 1;//填写成功状态
    private static final int STATUS_RIGHT = 2;//正确状态
    private static final int STATUS_ERROR = 3;//错误状态
    private static final int STATUS_SELECT = 4;//选中状态
    /**
     * State of the num2 box, one of the STATUS_ codes.
     */
    private int status_num2;
    /**
     * State of the remainder box, one of the STATUS_ codes.
     */
    private int status_yushu;
    /**
     * 0：数字2选中，1：余数选中
     */
    private int mIntSelectIndex;
    //点击事件
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private void onPageViewClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_num2) {
            //选中数字2的格子
            if (mTiMuBean != null && mBooleanCanClick) {
                // Tapping the box already selected does nothing; selecting a box afresh clears any
                // text it held, so a filled answer can be replaced.
                if (mIntSelectIndex != 0) {
                    //数字2，显示选中
                    mBooleanCanClick = false;
                    mTextNum2.setText("");
                    mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                    mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                    //余数选中取消
                    mIntSelectIndex = 0;
                    // num2 becomes the selected box; the remainder box is reset below only if it
                    // was in STATUS_SELECT, so a filled remainder keeps its text and status.
                    status_num2 = STATUS_SELECT;
                    //余数正在做题
                    if (status_yushu == STATUS_SELECT) {
                        mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                        mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        status_yushu = STATUS_CLEAR;
                    }
                    mBooleanCanClick = true;
                }
            }
        } else if (id == R.id.fl_yushu) {
            //选中余数的格子
            if (mTiMuBean != null && mBooleanCanClick) {
                // Mirror of the num2 branch: selecting the remainder box clears its text, and the
                // num2 box is deselected only if it was in STATUS_SELECT.
                if (mIntSelectIndex != 1) {
                    //余数，显示选中
                    mBooleanCanClick = false;
                    mTextYuShu.setText("");
                    mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                    mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                    //数字2选中取消
                    mIntSelectIndex = 1;
                    status_yushu = STATUS_SELECT;
                    //数字2正在做题
                    if (status_num2 == STATUS_SELECT) {
                        mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        status_num2 = STATUS_CLEAR;
                    }
                    mBooleanCanClick = true;
                }
            }
        } else if (id == R.id.tv_grx1) {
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
                // Locked for the whole update; each branch below that leaves the question open
                // sets the gate back to true.
                mBooleanCanClick = false;
                //进行中
                SoundPoolUtil.getInstance().playFillChar(getContext());
                // The choice goes into whichever box mIntSelectIndex names, and that box is marked
                // FILLED.
                if (mIntSelectIndex == 0) {
                    //数字2
                    mTextNum2.setText(grx);
                    status_num2 = STATUS_FILLED;
                } else {
                    //余数
                    mTextYuShu.setText(grx);
                    status_yushu = STATUS_FILLED;
                }

                //开始检查答案
                String num2 = mTextNum2.getText().toString();
                String yushu = mTextYuShu.getText().toString();
                // Remainder filled while num2 is still empty: the selection returns to num2, and
                // the remainder box is marked FILLED if it was clear, selected or filled. For
                // example, selecting the remainder box and picking 3 leaves it "3" and FILLED,
                // with num2 selected.
                if (TextUtils.isEmpty(num2)) {
                    //2为空，继续选中数字2
                    mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                    mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                    mIntSelectIndex = 0;
                    status_num2 = STATUS_SELECT;
                    if (status_yushu ==STATUS_SELECT|| status_yushu ==STATUS_CLEAR||status_yushu ==STATUS_FILLED) {
                        //余数状态初始化
                        mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                        mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        status_yushu = STATUS_FILLED;
                    }
                    mBooleanCanClick = true;
                } else if (TextUtils.isEmpty(yushu)) {
                    //余数为空，选中余数
                    mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                    mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                    mIntSelectIndex = 1;
                    status_yushu = STATUS_SELECT;
                    if (status_num2 ==STATUS_SELECT|| status_num2 ==STATUS_CLEAR||status_num2 ==STATUS_FILLED) {
                        mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                        status_num2 = STATUS_FILLED;
                    }
                    mBooleanCanClick = true;
                } else {
                    //都有答案,检查结果是否正确
                    boolean checkNum2 = ("" + mTiMuBean.getNum2()).equals(mTextNum2.getText().toString());
                    status_num2 = checkNum2 ? STATUS_RIGHT : STATUS_ERROR;
                    // The expected remainder is getResult() % getNum1(): result 47 and num1 5 give
                    // 47 % 5 = 2, so only "2" passes. Java's % with a num1 of 0 throws
                    // ArithmeticException, so num1 must be nonzero here.
                    boolean checkYuShu = ("" + (mTiMuBean.getResult()%mTiMuBean.getNum1())).equals(mTextYuShu.getText().toString());
                    status_yushu = checkYuShu ? STATUS_RIGHT : STATUS_ERROR;

                    // Any wrong box fails the whole question; the right box is shown with #83c360
                    // and the wrong one with #fe7968.
                    if (status_num2 == STATUS_ERROR || status_yushu == STATUS_ERROR) {
                        SoundPoolUtil.getInstance().playError(getContext());
                        //有一个答案错误 显示图片
                        mImageErrorIcon.setVisibility(View.VISIBLE);
                        mImageRightIcon.setVisibility(View.INVISIBLE);
                        if (status_num2 == STATUS_ERROR) {
                            mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                            mTextNum2.setTextColor(Color.parseColor("#fe7968"));
                        } else {
                            mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                        }
                        if (status_yushu == STATUS_ERROR) {
                            mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#fe7968"));
                            mTextYuShu.setTextColor(Color.parseColor("#fe7968"));
                        } else {
                            mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                            mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                        }
                        //本关失败
                        if (iOnLevelStatus != null) {
                            // Reported before the reset is scheduled; input stays locked until the
                            // reset runs.
                            iOnLevelStatus.onLevelFailed(mTiMuBean);
                        }
                        //判断重置
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When the flag is false nothing is reset, and input stays locked
                                // until loadLevel.
                                if (mBooleanResumeLevelWhenError) {
                                    //初始化数据
                                    mImageErrorIcon.setVisibility(View.INVISIBLE);
                                    mImageRightIcon.setVisibility(View.INVISIBLE);
                                    mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                                    mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                                    mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                                    mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#5b83c0"));
                                    // Example: num2 right and remainder wrong leaves num2 FILLED
                                    // with its text and clears the remainder, and the else below
                                    // selects the remainder box; both wrong clears both and
                                    // selects num2.
                                    if (status_num2 == STATUS_RIGHT) {
                                        //正确的没动
                                        status_num2 = STATUS_FILLED;
                                    } else {
                                        mTextNum2.setText("");
                                        status_num2 = STATUS_CLEAR;
                                    }
                                    if (status_yushu == STATUS_RIGHT) {
                                        //正确的没动
                                        status_yushu = STATUS_FILLED;
                                    } else {
                                        mTextYuShu.setText("");
                                        status_yushu = STATUS_CLEAR;
                                    }
                                    if (status_num2 == STATUS_CLEAR) {
                                        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                                        mIntSelectIndex = 0;
                                        status_num2 = STATUS_SELECT;
                                    } else {
                                        mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                                        mIntSelectIndex = 1;
                                        status_yushu = STATUS_SELECT;
                                    }
                                    mBooleanCanClick = true;
                                }
                            }
                        }, 1200);
                    } else {
                        // Both right: success is reported and mBooleanCanClick stays false, so
                        // only the next loadLevel reopens input.
                        SoundPoolUtil.getInstance().playRight(getContext());
                        mFrameNum2.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                        mTextNum2.setTextColor(Color.parseColor("#ffffff"));
                        mFrameYuShu.setStroke(ScreenUtils.dp2px(getContext(), 3), Color.parseColor("#83c360"));
                        mTextYuShu.setTextColor(Color.parseColor("#ffffff"));
                        mImageErrorIcon.setVisibility(View.INVISIBLE);
                        mImageRightIcon.setVisibility(View.VISIBLE);
                        //本关成功
                        if (iOnLevelStatus != null) {
                            iOnLevelStatus.onLevelSuccess(mTiMuBean);
                        }
                    }
                }
            }
        }
    }
    /**
     * Removes any pending reset so it cannot change the views after this call.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
