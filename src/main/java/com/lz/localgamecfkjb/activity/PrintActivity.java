/*
 * Builds printable multiplication-practice worksheets on screen and turns them into a PDF to print
 * or share. setTm fetches the questions for the chosen count and type and lays out question pages
 * of 80 items, followed by matching answer pages, reusing pooled page views and text views.
 * setPrintItemParams scales every page element from a 736-unit design width through getChangeSize.
 * A print or share tap first passes a VIP or TiLiUtil free-use gate; createPdfFromView then draws
 * the current pages into a PdfDocument, writes it on a pool thread and calls back into the print
 * manager or a send intent. A VIP purchase stores a retry Runnable that onActivityResult runs once
 * payment succeeds.
 */
package com.lz.localgamecfkjb.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.adapter.MoPrintPdfAdapter;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.ICreatePdfStatus;
import com.lz.localgamecfkjb.utils.ApkFile;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.LayoutParamsUtil;
import com.lz.localgamecfkjb.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.utils.UserAccountUtil;
import com.lz.localgamecfkjb.view.SelectCntPop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Page views are built by setTm and read back by createPdfFromView from the container's children,
 * so the PDF reflects whatever pages the container holds at tap time.
 */
public class PrintActivity extends BaseActivity {

    /**
     * Read from the "mtype" intent extra, default 0; setPrintItemParams formats questions for
     * values 0, 1 and 2, and any other value leaves every question text empty.
     */
    private int mIntMtype;
    private int mIntScreenWidth;
    private FrameLayout mFrameSelectCnt;
    private TextView mTextPrintCnt;
    private ImageView mImageArrow;
    private boolean mBooleanCanClick;
    private SelectCntPop mSelectCntPop;
    private List<TiMuBean> mListTmBean;
    private LinearLayout mLinearPrintContainer;
    /**
     * Vertical gap between question rows; together with mIntSuanShiHeight it sets each row's top
     * offset in setPrintItemParams.
     */
    private int mIntRowMargin;
    /**
     * The four column margins are fixed left offsets at design units 20, 108, 198 and 287, chosen
     * by column index 0 to 3 in setPrintItemParams.
     */
    private int mIntColMargin1;
    private int mIntColMargin2;
    private int mIntColMargin3;
    private int mIntColMargin4;
    private int mIntSuanShiHeight;
    /**
     * Four columns times the 20 rows hard-coded in setTm gives 80 questions per page; the column
     * switch in setPrintItemParams only has cases for columns 0 to 3.
     */
    private int mIntColNums = 4;
    /**
     * Pool of question TextViews shared by all pages and kept across setTm calls, so changing the
     * count reuses views instead of creating new ones.
     */
    private List<TextView> mListAllTextTimu;
    /**
     * Pool of inflated page views; setTm takes entries in order and inflates more only when a
     * larger count needs extra pages.
     */
    private List<View> mListAllPage;
    /**
     * Cursor into mListAllTextTimu, reset by setTm and advanced once per question across every
     * page, so no TextView is placed twice in one build.
     */
    private int mIntTextIndex;
    private ImageView mImagePrintFreeIcon;
    private ImageView mImagePrintVipIcon;
    private ImageView mImageShareFreeIcon;
    private ImageView mImageShareVipIcon;
    /**
     * Shared by print and share, so the "tl_free_print" deduction happens at most once per
     * activity instance, however many times either button is used.
     */
    private boolean mBooleanHasCutLife;
    /**
     * Stored before the VIP purchase flow starts and run by onActivityResult after a successful
     * payment, re-clicking the button that triggered it.
     */
    private Runnable mRunnableAfterBuyVip;
    private LinearLayout mLinearPrint;
    private LinearLayout mLinearShare;
    private boolean mBooleanIsPrint; // 正在打印
    private boolean mBooleanIsShare; // 正在分享

    /**
     * Every clickable view routes through here into onPageViewClick, which dispatches on view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        initView();
    }

    /**
     * Must run before any click handling, because setTm depends on the margins computed here and
     * the click gates depend on the icon visibility set here.
     */
    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        Intent intent = getIntent();
        mIntMtype = intent.getIntExtra("mtype", 0);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        mFrameSelectCnt = findViewById(R.id.fl_select_cnt);
        mFrameSelectCnt.setOnClickListener(mClickListener);
        mTextPrintCnt = findViewById(R.id.tv_print_cnt);
        mImageArrow = findViewById(R.id.iv_arrow);
        mImageArrow.setImageResource(R.mipmap.print_btn_down);

