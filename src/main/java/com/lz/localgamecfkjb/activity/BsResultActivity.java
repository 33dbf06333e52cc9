/*
 * Shows the saved results for eight groups of multiplication problems, and lets the user switch
 * between two content panels with two title tabs. onCreate makes the window fullscreen and
 * inflates the layout, then initView binds the views. It fills each group in turn from TiMuUtil's
 * problem list and BsUtil's reached index and latest rate, and selects the first tab. After the
 * first layout pass it shrinks the fit-screen area if it is narrower than an 800dp design width.
 * Each setGroupNData method clears its FrameLayout, inflates one item per problem, and places
 * items by absolute margins. All clicks pass through one listener to onPageViewClick.
 */
package com.lz.localgamecfkjb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.LayoutParamsUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.view.FitSizeTextView;

import java.util.List;

/**
 * Activity holding the results page; all state is the view references below, bound once in
 * initView and rewritten only by clickTitle and the group fill methods.
 */
public class BsResultActivity extends BaseActivity {

    /**
     * Clickable tab headers; clickTitle swaps their background between the selected image and
     * none.
     */
    private FrameLayout mFrameTitleShuBei, mFrameTitleHengBei;
    private TextView mTextTitleShuBei, mTextTitleHengBei;
    private ImageView mImageIconShuBei, mImageIconHengBei;
    /**
     * The two content panels; after clickTitle runs, exactly one of them is VISIBLE and the other
     * GONE.
     */
    private LinearLayout mLinearShuBeiContet, mLinearHengBeiContent;

    /**
     * One container per group. Children are placed only through left and top margins, so a
     * FrameLayout is needed to stack them from its top-left corner.
     */
    private FrameLayout mFrameContainerGroup1, mFrameContainerGroup2, mFrameContainerGroup3, mFrameContainerGroup4,
            mFrameContainerGroup5, mFrameContainerGroup6, mFrameContainerGroup7, mFrameContainerGroup8;
    /**
     * Per-group rate text, set to "--" when BsUtil returns no rate for that group.
     */
    private TextView mTextRateGroup1, mTextRateGroup2, mTextRateGroup3, mTextRateGroup4, mTextRateGroup5,
            mTextRateGroup6, mTextRateGroup7, mTextRateGroup8;
    /**
     * Per-group symbol shown next to the rate; hidden (GONE, so it takes no space) when there is
     * no rate.
     */
    private TextView mTextFuHaoGroup1, mTextFuHaoGroup2, mTextFuHaoGroup3, mTextFuHaoGroup4, mTextFuHaoGroup5,
            mTextFuHaoGroup6, mTextFuHaoGroup7, mTextFuHaoGroup8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the first layout already uses the
        // full screen size.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bs_result);

        // Must follow setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        mFrameTitleShuBei = findViewById(R.id.fl_title_shubei);
        mFrameTitleHengBei = findViewById(R.id.fl_title_hengbei);
        mTextTitleShuBei = findViewById(R.id.tv_title_shubei);
        mTextTitleHengBei = findViewById(R.id.tv_title_hengbei);
        mImageIconShuBei = findViewById(R.id.iv_shubei_icon);
        mImageIconHengBei = findViewById(R.id.iv_hengbei_icon);
        // Both tabs share the back button's listener; onPageViewClick tells them apart by view id.
        mFrameTitleShuBei.setOnClickListener(mClickListener);
        mFrameTitleHengBei.setOnClickListener(mClickListener);

        mLinearShuBeiContet = findViewById(R.id.ll_shubei_content);
        mLinearHengBeiContent = findViewById(R.id.ll_hengbei_content);

