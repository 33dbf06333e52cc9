/*
 * Runs a practice round over the TiMuBean questions passed in the intent extra "items". It drops
 * those already saved in the practice history, shuffles the rest, and gives them one at a time to
 * CflxView with four answer choices. The view reports each attempt through IOnLevelStatus. A
 * success is saved through BsUtil and removed from the pending list, and the next question loads
 * 1200 ms later. When no questions remain, the group status is set to 4 and a finish float is
 * shown; its button opens CfBsCsActivity with the full list. finish() cancels pending callbacks
 * and releases the view and the shared sound and question utilities.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IOnLevelStatus;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.RandomUtils;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.view.CflxView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拆分-炼习-描述Activity
 */
public class CfBsLxActivity extends BaseActivity {

    /**
     * Forwards every click to onPageViewClick, where repeated taps are filtered out.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    //存储总题目
    private List<TiMuBean> mListTotalDatas = new ArrayList<>();
    //存储待答的题目
    private List<TiMuBean> mListDtDatas = new ArrayList<>();

    //开始的时间
    private long mLongStartTime;

    private FrameLayout mFrameFloat;
    private TextView mTextLevel;

    private Runnable mRunnableAfterBuyVip;

    private TiMuBean mCurrentTiMuBean;

    private CflxView mCflxView;
    /**
     * Holds the question that failed most recently. It is compared by reference, so a question
     * missed once is not marked right later in the same attempt.
     */
    private TiMuBean mLastErrorTm;


    /**
     * Main-looper handler that posts the delayed advance to the next question. finish() clears it
     * so no callback runs after the page closes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bs_lx);
        initView();
    }



    private void initView() {
        //设置全屏沉浸
        ScreenUtils.hideSystemUI(this);

        //设置状态栏是否为黑色字体,true 黑色字体,false 白色字体
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //获取下参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("items");
            if (null != serializable) {
                List<TiMuBean> lists = (List<TiMuBean>) serializable;
                mListTotalDatas.addAll(lists);
            }
        }

        if (null == mListTotalDatas || mListTotalDatas.size() <= 0) {
            finish();
        }

        //获取当前已完成的题目列表
        List<TiMuBean> list = BsUtil.getCurrentGroupLxKjHistory(this,mGson);
        //然后将已答题目剔除
        mListDtDatas.addAll(mListTotalDatas);
        // Matches history entries to pending questions by their koujue string. Each history entry
        // removes at most one pending question. The break right after remove stops the for-each
        // loop before it steps again over the changed list, which would throw
        // ConcurrentModificationException.
        if (null != list) {
            for (TiMuBean bean : list) {
                String kojue1 = bean.getKoujue();
                for (TiMuBean tmBean : mListDtDatas) {
                    String koujue2 = tmBean.getKoujue();
                    if (kojue1.equals(koujue2)) {
                        mListDtDatas.remove(tmBean);
                        break;
                    }
                }
            }
        }

        //随机下顺序
        Collections.shuffle(mListDtDatas);

        ImageView imgBack = findViewById(R.id.iv_back);
        imgBack.setOnClickListener(mClickListener);

        //浮窗控件
        mFrameFloat = findViewById(R.id.fl_float);

        //设置题目总数
        TextView textCnt = findViewById(R.id.tv_total_cnt);
        // Only the total is set here; the current position goes into mTextLevel in loadLevel.
        textCnt.setText("/" + mListTotalDatas.size());

        mTextLevel = findViewById(R.id.tv_level);
        mCflxView = findViewById(R.id.view_cflx);

        //设置结果回调
        mCflxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                // Marks the question right only if it never failed during this attempt. If it
                // failed earlier, mLastErrorTm is the same object and its flag stays false.
                if (mLastErrorTm != tiMuBean) {
                    tiMuBean.setRight(true);
                }

                //记录
                BsUtil.setCurrentGroupLxKjHistory(CfBsLxActivity.this, tiMuBean,mGson);
                //从待答列表中去除
                mListDtDatas.remove(tiMuBean);


                // Waits 1200 ms before advancing. If the page finishes first, the posted Runnable
                // is removed and never runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //答题结束
                        if (mListDtDatas.size() > 0) {
                            loadLevel();
                        } else {
                            //修改状态
                            BsUtil.setCurrentGroupStatus(CfBsLxActivity.this, 4);
                            // Counts wrong answers across the whole saved history, including
                            // questions answered in earlier sessions. For example, with 10
                            // questions and 3 saved entries not right, the float shows 7 correct
                            // and 3 wrong.
                            List<TiMuBean> listTemps = BsUtil.getCurrentGroupLxKjHistory(CfBsLxActivity.this,mGson);
                            int error = 0;
                            for (TiMuBean bean : listTemps) {
                                if (!bean.isRight()) {
                                    error++;
                                }
                            }
                            FloatShowUtil.showBsLxFinishFloat(CfBsLxActivity.this, mFrameFloat,
                                    mListTotalDatas.size() - error, error, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... args) {
                                            Intent intent = new Intent(CfBsLxActivity.this, CfBsCsActivity.class);
                                            Bundle bundle = new Bundle();
                                            // Passes the complete question list, not the pending
                                            // one, so the test page gets every question of the
                                            // group.
                                            bundle.putSerializable("items", (Serializable) mListTotalDatas);
                                            intent.putExtras(bundle);
                                            //跳转到测试界面
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                        }
                    }
                }, 1200);

            }

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                //记录下
                if (null == mLastErrorTm || mLastErrorTm != tiMuBean) {
                    mLastErrorTm = tiMuBean;
                    mLastErrorTm.setRight(false);
                }
            }
        });


        mLongStartTime = System.currentTimeMillis();

        loadLevel();

    }

    /**
     * Always shows the head of the pending list, because a success removes that question. The
     * level number is total minus pending plus one; for example, 10 total with 7 pending shows
     * level 4.
     */
    private void loadLevel() {
        if (null != mListDtDatas && mListDtDatas.size() > 0) {
            mCurrentTiMuBean = getDtTiMuBean(mListDtDatas.get(0));
            int level = mListTotalDatas.size() - mListDtDatas.size() + 1;
            mTextLevel.setText("" + level);
            mCflxView.loadLevel(mCurrentTiMuBean);
        }
    }


