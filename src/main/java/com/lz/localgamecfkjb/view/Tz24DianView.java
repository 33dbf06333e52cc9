/*
 * Runs one round of a four-number puzzle inside a custom frame layout. setLevelData loads four
 * integers into slots; the player selects a slot, picks an operator, then taps a second slot, and
 * clickNum evaluates the pair with fractionOper as exact fractions. The selected slot slides onto
 * the tapped one and vanishes, the tapped slot shows the result and becomes the new selection, and
 * each merge is pushed onto mListCheXiaoBean so that cheXiao can reverse the latest one. When one
 * slot is left its text is compared with "24", and a match runs passlevel, which flies that slot
 * to a target view and swaps in the pass page whose button calls onNextLevel. The shared flag
 * mBooleanGameCanClick is cleared while state changes or animations run, and number taps, operator
 * taps, cheXiao and replay return early while it is false.
 */
package com.lz.localgamecfkjb.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.LevelBean24Dian;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOn24DianListener;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its layout once in initView and keeps each child view it uses in a field; the game
 * state lives in the fields below and is reset together by setLevelData.
 */
public class Tz24DianView extends FitSizeFrameLayout {

    /**
     * Operator codes held in mCurrentFuHao. clickNum maps codes 1 to 4 to the tokens "+", "-", "*"
     * and a backslash, which fractionOper matches, and 0 means no operator is chosen.
     */
    private static final int FUHAO_TYPE_JIAHAO = 1;
    private static final int FUHAO_TYPE_JIANHAO = 2;
    private static final int FUHAO_TYPE_CHENGHAO = 3;
    private static final int FUHAO_TYPE_CHUHAO = 4;
    private static final int FUHAO_TYPE_NULL = 0;

    /**
     * Slot background colours: normal for idle slots, selected for the slot in mFrameSelectNum,
     * and error when the last remaining slot does not read "24".
     */
    private static final int color_bg_normal = Color.parseColor("#ffffff");
    private static final int color_bg_selected = Color.parseColor("#7edaf3");
    private static final int color_bg_error = Color.parseColor("#ff9777");

    /**
     * Whole-number text of each slot. When a slot shows a fraction this view is hidden but still
     * holds the full "a/b" string, which is what clickNum reads back as an operand.
     */
    private TextView mTextNumOne;
    private TextView mTextNumTwo;
    private TextView mTextNumThree;
    private TextView mTextNumFour;
    private FrameLayout mFrameNum1;
    private FrameLayout mFrameNum2;
    private FrameLayout mFrameNum3;
    private FrameLayout mFrameNum4;
    private FitSizeView mViewBgNum1;
    private FitSizeView mViewBgNum2;
    private FitSizeView mViewBgNum3;
    private FitSizeView mViewBgNum4;
    /**
     * Numerator and denominator views of each slot, shown inside the mLinearFenShu layouts only
     * while that slot holds a non-integer result.
     */
    private TextView mTextNumFenZi1;
    private TextView mTextNumFenZi2;
    private TextView mTextNumFenZi3;
    private TextView mTextNumFenZi4;
    private TextView mTextNumFenMu1;
    private TextView mTextNumFenMu2;
    private TextView mTextNumFenMu3;
    private TextView mTextNumFenMu4;
    private LinearLayout mLinearFenShu1;
    private LinearLayout mLinearFenShu2;
    private LinearLayout mLinearFenShu3;
    private LinearLayout mLinearFenShu4;
    private ImageView mImageJiaHao;
    private ImageView mImageJianHao;
    private ImageView mImageChengHao;
    private ImageView mImageChuHao;
    private LinearLayout mLinearContentPage;
    private LinearLayout mLinearPassLevelPage;
    private FrameLayout mFramePassLevel24Num;
    private FrameLayout mFramePassLevelNextBtn;

    /**
     * The selected slot and its background. The two are always assigned together, and null means
     * nothing is selected.
     */
    private FrameLayout mFrameSelectNum;
    private FitSizeView mViewSelectBg;
    /**
     * Input gate, false while setLevelData, clickFuHao or one of the three animations is running,
     * so a second tap cannot start another merge on half-updated state. After a pass it stays
     * false until setLevelData runs again.
     */
    private boolean mBooleanGameCanClick;
    private LevelBean24Dian mLevelBean24Dian;
    /**
     * Slot size and gap in pixels from ScreenUtils; their sum is the horizontal spacing used for
     * the slide animation.
     */
    private int mIntNumSize;
    private int mIntNumJianju;
    /**
     * Current operator code, FUHAO_TYPE_NULL until clickFuHao picks one. clickNum only computes
     * while it is set, and every merge or reversal resets it.
     */
    private int mCurrentFuHao;
    /**
     * Merges in the order they were made. cheXiao reverses the last entry, while setLevelData and
     * passlevel clear the list.
     */
    private List<CheXiaoBean> mListCheXiaoBean;
    /**
     * One shared listener for the four slots, the four operator images and the next button, so
     * every click funnels into onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * Hint text taken from the first tip of the level. setLevelData leaves it unchanged when the
     * new level has no tips, so it may still hold the previous level's hint.
     */
    private String mStringTishi="";

    /**
     * Returns the hint of the most recent level that had tips, or "" if none has.
     */
    public String getmStringTishi() {
        return mStringTishi;
    }

    /**
     * Both shorter constructors chain to this one, so initView runs once per instance.
     */
    public Tz24DianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Receives onSuccess, onError and onNextLevel. Every call site checks for null, so leaving it
     * unset only silences these events.
     */
    private IOn24DianListener iOn24DianListener;

    public void setiOn24DianListener(IOn24DianListener iOn24DianListener) {
        this.iOn24DianListener = iOn24DianListener;
    }

    public Tz24DianView(Context context) {
        this(context, null);
    }