        // Each group's three views are bound just before its fill method, because that method
        // writes to them; calling it earlier would hit null fields.
        mFrameContainerGroup1 = findViewById(R.id.fl_container_group1);
        mTextRateGroup1 = findViewById(R.id.tv_rate_group1);
        mTextFuHaoGroup1 = findViewById(R.id.tv_fuhao_group1);
        setGroup1Data();
        mFrameContainerGroup2 = findViewById(R.id.fl_container_group2);
        mTextRateGroup2 = findViewById(R.id.tv_rate_group2);
        mTextFuHaoGroup2 = findViewById(R.id.tv_fuhao_group2);
        setGroup2Data();
        mFrameContainerGroup3 = findViewById(R.id.fl_container_group3);
        mTextRateGroup3 = findViewById(R.id.tv_rate_group3);
        mTextFuHaoGroup3 = findViewById(R.id.tv_fuhao_group3);
        setGroup3Data();
        mFrameContainerGroup4 = findViewById(R.id.fl_container_group4);
        mTextRateGroup4 = findViewById(R.id.tv_rate_group4);
        mTextFuHaoGroup4 = findViewById(R.id.tv_fuhao_group4);
        setGroup4Data();
        mFrameContainerGroup5 = findViewById(R.id.fl_container_group5);
        mTextRateGroup5 = findViewById(R.id.tv_rate_group5);
        mTextFuHaoGroup5 = findViewById(R.id.tv_fuhao_group5);
        setGroup5Data();
        mFrameContainerGroup6 = findViewById(R.id.fl_container_group6);
        mTextRateGroup6 = findViewById(R.id.tv_rate_group6);
        mTextFuHaoGroup6 = findViewById(R.id.tv_fuhao_group6);
        setGroup6Data();
        mFrameContainerGroup7 = findViewById(R.id.fl_container_group7);
        mTextRateGroup7 = findViewById(R.id.tv_rate_group7);
        mTextFuHaoGroup7 = findViewById(R.id.tv_fuhao_group7);
        setGroup7Data();
        mFrameContainerGroup8 = findViewById(R.id.fl_container_group8);
        mTextRateGroup8 = findViewById(R.id.tv_rate_group8);
        mTextFuHaoGroup8 = findViewById(R.id.tv_fuhao_group8);
        setGroup8Data();

        // Forces tab 0 on open, so the panel visibility set here wins over whatever the layout
        // file declares.
        clickTitle(0);