        mListAllTextTimu = new ArrayList<>();
        mListAllPage = new ArrayList<>();

        // All size fields are converted once here; they are computed before setTm(10), since
        // setPrintItemParams reads them when laying out questions.
        mIntRowMargin = (int) getChangeSize(10);
        mIntSuanShiHeight = (int) getChangeSize(12);
        mIntColMargin1 = (int) getChangeSize(20);
        mIntColMargin2 = (int) getChangeSize(108);
        mIntColMargin3 = (int) getChangeSize(198);
        mIntColMargin4 = (int) getChangeSize(287);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mLinearPrintContainer = findViewById(R.id.ll_print_container);

        // The sheet opens with 10 questions, matching the count shown in mTextPrintCnt.
        setTm(10);

        mImagePrintFreeIcon = findViewById(R.id.iv_print_free_icon);
        mImagePrintVipIcon = findViewById(R.id.iv_print_vip_icon);
        mImageShareFreeIcon = findViewById(R.id.iv_share_free_icon);
        mImageShareVipIcon = findViewById(R.id.iv_share_vip_icon);

        // The icon visibility chosen here is the only state onPageViewClick consults: a visible
        // VIP icon routes a tap to purchase, a visible free icon deducts one free use, and all
        // hidden lets the action run directly.
        if(UserAccountUtil.canUseVip(this)){
            // vip 全部隐藏
            mImagePrintFreeIcon.setVisibility(View.GONE);
            mImagePrintVipIcon.setVisibility(View.GONE);
            mImageShareFreeIcon.setVisibility(View.GONE);
            mImageShareVipIcon.setVisibility(View.GONE);
        }else if(TiLiUtil.hasTili(this,"tl_free_print")){
            // 免费展示
            mImagePrintFreeIcon.setVisibility(View.VISIBLE);
            mImagePrintVipIcon.setVisibility(View.GONE);
            mImageShareFreeIcon.setVisibility(View.VISIBLE);
            mImageShareVipIcon.setVisibility(View.GONE);
        }else{
            // 展示vip
            mImagePrintFreeIcon.setVisibility(View.GONE);
            mImagePrintVipIcon.setVisibility(View.VISIBLE);
            mImageShareFreeIcon.setVisibility(View.GONE);
            mImageShareVipIcon.setVisibility(View.VISIBLE);
        }

        mLinearPrint = findViewById(R.id.ll_print);
        mLinearPrint.setOnClickListener(mClickListener);
        mLinearShare = findViewById(R.id.ll_share);
        mLinearShare.setOnClickListener(mClickListener);

        // Adds an over-scroll bounce effect to the page preview scroll view.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));

