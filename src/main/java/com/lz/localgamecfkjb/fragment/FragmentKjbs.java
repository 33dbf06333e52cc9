/*
 * Drives a home-page fragment for a grouped memorising flow. It shows the current group's progress
 * and stage from values kept by BsUtil, and sends button clicks to the activity for each stage.
 * Each time the page becomes visible it refreshes the stored VIP flag for logged-in users, redraws
 * from local state and asks the server whether the user may join, keeping the answer in
 * mString_can_join. The three stage buttons check that flag first: without it a VIP prompt is
 * shown, and after a purchase the original click is replayed. Stage activities get the group's
 * item list as a Serializable extra.
 */
package com.lz.localgamecfkjb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.BsResultActivity;
import com.lz.localgamecfkjb.activity.CfBsCsActivity;
import com.lz.localgamecfkjb.activity.CfBsLxActivity;
import com.lz.localgamecfkjb.activity.CfkjBsNewActivity;
import com.lz.localgamecfkjb.activity.CfkjbActivity;
import com.lz.localgamecfkjb.activity.KjbsSettingActivity;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.bean.VipInfoBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.JsonUtil;
import com.lz.localgamecfkjb.utils.LayoutParamsUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.view.FitSizeView;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentKjbs extends BaseLazyFragment {

    /**
     * Set to true in initView and cleared on the first onPageVisible call after it.
     */
    private boolean mBooleanIsFirstVisible;
    private TextView mTextYiBei;
    private TextView mTextTotalCnt;
    private ProgressBar mProgressBar;
    private TextView mTextBsMode;
    private TextView mTextBsArea;
    private TextView mTextBs;
    private TextView mTextLx;
    private TextView mTextCs;
    private ImageView mImageBsArrow;
    private ImageView mImageLxArrow;
    private FitSizeView mViewBsStatus;
    private FitSizeView mViewLxStatus;
    private FitSizeView mViewCsStatus;
    private FrameLayout mFrameLeftBtnChongBei;
    private FrameLayout mFrameRightBtnNextGroup;
    private TextView mTextMidBtn;
    /**
     * Join permission from queryUserKjbsInfo; it is null until that request succeeds, and only the
     * exact value "1" lets the stage buttons act instead of showing the VIP prompt.
     */
    private String mString_can_join;

    /**
     * Runs on every visible transition, not only the first, so progress, stage and join permission
     * are re-read after returning from any stage activity.
     */
    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        // The VIP refresh is only requested when the stored login flag is set; otherwise the
        // cached VIP value is left as it is.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
        }
        // The local redraw runs before the join query, and does not depend on it, so the page
        // shows stored state at once while can_join arrives asynchronously.
        resumeBsInfo();
        queryUserKjbsInfo();
    }

    /**
     * Posts a form request and maps the reply onto the cached VIP flag; an empty body is ignored
     * and leaves the cached value unchanged.
     */
    public void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 means success; isvip is stored as true only when it is exactly "1", so
                // null or any other value records false.
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                } else {
                    // Any non-zero status hands the raw reply to the shared error handler instead
                    // of touching the cached flag.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_kjbs;
    }

    /**
     * Binds the click targets to one shared listener, caches the views that resumeBsInfo restyles,
     * and sets up a one-time size check that fits the content block to the canvas width.
     */
    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        // These three entry views and iv_go_result only open other screens and need no join
        // permission; the three stage buttons bound below are checked in onPageViewClick.
        view.findViewById(R.id.iv_cfkj).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_jhpz).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_bs_area).setOnClickListener(mClickListener);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mTextYiBei = (TextView) view.findViewById(R.id.tv_yibei);
        mTextTotalCnt = (TextView) view.findViewById(R.id.tv_total_cnt);
        mTextBsMode = (TextView) view.findViewById(R.id.tv_bs_mode);
        mTextBsArea = (TextView) view.findViewById(R.id.tv_bs_area);
        mTextBs = (TextView) view.findViewById(R.id.tv_bs);
        mTextLx = (TextView) view.findViewById(R.id.tv_lx);
        mTextCs = (TextView) view.findViewById(R.id.tv_cs);
        mViewBsStatus = (FitSizeView) view.findViewById(R.id.view_bs_status);
        mViewLxStatus = (FitSizeView) view.findViewById(R.id.view_lx_status);
        mViewCsStatus = (FitSizeView) view.findViewById(R.id.view_cs_status);
        mImageBsArrow = (ImageView) view.findViewById(R.id.iv_bs_arrow);
        mImageLxArrow = (ImageView) view.findViewById(R.id.iv_lx_arrow);

        view.findViewById(R.id.iv_go_result).setOnClickListener(mClickListener);

        view.findViewById(R.id.fl_bs_mid_btn).setOnClickListener(mClickListener);
        mTextMidBtn = (TextView) view.findViewById(R.id.tv_bs_mid_btn);
        mFrameLeftBtnChongBei = (FrameLayout) view.findViewById(R.id.fl_left_chongbei);
        mFrameLeftBtnChongBei.setOnClickListener(mClickListener);
        mFrameRightBtnNextGroup = (FrameLayout) view.findViewById(R.id.fl_right_next_group);
        mFrameRightBtnNextGroup.setOnClickListener(mClickListener);

        final FrameLayout flCanvas = (FrameLayout) view.findViewById(R.id.fl_canvas);
        // The canvas stays invisible until the layout listener has chosen between natural size and
        // scaled size, so it is only shown in its final size.
        flCanvas.setVisibility(View.INVISIBLE);
        final FrameLayout flMoKuaiFitPadArea = (FrameLayout) view.findViewById(R.id.fl_mokuai_content_fit_area);
        final LinearLayout llBsContent = (LinearLayout) view.findViewById(R.id.ll_bs_content_area);

        // Design width of the content block in pixels, compared below against the measured canvas
        // width.
        final int realWidth = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 739);
        flCanvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing runs once; further layout
                // passes triggered by the changed params would otherwise run it again.
                flCanvas.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Usable width is the canvas width less a 30 dp margin.
                int canvasWidth = flCanvas.getWidth() - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 30);

                // When the design width fits, the block keeps its own size and only gets a 14 dp
                // top margin.
                if (realWidth <= canvasWidth) {
                    LayoutParamsUtil.setFrameLayoutParams(flMoKuaiFitPadArea, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 14), 0, 0});
                    flCanvas.setVisibility(View.VISIBLE);
                } else {
                    // Lay out at the design width and scale down to fit the available space
                    LayoutParamsUtil.setFrameLayoutParams(flMoKuaiFitPadArea, realWidth, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 14), 0, 0});
                    LayoutParamsUtil.setFrameLayoutParams(llBsContent, realWidth, LayoutParamsUtil.ORIGINNAL_SIZE, null);
                    LayoutParamsUtil.setFrameLayoutParams(flCanvas, realWidth, LayoutParamsUtil.ORIGINNAL_SIZE, null);
                    // Ratio of usable width to design width, below 1 in this branch; for example a
                    // 900 px usable width against a 1000 px design width gives 0.9. X and Y use
                    // the same factor so the block keeps its proportions.
                    float scale = canvasWidth * 1f / realWidth;
                    flMoKuaiFitPadArea.setScaleX(scale);
                    flMoKuaiFitPadArea.setScaleY(scale);
                    flCanvas.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Redraws the summary card from stored state: mode label, learned count, total, progress bar,
     * number range and the stage strip with its buttons. It expects the current group to hold at
     * least one item, since the first and last entries are read.
     */
    private void resumeBsInfo() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        // Group ids 4 and below get one mode label and higher ids the other, matching the two
        // ranges that nextGroup cycles through.
        if (currentGroupId <= 4) {
            mTextBsMode.setText("竖背");
        } else {
            mTextBsMode.setText("横背");
        }
        List<TiMuBean> bsGroupById = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        int maxGroupBsIndex = BsUtil.getMaxGroupBsIndex(mActivity, currentGroupId);
        mTextYiBei.setText("" + maxGroupBsIndex);
        mTextTotalCnt.setText("共" + bsGroupById.size() + "个");
        // Percentage learned, floored by the int cast; for example 3 of 20 items gives 3 * 100 /
        // 20 = 15.
        int progress = (int) (maxGroupBsIndex * 100 * 1f / bsGroupById.size());
        // Clamped to at least 5, so a group with nothing learned (0%) still shows a short bar.
        mProgressBar.setProgress(Math.max(5, progress));
        // Shows the range as the first item's two numbers joined by "x", a tilde, then the same
        // for the last item.
        mTextBsArea.setText(bsGroupById.get(0).getNum1() + "x" + bsGroupById.get(0).getNum2() + " ~ " +
                bsGroupById.get(bsGroupById.size() - 1).getNum1() + "x" + bsGroupById.get(bsGroupById.size() - 1).getNum2());

        // Status values 1 to 5 decide the middle-button label, which side buttons show, and how
        // many of the three step labels, rings and arrows are highlighted. Statuses 1 and 2
        // highlight one step, 3 highlights two, and 4 and 5 highlight all three. Any other value
        // leaves the previous styling in place.
        int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
        if (currentGroupStatus == 1) {  // 未开背
            mFrameLeftBtnChongBei.setVisibility(View.GONE);
            mFrameRightBtnNextGroup.setVisibility(View.GONE);
            mTextMidBtn.setText("开始背诵");
            mTextBs.setTextColor(Color.parseColor("#aae1c5"));
            mTextLx.setTextColor(Color.parseColor("#63b9d0"));
            mTextCs.setTextColor(Color.parseColor("#63b9d0"));
            mViewBsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewLxStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#2b4f82"));
            mViewCsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#2b4f82"));
            mImageBsArrow.setImageResource(R.mipmap.index_jt_g);
            mImageLxArrow.setImageResource(R.mipmap.index_jt_g);
        } else if (currentGroupStatus == 2) {   // 正在背诵中
            mFrameLeftBtnChongBei.setVisibility(View.VISIBLE);
            mFrameRightBtnNextGroup.setVisibility(View.GONE);
            mTextMidBtn.setText("继续背诵");
            mTextBs.setTextColor(Color.parseColor("#aae1c5"));
            mTextLx.setTextColor(Color.parseColor("#63b9d0"));
            mTextCs.setTextColor(Color.parseColor("#63b9d0"));
            mViewBsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewLxStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#2b4f82"));
            mViewCsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#2b4f82"));
            mImageBsArrow.setImageResource(R.mipmap.index_jt_g);
            mImageLxArrow.setImageResource(R.mipmap.index_jt_g);
        } else if (currentGroupStatus == 3) {   // 可以去练习
            mFrameLeftBtnChongBei.setVisibility(View.VISIBLE);
            mFrameRightBtnNextGroup.setVisibility(View.VISIBLE);
            mTextMidBtn.setText("去练习");
            mTextBs.setTextColor(Color.parseColor("#aae1c5"));
            mTextLx.setTextColor(Color.parseColor("#aae1c5"));
            mTextCs.setTextColor(Color.parseColor("#63b9d0"));
            mViewBsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewLxStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewCsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#2b4f82"));
            mImageBsArrow.setImageResource(R.mipmap.index_jt);
            mImageLxArrow.setImageResource(R.mipmap.index_jt_g);
        } else if (currentGroupStatus == 4) {   // 可以去测试了
            mFrameLeftBtnChongBei.setVisibility(View.VISIBLE);
            mFrameRightBtnNextGroup.setVisibility(View.VISIBLE);
            mTextMidBtn.setText("去测试");
            mTextBs.setTextColor(Color.parseColor("#aae1c5"));
            mTextLx.setTextColor(Color.parseColor("#aae1c5"));
            mTextCs.setTextColor(Color.parseColor("#aae1c5"));
            mViewBsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewLxStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewCsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mImageBsArrow.setImageResource(R.mipmap.index_jt);
            mImageLxArrow.setImageResource(R.mipmap.index_jt);
        } else if (currentGroupStatus == 5) {    // 换组
            mFrameLeftBtnChongBei.setVisibility(View.VISIBLE);
            mFrameRightBtnNextGroup.setVisibility(View.GONE);
            mTextMidBtn.setText("下一组");
            mTextBs.setTextColor(Color.parseColor("#aae1c5"));
            mTextLx.setTextColor(Color.parseColor("#aae1c5"));
            mTextCs.setTextColor(Color.parseColor("#aae1c5"));
            mViewBsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewLxStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mViewCsStatus.setStroke(ScreenUtils.dp2px(mActivity, 5), Color.parseColor("#aae1c5"));
            mImageBsArrow.setImageResource(R.mipmap.index_jt);
            mImageLxArrow.setImageResource(R.mipmap.index_jt);
        }

    }

    /**
     * Wraps onPageViewClick so every bound view shares one entry point.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Central click router. Navigation-only views open their screens directly, while the three
     * stage buttons are gated on mString_can_join and then act according to the stored group
     * status.
     */
    private void onPageViewClick(final View v) {
        // The base class's anti-shake check returns true for a click that should be dropped, and
        // such a click is ignored entirely.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_cfkj:
            case R.id.ll_jhpz:
            case R.id.fl_bs_area:
                if (v.getId() == R.id.iv_cfkj) {
                    startActivity(new Intent(mActivity, CfkjbActivity.class));
                } else if (v.getId() == R.id.ll_jhpz || v.getId() == R.id.fl_bs_area) {
                    startActivity(new Intent(mActivity, KjbsSettingActivity.class));
                }
                break;
            case R.id.iv_go_result:
                startActivity(new Intent(mActivity, BsResultActivity.class));
                break;
            case R.id.fl_bs_mid_btn:
            case R.id.fl_left_chongbei:
            case R.id.fl_right_next_group:
                // Null, empty or any value other than "1" shows the VIP prompt instead of acting,
                // including when the join query has not answered yet.
                if (!"1".equals(mString_can_join)) {
                    FloatShowUtil.showBeiSongFloatVip(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            // Registers a callback on the activity to run after a purchase. It
                            // marks the user as allowed, replays the same click through
                            // performClick so the original action now passes the gate, then hides
                            // and empties the float container.
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mString_can_join = "1";
                                    v.performClick();
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                }
                            });
                            // Reports the purchase intent through ClickUtil with method "czVip";
                            // the purchase flow itself is handled there.
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(mActivity, clickBean);
                        }
                    });
                    return;
                } else {
                    // The middle button follows the stage: status 1 or 2 starts or resumes
                    // memorising, 3 opens practice, 4 opens the test and 5 moves to the next
                    // group.
                    if (v.getId() == R.id.fl_bs_mid_btn) {
                        int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
                        if (currentGroupStatus == 1 || currentGroupStatus == 2) {
                            startBei();
                        } else if (currentGroupStatus == 3) {
                            GoLx();
                        } else if (currentGroupStatus == 4) {
                            goCeShi();
                        } else if (currentGroupStatus == 5) {
                            nextGroup();
                        }

                    } else if (v.getId() == R.id.fl_left_chongbei) {
                        int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
                        // Restarting is ignored while the group has not been started (status 1),
                        // the same state in which resumeBsInfo hides this button.
                        if (currentGroupStatus == 1) {
                            return;
                        }
                        chongBei();
                    } else if (v.getId() == R.id.fl_right_next_group) {
                        int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
                        // Skipping ahead only acts for statuses other than 1, 2 and 5; in
                        // resumeBsInfo the button is visible only for 3 and 4.
                        if (currentGroupStatus == 1 || currentGroupStatus == 2 || currentGroupStatus == 5) {
                            return;
                        } else {
                            nextGroup();
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Opens the memorising activity with the whole current group and the stored resume index, so
     * it continues where the user left off, then posts a start notice to the server.
     */
    private void startBei() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        int currentGroupBsIndex = BsUtil.getCurrentGroupBsIndex(mActivity);
        List<TiMuBean> bsGroupById = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfkjBsNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) bsGroupById);
        intent.putExtras(bundle);
        intent.putExtra("index", currentGroupBsIndex);
        startActivity(intent);
        // The notice is sent with a null callback, so its reply and any failure are not handled
        // here.
        updateKjbsStart();
    }

    /**
     * The stored state is cleared before startBei runs, so the index startBei reads is taken after
     * the clear.
     */
    private void chongBei() {
        BsUtil.clearBsStatus(mActivity);
        startBei();
    }

    /**
     * Advances to the next group id, saves it and opens memorising for the new group at its own
     * stored index. Unlike startBei, it sends no start notice.
     */
    private void nextGroup() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        int next = currentGroupId + 1;
        // Groups 1-4 and 5-8 each wrap around within themselves
        if (next == 5) {
            next = 1;
        } else if (next == 9) {
            next = 5;
        }
        BsUtil.changeCurrentGroupId(mActivity, next);
        // The id is read back from storage after the change, so the list and index come from
        // whatever BsUtil actually saved.
        currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        int currentGroupBsIndex = BsUtil.getCurrentGroupBsIndex(mActivity);
        List<TiMuBean> bsGroupById = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfkjBsNewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) bsGroupById);
        intent.putExtras(bundle);
        intent.putExtra("index", currentGroupBsIndex);
        startActivity(intent);
    }

    /**
     * Opens the test activity for the current group; only the item list is passed, with no index.
     */
    private void goCeShi() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        List<TiMuBean> bsGroupById = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfBsCsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) bsGroupById);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the practice activity for the current group, passing only its item list, the same way
     * as the test screen.
     */
    private void GoLx() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        List<TiMuBean> bsGroupById = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfBsLxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) bsGroupById);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Fire-and-forget form post telling the server memorising has started; no callback is
     * attached.
     */
    private void updateKjbsStart() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateKjbsStart");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/cfkjb/cfkjb.ashx", params, "", null);
    }

    /**
     * Asks the server for the join permission on every visible transition and stores it in
     * mString_can_join.
     */
    private void queryUserKjbsInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryUserKjbsInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/cfkjb/cfkjb.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The body is parsed directly, so a reply that is not JSON throws out of
                // requestSuccess and leaves the field unchanged.
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and is routed to the error handler like any other
                // failure.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    // A missing can_join key is stored as "", which keeps the stage buttons behind
                    // the VIP prompt.
                    mString_can_join = JsonUtil.getStringInJson(jsonObject, "can_join", "");
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }


}