        final FrameLayout frameFitScreenArea = findViewById(R.id.fl_fit_screen_area);
        // The area's real width is only known after layout, so the scaling waits for a global
        // layout callback.
        frameFitScreenArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the resize below runs once; changing the layout
                // params triggers another layout pass that would otherwise call back again.
                frameFitScreenArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewWidth = frameFitScreenArea.getWidth();
                int viewHeight = frameFitScreenArea.getHeight();
                // Design width in dp, converted to pixels with the same ScreenUtils helper the
                // item sizes use, so both share one scale.
                int decWidthDp = 800;
                int decWidthPx = ScreenUtils.getFitScreenSizeDp2Px(BsResultActivity.this, decWidthDp);
                // Wide enough: the area keeps its normal layout and no scaling is applied.
                if (viewWidth >= decWidthPx) {
                    return;
                }
                // 宽度不足时按设计宽度布局，再整体缩放到实际宽度
                float ratio = viewWidth * 1f / decWidthPx;
                // Lays the children out at the full design width and parent height, so the item
                // margins computed below never need to change with screen size.
                LayoutParamsUtil.setFrameLayoutParams(frameFitScreenArea, decWidthPx, ViewGroup.LayoutParams.MATCH_PARENT, null);
                // viewHeight was read before the resize, so the pivot is at the old bottom edge.
                frameFitScreenArea.setPivotY(viewHeight);//以底部水平居中为缩放中心
                // Half of the new design width, i.e. the horizontal centre of the enlarged area.
                frameFitScreenArea.setPivotX(decWidthPx * 0.5f);
                // The same ratio on both axes keeps proportions; scaling changes only drawing, not
                // layout, so the area still occupies the design width in its parent.
                frameFitScreenArea.setScaleX(ratio);
                frameFitScreenArea.setScaleY(ratio);
            }
        });
    }

    /**
     * 第一组数据
     * 每列9个item，如果总个数超过9个则放到第二列。
     */
    private void setGroup1Data() {
        // Problems of group 1 in display order; the item index i decides both the filled state and
        // the grid cell.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(1);
        // Items with index below maxIndex are drawn filled. E.g. maxIndex 3 fills items 0, 1 and
        // 2; a value of 0 or less leaves every item blank.
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 1);
        // Clears old items so that calling this again rebuilds the grid instead of adding a second
        // copy.
        mFrameContainerGroup1.removeAllViews();
        // All sizes pass through the same dp-to-px helper; each value is rounded on its own, so
        // sums of converted values can differ slightly from converting the sum.
        int itemMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int firstColumnMarginLeft = ScreenUtils.getFitScreenSizeDp2Px(this, 7);
        int firstColumnMarginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 50);
        int secondColumnWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int itemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        for (int i = 0; i < data.size(); i++) {
            // Inflated with a null parent; the real parent and layout params are supplied by
            // addView below.
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                // Reached items show "num1xnum2=result", built by string concatenation of the
                // bean's three values.
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                // Unreached items get empty text and the darker background, so only their slot
                // shows.
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Items 0 to 8 form the first column, one row step (item height plus the 2dp gap)
            // apart, starting 50dp from the top.
            if (i < 9) {
                fParams.leftMargin = firstColumnMarginLeft;
                fParams.topMargin = firstColumnMarginTop + i * (itemHeight + itemMargin);
            } else {
                // The second column starts one column width (43dp) plus the 2dp gap to the right
                // of the first.
                fParams.leftMargin = firstColumnMarginLeft + secondColumnWidth + itemMargin;
                // The row is i - 8, so item 9 sits in row 1, level with item 1, not at the top of
                // the column.
                fParams.topMargin = firstColumnMarginTop + (i - 8) * (itemHeight + itemMargin);
            }
            mFrameContainerGroup1.addView(itemView, fParams);
        }
        // Latest rate for group 1 as a string, used as given.
        String rate = BsUtil.getGroupNewstRate(this, 1);
        // TextUtils.isEmpty treats both null and "" as no rate.
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup1.setText("--");
            mTextFuHaoGroup1.setVisibility(View.GONE);
        } else {
            mTextRateGroup1.setText(rate);
            mTextFuHaoGroup1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第二组。
     * <p>
     * 顶部下移两行（readItemHeight + itemVerticalMargin）* 2。
     * 数量多于7个则分两列。
     */
    private void setGroup2Data() {
        // Same fill steps as group 1; only the row offset and the column split differ.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(2);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 2);
        mFrameContainerGroup2.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int itemHorizontalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 7);
        int firstColumnMarginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 50);
        // Starts two rows below the group 1 start, e.g. 50dp + 2 × (22dp + 2dp) = 98dp before px
        // rounding.
        int marginTop = firstColumnMarginTop + (readItemHeight + itemVerticalMargin) * 2;
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Items 0 to 6 fill the first column.
            if (i < 7) {
                fParams.leftMargin = itemHorizontalMargin;
                fParams.topMargin = marginTop + i * (readItemHeight + itemVerticalMargin);
            } else {
                // The horizontal gap between columns reuses the 2dp vertical margin; the 7dp
                // margin is only the left inset.
                fParams.leftMargin = itemHorizontalMargin + readTitleWidth + itemVerticalMargin;
                // The row is i - 6, so item 7 lands in row 1, level with item 1.
                fParams.topMargin = marginTop + (i - 6) * (readItemHeight + itemVerticalMargin);
            }
            mFrameContainerGroup2.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 2);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup2.setText("--");
            mTextFuHaoGroup2.setVisibility(View.GONE);
        } else {
            mTextRateGroup2.setText(rate);
            mTextFuHaoGroup2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第三组。
     * <p>
     * 顶部下移四行（readItemHeight + itemVerticalMargin）* 4。
     */
    private void setGroup3Data() {
        // Same fill steps; this group starts four rows down and splits after five items.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(3);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 3);
        mFrameContainerGroup3.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int itemHorizontalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 7);
        int firstColumnMarginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 50);
        // Four rows below the group 1 start: 50dp + 4 × 24dp = 146dp before px rounding.
        int marginTop = firstColumnMarginTop + (readItemHeight + itemVerticalMargin) * 4;
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Items 0 to 4 fill the first column.
            if (i < 5) {
                fParams.leftMargin = itemHorizontalMargin;
                fParams.topMargin = marginTop + i * (readItemHeight + itemVerticalMargin);
            } else {
                fParams.leftMargin = itemHorizontalMargin + readTitleWidth + itemVerticalMargin;
                // The row is i - 4, so item 5 lands in row 1 of the second column.
                fParams.topMargin = marginTop + (i - 4) * (readItemHeight + itemVerticalMargin);
            }
            mFrameContainerGroup3.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 3);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup3.setText("--");
            mTextFuHaoGroup3.setVisibility(View.GONE);
        } else {
            mTextRateGroup3.setText(rate);
            mTextFuHaoGroup3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第四组。
     * <p>
     * 顶部下移六行（readItemHeight + itemVerticalMargin）* 6。
     * 第一列3个，第二列2个，其余放第三列。
     */
    private void setGroup4Data() {
        // Same fill steps, spread over three columns.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(4);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 4);
        mFrameContainerGroup4.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int marginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 50);
        int marginLeft = ScreenUtils.getFitScreenSizeDp2Px(this, 7);
        // Six rows below the 50dp start, i.e. 50dp + 6 × 24dp = 194dp before px rounding.
        int firstColumnMarginTop = marginTop + (readItemHeight + itemVerticalMargin) * 6;
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Column 0 takes items 0 to 2 in rows 0 to 2.
            if (i < 3) {
                fParams.leftMargin = marginLeft;
                fParams.topMargin = firstColumnMarginTop + i * (readItemHeight + itemVerticalMargin);
            } else if (i < 5) {
                fParams.leftMargin = marginLeft + readTitleWidth + itemVerticalMargin;
                fParams.topMargin = firstColumnMarginTop + (i - 2) * (readItemHeight + itemVerticalMargin);
            } else {
                // Column 2 takes every remaining item, starting at row 2 (item 5 gives 5 - 3 = 2),
                // two column steps from the left inset.
                fParams.leftMargin = marginLeft + (readTitleWidth + itemVerticalMargin) * 2;
                fParams.topMargin = firstColumnMarginTop + (i - 3) * (readItemHeight + itemVerticalMargin);
            }
            mFrameContainerGroup4.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 4);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup4.setText("--");
            mTextFuHaoGroup4.setVisibility(View.GONE);
        } else {
            mTextRateGroup4.setText(rate);
            mTextFuHaoGroup4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第五组。
     * <p>
     * 最顶部一个元素，然后第二排两个，然后第三排3个，其余放第四排。
     */
    private void setGroup5Data() {
        // Same fill steps, but laid out in rows from a 6dp top and left inset instead of columns.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(5);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 5);
        mFrameContainerGroup5.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int marginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        int marginLeft = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Row 0 holds only item 0.
            if (i < 1) {
                fParams.leftMargin = marginLeft + 0;
                fParams.topMargin = marginTop + 0;
            } else if (i < 3) {
                // Row 1 holds items 1 and 2 at columns 0 and 1 (i - 1).
                fParams.leftMargin = marginLeft + (i - 1) * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + (readItemHeight + itemVerticalMargin);
            } else if (i < 6) {
                // Row 2 holds items 3 to 5 at columns 0 to 2 (i - 3).
                fParams.leftMargin = marginLeft + (i - 3) * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + (readItemHeight + itemVerticalMargin) * 2;
            } else {
                // Row 3 takes all the rest from column 0 with no upper bound, so a long list keeps
                // extending to the right.
                fParams.leftMargin = marginLeft + (i - 6) * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + (readItemHeight + itemVerticalMargin) * 3;
            }
            mFrameContainerGroup5.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 5);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup5.setText("--");
            mTextFuHaoGroup5.setVisibility(View.GONE);
        } else {
            mTextRateGroup5.setText(rate);
            mTextFuHaoGroup5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第六组。
     * <p>
     * 第一排5个，其余放第二排，第二排在第一排正下方开始。
     */
    private void setGroup6Data() {
        // Same fill steps; two rows from the 6dp inset.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(6);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 6);
        mFrameContainerGroup6.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int marginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        int marginLeft = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Items 0 to 4 fill row 0, each one column step (43dp plus 2dp) to the right of the
            // last.
            if (i < 5) {
                fParams.leftMargin = marginLeft + i * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + 0;
            } else {
                // The remaining items restart at column 0 of row 1, e.g. item 7 goes to column 2.
                fParams.leftMargin = marginLeft + (i - 5) * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + (readItemHeight + itemVerticalMargin);
            }
            mFrameContainerGroup6.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 6);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup6.setText("--");
            mTextFuHaoGroup6.setVisibility(View.GONE);
        } else {
            mTextRateGroup6.setText(rate);
            mTextFuHaoGroup6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第七组
     * <p>
     * 第一排7个，其余放第二排，第二排在第一排正下方开始。
     */
    private void setGroup7Data() {
        // Same fill steps as group 6, with a seven-item first row.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(7);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 7);
        mFrameContainerGroup7.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int marginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        int marginLeft = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Items 0 to 6 fill row 0.
            if (i < 7) {
                fParams.leftMargin = marginLeft + i * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + 0;
            } else {
                // From item 7 on, items restart at column 0 of row 1.
                fParams.leftMargin = marginLeft + (i - 7) * (readTitleWidth + itemVerticalMargin);
                fParams.topMargin = marginTop + (readItemHeight + itemVerticalMargin);
            }
            mFrameContainerGroup7.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 7);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup7.setText("--");
            mTextFuHaoGroup7.setVisibility(View.GONE);
        } else {
            mTextRateGroup7.setText(rate);
            mTextFuHaoGroup7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第八组
     * <p>
     * 只有一排
     */
    private void setGroup8Data() {
        // Same fill steps; every item goes on one row.
        List<TiMuBean> data = TiMuUtil.getInstance().getBsGroupById(8);
        int maxIndex = BsUtil.getMaxGroupBsIndex(this, 8);
        mFrameContainerGroup8.removeAllViews();
        int readTitleWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 43);
        // Read here but not used in this group's placement, since no second row is built.
        int readItemHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 22);
        int itemVerticalMargin = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        int marginLeft = ScreenUtils.getFitScreenSizeDp2Px(this, 6);
        // Fixed 18dp top offset shared by all items.
        int fourColumnMarginTop = ScreenUtils.getFitScreenSizeDp2Px(this, 18);
        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_bs_result_item, null);
            FitSizeTextView tvSuanShu = itemView.findViewById(R.id.tv_suansu);
            TiMuBean tiMu = data.get(i);
            if (maxIndex > i) {
                tvSuanShu.setText(tiMu.getNum1() + "x" + tiMu.getNum2() + "=" + tiMu.getResult());
                tvSuanShu.setBackgroundColor(Color.parseColor("#7edaf3"));
            } else {
                tvSuanShu.setText("");
                tvSuanShu.setBackgroundColor(Color.parseColor("#4a71a8"));
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the left margin grows with i, e.g. item 4 sits at 6dp + 4 × 45dp = 186dp before
            // px rounding.
            fParams.leftMargin = marginLeft + i * (readTitleWidth + itemVerticalMargin);
            fParams.topMargin = fourColumnMarginTop;
            mFrameContainerGroup8.addView(itemView, fParams);
        }
        String rate = BsUtil.getGroupNewstRate(this, 8);
        if (TextUtils.isEmpty(rate)) {
            mTextRateGroup8.setText("--");
            mTextFuHaoGroup8.setVisibility(View.GONE);
        } else {
            mTextRateGroup8.setText(rate);
            mTextFuHaoGroup8.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created by a field initializer, so it already exists when initView attaches it during
     * onCreate; every clickable view on the page shares it.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // Clicks are dropped when the inherited mAntiShake.check returns true for this view.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        // Back closes the activity and returns, skipping the tab checks below.
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        // Separate checks are fine because a view has only one id, so at most one branch runs.
        if (id == R.id.fl_title_shubei) {
            clickTitle(0);
        }
        if (id == R.id.fl_title_hengbei) {
            clickTitle(1);
        }
    }

    /**
     * Applies the selected look to one tab and the plain look to the other, and shows only its
     * panel. Only 0 and 1 are handled; any other value changes nothing, and repeating the current
     * position just reapplies the same state.
     */
    private void clickTitle(int position) {
        if (position == 0) {
            // Selected tab: background image, #f5f5f5 text and a visible icon.
            mFrameTitleShuBei.setBackgroundResource(R.mipmap.wdcj_bg_2);
            mTextTitleShuBei.setTextColor(Color.parseColor("#f5f5f5"));
            mImageIconShuBei.setVisibility(View.VISIBLE);
            // Unselected tab: no background, #b5e5f7 text and the icon GONE.
            mFrameTitleHengBei.setBackground(null);
            mTextTitleHengBei.setTextColor(Color.parseColor("#b5e5f7"));
            mImageIconHengBei.setVisibility(View.GONE);
            mLinearShuBeiContet.setVisibility(View.VISIBLE);
            mLinearHengBeiContent.setVisibility(View.GONE);
        } else if (position == 1) {
            mFrameTitleShuBei.setBackground(null);
            mTextTitleShuBei.setTextColor(Color.parseColor("#b5e5f7"));
            mImageIconShuBei.setVisibility(View.GONE);
            mFrameTitleHengBei.setBackgroundResource(R.mipmap.wdcj_bg_2);
            mTextTitleHengBei.setTextColor(Color.parseColor("#f5f5f5"));
            mImageIconHengBei.setVisibility(View.VISIBLE);
            mLinearShuBeiContet.setVisibility(View.GONE);
            mLinearHengBeiContent.setVisibility(View.VISIBLE);
        }
    }
}