        // Enables the count selector only after all views are wired.
        mBooleanCanClick = true;
    }

    /**
     * Rebuilds the whole preview for cnt questions: the question pages come first and the answer
     * pages second, with each answer page holding the same slice of questions as its matching
     * question page.
     */
    private void setTm(int cnt) {
        mTextPrintCnt.setText(cnt + "");
        mListTmBean = TiMuUtil.getInstance().getPrintTiMu(cnt, mIntMtype);
        // Each page holds 80 questions and the page count is doubled for answers; for 25 questions
        // ceil(25/80)=1 gives pageCnt 2, and for 100 questions ceil(1.25)=2 gives pageCnt 4. An
        // empty list gives 0 and builds no pages.
        int pageCnt = ((int) Math.ceil(mListTmBean.size() * 1.0f / (mIntColNums * 20))) * 2;

        mLinearPrintContainer.removeAllViews();
        // Resetting the cursor lets this build reuse text views from the start of the pool.
        mIntTextIndex = 0;

        int realIndex = 0;
        // Question pages, numbered 1 to pageCnt/2 in the "n/total" footer.
        for (int i = 0; i < pageCnt / 2; i++) {
            View view;
            // realIndex runs across both loops, so question and answer pages draw distinct views
            // from mListAllPage.
            if (realIndex < mListAllPage.size()) {
                view = mListAllPage.get(realIndex);
            } else {
                view = View.inflate(this, R.layout.view_print_item, null);
                mListAllPage.add(view);
            }
            // A view still attached to a parent cannot be added again, so reused pages are
            // detached first.
            ViewParent parent = view.getParent();
            if(parent != null){
                ((ViewGroup)parent).removeView(view);
            }
            List<TiMuBean> list;
            // The last question page takes whatever remains; with 100 questions the second page
            // gets indices 80 to 99.
            if (i == (pageCnt / 2 - 1)) {
                list = mListTmBean.subList(i * (mIntColNums * 20), mListTmBean.size());
            } else {
                list = mListTmBean.subList(i * (mIntColNums * 20), (i + 1) * (mIntColNums * 20));
            }
            setPrintItemParams(view, list, (i + 1) + "/" + pageCnt, false);
            realIndex++;
            mLinearPrintContainer.addView(view);
        }
        // Answer pages reuse the same slice arithmetic offset by pageCnt/2; with pageCnt 4, page
        // i=3 covers questions 80 to 99 and is labelled "4/4".
        for (int i = pageCnt / 2; i < pageCnt; i++) {
            View view;
            if (realIndex < mListAllPage.size()) {
                view = mListAllPage.get(realIndex);
            } else {
                view = View.inflate(this, R.layout.view_print_item, null);
                mListAllPage.add(view);
            }
            ViewParent parent = view.getParent();
            if(parent != null){
                ((ViewGroup)parent).removeView(view);
            }
            List<TiMuBean> list;
            if (i == (pageCnt - 1)) {
                list = mListTmBean.subList((i - pageCnt / 2) * (mIntColNums * 20), mListTmBean.size());
            } else {
                list = mListTmBean.subList((i - pageCnt / 2) * (mIntColNums * 20), (1 + i - pageCnt / 2) * (mIntColNums * 20));
            }
            setPrintItemParams(view, list, (i + 1) + "/" + pageCnt, true);
            realIndex++;
            mLinearPrintContainer.addView(view);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Releases TiMuUtil's held state when the screen closes.
        TiMuUtil.getInstance().release();
    }

    /**
     * Scales a design size to the screen: the width minus 8dp is divided by 736, and the base is
     * doubled. For a 1080px screen at 3x density, 1080-24=1056 and base 10 gives 20*1056/736 ≈
     * 28.7px.
     */
    private float getChangeSize(int intBaseSize) {
        int curScreenWidth = mIntScreenWidth - ScreenUtils.dp2px(this, 8);
        return (intBaseSize * 2) * (curScreenWidth * 1.0f / 736);
    }

    /**
     * Sizes every element of one page view and fills its question grid; isAnswer switches the
     * title and appends answers to each question.
     */
    private void setPrintItemParams(View view, List<TiMuBean> timu, String pageText, boolean isAnswer) {
        LinearLayout llTitleContainer = view.findViewById(R.id.ll_top_title);
        LayoutParamsUtil.setLinearLayoutParams(llTitleContainer, LinearLayout.LayoutParams.MATCH_PARENT, (int) getChangeSize(50), null);

        LinearLayout llTopDesContainer = view.findViewById(R.id.ll_top_des);
        LayoutParamsUtil.setLinearLayoutParams(llTopDesContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{(int) getChangeSize(20), 0, 0, 0});

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(13));
        if (isAnswer) {
            tvTitle.setText("参考答案");
        } else {
            tvTitle.setText("乘法表");
        }

        TextView tvMType = view.findViewById(R.id.tv_title_mtype);
        tvMType.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        // The count shown is the full question list size, not the size of this page's slice.
        tvMType.setText("九九乘法表练习   " + mListTmBean.size() + "题");
        LayoutParamsUtil.setLinearLayoutParams(tvMType, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, (int) getChangeSize(7), 0, 0});

        FrameLayout flExcirseInfo = view.findViewById(R.id.fl_excise_info);
        LayoutParamsUtil.setLinearLayoutParams(flExcirseInfo, (int) getChangeSize(165), LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, 0, (int) getChangeSize(15), 0});

        LinearLayout llTopInfo1 = view.findViewById(R.id.ll_top_info1);
        LayoutParamsUtil.setFrameLayoutParams(llTopInfo1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, (int) getChangeSize(10), 0, 0});

        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        TextView tvUseTime = view.findViewById(R.id.tv_usetime);
        tvUseTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        LayoutParamsUtil.setLinearLayoutParams(tvUseTime, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{(int) getChangeSize(7), 0, 0, 0});

        LinearLayout llTopInfo2 = view.findViewById(R.id.ll_top_info2);
        LayoutParamsUtil.setFrameLayoutParams(llTopInfo2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, (int) getChangeSize(30), 0, 0});

        TextView tvDate = view.findViewById(R.id.tv_date);
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        LinearLayout llRightWrongContainer = view.findViewById(R.id.ll_top_right_wrong);
        LayoutParamsUtil.setLinearLayoutParams(llRightWrongContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{(int) getChangeSize(7), 0, 0, 0});

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        TextView tvWrong = view.findViewById(R.id.tv_wrong);
        tvWrong.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        LayoutParamsUtil.setLinearLayoutParams(tvWrong, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{(int) getChangeSize(7), 0, 0, 0});

        View viewTopXuxian = view.findViewById(R.id.view_top_xuxian);
        LayoutParamsUtil.setLinearLayoutParams(viewTopXuxian, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{(int) getChangeSize(20), 0, (int) getChangeSize(16), 0});

        FrameLayout flSuanshiContainer = view.findViewById(R.id.fl_suanshi_container);
        LayoutParamsUtil.setLinearLayoutParams(flSuanshiContainer, LinearLayout.LayoutParams.MATCH_PARENT, (int) getChangeSize(453), null);

        View viewBottomXuxian = view.findViewById(R.id.view_bottom_xuxian);
        LayoutParamsUtil.setLinearLayoutParams(viewBottomXuxian, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{(int) getChangeSize(20), 0, (int) getChangeSize(16), 0});

        FrameLayout flBottom = view.findViewById(R.id.fl_bottom_info);
        LayoutParamsUtil.setLinearLayoutParams(flBottom, LinearLayout.LayoutParams.MATCH_PARENT, (int) getChangeSize(35), null);

        TextView tvPageNum = view.findViewById(R.id.tv_page_num);
        tvPageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        LayoutParamsUtil.setFrameLayoutParams(tvPageNum, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, 0, 0, (int) getChangeSize(14)});
        tvPageNum.setText(pageText);

        LinearLayout llEwmInfo = view.findViewById(R.id.ll_ewm_info);
        LayoutParamsUtil.setFrameLayoutParams(llEwmInfo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, 0, (int) getChangeSize(16), 0});

        TextView tvEwm = view.findViewById(R.id.tv_ewm);
        tvEwm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        tvEwm.setLineSpacing(getChangeSize(3), 1.0f);
        LayoutParamsUtil.setLinearLayoutParams(tvEwm, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{0, 0, (int) getChangeSize(11), 0});

        ImageView ivEwm = view.findViewById(R.id.iv_ewm);
        int qrCodeSize = (int) getChangeSize(30);
        LayoutParamsUtil.setLinearLayoutParams(ivEwm, qrCodeSize, qrCodeSize, null);
        // The QR bitmap is built off the UI thread from the stored share URL, once per page on
        // each rebuild; no URL means the image stays unchanged.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = SharedPreferencesUtil.getInstance(PrintActivity.this).getShareUrl();
                if(!TextUtils.isEmpty(url)){
                    Bitmap qrcodeBitmap = QRCodeUtil.createQRCodeBitmap(url, qrCodeSize, qrCodeSize, ErrorCorrectionLevel.H, Color.BLACK ,Color.WHITE, null,0,null);
                    // ImageView updates must happen on the UI thread, so the finished bitmap is
                    // posted back.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(qrcodeBitmap != null){
                                ivEwm.setImageBitmap(qrcodeBitmap);
                            }
                        }
                    });
                }
            }
        });

        // Clears this page's previous grid before adding the reused text views.
        flSuanshiContainer.removeAllViews();
        if (null != timu) {
            for (int i = 0; i < timu.size(); i++) {
                TextView textView;
                // Takes the next pooled TextView or grows the pool; mIntTextIndex keeps advancing
                // across pages within one setTm call.
                if (mIntTextIndex < mListAllTextTimu.size()) {
                    textView = mListAllTextTimu.get(mIntTextIndex);
                } else {
                    textView = new TextView(this);
                    mListAllTextTimu.add(textView);
                }
                mIntTextIndex++;
                // A pooled TextView may still sit in another page's grid from an earlier build, so
                // it is detached before being added here.
                ViewParent parent = textView.getParent();
                if(parent != null){
                    ((ViewGroup)parent).removeView(textView);
                }
                TiMuBean bean = timu.get(i);

                String item1 = "";
                String item2 = "";
                // Each type shows num1×num2= with result as the answer for multiplication, or
                // result÷num1= with num2 as the answer for division; unrecognised tmType strings
                // leave both parts empty.
                if (mIntMtype == 0) { // 乘法口诀
                    item1 = bean.getNum1() + "×" + bean.getNum2() + "=";
                    item2 = bean.getResult() + "";
                } else if (mIntMtype == 1) {
                    if ("jj_1x2".equals(bean.getTmType())) { // num1×num2=result
                        item1 = bean.getNum1() + "×" + bean.getNum2() + "=";
                        item2 = bean.getResult() + "";
                    } else if ("jj_chuflx".equals(bean.getTmType())) { // result/num1=num2
                        item1 = bean.getResult() + "÷" + bean.getNum1() + "=";
                        item2 = bean.getNum2() + "";
                    }
                } else if (mIntMtype == 2) { // 乘除法思维
                    if ("gj_1w_x_3w".equals(bean.getTmType()) || "gj_11_x_any".equals(bean.getTmType()) || "gj_m5_x_n5".equals(bean.getTmType())) {
                        item1 = bean.getNum1() + "×" + bean.getNum2() + "=";
                        item2 = bean.getResult() + "";
                    } else if ("gj_3w_c_2w".equals(bean.getTmType()) || "gj_chu_ys".equals(bean.getTmType())) {
                        item1 = bean.getResult() + "÷" + bean.getNum1() + "=";
                        item2 = bean.getNum2() + "";
                        // For division with a remainder, the remainder is appended after the
                        // quotient; result 17 and num1 5 give mod 2, so the answer reads num2
                        // followed by " ······ 2".
                        int mod = bean.getResult() % bean.getNum1();
                        if (mod != 0) {
                            item2 += " ······ " + mod;
                        }
                    }
                }
                // Answer pages show the question and its answer together; question pages show only
                // the question.
                if(isAnswer){
                    item1 += item2;
                }
                // Questions fill the grid row by row; i=9 lands in column 1 of row 2.
                int col = i % mIntColNums;
                int row = i / mIntColNums;

                textView.setText(item1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#212121"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
                textView.setIncludeFontPadding(false);

                // The view is added before its params are read, so the container has attached
                // FrameLayout params to it and the cast below holds.
                flSuanshiContainer.addView(textView);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                params.height = mIntSuanShiHeight;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                // Rows are separated by a gap before each row: row 2 starts at 3 gaps plus 2
                // question heights. The last row, 19, starts near design unit 428, inside the
                // 453-unit container.
                params.topMargin = 0 + (row + 1) * mIntRowMargin + row * mIntSuanShiHeight;
                if (col == 0) {
                    params.leftMargin = mIntColMargin1;
                } else if (col == 1) {
                    params.leftMargin = mIntColMargin2;
                } else if (col == 2) {
                    params.leftMargin = mIntColMargin3;
                } else if (col == 3) {
                    params.leftMargin = mIntColMargin4;
                }
                textView.setLayoutParams(params);
            }
        }
    }

    private void onPageViewClick(View v) {
        // Repeated taps within the anti-shake window are ignored.
        if(mAntiShake.check(v)){
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.ll_print) {
            // Printing needs the context kept by attachBaseContext to reach the print service.
            if(primaryBaseActivity == null){
                return;
            }
            // VIP icon visible means printing is locked: the retry Runnable is stored and the
            // purchase flow starts, and after payment onActivityResult hides the icons and
            // re-clicks, so the retry passes this gate.
            if(mImagePrintVipIcon.getVisibility() == View.VISIBLE){
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mLinearPrint.performClick();
                    }
                };
                setmRunnableAfterBuyVip(runnable);
                ClickBean bean = new ClickBean();
                bean.setMethod("czVip");
                ClickUtil.click(this,bean);
                return;
            }
            // On the free path one free use is deducted, guarded by mBooleanHasCutLife.
            if(mImagePrintFreeIcon.getVisibility() == View.VISIBLE){
                if(!mBooleanHasCutLife){
                    mBooleanHasCutLife = true;
                    TiLiUtil.cutTili(this,"tl_free_print");
                }
            }
            if (!PrintHelper.systemSupportsPrint()) {
                ToastUtils.showShortToast("该设备不支持打印");
                return;
            }
            // Blocks a second PDF job while one is still running; both callbacks clear the flag.
            if(mBooleanIsPrint){
                return;
            }
            mBooleanIsPrint = true;
            // Both callbacks run inside the runnable that createPdfFromView passes to
            // ThreadPoolUtils.
            createPdfFromView("cfkjb_print.pdf", new ICreatePdfStatus() {
                @Override
                public void onCreateSuccess(String path) {
                    // The timestamp suffix gives each print job a distinct name.
                    String jobName = "cfkjb_print" + (System.currentTimeMillis());
                    PrintManager printManager = (PrintManager) primaryBaseActivity.getSystemService(Context.PRINT_SERVICE);
                    MoPrintPdfAdapter adapter = new MoPrintPdfAdapter(path);
                    // Requests A4 colour output with no minimum margins.
                    PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                            .build();
                    printManager.print(jobName,adapter,attributes);
                    mBooleanIsPrint = false;
                }

                @Override
                public void onCreateFailed() {
                    mBooleanIsPrint = false;
                }
            });
            // The tap statistic is sent as soon as PDF creation is started, whatever its outcome.
            tjPrint("print");
        } else if(viewId == R.id.ll_share){
            // Sharing uses the same VIP gate, retry Runnable and free deduction as printing.
            if(mImageShareVipIcon.getVisibility() == View.VISIBLE){
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mLinearShare.performClick();
                    }
                };
                setmRunnableAfterBuyVip(runnable);
                ClickBean bean = new ClickBean();
                bean.setMethod("czVip");
                ClickUtil.click(this,bean);
                return;
            }
            if(mImageShareFreeIcon.getVisibility() == View.VISIBLE){
                if(!mBooleanHasCutLife){
                    mBooleanHasCutLife = true;
                    TiLiUtil.cutTili(this,"tl_free_print");
                }
            }
            // Sharing targets one fixed messaging package, so the tap stops with a prompt when
            // that package is absent.
            if(!ApkFile.isAPKinstall(this,"com.tencent.mm")){
                ToastUtils.showShortToast("请先安装微信");
                return;
            }
            if(mBooleanIsShare){
                return;
            }
            mBooleanIsShare = true;
            // Print and share write to the same file name, so each run replaces the previous PDF.
            createPdfFromView("cfkjb_print.pdf", new ICreatePdfStatus() {
                @Override
                public void onCreateSuccess(String path) {
                    shareFile(path);
                    mBooleanIsShare = false;
                }

                @Override
                public void onCreateFailed() {
                    mBooleanIsShare = false;
                }
            });
            tjPrint("print-share");
        } else if (viewId == R.id.fl_select_cnt) {
            // Reopening the selector is refused while mBooleanCanClick is false.
            if (!mBooleanCanClick) {
                return;
            }
            mBooleanCanClick = false;
            // The popup is created once and reused; its callback resets the arrow for a count of 0
            // and rebuilds the sheet for any other count.
            if (mSelectCntPop == null) {
                mSelectCntPop = new SelectCntPop(this, mFrameSelectCnt, new SelectCntPop.PopWindowOnClickListener() {
                    @Override
                    public void onClick(int cnt) {
                        if (cnt == 0) {
                            mImageArrow.setImageResource(R.mipmap.print_btn_down);
                        } else {
                            setTm(cnt);
                        }
                    }
                });
            }
            mSelectCntPop.showPop();
            // The arrow flips up while the popup is shown.
            mImageArrow.setImageResource(R.mipmap.print_btn_up);
            mBooleanCanClick = true;
        }
    }

    private Context primaryBaseActivity;

    // 保存原始 Context，打印时用它获取打印服务
    @Override
    protected void attachBaseContext(Context newBase) {
        primaryBaseActivity = newBase;
        super.attachBaseContext(newBase);
    }

    /**
     * Posts a tap statistic tagged with mode ("print" or "print-share"); an empty mode sends
     * nothing, and no response is handled.
     */
    private void tjPrint(String mode){
        if(TextUtils.isEmpty(mode)){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action","addTapTj");
        params.put("tapid", mode);
        HttpUtil.getInstance().postFormRequest(this,"https://app.example//webservice/game/tongji.ashx",params,"",null);
    }

    /**
     * Renders each page child of mLinearPrintContainer into one PDF page, then writes the file and
     * reports the path or a failure through iCreatePdfStatus.
     */
    private void createPdfFromView(String filename, ICreatePdfStatus iCreatePdfStatus) {
        // The pages are drawn here on the UI thread, as they are at the tap: a count change
        // rebuilds them on this thread, so it never meets a half-drawn document. Only the file is
        // written on the pool thread.
        PdfDocument document = new PdfDocument();
        for (int index = 0; index < mLinearPrintContainer.getChildCount(); index++) {
            // PDF page numbers start at 1, following the container order.
            int pageIndex = index + 1;
            View pageView = mLinearPrintContainer.getChildAt(index);
            LinearLayout llPage = pageView.findViewById(R.id.ll_page);
            // Each PDF page takes the measured size of the page's ll_page layout, and its content
            // rect covers that whole area.
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(llPage.getMeasuredWidth(), llPage.getMeasuredHeight(), pageIndex)
                    .setContentRect(new Rect(0, 0, llPage.getMeasuredWidth(), llPage.getMeasuredHeight()))
                    .create());
            llPage.draw(page.getCanvas());
            document.finishPage(page);
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                File file = null;
                int intEnd = -1;
                try {
                    String finalPath = getFilesDir().getPath() + File.separator + filename;
                    file = new File(finalPath);
                    // Any earlier output under this name is removed before writing.
                    if(file.exists()){
                        file.delete();
                    }
                    // fos is assigned inside the call, so the finally block can close it even if
                    // writeTo throws.
                    document.writeTo(fos = new FileOutputStream(file));
                    // intEnd becomes 1 only when writeTo returns normally; any exception leaves it
                    // at -1 and selects onCreateFailed.
                    intEnd = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The document is closed on success and failure alike, so it cannot be reused
                    // and each call builds a new one.
                    document.close();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Exactly one callback runs per call, and a null listener is skipped.
                if (intEnd == 1) {
                    if(iCreatePdfStatus != null){
                        iCreatePdfStatus.onCreateSuccess(file.getPath());
                    }
                } else {
                    if(iCreatePdfStatus != null){
                        iCreatePdfStatus.onCreateFailed();
                    }
                }
            }
        });
    }

    private void shareFile(String path) {
        File file = new File(path);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), ApkFile.getProviderAuthor(this), file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        mIntent.setType("application/pdf");
        // NEW_TASK lets the target app start in its own task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.setPackage("com.tencent.mm");

        // If the target package has no activity for a PDF send, the user gets a toast instead of a
        // crash from startActivity.
        ComponentName comp = mIntent.resolveActivity(getPackageManager());
        if (comp != null) {
            startActivity(mIntent);
        } else {
            ToastUtils.showShortToast("没有可以处理该pdf文件的应用");
        }
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so a cancelled purchase leaves the icons and the
        // stored Runnable unchanged.
        if (data == null) {
            return;
        }
        // requestCode 1 with resultCode -1 (RESULT_OK) marks a finished purchase; the "paysuccess"
        // extra must also be true.
        if (1 == requestCode && -1 == resultCode) {
            // 成功
            if (data.getBooleanExtra("paysuccess", false)) { // success
                mImagePrintFreeIcon.setVisibility(View.GONE);
                mImagePrintVipIcon.setVisibility(View.GONE);
                mImageShareFreeIcon.setVisibility(View.GONE);
                mImageShareVipIcon.setVisibility(View.GONE);
                // The retry runs once and is then cleared, so a later payment result cannot repeat
                // the action.
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
