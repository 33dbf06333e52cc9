/*
 * Lets the user choose one of eight recitation groups. Groups 1–4 belong to the "shubei" page
 * (type 0) and groups 5–8 to the "hengbei" page (type 1). The choice is kept in mIntCurrentGroup
 * and written to BsUtil only when the confirm button is pressed. Leaving with back discards it.
 * Switching page type moves the selection into a group of that page, and on first layout the
 * content area is scaled down to fit narrow screens.
 */
package com.lz.localgamecfkjb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.LayoutParamsUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;

public class KjbsSettingActivity extends BaseActivity {

    private LinearLayout mLinearShuBeiContent;
    private LinearLayout mLinearHengBeiContent;

    private ImageView mImagePicGroup1,
            mImagePicGroup2,
            mImagePicGroup3,
            mImagePicGroup4,
            mImagePicGroup5,
            mImagePicGroup6,
            mImagePicGroup7,
            mImagePicGroup8;

    private FrameLayout mFramePageBg;
    private TextView mTextBtn;

    /**
     * Group chosen on this screen (1–8), separate from the stored group until confirmClick saves
     * it.
     */
    private int mIntCurrentGroup;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bs_result);

        // This second setContentView replaces the first, so the views looked up below come from
        // activity_kjbs_setting.
        setContentView(R.layout.activity_kjbs_setting);

        initView();
    }

    private void initView(){
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mIntCurrentGroup = BsUtil.getCurrentGroupId(this);

        mLinearShuBeiContent = findViewById(R.id.ll_shubei_content);
        mLinearHengBeiContent = findViewById(R.id.ll_hengbei_content);

        mImagePicGroup1 = findViewById(R.id.iv_pic_group1);
        mImagePicGroup2 = findViewById(R.id.iv_pic_group2);
        mImagePicGroup3 = findViewById(R.id.iv_pic_group3);
        mImagePicGroup4 = findViewById(R.id.iv_pic_group4);
        mImagePicGroup5 = findViewById(R.id.iv_pic_group5);
        mImagePicGroup6 = findViewById(R.id.iv_pic_group6);
        mImagePicGroup7 = findViewById(R.id.iv_pic_group7);
        mImagePicGroup8 = findViewById(R.id.iv_pic_group8);

        mImagePicGroup1.setOnClickListener(mClickListener);
        mImagePicGroup2.setOnClickListener(mClickListener);
        mImagePicGroup3.setOnClickListener(mClickListener);
        mImagePicGroup4.setOnClickListener(mClickListener);
        mImagePicGroup5.setOnClickListener(mClickListener);
        mImagePicGroup6.setOnClickListener(mClickListener);
        mImagePicGroup7.setOnClickListener(mClickListener);
        mImagePicGroup8.setOnClickListener(mClickListener);


        mFramePageBg = findViewById(R.id.fl_page_bg);
        mTextBtn = findViewById(R.id.tv_btn);

        FrameLayout mFrameConfirm = findViewById(R.id.fl_confirm);
        mFrameConfirm.setOnClickListener(mClickListener);

        View mViewSelectShuBei = findViewById(R.id.view_select_shubei);
        mViewSelectShuBei.setOnClickListener(mClickListener);

        View mViewSelectHengBei = findViewById(R.id.view_select_hengbei);
        mViewSelectHengBei.setOnClickListener(mClickListener);

        // Draws the highlight and button text for the stored group before the page type is chosen
        // from it.
        resumeSelectPic();

        // Groups 1–4 open the type 0 page, and any higher id opens the type 1 page.
        if (mIntCurrentGroup <= 4){
            selectPageType(0);
        }else{
            selectPageType(1);
        }

        //自适应屏幕
        final FrameLayout fitScreenFl = findViewById(R.id.fl_fit_screen_area);
        fitScreenFl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the fitting runs only on the first layout pass.
                fitScreenFl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int fl_width = fitScreenFl.getWidth();
                int fl_height = fitScreenFl.getHeight();
                int fit_max_width = ScreenUtils.getFitScreenSizeDp2Px(KjbsSettingActivity.this, 800);
                // Only narrower areas are changed. The width is set to the fit width and the view
                // is scaled down by the ratio. Example: an area 600 px wide with a fit width of
                // 800 px gets a scale of 0.75.
                if(fl_width < fit_max_width){
                    float scale = fl_width * 1.0f / fit_max_width;

                    LayoutParamsUtil.setFrameLayoutParams(fitScreenFl, fit_max_width, LayoutParamsUtil.ORIGINNAL_SIZE, null);
                    fitScreenFl.setScaleX(scale);
                    fitScreenFl.setScaleY(scale);
                }
            }
        });

    }

    private void onPageViewClick(View v){
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }else if (id == R.id.view_select_shubei){
            selectPageType(0);
        }else if (id == R.id.view_select_hengbei){
            selectPageType(1);
        }

        // The group and confirm checks are separate ifs, and each view id matches at most one of
        // them.
        if (id == R.id.iv_pic_group1) {
            selectGroup(1);
        }

        if (id == R.id.iv_pic_group2) {
            selectGroup(2);
        }

        if (id == R.id.iv_pic_group3) {
            selectGroup(3);
        }

        if (id == R.id.iv_pic_group4) {
            selectGroup(4);
        }

        if (id == R.id.iv_pic_group5) {
            selectGroup(5);
        }

        if (id == R.id.iv_pic_group6) {
            selectGroup(6);
        }

        if (id == R.id.iv_pic_group7) {
            selectGroup(7);
        }

        if (id == R.id.iv_pic_group8) {
            selectGroup(8);
        }

        if (id == R.id.fl_confirm){
            confirmClick();
        }
    }

    private void confirmClick(){
        // The toast appears only when the choice differs from the stored group, but the group is
        // written and the screen closes either way.
        if (mIntCurrentGroup !=BsUtil.getCurrentGroupId(KjbsSettingActivity.this)){
            ToastUtils.showShortToast("背诵范围修改成功");
        }
        BsUtil.changeCurrentGroupId(this, mIntCurrentGroup);
        finish();
    }

    /**
     * Choosing the group already selected does nothing. Otherwise the images and button text are
     * redrawn.
     */
    private void selectGroup(int groupId){
        if (mIntCurrentGroup == groupId) return;
        mIntCurrentGroup = groupId;
        resumeSelectPic();
    }

    /**
     * Sets all eight images to their off state, then highlights the current group and puts its
     * count on the confirm button. An id outside 1–8 leaves every image off and the button text
     * unchanged.
     */
    private void resumeSelectPic(){
        mImagePicGroup1.setImageResource(R.mipmap.kjb_pz_1_gray);
        mImagePicGroup2.setImageResource(R.mipmap.kjb_pz_2_gray);
        mImagePicGroup3.setImageResource(R.mipmap.kjb_pz_3_gray);
        mImagePicGroup4.setImageResource(R.mipmap.kjb_pz_4_gray);

        mImagePicGroup5.setImageResource(R.mipmap.heng_1_off);
        mImagePicGroup6.setImageResource(R.mipmap.heng_2_off);
        mImagePicGroup7.setImageResource(R.mipmap.heng_3_off);
        mImagePicGroup8.setImageResource(R.mipmap.heng_4_off);
        switch (mIntCurrentGroup) {

            case 1:
                mImagePicGroup1.setImageResource(R.mipmap.kjb_pz_1_on);
                mTextBtn.setText("确认选择 (17个)");
                break;

            case 2:
                mImagePicGroup2.setImageResource(R.mipmap.kjb_pz_2_on);
                mTextBtn.setText("确认选择 (13个)");
                break;

            case 3:
                mImagePicGroup3.setImageResource(R.mipmap.kjb_pz_3_on);
                mTextBtn.setText("确认选择 (9个)");
                break;

            case 4:
                mImagePicGroup4.setImageResource(R.mipmap.kjb_pz_4_on);
                mTextBtn.setText("确认选择 (6个)");
                break;

            case 5:
                mImagePicGroup5.setImageResource(R.mipmap.heng_1_on);
                mTextBtn.setText("确认选择 (10个)");
                break;

            case 6:
                mImagePicGroup6.setImageResource(R.mipmap.heng_2_on);
                mTextBtn.setText("确认选择 (11个)");
                break;

            case 7:
                mImagePicGroup7.setImageResource(R.mipmap.heng_3_on);
                mTextBtn.setText("确认选择 (15个)");
                break;

            case 8:
                mImagePicGroup8.setImageResource(R.mipmap.heng_4_on);
                mTextBtn.setText("确认选择 (9个)");
                break;
        }
    }

    private void selectPageType(int type){
        // Runs only when the current group does not belong to the requested page.
        if ((mIntCurrentGroup <= 4 && type == 1)
                || (mIntCurrentGroup >=5 && type == 0)) {
            // The stored group is preferred if it belongs to the target page. Otherwise the page's
            // first group is used: 1 for type 0, 5 for type 1. Example: with stored 6 and 7
            // selected, tapping shubei picks 1. With stored 3, going to hengbei picks 5, and
            // coming back restores 3.
            int currentId = BsUtil.getCurrentGroupId(this);
            int id = 0;
            if (type == 0){
                if( currentId > 4){
                    id = 1;
                }else{
                    id = currentId;
                }
            }else{
                if (currentId < 5){
                    id = 5;
                }else{
                    id = currentId;
                }
            }
            selectGroup(id);
        }

        // Switches the background and shows only the content list for the chosen type.
        if (type == 0) {
            mFramePageBg.setBackgroundResource(R.mipmap.kjb_sb_bg);
            mLinearShuBeiContent.setVisibility(View.VISIBLE);
            mLinearHengBeiContent.setVisibility(View.GONE);
        } else if (type == 1) {
            mFramePageBg.setBackgroundResource(R.mipmap.kjb_hb_bg);
            mLinearShuBeiContent.setVisibility(View.GONE);
            mLinearHengBeiContent.setVisibility(View.VISIBLE);
        }
    }
}