    public Tz24DianView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the view tree and wires the clicks but loads no level. Until setLevelData runs the
     * game flag is false, so number taps are ignored.
     */
    private void initView(Context mContext) {
        setClipChildren(false);
        View mView = View.inflate(mContext, R.layout.view_24dian, null);
        mTextNumOne = (TextView) mView.findViewById(R.id.tv_num1);
        mTextNumTwo = (TextView) mView.findViewById(R.id.tv_num2);
        mTextNumThree = (TextView) mView.findViewById(R.id.tv_num3);
        mTextNumFour = (TextView) mView.findViewById(R.id.tv_num4);
        mFrameNum1 = (FrameLayout) mView.findViewById(R.id.fl_num1);
        mFrameNum2 = (FrameLayout) mView.findViewById(R.id.fl_num2);
        mFrameNum3 = (FrameLayout) mView.findViewById(R.id.fl_num3);
        mFrameNum4 = (FrameLayout) mView.findViewById(R.id.fl_num4);
        mViewBgNum1 = (FitSizeView) mView.findViewById(R.id.view_bg_num1);
        mViewBgNum2 = (FitSizeView) mView.findViewById(R.id.view_bg_num2);
        mViewBgNum3 = (FitSizeView) mView.findViewById(R.id.view_bg_num3);
        mViewBgNum4 = (FitSizeView) mView.findViewById(R.id.view_bg_num4);
        mTextNumFenZi1 = (TextView) mView.findViewById(R.id.tv_fenzi1);
        mTextNumFenZi2 = (TextView) mView.findViewById(R.id.tv_fenzi2);
        mTextNumFenZi3 = (TextView) mView.findViewById(R.id.tv_fenzi3);
        mTextNumFenZi4 = (TextView) mView.findViewById(R.id.tv_fenzi4);
        mTextNumFenMu1 = (TextView) mView.findViewById(R.id.tv_fenmu1);
        mTextNumFenMu2 = (TextView) mView.findViewById(R.id.tv_fenmu2);
        mTextNumFenMu3 = (TextView) mView.findViewById(R.id.tv_fenmu3);
        mTextNumFenMu4 = (TextView) mView.findViewById(R.id.tv_fenmu4);
        mLinearFenShu1 = (LinearLayout) mView.findViewById(R.id.ll_fenshu1);
        mLinearFenShu2 = (LinearLayout) mView.findViewById(R.id.ll_fenshu2);
        mLinearFenShu3 = (LinearLayout) mView.findViewById(R.id.ll_fenshu3);
        mLinearFenShu4 = (LinearLayout) mView.findViewById(R.id.ll_fenshu4);
        // Both sizes are scaled by ScreenUtils from design values, so the slide distance and the
        // text size ranges follow the screen.
        mIntNumJianju = ScreenUtils.getFitScreenSizeDp2Px(mContext, 20.0F);
        mIntNumSize = ScreenUtils.getFitScreenSizeDp2Px(mContext, 120.0F);
        // Older versions skip the auto-size setup. The ranges multiply before dividing in int
        // math: with mIntNumSize at 360 px, whole numbers range from 90 to 180 px and fraction
        // parts from 90 to 150 px in 2 px steps. Multiplying first keeps small sizes from
        // truncating: 100 * 30 / 120 is 25, while 100 / 120 * 30 would be 0.
        if (Build.VERSION.SDK_INT >= 26) {//26 8.0
            mTextNumOne.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumOne.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 60 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumTwo.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumTwo.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 60 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumThree.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumThree.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 60 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFour.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFour.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 60 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi1.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi2.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi2.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi3.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi3.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi4.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi4.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu1.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu2.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu2.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu3.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu3.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu4.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu4.setAutoSizeTextTypeUniformWithConfiguration(mIntNumSize * 30 / 120, mIntNumSize * 50 / 120, 2, TypedValue.COMPLEX_UNIT_PX);
        }
        // Slot taps go through the shared listener, and clickNum then decides from the selection
        // and operator state what each tap means.
        mFrameNum1.setOnClickListener(mClickListener);
        mFrameNum2.setOnClickListener(mClickListener);
        mFrameNum3.setOnClickListener(mClickListener);
        mFrameNum4.setOnClickListener(mClickListener);
        mImageJiaHao = (ImageView) mView.findViewById(R.id.iv_jiahao);
        mImageJianHao = (ImageView) mView.findViewById(R.id.iv_jianhao);
        mImageChengHao = (ImageView) mView.findViewById(R.id.iv_chenghao);
        mImageChuHao = (ImageView) mView.findViewById(R.id.iv_chuhao);
        mImageJiaHao.setOnClickListener(mClickListener);
        mImageJianHao.setOnClickListener(mClickListener);
        mImageChengHao.setOnClickListener(mClickListener);
        mImageChuHao.setOnClickListener(mClickListener);
        // The initial state shows the game page and hides the pass page, as setLevelData does for
        // each new level; the next button stays unclickable while its page is hidden.
        mLinearContentPage = (LinearLayout) mView.findViewById(R.id.ll_content_page);
        mLinearPassLevelPage = (LinearLayout) mView.findViewById(R.id.ll_pass_level_page);
        mFramePassLevel24Num = (FrameLayout) mView.findViewById(R.id.fl_passlevel_num);
        mFramePassLevelNextBtn = (FrameLayout) mView.findViewById(R.id.fl_passlevel_next_btn);
        mFramePassLevelNextBtn.setOnClickListener(mClickListener);
        mLinearContentPage.setVisibility(VISIBLE);
        mLinearContentPage.setClickable(true);
        mLinearPassLevelPage.setVisibility(INVISIBLE);
        mFramePassLevelNextBtn.setClickable(false);
        mListCheXiaoBean = new ArrayList<>();
        // The tree was inflated with a null parent, so it is attached here with match-parent
        // params to fill this layout.
        addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Resets every slot, operator and record for a fresh level, and is the only path that turns
     * mBooleanGameCanClick back on after a pass. A null bean is ignored and the current round
     * stays as it is.
     */
    public void setLevelData(LevelBean24Dian mLevelBean) {
        if (mLevelBean == null) {
            return;
        }
        // Blocks input while the reset runs; input is reopened at the end of this method.
        this.mBooleanGameCanClick = false;
        this.mLevelBean24Dian = mLevelBean;
        this.mLinearContentPage.setVisibility(VISIBLE);
        this.mLinearContentPage.setClickable(true);
        this.mLinearPassLevelPage.setVisibility(INVISIBLE);
        this.mFramePassLevelNextBtn.setClickable(false);

        this.mTextNumOne.setVisibility(VISIBLE);
        this.mTextNumTwo.setVisibility(VISIBLE);
        this.mTextNumThree.setVisibility(VISIBLE);
        this.mTextNumFour.setVisibility(VISIBLE);
        this.mLinearFenShu1.setVisibility(INVISIBLE);
        this.mLinearFenShu2.setVisibility(INVISIBLE);
        this.mLinearFenShu3.setVisibility(INVISIBLE);
        this.mLinearFenShu4.setVisibility(INVISIBLE);
        // Drops the recorded merges so that cheXiao cannot reverse into the previous level.
        this.mListCheXiaoBean.clear();
        // A raw list; each value is shown by string concatenation and later parsed by
        // Integer.parseInt, so it must print as an integer. With fewer than four numbers the slots
        // keep their previous text.
        List mListNum = this.mLevelBean24Dian.getNums();
        if(mListNum!=null && mListNum.size() >= 4) {
            // Concatenating with "" gives the value's decimal text, for example 8 becomes "8".
            this.mTextNumOne.setText("" + mListNum.get(0));
            this.mTextNumTwo.setText("" + mListNum.get(1));
            this.mTextNumThree.setText("" + mListNum.get(2));
            this.mTextNumFour.setText("" + mListNum.get(3));
        }
        List<String> mListTishi=this.mLevelBean24Dian.getTips();
        if(mListTishi!=null && mListTishi.size()>0){
            mStringTishi=mListTishi.get(0);
        }
        // Nothing is selected and no operator is active, so the first number tap only selects.
        mFrameSelectNum = null;
        mViewSelectBg = null;
        mCurrentFuHao = FUHAO_TYPE_NULL;

        this.mFrameNum1.setClickable(true);
        this.mFrameNum2.setClickable(true);
        this.mFrameNum3.setClickable(true);
        this.mFrameNum4.setClickable(true);
        // Clears what merges leave behind: a retired slot keeps its translation and zero alpha and
        // is invisible and unclickable. All four properties must be reset before the new numbers
        // can be used.
        this.mFrameNum1.setZ(0);
        this.mFrameNum2.setZ(0);
        this.mFrameNum3.setZ(0);
        this.mFrameNum4.setZ(0);
        this.mFrameNum1.setTranslationX(0);
        this.mFrameNum1.setTranslationY(0);
        this.mFrameNum2.setTranslationX(0);
        this.mFrameNum2.setTranslationY(0);
        this.mFrameNum3.setTranslationX(0);
        this.mFrameNum3.setTranslationY(0);
        this.mFrameNum4.setTranslationX(0);
        this.mFrameNum4.setTranslationY(0);
        this.mFrameNum1.setAlpha(1f);
        this.mFrameNum2.setAlpha(1f);
        this.mFrameNum3.setAlpha(1f);
        this.mFrameNum4.setAlpha(1f);
        this.mFrameNum1.setVisibility(VISIBLE);
        this.mFrameNum2.setVisibility(VISIBLE);
        this.mFrameNum3.setVisibility(VISIBLE);
        this.mFrameNum4.setVisibility(VISIBLE);

        // Restores idle colours and sets all four operator images to their off state.
        this.mViewBgNum1.setBackgroundColor(color_bg_normal);
        this.mViewBgNum2.setBackgroundColor(color_bg_normal);
        this.mViewBgNum3.setBackgroundColor(color_bg_normal);
        this.mViewBgNum4.setBackgroundColor(color_bg_normal);
        this.mImageJiaHao.setImageResource(R.mipmap.tz_24d_btn_jiaoff);
        this.mImageJianHao.setImageResource(R.mipmap.tz_24d_btn_joff);
        this.mImageChengHao.setImageResource(R.mipmap.tz_24d_btn_chenoff);
        this.mImageChuHao.setImageResource(R.mipmap.tz_24d_btn_chuoff);
        this.mBooleanGameCanClick = true;

    }

    /**
     * Maps the clicked view id to a slot index from 1 to 4, an operator code, or the next-level
     * callback; any other id is ignored.
     */
    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_num1) {
            clickNum(1);
        } else if (id == R.id.fl_num2) {
            clickNum(2);
        } else if (id == R.id.fl_num3) {
            clickNum(3);
        } else if (id == R.id.fl_num4) {
            clickNum(4);
        } else if (id == R.id.iv_jiahao) {
            clickFuHao(FUHAO_TYPE_JIAHAO);
        } else if (id == R.id.iv_jianhao) {
            clickFuHao(FUHAO_TYPE_JIANHAO);
        } else if (id == R.id.iv_chenghao) {
            clickFuHao(FUHAO_TYPE_CHENGHAO);
        } else if (id == R.id.iv_chuhao) {
            clickFuHao(FUHAO_TYPE_CHUHAO);
        } else if (id == R.id.fl_passlevel_next_btn) {
            if(iOn24DianListener!=null){
                iOn24DianListener.onNextLevel();
            }
        }
    }

    /**
     * Handles a tap on slot numType (1 to 4) in two modes. With no operator chosen it only moves
     * the selection. With an operator it evaluates "selected op tapped" through fractionOper,
     * records the pair, and slides the selected slot onto the tapped one while fading it out. On
     * animation end it hides the selected slot, writes the result into the tapped slot and makes
     * that slot the new selection.
     */
    private void clickNum(final int numType) {
        FrameLayout mFrameClick = null;
        FitSizeView mViewBgClick = null;
        if (numType == 1) {
            mFrameClick = mFrameNum1;
            mViewBgClick = mViewBgNum1;
        } else if (numType == 2) {
            mFrameClick = mFrameNum2;
            mViewBgClick = mViewBgNum2;
        } else if (numType == 3) {
            mFrameClick = mFrameNum3;
            mViewBgClick = mViewBgNum3;
        } else if (numType == 4) {
            mFrameClick = mFrameNum4;
            mViewBgClick = mViewBgNum4;
        }
        // Tapping the already selected slot, or an index outside 1 to 4, does nothing. This also
        // ensures the slide below has a nonzero length, which the alpha division needs.
        if (mFrameClick == null || mFrameSelectNum == mFrameClick || mViewBgClick == null || mViewSelectBg == mViewBgClick) {
            return;
        }
        // Checked after the identity test, so a repeated tap on the selected slot returns before
        // the flag is touched.
        if (!mBooleanGameCanClick) {
            return;
        }
        mBooleanGameCanClick = false;
        // Selection-only mode: un-highlights the previous selection, highlights the tapped slot
        // and raises it to Z 50 so it draws above idle slots at Z 0.
        if (mCurrentFuHao == FUHAO_TYPE_NULL) {
            if (mFrameSelectNum != null && mViewSelectBg != null) {
                mViewSelectBg.setBackgroundColor(color_bg_normal);
                mFrameSelectNum.setZ(0);
            }
            mFrameSelectNum = mFrameClick;
            mViewSelectBg = mViewBgClick;
            mViewSelectBg.setBackgroundColor(color_bg_selected);
            mFrameSelectNum.setZ(50);
            mBooleanGameCanClick = true;
            return;
        }
        // An operator is chosen but no slot is selected: shows a toast and reopens input.
        if (mFrameSelectNum == null || mViewSelectBg == null) {
            ToastUtils.showShortToast("请先选中一个数字");
            mBooleanGameCanClick = true;
            return;
        }
        TextView mTextLeft = null;
        TextView mTextRight = null;
        TextView mTextLeftFenZi = null;
        TextView mTextLeftFenMu = null;
        TextView mTextRightFenZi = null;
        TextView mTextRightFenMu = null;
        LinearLayout mLlLeftFenShu=null;
        LinearLayout mLlRightFenShu=null;

        // leftNumId is the selected slot's index from 1 to 4. It is stored in the record and sets
        // the slide distance; the right side's index is numType.
        int leftNumId=1;
        if (mFrameSelectNum == mFrameNum1) {
            mTextLeft = mTextNumOne;
            mTextLeftFenZi = mTextNumFenZi1;
            mTextLeftFenMu = mTextNumFenMu1;
            mLlLeftFenShu=mLinearFenShu1;
            leftNumId=1;
        } else if (mFrameSelectNum == mFrameNum2) {
            mTextLeft = mTextNumTwo;
            mTextLeftFenZi = mTextNumFenZi2;
            mTextLeftFenMu = mTextNumFenMu2;
            mLlLeftFenShu=mLinearFenShu2;
            leftNumId=2;
        } else if (mFrameSelectNum == mFrameNum3) {
            mTextLeft = mTextNumThree;
            mTextLeftFenZi = mTextNumFenZi3;
            mTextLeftFenMu = mTextNumFenMu3;
            mLlLeftFenShu=mLinearFenShu3;
            leftNumId=3;
        } else if (mFrameSelectNum == mFrameNum4) {
            mTextLeft = mTextNumFour;
            mTextLeftFenZi = mTextNumFenZi4;
            mTextLeftFenMu = mTextNumFenMu4;
            mLlLeftFenShu=mLinearFenShu4;
            leftNumId=4;
        }
        if (mFrameClick == mFrameNum1) {
            mTextRight = mTextNumOne;
            mTextRightFenZi = mTextNumFenZi1;
            mTextRightFenMu = mTextNumFenMu1;
            mLlRightFenShu=mLinearFenShu1;
        } else if (mFrameClick == mFrameNum2) {
            mTextRight = mTextNumTwo;
            mTextRightFenZi = mTextNumFenZi2;
            mTextRightFenMu = mTextNumFenMu2;
            mLlRightFenShu=mLinearFenShu2;
        } else if (mFrameClick == mFrameNum3) {
            mTextRight = mTextNumThree;
            mTextRightFenZi = mTextNumFenZi3;
            mTextRightFenMu = mTextNumFenMu3;
            mLlRightFenShu=mLinearFenShu3;
        } else if (mFrameClick == mFrameNum4) {
            mTextRight = mTextNumFour;
            mTextRightFenZi = mTextNumFenZi4;
            mTextRightFenMu = mTextNumFenMu4;
            mLlRightFenShu=mLinearFenShu4;
        }

        // Reads the whole-number views even for fraction slots, because those views also keep the
        // full "a/b" string. For example, "3/4" with "+" and "1" builds "3/4 + 1", which
        // fractionOper splits on whitespace.
        String mStringNumLeft = mTextLeft.getText().toString();
        String mStringNumRight = mTextRight.getText().toString();
        // If no operator matches, the token stays empty and the expression becomes "a  b".
        // Splitting that yields an empty operator, no branch of fractionOper matches it, and the
        // result is "".
        String fuHaoStr = "";
        switch (mCurrentFuHao) {
            case FUHAO_TYPE_JIAHAO:
                fuHaoStr = "+";
                break;
            case FUHAO_TYPE_JIANHAO:
                fuHaoStr = "-";
                break;
            case FUHAO_TYPE_CHENGHAO:
                fuHaoStr = "*";
                break;
            case FUHAO_TYPE_CHUHAO:
                fuHaoStr = "\\";
                break;
        }
        String expression = mStringNumLeft + " " + fuHaoStr + " " + mStringNumRight;

        // An empty result, from a zero divisor or an unmatched operator, aborts the merge with a
        // toast before anything is recorded or moved.
        String mResult = fractionOper(expression);
        if (TextUtils.isEmpty(mResult)) {
            ToastUtils.showShortToast("运算式不合法！");
            mBooleanGameCanClick = true;
            return;
        }

        // Final copies for the listeners below; the tapped slot becomes the selection only in
        // onAnimationEnd.
        final FrameLayout mFrameClickFinal = mFrameClick;
        final FitSizeView mViewBgClickFinal = mViewBgClick;

        final TextView mTextRightFinal = mTextRight;
        final String mResultFinal = mResult;
        final TextView mTextRightTextFenziFinal = mTextRightFenZi;
        final TextView mTextRightTextFenmuFinal = mTextRightFenMu;
        final LinearLayout mLlRightFenShu1=mLlRightFenShu;

        // Z 100 keeps the tapped slot drawn above the selected slot (Z 50) while the selected slot
        // slides over it.
        mFrameClickFinal.setZ(100);
        // Saves both operands as they were shown before the merge, in "a/b" form when the fraction
        // layout is visible, together with their slot indices. cheXiao restores exactly these
        // strings.
        final CheXiaoBean mCheXiaoBean = new CheXiaoBean();
        if(mLlLeftFenShu.getVisibility()==VISIBLE) {
            mCheXiaoBean.setLeftNum(mTextLeftFenZi.getText().toString() + "/" + mTextLeftFenMu.getText().toString());
        }else{
            mCheXiaoBean.setLeftNum(mTextLeft.getText().toString());
        }
        mCheXiaoBean.setLeftNumId(leftNumId);
        if(mLlRightFenShu.getVisibility()==VISIBLE) {
            mCheXiaoBean.setRightNum(mTextRightFenZi.getText().toString() + "/" + mTextRightFenMu.getText().toString());
        }else{
            mCheXiaoBean.setRightNum(mTextRight.getText().toString());
        }
        mCheXiaoBean.setRightNumId(numType);
        mListCheXiaoBean.add(mCheXiaoBean);
        // The path is purely horizontal, (numType - leftNumId) spacings of mIntNumSize +
        // mIntNumJianju long. From slot 1 to slot 3 that is 2 spacings to the right; a negative
        // count moves the slot left. The path length is that distance without its sign.
        int mIntJianJu = mIntNumSize + mIntNumJianju;
        Path path = new Path();
        PathMeasure mPathMeasure;
        float mCurrentPosition[] = new float[2];
        path.moveTo(0, 0);
        path.lineTo((numType - 1 - (leftNumId-1))*mIntJianJu, 0*mIntJianJu);
        mPathMeasure = new PathMeasure(path, false);
        float maxLength=mPathMeasure.getLength();
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxLength);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        // Moves the selected slot along the path and fades it, with alpha going from 1 at the
        // start to 0 at the full length. mFrameSelectNum still points at the selected slot here,
        // because it is swapped only at the end.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if(mPathMeasure!=null && mFrameSelectNum!=null) {
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);
                    mFrameSelectNum.setTranslationX(mCurrentPosition[0]);
                    mFrameSelectNum.setTranslationY(mCurrentPosition[1]);
                }
                float alpha=(value/maxLength);
                mFrameSelectNum.setAlpha(1-alpha);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Retires the selected slot. It keeps its translation and alpha 0 but becomes hidden
            // and unclickable, which is the state cheXiao animates back from.
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画效果播放完后执行逻辑
                mViewSelectBg.setBackgroundColor(color_bg_normal);
                mFrameSelectNum.setZ(0);
                mFrameSelectNum.setVisibility(INVISIBLE);
                mFrameSelectNum.setClickable(false);

                // The tapped slot now holds the result and becomes the selection.
                mFrameSelectNum = mFrameClickFinal;
                mViewSelectBg = mViewBgClickFinal;
                // A result containing "/" is shown in the numerator and denominator views. The
                // hidden whole-number view also receives the full string so later merges can read
                // it; for example, "5/6" shows 5 over 6.
                if (mResultFinal.contains("/")) {
                    mTextRightFinal.setVisibility(INVISIBLE);
                    mLlRightFenShu1.setVisibility(VISIBLE);
                    String[] mArrayStrings = mResultFinal.split("/");
                    // A string such as "5/6" splits into "5" and "6"; a leading "-" stays on the
                    // numerator part.
                    if (mArrayStrings != null && mArrayStrings.length > 1) {
                        mTextRightTextFenziFinal.setText(mArrayStrings[0]);
                        mTextRightTextFenmuFinal.setText(mArrayStrings[1]);
                    }
                    mTextRightFinal.setText(mResultFinal);
                } else {
                    mLlRightFenShu1.setVisibility(INVISIBLE);
                    mTextRightFinal.setVisibility(VISIBLE);
                    mTextRightFinal.setText(mResultFinal);
                }
                mViewSelectBg.setBackgroundColor(color_bg_selected);
                mFrameSelectNum.setZ(50);
                // Each merge leaves no operator chosen, so the next slot tap only moves the
                // selection unless an operator is picked again.
                mImageJiaHao.setImageResource(R.mipmap.tz_24d_btn_jiaoff);
                mImageJianHao.setImageResource(R.mipmap.tz_24d_btn_joff);
                mImageChengHao.setImageResource(R.mipmap.tz_24d_btn_chenoff);
                mImageChuHao.setImageResource(R.mipmap.tz_24d_btn_chuoff);
                mCurrentFuHao = FUHAO_TYPE_NULL;

                // Counts the slots still visible. Each merge hides one, so after three merges from
                // four numbers only one remains and the round is judged.
                int mIntClickableNum=0;
                if(mFrameNum1.getVisibility()==VISIBLE){
                    mIntClickableNum++;
                }
                if(mFrameNum2.getVisibility()==VISIBLE){
                    mIntClickableNum++;
                }
                if(mFrameNum3.getVisibility()==VISIBLE){
                    mIntClickableNum++;
                }
                if(mFrameNum4.getVisibility()==VISIBLE){
                    mIntClickableNum++;
                }
                // With one slot left, its text must equal "24" exactly; both branches test the new
                // selection, whose text view is mTextRightFinal. A pass runs passlevel, reports
                // success and plays the right-answer sound, and leaves input blocked. A miss sets
                // the error colour, reports the error and reopens input, so cheXiao can step back.
                if(mIntClickableNum==1){
                    if(mFrameSelectNum==mFrameNum1){
                        if("24".equals(mTextNumOne.getText().toString())){
                            passlevel();

                            if(iOn24DianListener!=null){
                                iOn24DianListener.onSuccess();
                            }

                            SoundPoolUtil.getInstance().palyVoice(getContext(),R.raw.answer_right);
                        }else{
                            mViewSelectBg.setBackgroundColor(color_bg_error);
                            if(iOn24DianListener!=null){
                                iOn24DianListener.onError();
                            }
                            mBooleanGameCanClick = true;
                            SoundPoolUtil.getInstance().palyVoice(getContext(),R.raw.answer_error);
                        }
                    }else{
                        if("24".equals(mTextRightFinal.getText().toString())){
                            passlevel();

                            if(iOn24DianListener!=null){
                                iOn24DianListener.onSuccess();
                            }

                            SoundPoolUtil.getInstance().palyVoice(getContext(),R.raw.answer_right);
                        }else{
                            mViewSelectBg.setBackgroundColor(color_bg_error);
                            if(iOn24DianListener!=null){
                                iOn24DianListener.onError();
                            }
                            mBooleanGameCanClick = true;
                            SoundPoolUtil.getInstance().palyVoice(getContext(),R.raw.answer_error);
                        }
                    }
                }else{
                    mBooleanGameCanClick = true;
                    SoundPoolUtil.getInstance().palyVoice(getContext(),R.raw.tz_24_hecheng);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Flies the last slot from its place to mFramePassLevel24Num, then swaps the game page for the
     * pass page. Clearing the records first keeps cheXiao from reversing a finished round.
     */
    private void passlevel(){
        if(mFrameSelectNum==null){
            return;
        }
        this.mListCheXiaoBean.clear();
        // The difference of the two window positions is used directly as the end point, because
        // the last slot's translation is 0 when this starts. For example, a target at (500, 200)
        // and a slot at (300, 900) give a move of (200, -700).
        int mIntTargetCoord[]=new int[2];
        int mIntSlotCoord[]=new int[2];
        this.mFramePassLevel24Num.getLocationInWindow(mIntTargetCoord);
        this.mFrameSelectNum.getLocationInWindow(mIntSlotCoord);
        int mIntTranslationX=mIntTargetCoord[0]-mIntSlotCoord[0];
        int mIntTranslationY=mIntTargetCoord[1]-mIntSlotCoord[1];

        Path path = new Path();
        PathMeasure mPathMeasure;
        float mCurrentPosition[] = new float[2];
        path.moveTo(0, 0);
        path.lineTo(mIntTranslationX, mIntTranslationY);
        mPathMeasure = new PathMeasure(path, false);

        // Uses the same accelerated 300 ms move as a merge but without fading, so the number stays
        // visible as it reaches its target.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if(mPathMeasure!=null && mFrameSelectNum!=null) {
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);
                    mFrameSelectNum.setTranslationX(mCurrentPosition[0]);
                    mFrameSelectNum.setTranslationY(mCurrentPosition[1]);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The pass page and its button become active only after the flight ends, and at the
            // same point the game page stops taking clicks.
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画效果播放完后执行逻辑
                mLinearPassLevelPage.setVisibility(VISIBLE);
                mFramePassLevelNextBtn.setClickable(true);

                mLinearContentPage.setVisibility(INVISIBLE);
                mLinearContentPage.setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Toggles the operator: picking the active one turns it off, and picking another turns off the
     * old image and turns on the new one. A number must be selected first. The selection check
     * runs before the input check, so the toast can appear even while input is blocked.
     */
    private void clickFuHao(int fuHaoType) {
        if (mFrameSelectNum == null || mViewSelectBg == null) {
            ToastUtils.showShortToast("请先选中一个数字");
            return;
        }
        if (!mBooleanGameCanClick) {
            return;
        }
        mBooleanGameCanClick = false;
        // The same operator was picked again, so its image is switched off and no operator remains
        // chosen.
        if (mCurrentFuHao == fuHaoType) {
            switch (fuHaoType) {
                case FUHAO_TYPE_JIAHAO:
                    mImageJiaHao.setImageResource(R.mipmap.tz_24d_btn_jiaoff);
                    break;
                case FUHAO_TYPE_JIANHAO:
                    mImageJianHao.setImageResource(R.mipmap.tz_24d_btn_joff);
                    break;
                case FUHAO_TYPE_CHENGHAO:
                    mImageChengHao.setImageResource(R.mipmap.tz_24d_btn_chenoff);
                    break;
                case FUHAO_TYPE_CHUHAO:
                    mImageChuHao.setImageResource(R.mipmap.tz_24d_btn_chuoff);
                    break;
            }
            mCurrentFuHao = FUHAO_TYPE_NULL;
            mBooleanGameCanClick = true;
            return;
        }

        // Switches off the previous operator's image, if there is one, before switching on the new
        // one, so at most one image is on.
        switch (mCurrentFuHao) {
            case FUHAO_TYPE_JIAHAO:
                mImageJiaHao.setImageResource(R.mipmap.tz_24d_btn_jiaoff);
                break;
            case FUHAO_TYPE_JIANHAO:
                mImageJianHao.setImageResource(R.mipmap.tz_24d_btn_joff);
                break;
            case FUHAO_TYPE_CHENGHAO:
                mImageChengHao.setImageResource(R.mipmap.tz_24d_btn_chenoff);
                break;
            case FUHAO_TYPE_CHUHAO:
                mImageChuHao.setImageResource(R.mipmap.tz_24d_btn_chuoff);
                break;
        }
        mCurrentFuHao = fuHaoType;
        switch (mCurrentFuHao) {
            case FUHAO_TYPE_JIAHAO:
                mImageJiaHao.setImageResource(R.mipmap.tz_24d_btn_jiaon);
                break;
            case FUHAO_TYPE_JIANHAO:
                mImageJianHao.setImageResource(R.mipmap.tz_24d_btn_jon);
                break;
            case FUHAO_TYPE_CHENGHAO:
                mImageChengHao.setImageResource(R.mipmap.tz_24d_btn_chenon);
                break;
            case FUHAO_TYPE_CHUHAO:
                mImageChuHao.setImageResource(R.mipmap.tz_24d_btn_chuon);
                break;
        }
        mBooleanGameCanClick = true;
    }

    /**
     * Reverses the latest merge in mListCheXiaoBean. Both slots get back their recorded values,
     * and the retired left slot reappears, slides from its stored translation to its home position
     * while fading in, and becomes the selection again. Does nothing while input is blocked or
     * when no merge is recorded.
     */
    public void cheXiao(){
        if (!mBooleanGameCanClick) {
            return;
        }
        if(mListCheXiaoBean==null || mListCheXiaoBean.size()<=0){
            return;
        }
        mBooleanGameCanClick=false;

        // The entry is only read here and is removed in onAnimationEnd, so an early return below
        // keeps it in the list.
        CheXiaoBean mCheXiaoBean=mListCheXiaoBean.get(mListCheXiaoBean.size()-1);
        String mStringLeftNum=mCheXiaoBean.getLeftNum();
        int mintLeftId=mCheXiaoBean.getLeftNumId();
        String mStringRightNum=mCheXiaoBean.getRightNum();
        int mintRightId=mCheXiaoBean.getRightNumId();

        TextView mTextLeft = null;
        TextView mTextRight = null;
        TextView mTextLeftFenZi = null;
        TextView mTextLeftFenMu = null;
        TextView mTextRightFenZi = null;
        TextView mTextRightFenMu = null;
        LinearLayout mLlLeftFenShu=null;
        LinearLayout mLlRightFenShu=null;

        FrameLayout mFrameLeftClick = null;
        FrameLayout mFrameRightClick = null;
        FitSizeView mViewBgLeftClick=null;
        FitSizeView mViewBgRightClick=null;

        // The ids are slot indices from 1 to 4 written by clickNum. Any other value leaves the
        // views null and is caught by the check below.
        switch (mintLeftId){
            case 1:
                mTextLeft = mTextNumOne;
                mTextLeftFenZi = mTextNumFenZi1;
                mTextLeftFenMu = mTextNumFenMu1;
                mLlLeftFenShu=mLinearFenShu1;
                mFrameLeftClick=mFrameNum1;
                mViewBgLeftClick=mViewBgNum1;
                break;
            case 2:
                mTextLeft = mTextNumTwo;
                mTextLeftFenZi = mTextNumFenZi2;
                mTextLeftFenMu = mTextNumFenMu2;
                mLlLeftFenShu=mLinearFenShu2;
                mFrameLeftClick=mFrameNum2;
                mViewBgLeftClick=mViewBgNum2;
                break;
            case 3:
                mTextLeft = mTextNumThree;
                mTextLeftFenZi = mTextNumFenZi3;
                mTextLeftFenMu = mTextNumFenMu3;
                mLlLeftFenShu=mLinearFenShu3;
                mFrameLeftClick=mFrameNum3;
                mViewBgLeftClick=mViewBgNum3;
                break;
            case 4:
                mTextLeft = mTextNumFour;
                mTextLeftFenZi = mTextNumFenZi4;
                mTextLeftFenMu = mTextNumFenMu4;
                mLlLeftFenShu=mLinearFenShu4;
                mFrameLeftClick=mFrameNum4;
                mViewBgLeftClick=mViewBgNum4;
                break;
        }
        switch (mintRightId){
            case 1:
                mTextRight = mTextNumOne;
                mTextRightFenZi = mTextNumFenZi1;
                mTextRightFenMu = mTextNumFenMu1;
                mLlRightFenShu=mLinearFenShu1;
                mFrameRightClick=mFrameNum1;
                mViewBgRightClick=mViewBgNum1;
                break;
            case 2:
                mTextRight = mTextNumTwo;
                mTextRightFenZi = mTextNumFenZi2;
                mTextRightFenMu = mTextNumFenMu2;
                mLlRightFenShu=mLinearFenShu2;
                mFrameRightClick=mFrameNum2;
                mViewBgRightClick=mViewBgNum2;
                break;
            case 3:
                mTextRight = mTextNumThree;
                mTextRightFenZi = mTextNumFenZi3;
                mTextRightFenMu = mTextNumFenMu3;
                mLlRightFenShu=mLinearFenShu3;
                mFrameRightClick=mFrameNum3;
                mViewBgRightClick=mViewBgNum3;
                break;
            case 4:
                mTextRight = mTextNumFour;
                mTextRightFenZi = mTextNumFenZi4;
                mTextRightFenMu = mTextNumFenMu4;
                mLlRightFenShu=mLinearFenShu4;
                mFrameRightClick=mFrameNum4;
                mViewBgRightClick=mViewBgNum4;
                break;
        }
        // A record that names no slot or holds an empty value is skipped, and input is reopened.
        if(mFrameLeftClick==null ||mFrameRightClick==null||
                TextUtils.isEmpty(mStringLeftNum)||TextUtils.isEmpty(mStringRightNum)||
                mViewBgLeftClick==null||mViewBgRightClick==null
                ){
            mBooleanGameCanClick = true;
            return;
        }
        // If the current selection is a slot other than the one being restored on the right, its
        // highlight and Z are reset; the left slot becomes the selection at the end.
        if(mFrameSelectNum!=null && mFrameSelectNum!=mFrameRightClick) {
            if (mViewSelectBg != null) {
                mViewSelectBg.setBackgroundColor(color_bg_normal);
                mFrameSelectNum.setZ(0);
            }
        }
        // Any half-chosen operator is dropped, since the restored selection starts fresh.
        mImageJiaHao.setImageResource(R.mipmap.tz_24d_btn_jiaoff);
        mImageJianHao.setImageResource(R.mipmap.tz_24d_btn_joff);
        mImageChengHao.setImageResource(R.mipmap.tz_24d_btn_chenoff);
        mImageChuHao.setImageResource(R.mipmap.tz_24d_btn_chuoff);
        mCurrentFuHao = FUHAO_TYPE_NULL;
        // Restores each value the way clickNum shows a result. An "a/b" string goes to the
        // fraction views and also into the hidden whole-number view; a plain value goes to the
        // whole-number view.
        if(mStringRightNum.contains("/")){
            mTextRight.setVisibility(INVISIBLE);
            mLlRightFenShu.setVisibility(VISIBLE);
            String[] mArrayStrings = mStringRightNum.split("/");
            if (mArrayStrings != null && mArrayStrings.length > 1) {
                mTextRightFenZi.setText(mArrayStrings[0]);
                mTextRightFenMu.setText(mArrayStrings[1]);
            }
            mTextRight.setText(mStringRightNum);
        }else{
            mLlRightFenShu.setVisibility(INVISIBLE);
            mTextRight.setVisibility(VISIBLE);
            mTextRight.setText(mStringRightNum);
        }
        if(mStringLeftNum.contains("/")){
            mTextLeft.setVisibility(INVISIBLE);
            mLlLeftFenShu.setVisibility(VISIBLE);
            String[] mArrayStrings = mStringLeftNum.split("/");
            if (mArrayStrings != null && mArrayStrings.length > 1) {
                mTextLeftFenZi.setText(mArrayStrings[0]);
                mTextLeftFenMu.setText(mArrayStrings[1]);
            }
            mTextLeft.setText(mStringLeftNum);
        }else{
            mLlLeftFenShu.setVisibility(INVISIBLE);
            mTextLeft.setVisibility(VISIBLE);
            mTextLeft.setText(mStringLeftNum);
        }
        // The right slot loses any error or selected colour and draws on top. The left slot is
        // highlighted and made visible while still at alpha 0 from its retirement.
        mViewBgRightClick.setBackgroundColor(color_bg_normal);
        mFrameRightClick.setZ(100);
        mFrameRightClick.setVisibility(VISIBLE);

        mViewBgLeftClick.setBackgroundColor(color_bg_selected);
        mFrameLeftClick.setZ(50);
        mFrameLeftClick.setVisibility(VISIBLE);

        Path path = new Path();
        PathMeasure mPathMeasure;
        float mCurrentPosition[] = new float[2];

        // The path runs from the left slot's stored translation back to (0, 0), reversing the
        // slide clickNum made, and alpha rises with distance from 0 to 1.
        path.moveTo(mFrameLeftClick.getTranslationX(), mFrameLeftClick.getTranslationY());
        path.lineTo(0, 0);
        mPathMeasure = new PathMeasure(path, false);

        final FitSizeView mViewBgLeftClickFinal=mViewBgLeftClick;
        final FrameLayout mFrameLeftClickFinal=mFrameLeftClick;
        final FrameLayout mFrameRightClickFinal=mFrameRightClick;
        final CheXiaoBean cheXiaoBean=mCheXiaoBean;
        float maxLength=mPathMeasure.getLength();
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxLength);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if(mPathMeasure!=null&&mFrameLeftClickFinal!=null) {
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);
                    mFrameLeftClickFinal.setTranslationX(mCurrentPosition[0]);
                    mFrameLeftClickFinal.setTranslationY(mCurrentPosition[1]);
                }
                float alpha=(value/maxLength);
                mFrameLeftClickFinal.setAlpha(alpha);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Both slots become clickable again and the left one becomes the selection; only then
            // is the record removed by identity and input reopened.
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画效果播放完后执行逻辑
                mFrameRightClickFinal.setZ(0);
                mFrameRightClickFinal.setClickable(true);

                mFrameLeftClickFinal.setZ(50);
                mFrameLeftClickFinal.setClickable(true);

                mFrameSelectNum=mFrameLeftClickFinal;
                mViewSelectBg=mViewBgLeftClickFinal;

                mListCheXiaoBean.remove(cheXiaoBean);
                mBooleanGameCanClick = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Reloads the current level from its bean through setLevelData, which restores the starting
     * numbers and clears all merges. It is ignored while input is blocked or before any level has
     * been set.
     */
    public void replay() {
        if (!mBooleanGameCanClick) {
            return;
        }
        if(mLevelBean24Dian!=null){
           setLevelData(mLevelBean24Dian);
        }
    }
    /**
     * 将带有分数分数运算式计算，最终得到实际值
     *
     * @param expression 如(1/2 - 2/3)
     */
    private static String fractionOper(String expression) {
        // Evaluates "left op right", where each operand is an int or "n/d" and op is "+", "-", "*"
        // or a backslash for division. It returns an integer string, a reduced "n/d" string, "0",
        // or "" for a zero divisor or an unknown operator. The tokens must be separated by single
        // whitespace characters, and each part must parse with Integer.parseInt.
        String mResult="";

        // Splits on any single whitespace character, so "3/4 + 1" gives ["3/4", "+", "1"].
        String[] fractionArray = expression.split("\\s");
        String numberLeft = fractionArray[0];
        String numberRight = fractionArray[2];
        String operator = fractionArray[1];
        int[] numbers = {0, 0};
        int[] denominators = {0, 0};

        // An operand without "/" gets denominator 1, so "7" is read as 7/1.
        String[] splittedLeft = numberLeft.split("/");
        numbers[0] = Integer.parseInt(splittedLeft[0]);
        if(splittedLeft.length>1) {
            denominators[0] = Integer.parseInt(splittedLeft[1]);
        }else{
            denominators[0]=1;
        }

        String[] splittedRight = numberRight.split("/");
        numbers[1] = Integer.parseInt(splittedRight[0]);
        if(splittedRight.length>1) {
            denominators[1] = Integer.parseInt(splittedRight[1]);
        }else{
            denominators[1]=1;
        }

        // For + and - the common denominator is the least common multiple, d1 / gcd * d2; for 1/2
        // and 1/3 the gcd is 1, so it is 6.
        int max = findMaxDivisor(denominators[0], denominators[1]);
        int denominator = (denominators[0] / max) * denominators[1];

        if ("+".equals(operator)) {
            // Each numerator is scaled to the common denominator. For 1/2 + 1/3 that is 1*3 + 1*2
            // = 5, giving 5 over 6; 5 % 6 is not 0 and gcd(5, 6) is 1, so the result is "5/6". For
            // 8 + 16 both denominators are 1 and the result is "24".
            int numerator = numbers[0] * (denominators[1] / max) + numbers[1] * (denominators[0] / max);

            // A zero sum returns "0" before findMaxDivisor, which must not receive 0.
            if (numerator == 0) {
                return "0";
            }
            int gcmDivisor = findMaxDivisor(numerator, denominator);
            if (numerator % denominator == 0) {
                if (denominator == 1) {
                    mResult += numerator;
                } else {
                    mResult += numerator / denominator;
                }
            } else {
                if (denominator / gcmDivisor == 1) {
                    mResult += numerator / gcmDivisor;
                } else {
                    mResult += (numerator / gcmDivisor) + "/" + (denominator / gcmDivisor);
                }
            }
        } else if ("-".equals(operator)) {
            // Uses the same scheme with subtraction. 1/2 - 3/4 has common denominator 4 and
            // numerator 2 - 3 = -1; gcd(1, 4) is 1, so the result is "-1/4", with the sign kept on
            // the numerator.
            int numerator = numbers[0] * (denominators[1] / max) - numbers[1] * (denominators[0] / max);
            if (numerator == 0) {
                return "0";
            }
            int gcmDivisor = findMaxDivisor(numerator, denominator);

            if (numerator % denominator == 0) {
                if (denominator == 1) {
                    mResult += numerator;
                } else {
                    mResult += numerator / denominator;
                }
            } else {
                if (denominator / gcmDivisor == 1) {
                    mResult += numerator / gcmDivisor;
                } else {
                    mResult += (numerator / gcmDivisor) + "/" + (denominator / gcmDivisor);
                }
            }
        } else if ("*".equals(operator)) {
            // Zero factors return "0" early, so the gcd call never sees 0. Otherwise numerators
            // and denominators are multiplied: 2/3 * 1/2 gives 2 over 6, which reduces by gcd 2 to
            // "1/3", and 2/3 * 3 gives 6 over 3, which divides evenly to "2".
            if (numbers[0] == 0 || numbers[1] == 0) {
                return "0";
            }
            int numerator = numbers[0] * numbers[1];
            int divisor = denominators[0] * denominators[1];

            int gcmDivisor = findMaxDivisor(numerator, divisor);
            String sign = "";
            // The sign comes from the product of numerator and divisor, and the magnitudes are
            // reduced separately, so a negative result reads "-n/d" with a positive denominator.
            if (numerator * divisor > 0) {
                sign = "";
            } else {
                sign = "-";
            }
            // An exact quotient prints as value. Whenever divisor divides numerator the gcd equals
            // |divisor|, so exact results such as 6 over 3 take this path.
            if (numerator % divisor == 0) {
                int value = numerator / divisor;
                if (Math.abs(divisor)==gcmDivisor) {
                    mResult += value;
                } else if (divisor == 1) {
                    mResult += numerator;
                } else {
                    mResult += numerator + "/" + divisor;
                }
            } else {
                if (Math.abs(divisor) / gcmDivisor == 1) {
                    mResult += sign + Math.abs(numerator) / gcmDivisor;
                } else {
                    mResult += sign + (Math.abs(numerator) / gcmDivisor) + "/" + (Math.abs(divisor) / gcmDivisor);
                }
            }

        }else if ("\\".equals(operator)) {
            // The division token is a single backslash, matching the string clickNum builds for
            // FUHAO_TYPE_CHUHAO, so the two must stay identical. A zero divisor gives "", the only
            // failure value, even for a zero dividend; any other zero dividend gives "0".
            if (numbers[1] == 0) {
                return "";
            }
            if (numbers[0] == 0) {
                return "0";
            }
            // Division multiplies by the reciprocal: (n1/d1) / (n2/d2) becomes n1*d2 over d1*n2.
            // So 8 divided by 1/3 gives 24 over 1, gcd 1, result "24", and 3 divided by 4 gives
            // "3/4".
            int numerator = numbers[0] * denominators[1];
            int divisor = denominators[0] * numbers[1];

            int gcmDivisor = findMaxDivisor(numerator, divisor);
            String sign = "";
            if (numerator * divisor > 0) {
                sign = "";
            } else {
                sign = "-";
            }
            // As in multiplication, an exact quotient prints as a plain integer with its own sign;
            // for example, -6 over 3 gives gcd 3 and "-2".
            if (numerator % divisor == 0) {
                int value = numerator / divisor;
                if (gcmDivisor==Math.abs(divisor)) {
                    mResult += value;
                } else if (divisor == 1) {
                    mResult += numerator;
                } else {
                    mResult += numerator + "/" + divisor;
                }
            } else {
                if (Math.abs(divisor) / gcmDivisor == 1) {
                    mResult += sign + Math.abs(numerator) / gcmDivisor;
                } else {
                    mResult += sign + (Math.abs(numerator) / gcmDivisor) + "/" + (Math.abs(divisor) / gcmDivisor);
                }
            }

        }
        return mResult;
    }

    /**
     * 找出最大公约数
     */
    private static int findMaxDivisor(int a, int b) {
        // Euclid's algorithm on absolute values, returning a positive result. gcd(6, 4) goes from
        // (6, 4) to (4, 2), where 4 % 2 is 0, giving 2. The order test uses the signed values, but
        // a pair whose absolute values are in the other order only costs one extra step, since the
        // recursion swaps them. The smaller absolute value must not be 0, or % throws
        // ArithmeticException; the callers above return before passing a zero numerator.
        int bigNumber;
        int smallNumber;
        if (a > b) {
            bigNumber = Math.abs(a);
            smallNumber = Math.abs(b);
        } else {
            smallNumber = Math.abs(a);
            bigNumber = Math.abs(b);
        }
        if (bigNumber % smallNumber == 0) {
            return smallNumber;
        } else {
            return findMaxDivisor(smallNumber, bigNumber % smallNumber);
        }
    }

    /**
     * Record of one merge: each operand's text as it was shown before the merge ("n/d" for
     * fractions) and its slot index from 1 to 4, with left being the selected slot and right the
     * tapped one.
     */
    class CheXiaoBean{
        private String leftNum;
        private int leftNumId;
        private String rightNum;
        private int rightNumId;

        public String getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(String leftNum) {
            this.leftNum = leftNum;
        }

        public int getLeftNumId() {
            return leftNumId;
        }

        public void setLeftNumId(int leftNumId) {
            this.leftNumId = leftNumId;
        }

        public String getRightNum() {
            return rightNum;
        }

        public void setRightNum(String rightNum) {
            this.rightNum = rightNum;
        }

        public int getRightNumId() {
            return rightNumId;
        }

        public void setRightNumId(int rightNumId) {
            this.rightNumId = rightNumId;
        }
    }
}