    /**
     * Builds four choices: the stored result plus three products in which one factor is swapped
     * for a neighbouring value. The edge checks keep those neighbours within 1 to 9. With equal
     * factors, all three use num2 times a shifted num1; for example, 9 and 9 give 72, 63 and 54.
     * Otherwise two use neighbours of num1 and one uses a neighbour of num2.
     */
    private TiMuBean getDtTiMuBean(TiMuBean tiMuBean) {
        List<Integer> results = new ArrayList<>();
        int answer = tiMuBean.getResult();
        results.add(answer);

        //两个数的乘数
        int num1 = tiMuBean.getNum1();
        int num2 = tiMuBean.getNum2();

        if(num1==num2){
            if(num1 == 9) {
                results.add(num2 * (num1-1));
                results.add(num2 * (num1-2));
                results.add(num2 * (num1-3));
            }else if(num1 == 8){
                results.add(num2 * (num1+1));
                results.add(num2 * (num1-1));
                results.add(num2 * (num1-2));
            }else if(num1 == 1){
                results.add(num2 * (num1+1));
                results.add(num2 * (num1+2));
                results.add(num2 * (num1+3));
            }else if(num1==2){
                results.add(num2 * (num1-1));
                results.add(num2 * (num1+1));
                results.add(num2 * (num1+2));
            } else {
                // Picks at random between one lower and two higher multiples, or one higher and
                // two lower.
                int add = RandomUtils.getRandom(0,1);
                if(add == 0){
                    //一个减小两个增大
                    results.add(num2 * (num1-1));
                    results.add(num2 * (num1+1));
                    results.add(num2 * (num1+2));
                }else {
                    //一个增大两个减小
                    results.add(num2 * (num1+1));
                    results.add(num2 * (num1-1));
                    results.add(num2 * (num1-2));
                }
            }
        }else {
            //num1的相邻值
            int numt = num1 + 1;
            // At the top edge it uses the two values below. For example, num1 = 9 with num2 = 4
            // adds 32 and 28. At the bottom edge, num1 = 1, it uses 2 and 3 instead.
            if(numt > 9 ){
                results.add(num2 * (num1-1));
                results.add(num2 * (num1-2));
            } else if(num1-1<=0){
                results.add(numt * num2);
                results.add(num2 * (num1+2));
            }else {
                results.add(numt * num2);
                results.add((num1-1) * num2);
            }

            //num2的相邻值
            numt = num2 + 1;
            // A num2 of 9 can only go down and a num2 of 1 can only go up. Values in between go up
            // or down at random, so num1 = 3, num2 = 7 adds 24 or 18.
            if(numt > 9){
                results.add(num1 * (num2-1));
            } else if(num2-1<=0){
                results.add(num1 * (numt));
            } else {
                int add = RandomUtils.getRandom(0,1);
                if(add == 0){
                    results.add(num1 * (numt));
                }else {
                    results.add(num1 * (num2-1));
                }
            }

        }

        // Shuffles so the right answer's position varies. The list is stored on the bean itself,
        // which is then returned.
        Collections.shuffle(results);
        tiMuBean.setGrx(results);
        return tiMuBean;
    }

    private void onPageViewClick(View view) {
        // Ignores the click when the anti-shake check reports a repeat tap.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }


    /**
     * Also runs for the back button and for the finish float's button. The handler is cleared
     * first so no delayed load reaches the released view.
     */
    @Override
    public void finish() {
        super.finish();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mCflxView) {
            mCflxView.release();
        }
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }


    /**
     * Stores an action to run once after a successful purchase result.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        // Runs the stored action only for request code 1 with RESULT_OK and "paysuccess" true. It
        // is then cleared so a later result cannot run it again.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            //检测是否购买了vip
            boolean isPay = data.getBooleanExtra("paysuccess", false);
            if (isPay) {
                if (null != mRunnableAfterBuyVip) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }


}
