/*
 * Runs the home screen: it shows a splash layer, asks once for privacy consent, then fetches
 * remote app config, logs the user in and builds five tabbed fragments under a custom title strip.
 * Startup is a chain of callbacks: consent leads to doAfterYinsi, which calls getAppConfig; its
 * success and failure paths both reach hideSpalshAd and loadUser, and a successful login sets
 * mBoolenLoadSuccess, builds the tabs and loads scene config. Config results are kept in fields
 * that public lookups such as getTjPointBnea, getUnLockBean and getCurrentScene read. It also
 * watches the process lifecycle to relaunch the splash after long background periods, and handles
 * WeChat login and VIP purchase results.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.LockPointBean;
import com.lz.localgamecfkjb.bean.StartAppConfigBean;
import com.lz.localgamecfkjb.bean.TiliBean;
import com.lz.localgamecfkjb.bean.TjPointBean;
import com.lz.localgamecfkjb.bean.UserAccountBean;
import com.lz.localgamecfkjb.bean.UserInfoBean;
import com.lz.localgamecfkjb.bean.VipInfoBean;
import com.lz.localgamecfkjb.fragment.FragmentGaoJie;
import com.lz.localgamecfkjb.fragment.FragmentJinJie;
import com.lz.localgamecfkjb.fragment.FragmentKjbs;
import com.lz.localgamecfkjb.fragment.FragmentRuMen;
import com.lz.localgamecfkjb.fragment.FragmentTuoZhan;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IOnPaySuccess;
import com.lz.localgamecfkjb.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjb.utils.ApkFile;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.DialogUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.GlideUtils.GlideUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.JsonUtil;
import com.lz.localgamecfkjb.utils.OaidHelper;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifecycleObserver so that onAppBackground and onAppForeground receive process-wide
 * ON_STOP and ON_START events once getAppConfig registers this instance with
 * ProcessLifecycleOwner; onDestroy removes it again.
 */
public class IndexActivity extends BaseActivity implements LifecycleObserver {

    private EasyNavigationBar mEasyNatigationBar;//底部导航栏组件
    /**
     * The five fragments are created once in initView, and the order in which they are added to
     * mFragments fixes their tab positions.
     */
    private FragmentKjbs mFragmentKjbs;
    private FragmentRuMen mFragmentRuMen;
    private FragmentJinJie mFragmentJinJie;
    private FragmentGaoJie mFragmentGaoJie;
    private FragmentTuoZhan mFragmentTuoZhan;
    /**
     * Each title row holds a background view, a text and an icon, and startMenuAnimator toggles
     * them to mark the selected tab.
     */
    private RelativeLayout mRealtiveKjbsTitle;
    private RelativeLayout mRealtiveRuMenTitle;
    private RelativeLayout mRealtiveJinJieTitle;
    private RelativeLayout mRealtiveGaoJieTitle;
    private RelativeLayout mRealtiveTuoZhanTitle;
    private View mViewKjbsTitleBg, mViewRuMenTitleBg, mViewJinJieTitleBg, mViewGaoJieTitleBg, mViewTuoZhanTitleBg;
    private TextView mTextKjbsTitle, mTextRuMenTitle, mTextJinJieTitle, mTextGaoJieTitle, mTextTuoZhanTitle;
    private ImageView mImageKjbsTitleIcon, mImageRuMenTitleIcon, mImageJinJieTitleIcon, mImageGaoJieTitleIcon, mImageTuoZhanTitleIcon;
    /**
     * Shows the WeChat avatar once getUserData succeeds; otherwise onResume and loadUser put the
     * default image here.
     */
    private ImageView mImageUserHead;
    /**
     * Host for overlays such as the print selector and the VIP unlock float; getmFrameFloat
     * exposes it so other code can place floats in it.
     */
    private FrameLayout mFrameFloat;
    /**
     * Set by the login buttons in showLogin just before a WeChat login starts; getiOnWxLoginOrBind
     * hands it to whoever delivers the result.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private IOnPaySuccess iOnPaySuccess;
    /**
     * Filled from the config response; stays null until getAppConfig succeeds.
     */
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;
    private String force_active;//"1"时在指定渠道下显示激活提示
    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;
    private int mIntScreenWidth;
    private int mIntKpAdHeight;//开屏摸版的高度
    private int mIntScreenHeight;
    /**
     * Replaced from tj_points on each successful config load; getTjPointBnea searches it.
     */
    private List<TjPointBean> mListTjBeans;
    /**
     * Set when the one-second OAID wait expires so that a late OAID callback does not call
     * loadUser a second time; it is never reset.
     */
    private boolean mBooleanIsGetOaidTimeOut;
    /**
     * Replaced from locked_points on each config load; getUnLockBean returns entries from it and
     * may change their locktype in place.
     */
    private List<LockPointBean> mListLockBeans;
    private List<TiliBean> mListTiliBeans;//整个小游戏的所有节点的集合
    /**
     * Zero or a negative value disables the splash relaunch in onAppForeground.
     */
    private long mLongSplashCdSec;//应用切换到后台超过的秒数，再次冷启动到开屏界面
    /**
     * Epoch seconds of the last ON_STOP; 0 means no pending background period, and onAppForeground
     * resets it to 0 after each check.
     */
    private long mLongAppBackgroundTime;
    /**
     * Becomes true when the delayed splash-hide runnable starts; from then on hideSpalshAd returns
     * at once.
     */
    private boolean mBooleanAdComplete;
    /**
     * Cleared by the plain top-up button and run at most once by onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;//购买vip成功后需要执行的逻辑
    /**
     * False until the splash hide runs, so isCanVercheck reports true only after the splash has
     * started fading out.
     */
    private boolean canVercheck;
    /**
     * True only after loadUser gets status 0; it gates every click in onPageViewClick and the
     * refresh in onResume.
     */
    private boolean mBoolenLoadSuccess;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long exitTime = 0L;
    /**
     * These values are matched against the tabid extra in toMenuPage; each selects a fragment
     * class, not a fixed index.
     */
    public static String MENU_BEISONG = "menu_beisong";
    public static String MENU_RUMEN = "menu_rumen";
    public static String MENU_JINJIE = "menu_jinjie";
    public static String MENU_GAOJIE = "menu_gaojie";
    public static String MENU_TUOZHAN = "menu_tuozhan";

    public boolean isCanVercheck() {
        return canVercheck;
    }

    /**
     * One listener is shared by all header and title views; it forwards to onPageViewClick, which
     * branches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    /**
     * Order here defines tab indices: Kjbs 0, RuMen 1, JinJie 2, GaoJie 3, TuoZhan 4.
     * startMenuAnimator's switch and getPagePosition both rely on this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Bound to the main looper so that the delayed splash hide and the OAID timeout run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be inflated before initView, which looks up every view by id.
        setContentView(R.layout.activity_index);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏虚拟按键,或者显示虚拟按键
        ScreenUtils.hideSystemUI(this);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置当前状态栏字体颜色
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Before the first successful login this block is skipped; after it, every resume
        // refetches avatar and VIP state. The WeChat login callbacks in showLogin also call
        // onResume directly to reuse this refresh.
        if (mBoolenLoadSuccess) {
            if (SharedPreferencesUtil.getInstance(IndexActivity.this).getIsWxLogin()) {
                getUserData();
                getUserVipData();
            } else {
                mImageUserHead.setImageResource(R.mipmap.mrtx);
            }
        }
    }

    /**
     * Records install time and launch count, wires the header views and scales the header for
     * tablets, then holds all further startup until privacy consent; no network request starts
     * before doAfterYinsi.
     */
    private void initView() {
        mIntScreenHeight = ScreenUtils.getScreenHeight(IndexActivity.this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(IndexActivity.this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(IndexActivity.this);
        // Splash template height is the screen height plus the status bar height; for example a
        // 1920 px screen with a 72 px status bar gives 1992.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + statusBarHeight;
        SharedPreferencesUtil.getInstance(IndexActivity.this).setNewVerison("");
        //初装日期
        String firstInTime = SharedPreferencesUtil.getInstance(IndexActivity.this).getFirstInTime();
        // Only the first launch writes the install time; later launches keep the stored value.
        if (TextUtils.isEmpty(firstInTime)) {
            SharedPreferencesUtil.getInstance(IndexActivity.this).setFirstInTime("" + System.currentTimeMillis());
        }
        // Read, increment and write back, so each onCreate of this activity adds one, including a
        // recreated instance.
        int launchTimes = SharedPreferencesUtil.getInstance(IndexActivity.this).getLaunchTimes();
        launchTimes = launchTimes + 1;
        SharedPreferencesUtil.getInstance(IndexActivity.this).setLaunchTimes(launchTimes);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        // The splash layer covers the UI from the start, and hideSpalshAd is the only place that
        // hides it.
        mLinearSplash.setVisibility(View.VISIBLE);
        mFrameFloat = findViewById(R.id.fl_float);
        mEasyNatigationBar = findViewById(R.id.navigationBar);
        mFragmentKjbs = new FragmentKjbs();
        mFragmentRuMen = new FragmentRuMen();
        mFragmentJinJie = new FragmentJinJie();
        mFragmentGaoJie = new FragmentGaoJie();
        mFragmentTuoZhan = new FragmentTuoZhan();
        mFragments.add(mFragmentKjbs);
        mFragments.add(mFragmentRuMen);
        mFragments.add(mFragmentJinJie);
        mFragments.add(mFragmentGaoJie);
        mFragments.add(mFragmentTuoZhan);
        mRealtiveKjbsTitle = findViewById(R.id.rl_kjbs_title);
        mViewKjbsTitleBg = findViewById(R.id.view_kjbs_title_bg);
        mTextKjbsTitle = findViewById(R.id.tv_kjbs_title);
        mImageKjbsTitleIcon = findViewById(R.id.iv_kjbs_title_icon);
        mRealtiveRuMenTitle = findViewById(R.id.rl_rumen_title);
        mViewRuMenTitleBg = findViewById(R.id.view_rumen_title_bg);
        mTextRuMenTitle = findViewById(R.id.tv_rumen_title);
        mImageRuMenTitleIcon = findViewById(R.id.iv_rumen_title_icon);
        mRealtiveJinJieTitle = findViewById(R.id.rl_jinjie_title);
        mViewJinJieTitleBg = findViewById(R.id.view_jinjie_title_bg);
        mTextJinJieTitle = findViewById(R.id.tv_jinjie_title);
        mImageJinJieTitleIcon = findViewById(R.id.iv_jinjie_title_icon);
        mRealtiveGaoJieTitle = findViewById(R.id.rl_gaojie_title);
        mViewGaoJieTitleBg = findViewById(R.id.view_gaojie_title_bg);
        mTextGaoJieTitle = findViewById(R.id.tv_gaojie_title);
        mImageGaoJieTitleIcon = findViewById(R.id.iv_gaojie_title_icon);
        mRealtiveTuoZhanTitle = findViewById(R.id.rl_tuozhan_title);
        mViewTuoZhanTitleBg = findViewById(R.id.view_tuozhan_title_bg);
        mTextTuoZhanTitle = findViewById(R.id.tv_tuozhan_title);
        mImageTuoZhanTitleIcon = findViewById(R.id.iv_tuozhan_title_icon);
        FrameLayout mFrameHead = findViewById(R.id.fl_head);
        mFrameHead.setOnClickListener(mClickListener);
        mImageUserHead = findViewById(R.id.iv_user_head);
        findViewById(R.id.iv_czvip).setOnClickListener(mClickListener);
        findViewById(R.id.iv_print).setOnClickListener(mClickListener);
        findViewById(R.id.fl_ctb).setOnClickListener(mClickListener);
        // On tablets the tab strip, the right-hand buttons and the head are shrunk to 75%, and
        // their pivots keep each one anchored to its own edge.
        if (ScreenUtils.isPad(this)) {
            //是Pad
            FrameLayout fl_tabs = findViewById(R.id.fl_tabs);
            fl_tabs.setScaleX(0.75f);
            fl_tabs.setScaleY(0.75f);
            // A pivot at 0,0 keeps the scaled tab strip pinned to its top-left corner.
            fl_tabs.setPivotX(0f);
            fl_tabs.setPivotY(0f);
            LinearLayout ll_right_btns = findViewById(R.id.ll_right_btns);
            // Posted because getWidth is 0 until layout has run; afterwards the pivot can sit on
            // the right edge, so the buttons shrink toward the right.
            ll_right_btns.post(new Runnable() {
                @Override
                public void run() {
                    ll_right_btns.setPivotX(ll_right_btns.getWidth());
                    ll_right_btns.setScaleX(0.75f);
                    ll_right_btns.setScaleY(0.75f);
                }
            });
            mFrameHead.setScaleX(0.75f);
            mFrameHead.setScaleY(0.75f);
        }
        //判断隐私协议弹框是否显示过
        if (!SharedPreferencesUtil.getInstance(IndexActivity.this).getHasShowysxy()) {
            // Consent dialog chain: objects[0] of 0 means agree and 1 means decline, and each
            // decline opens a further dialog. In the third dialog only agreeing continues, so
            // refusing there leaves the splash showing and startup stops.
            DialogUtil.getInstance().showYinSiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if (0 == (int) objects[0]) {
                        //同意
                        doAfterYinsi();
                    } else if (1 == (int) objects[0]) {
                        //不同意
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                if (0 == (int) objects[0]) {
                                    //同意
                                    doAfterYinsi();
                                } else if (1 == (int) objects[0]) {
                                    //仍不同意
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objects) {
                                            if (0 == (int) objects[0]) {

                                                //同意
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            doAfterYinsi();
        }
    }

    //用户同意了隐私政策
    private void doAfterYinsi() {
        // ANDROID_ID is read only once consent has been given and is stored in preferences; the ad
        // SDKs and the config request also start only from here.
        String anzhuo_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferencesUtil.getInstance(IndexActivity.this).setAnZhuoid(anzhuo_id);
        //初始化广告sdk
        AdAndOcpcInitUtil.initAdSdks(IndexActivity.this);
        //获取后台数据
        getAppConfig();
    }

    /**
     * Returns the first tj point whose URL-decoded tjpath equals scene exactly, skipping entries
     * with an empty tjid or tjpath. It returns null before config arrives, for an empty scene, or
     * when no activity is on top. Example: tjpath "a%2Fb" decodes to "a/b" and matches scene
     * "a/b".
     */
    public TjPointBean getTjPointBnea(String scene) {
        if (mListTjBeans != null && mListTjBeans.size() > 0) {
            if (!TextUtils.isEmpty(scene)) {
                Activity topActivity = AppManager.getInstance().getTopActivity();
                if (topActivity == null) return null;
                String simpleName = topActivity.getClass().getSimpleName();
                if (TextUtils.isEmpty(simpleName)) return null;
                for (TjPointBean tjPointBean : mListTjBeans) {
                    String tjid = tjPointBean.getTjid();
                    String tjpath = tjPointBean.getTjpath();
                    if (!TextUtils.isEmpty(tjid) && !TextUtils.isEmpty(tjpath)) {
                        // URLDecoder.decode also turns '+' into a space, so a stored path with '+'
                        // only matches a scene with a space in that place.
                        String path = URLDecoder.decode(tjpath);
                        if (scene.equals(path)) {
                            return tjPointBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the locked point for scene by exact match. Any entry with locktype "1" is set to "0"
     * before it is returned, so callers never receive "1", and the change stays in mListLockBeans
     * until the next config load replaces the list.
     */
    public LockPointBean getUnLockBean(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (mListLockBeans != null && mListLockBeans.size() > 0) {
                for (LockPointBean bean : mListLockBeans) {
                    String lscene = bean.getScene();
                    if (scene.equals(lscene)) {
                        String locktype = bean.getLocktype();
                        if ("1".equals(locktype)) {
                            //随机锁屏
                            bean.setLocktype("0");
                        }
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * On status 0 this stores share data, the lookup lists and the splash cooldown, rebuilds the
     * cached ad play plan for each ad type whose config changed, then hides the splash and logs
     * in, after an optional OAID fetch. An empty body, a null parse result, a non-zero status or a
     * network failure still hide the splash and call loadUser, so startup continues without
     * config.
     */
    private void getAppConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://app.sample-host.example//webservice/config/appConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                // Gson returns null for a body such as "null", and that case takes the same
                // fallback as an empty body.
                StartAppConfigBean startAppConfigBean = mGson.fromJson(result, StartAppConfigBean.class);
                if (startAppConfigBean == null) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                // Only status 0 applies the config; any other status goes to the fallback at the
                // end of this method.
                if (0 == startAppConfigBean.getStatus()) {
                    //代表成功
                    //解析数据
                    String aw_plat_cfg = startAppConfigBean.getAw_plat_cfg();//激励广告所有优先级
                    String kp_plat_cfg = startAppConfigBean.getKp_plat_cfg();//所有开屏广告的优先级
                    String qp_plat_cfg = startAppConfigBean.getQp_plat_cfg();//所有全屏广告的优先级
                    String cp_plat_cfg = startAppConfigBean.getCp_plat_cfg();//所有插屏广告的优先级
                    String csj_aw_codeid = startAppConfigBean.getCsj_aw_codeid();//穿山甲激励代码位
                    String csj_kp_codeid = startAppConfigBean.getCsj_kp_codeid();//穿山甲开屏代码位
                    String csj_qp_codeid = startAppConfigBean.getCsj_qp_codeid();//穿山甲全屏代码位
                    String csj_cp_codeid = startAppConfigBean.getCsj_cp_codeid();//穿山甲插屏代码位
                    String gdt_aw_codeid = startAppConfigBean.getGdt_aw_codeid();//广点通
                    String gdt_kp_codeid = startAppConfigBean.getGdt_kp_codeid();//广点通
                    String gdt_qp_codeid = startAppConfigBean.getGdt_qp_codeid();//广点通
                    String gdt_cp_codeid = startAppConfigBean.getGdt_cp_codeid();//广点通
                    String csj_xxl_codeid = startAppConfigBean.getCsj_xxl_codeid();
                    String share_url = startAppConfigBean.getShare_url();//分享的链接
                    if (!TextUtils.isEmpty(share_url)) {
                        // Stored decoded, so readers of the share URL get the plain form.
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setShareUrl(URLDecoder.decode(share_url));
                    }
                    force_active = startAppConfigBean.getForce_active();
                    // These fields are replaced outright on each successful load; if the response
                    // omits a field, the field becomes null and the lookups that read it return
                    // null.
                    mListTjBeans = startAppConfigBean.getTj_points();
                    mListLockBeans = startAppConfigBean.getLocked_points();
                    mStringShow_pay_confirm = startAppConfigBean.getShow_pay_confirm();
                    mStringShareInfo = startAppConfigBean.getShare_text();//分享信息
                    if (TextUtils.isEmpty(csj_xxl_codeid)) {
                        csj_xxl_codeid = "";
                    }
                    // Stored as an empty string rather than null when the response omits it.
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);
                    // Read together with mLongAppBackgroundTime in onAppForeground. The observer
                    // registered next is added only on a successful config, so without config the
                    // splash is never relaunched after backgrounding.
                    mLongSplashCdSec = startAppConfigBean.getKp_cd_sec();
                    //监听应用的前后台切换(cd超过间隔时间后弹出开屏广告)
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);
                    // Reward ("jl") plan refresh. The decoded array is first filtered to entries
                    // whose plat is csj, gdt or lz, and that filtered JSON is compared with the
                    // last stored copy. The shared play plan is rebuilt only when the two differ,
                    // so unchanged config leaves the stored plan, including its played counts,
                    // untouched.
                    if (!TextUtils.isEmpty(aw_plat_cfg)) {
                        //解析值
                        String alChecklValuetemp = URLDecoder.decode(aw_plat_cfg);
                        // The decoded string must be a JSON array; a parse error throws out of
                        // requestSuccess, and everything after it in this callback is skipped,
                        // including hideSpalshAd and loadUser.
                        JSONArray jsonArrayCfg = new JSONArray(alChecklValuetemp);
                        JSONArray newJsonArray = new JSONArray();
                        if (jsonArrayCfg != null && jsonArrayCfg.length() > 0) {
                            for (int i = 0; i < jsonArrayCfg.length(); i++) {
                                JSONObject jsonObjectItem = jsonArrayCfg.getJSONObject(i);
                                String pingtaiDaiMaWei = "";
                                if (jsonObjectItem.has("plat")) {
                                    pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                }
                                //只有穿山甲和广点通和自定义创建的广告才缓存
                                if ("csj".equals(pingtaiDaiMaWei) || "gdt".equals(pingtaiDaiMaWei) || "lz".equals(pingtaiDaiMaWei)) {
                                    //创建一个配置保存
                                    newJsonArray.put(jsonObjectItem);
                                }
                            }
                        }
                        //比较前后两次是否一致
                        String currentLzAdAndOcpcConfig = newJsonArray.toString();
                        // Example: a stored copy [{"plat":"csj","cnt":2}] and a new filtered copy
                        // [{"plat":"csj","cnt":3}] differ, so the plan is rebuilt; identical
                        // strings skip the rebuild.
                        String adShowJlConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        if (TextUtils.isEmpty(adShowJlConfigRelease) || !adShowJlConfigRelease.equals(currentLzAdAndOcpcConfig)) {
                            //更换了数据,保存最新的数据
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(currentLzAdAndOcpcConfig);
                            //下面的逻辑是把旧的配置移除,新的加上
                            //取出旧的配置
                            String adConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            // All four ad types share the one list under getAdShowConfig. Each
                            // block reads it, drops entries of its own type and appends fresh
                            // ones, so entries of the other types survive.
                            List<AdPlayDetailBean> AdPlayDetailBeans = new ArrayList<>();
                            if (!TextUtils.isEmpty(adConfig)) {


                                Type type = new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType();
                                AdPlayDetailBeans = mGson.fromJson(adConfig, type);
                            }
                            if (AdPlayDetailBeans != null && AdPlayDetailBeans.size() > 0) {
                                // Removing at i and stepping i back keeps the loop on the element
                                // that shifted into slot i; for example [jl, jl, kp] loses both jl
                                // entries and leaves [kp].
                                for (int i = 0; i < AdPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = AdPlayDetailBeans.get(i);
                                    if (adPlayDetailBean != null) {
                                        String type = adPlayDetailBean.getType();
                                        if ("jl".equals(type)) {
                                            //移除掉
                                            AdPlayDetailBeans.remove(i);
                                            i--;
                                            continue;
                                        }
                                    }
                                }
                            }
                            // The second pass reads the unfiltered array again; the plat mapping
                            // below drops anything other than csj, gdt or lz, so both passes keep
                            // the same entries.
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                String alChecklValuetemp1 = URLDecoder.decode(aw_plat_cfg);

                                JSONArray jsonArrayCfg1 = new JSONArray(alChecklValuetemp1);
                                if (jsonArrayCfg1 != null && jsonArrayCfg1.length() > 0) {
                                    for (int i = 0; i < jsonArrayCfg1.length(); i++) {
                                        JSONObject jsonObjectItem = jsonArrayCfg1.getJSONObject(i);
                                        if (jsonObjectItem == null) continue;
                                        String pingtaiDaiMaWei = "";
                                        // cnt becomes the target play count for that platform; a
                                        // missing cnt gives 0.
                                        int playCount = 0;
                                        if (jsonObjectItem.has("plat")) {
                                            pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                        }
                                        if (jsonObjectItem.has("cnt")) {
                                            playCount = jsonObjectItem.getInt("cnt");
                                        }
                                        // Every new entry starts with 0 plays and orientation 1.
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(playCount);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("jl");
                                        adPlayDetailBean.setOritation(1);
                                        // Maps the short platform code to the plat_ form stored in
                                        // the plan; for example {"plat":"gdt","cnt":1} becomes a
                                        // jl entry with plat_gdt and a target of 1.
                                        if ("csj".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        AdPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            // Saved back as JSON so that the next block, and the ad code reading
                            // getAdShowConfig, see the combined list.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(AdPlayDetailBeans));
                        }
                    }
                    //替换开屏广告配置
                    if (!TextUtils.isEmpty(kp_plat_cfg)) {
                        //解析值
                        String alChecklValuetemp = URLDecoder.decode(kp_plat_cfg);
                        // Splash ("kp") plan: the same filter, compare and rebuild steps as the
                        // reward block, keyed on the splash release copy and the "kp" type.
                        JSONArray jsonArrayCfg = new JSONArray(alChecklValuetemp);
                        JSONArray newJsonArray = new JSONArray();
                        if (jsonArrayCfg != null && jsonArrayCfg.length() > 0) {
                            for (int i = 0; i < jsonArrayCfg.length(); i++) {
                                JSONObject jsonObjectItem = jsonArrayCfg.getJSONObject(i);
                                String pingtaiDaiMaWei = "";
                                if (jsonObjectItem.has("plat")) {
                                    pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                }
                                //只有穿山甲和广点通和自定义创建的广告才缓存
                                if ("csj".equals(pingtaiDaiMaWei) || "gdt".equals(pingtaiDaiMaWei) || "lz".equals(pingtaiDaiMaWei)) {
                                    //创建一个配置保存
                                    newJsonArray.put(jsonObjectItem);
                                }
                            }
                        }
                        //比较前后两次是否一致
                        String currentLzAdAndOcpcConfig = newJsonArray.toString();
                        String adShowKpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        if (TextUtils.isEmpty(adShowKpConfigRelease) || !adShowKpConfigRelease.equals(currentLzAdAndOcpcConfig)) {
                            //更换了数据,保存最新的数据
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(currentLzAdAndOcpcConfig);
                            //下面的逻辑是把旧的配置移除,新的加上
                            //取出旧的配置
                            String adConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> AdPlayDetailBeans = new ArrayList<>();
                            if (!TextUtils.isEmpty(adConfig)) {

                                Type type = new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType();
                                AdPlayDetailBeans = mGson.fromJson(adConfig, type);
                            }
                            if (AdPlayDetailBeans != null && AdPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < AdPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = AdPlayDetailBeans.get(i);
                                    if (adPlayDetailBean != null) {
                                        String type = adPlayDetailBean.getType();
                                        // Only kp entries are dropped here; jl entries written by
                                        // the reward block remain.
                                        if ("kp".equals(type)) {
                                            //移除掉
                                            AdPlayDetailBeans.remove(i);
                                            i--;
                                            continue;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                String alChecklValuetemp1 = URLDecoder.decode(kp_plat_cfg);

                                JSONArray jsonArrayCfg1 = new JSONArray(alChecklValuetemp1);
                                if (jsonArrayCfg1 != null && jsonArrayCfg1.length() > 0) {
                                    for (int i = 0; i < jsonArrayCfg1.length(); i++) {
                                        JSONObject jsonObjectItem = jsonArrayCfg1.getJSONObject(i);
                                        if (jsonObjectItem == null) continue;
                                        String pingtaiDaiMaWei = "";
                                        int playCount = 0;
                                        if (jsonObjectItem.has("plat")) {
                                            pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                        }
                                        if (jsonObjectItem.has("cnt")) {
                                            playCount = jsonObjectItem.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(playCount);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        AdPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(AdPlayDetailBeans));
                        }
                    }
                    //替换全屏广告的配置
                    if (!TextUtils.isEmpty(qp_plat_cfg)) {
                        //解析值
                        String alChecklValuetemp = URLDecoder.decode(qp_plat_cfg);
                        // Full-screen ("qp") plan: the same steps again, using its own release
                        // copy and the "qp" type.
                        JSONArray jsonArrayCfg = new JSONArray(alChecklValuetemp);
                        JSONArray newJsonArray = new JSONArray();
                        if (jsonArrayCfg != null && jsonArrayCfg.length() > 0) {
                            for (int i = 0; i < jsonArrayCfg.length(); i++) {
                                JSONObject jsonObjectItem = jsonArrayCfg.getJSONObject(i);
                                String pingtaiDaiMaWei = "";
                                if (jsonObjectItem.has("plat")) {
                                    pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                }
                                //只有穿山甲和广点通和自定义创建的广告才缓存
                                if ("csj".equals(pingtaiDaiMaWei) || "gdt".equals(pingtaiDaiMaWei) || "lz".equals(pingtaiDaiMaWei)) {
                                    //创建一个配置保存
                                    newJsonArray.put(jsonObjectItem);
                                }
                            }
                        }
                        //比较前后两次是否一致
                        String currentLzAdAndOcpcConfig = newJsonArray.toString();
                        String adShowQpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        if (TextUtils.isEmpty(adShowQpConfigRelease) || !adShowQpConfigRelease.equals(currentLzAdAndOcpcConfig)) {
                            //更换了数据,保存最新的数据
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(currentLzAdAndOcpcConfig);
                            //下面的逻辑是把旧的配置移除,新的加上
                            //取出旧的配置
                            String adConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> AdPlayDetailBeans = new ArrayList<>();
                            if (!TextUtils.isEmpty(adConfig)) {

                                Type type = new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType();
                                AdPlayDetailBeans = mGson.fromJson(adConfig, type);
                            }
                            if (AdPlayDetailBeans != null && AdPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < AdPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = AdPlayDetailBeans.get(i);
                                    if (adPlayDetailBean != null) {
                                        String type = adPlayDetailBean.getType();
                                        if ("qp".equals(type)) {
                                            //移除掉
                                            AdPlayDetailBeans.remove(i);
                                            i--;
                                            continue;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                String alChecklValuetemp1 = URLDecoder.decode(qp_plat_cfg);

                                JSONArray jsonArrayCfg1 = new JSONArray(alChecklValuetemp1);
                                if (jsonArrayCfg1 != null && jsonArrayCfg1.length() > 0) {
                                    for (int i = 0; i < jsonArrayCfg1.length(); i++) {
                                        JSONObject jsonObjectItem = jsonArrayCfg1.getJSONObject(i);
                                        if (jsonObjectItem == null) continue;
                                        String pingtaiDaiMaWei = "";
                                        int playCount = 0;
                                        if (jsonObjectItem.has("plat")) {
                                            pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                        }
                                        if (jsonObjectItem.has("cnt")) {
                                            playCount = jsonObjectItem.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(playCount);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(pingtaiDaiMaWei)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        AdPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(AdPlayDetailBeans));
                        }
                    }
                    //替换插屏的广告配置
                    String adShowCpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    if (TextUtils.isEmpty(adShowCpConfigRelease) || !adShowCpConfigRelease.equals(cp_plat_cfg)) {
                        //更换了数据,保存最新的数据
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                        //下面的逻辑是把旧的配置移除,新的加上
                        //取出旧的配置
                        String adConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        List<AdPlayDetailBean> AdPlayDetailBeans = new ArrayList<>();
                        if (!TextUtils.isEmpty(adConfig)) {

                            Type type = new TypeToken<List<AdPlayDetailBean>>() {
                            }.getType();
                            AdPlayDetailBeans = mGson.fromJson(adConfig, type);
                        }
                        if (AdPlayDetailBeans != null && AdPlayDetailBeans.size() > 0) {
                            for (int i = 0; i < AdPlayDetailBeans.size(); i++) {
                                AdPlayDetailBean adPlayDetailBean = AdPlayDetailBeans.get(i);
                                if (adPlayDetailBean != null) {
                                    String type = adPlayDetailBean.getType();
                                    if ("cp".equals(type)) {
                                        //移除掉
                                        AdPlayDetailBeans.remove(i);
                                        i--;
                                        continue;
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                            String alChecklValuetemp1 = URLDecoder.decode(cp_plat_cfg);

                            JSONArray jsonArrayCfg1 = new JSONArray(alChecklValuetemp1);
                            if (jsonArrayCfg1 != null && jsonArrayCfg1.length() > 0) {
                                for (int i = 0; i < jsonArrayCfg1.length(); i++) {
                                    JSONObject jsonObjectItem = jsonArrayCfg1.getJSONObject(i);
                                    if (jsonObjectItem == null) continue;
                                    String pingtaiDaiMaWei = "";
                                    int playCount = 0;
                                    if (jsonObjectItem.has("plat")) {
                                        pingtaiDaiMaWei = jsonObjectItem.getString("plat");
                                    }
                                    if (jsonObjectItem.has("cnt")) {
                                        playCount = jsonObjectItem.getInt("cnt");
                                    }
                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(playCount);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(pingtaiDaiMaWei)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(pingtaiDaiMaWei)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    }
                                    AdPlayDetailBeans.add(adPlayDetailBean);
                                }
                            }
                        }
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(AdPlayDetailBeans));
                    }
                    //替换代码位的配置
                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    String hebinAdids = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(hebinAdids)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(hebinAdids);
                        Adids adids = new Adids();
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);
                        // The eight code ids are stored together as one JSON object built from
                        // Adids.
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(adids));
                    }
                    //隐藏开屏广告
                    hideSpalshAd();
                    //oaid
                    String oaid_cert = startAppConfigBean.getOaid_cert();
                    if (!TextUtils.isEmpty(oaid_cert)) {
                        // Timeout path: marks the wait as expired and logs in without an OAID.
                        Runnable timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mBooleanIsGetOaidTimeOut = true;
                                loadUser();
                            }
                        };
                        try {
                            mHandler.postDelayed(timeoutRunnable, 1000);
                            // Whichever comes first wins. An OAID callback within 1000 ms cancels
                            // the timeout and logs in; a later callback only stores the OAID.
                            // Example: OAID at 300 ms means the value is stored, the timeout is
                            // removed and loadUser runs once; OAID at 1500 ms means loadUser
                            // already ran at 1000 ms and only the value is saved.
                            OaidHelper oaidHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                                @Override
                                public void OnIdsAvalid(String oaid) {
                                    //  oaid已经获取到，进行业务调用
                                    mHandler.removeCallbacks(timeoutRunnable);
                                    if (!TextUtils.isEmpty(oaid)) {
                                        SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(oaid);
                                    }
                                    //如果前面没有超时，则直接启动应用
                                    if (!mBooleanIsGetOaidTimeOut) {
                                        loadUser();
                                    }
                                }
                            });
                            oaidHelper.getDeviceIds(IndexActivity.this, URLDecoder.decode(oaid_cert));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the OAID helper throws, the app logs in right away, so the user
                            // is never left on the splash; the pending timeout would log in again.
                            mHandler.removeCallbacks(timeoutRunnable);
                            loadUser();
                        }
                    } else {
                        // With no OAID certificate, login starts at once.
                        loadUser();
                    }
                } else {
                    hideSpalshAd();
                    loadUser();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure takes the same fallback: the splash is hidden and login is
                // attempted without new config.
                hideSpalshAd();
                loadUser();
            }
        });
    }

    //应用退回后台
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        // Fires on ON_STOP of the whole process, not of this activity; the time is recorded in
        // seconds so onAppForeground can measure the gap.
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
        mLongAppBackgroundTime = System.currentTimeMillis() / 1000;
    }

    //应用切换到前台
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        // VIP users skip the check, and in that case mLongAppBackgroundTime keeps its old value.
        if (UserAccountUtil.canUseVip(IndexActivity.this)) {
            //vip可用,不做处理
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long currentTime = System.currentTimeMillis() / 1000;
        // Example: backgrounding at 1000 s with a 30 s cooldown gives max 1030; returning at 1040
        // opens SplashActivity and returning at 1020 does not. Either way the background time is
        // cleared, so one stop leads to at most one check.
        if (mLongAppBackgroundTime > 0 && mLongSplashCdSec > 0) {
            long max = mLongAppBackgroundTime + mLongSplashCdSec;
            if (currentTime >= max) {
                //需要重新展示开屏广告
                Intent intent = new Intent(IndexActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            mLongAppBackgroundTime = 0;
        }
    }

    /**
     * Waits 1000 ms, then fades the splash layer with R.anim.splash_out, clears the ad container
     * when the fade ends, and enables version checking. Calls that arrive after the runnable has
     * started return immediately.
     */
    private void hideSpalshAd() {
        if (mBooleanAdComplete) {
            //防止多次执行
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBooleanAdComplete = true;
                Animation animation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding and clearing happen only at animation end so the fade stays
                        // visible; emptying the container drops any ad views it still holds.
                        mLinearSplash.setVisibility(View.GONE);
                        mFrameLayoutSplashAdContainer.removeAllViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearSplash.startAnimation(animation);
                //开屏广告完成再进行应用升级
                canVercheck = true;
                versionCheck();
            }
        }, 1000);
    }

    /**
     * Uses auto-login when both userid and token are stored, otherwise registration, and posts
     * with no params. On status 0 it saves the returned ids, marks login done, refreshes the
     * header, builds the tab page and loads scene config. Any other status goes to
     * RequestFailStausUtil, and a network failure only shows a toast, leaving the main page
     * unbuilt until loadUser runs again.
     */
    private void loadUser() {
        String userid = SharedPreferencesUtil.getInstance(IndexActivity.this).getUserid();
        String token = SharedPreferencesUtil.getInstance(IndexActivity.this).getToken();
        String url = "";
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
            //自动登录
            url = "https://app.sample-host.example//webservice/base/AutoLogin.ashx";
        } else {
            //注册
            url = "https://app.sample-host.example//webservice/base/UserReg.ashx";
        }
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                if (bean == null) return;
                if (0 == bean.getStatus()) {
                    //成功
                    String bean_userid = bean.getUserid();
                    String bean_token = bean.getToken();
                    // A blank userid keeps the previous one, but the token is always overwritten,
                    // even with an empty value.
                    if (!TextUtils.isEmpty(bean_userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(bean_userid);
                    }
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(bean_token);
                    // Set before startMainPage, so clicks and the onResume refresh are allowed
                    // from here on.
                    mBoolenLoadSuccess = true;
                    if (SharedPreferencesUtil.getInstance(IndexActivity.this).getIsWxLogin()) {
                        getUserData();
                        getUserVipData();
                    } else {
                        mImageUserHead.setImageResource(R.mipmap.mrtx);
                    }
                    startMainPage();
                    // Scene config is requested only after login succeeds, so the scene lookups
                    // return null until it answers.
                    getAllSceneConfig();
                } else {
                    //失败
                    //相关特殊errno，需要进行提醒
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * Stores VIP state as a boolean: isvip "1" gives true, and any other value, null included,
     * gives false. A non-zero status or a network failure leaves the stored state unchanged.
     */
    public void getUserVipData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://app.sample-host.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (0 == vipInfoBean.getStatus()) {
                    String isvip = vipInfoBean.getIsvip();
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setIsVip("1".equals(isvip));
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Loads the avatar into the header as a circle; a successful response with an empty headurl
     * clears the image instead of restoring the default.
     */
    public void getUserData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://app.sample-host.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;

                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (0 == userInfoBean.getStatus()) {
                    String headUrl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headUrl)) {
                        GlideUtil.loadCircleBitmap(IndexActivity.this, mImageUserHead, URLDecoder.decode(headUrl));
                    } else {
                        mImageUserHead.setImageDrawable(null);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Makes two passes over mListTiliBeans: it finds the first item whose scene matches and takes
     * its parent_scene, then returns the first item whose scene equals that parent. Example: items
     * {scene A, parent B} and {scene B} make getParentScene("A") return the B item; an unknown
     * scene or an empty parent gives null.
     */
    public TiliBean getParentScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (mListTiliBeans != null && mListTiliBeans.size() > 0) {
                String parent_scene = "";
                for (TiliBean item : mListTiliBeans) {
                    String scene1 = item.getScene();
                    if (scene.equals(scene1)) {
                        parent_scene = item.getParent_scene();
                        break;
                    }
                }
                if (TextUtils.isEmpty(parent_scene)) return null;
                for (TiliBean item : mListTiliBeans) {
                    String scene1 = item.getScene();
                    if (parent_scene.equals(scene1)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    //根据scene值，获取到对应的TiliBean
    public TiliBean getCurrentScene(String scene) {
        // Exact string match where the first hit wins; the result is null until getAllSceneConfig
        // has filled the list.
        if (!TextUtils.isEmpty(scene)) {
            if (mListTiliBeans != null && mListTiliBeans.size() > 0) {
                for (TiliBean item : mListTiliBeans) {
                    String scene1 = item.getScene();
                    if (scene.equals(scene1)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    //获取指定场景相关，游戏进度、广告分类信息
    private void getAllSceneConfig() {
        // Runs once per successful login and replaces mListTiliBeans, which getParentScene and
        // getCurrentScene read.
        Map<String, String> params = new HashMap<>();
        params.put("action", "queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://app.sample-host.example//webservice/config/sceneConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                JSONObject infoJsonObject = new JSONObject(result);
                // A missing status reads as -1 and goes to the error handler like any non-zero
                // status.
                int status = JsonUtil.getIntInJson(infoJsonObject, "status", -1);
                if (0 == status) {
                    JSONArray itemJsonArray = JsonUtil.getJSONArrayInJson(infoJsonObject, "items");
                    if (itemJsonArray == null) return;
                    // A null or empty items array keeps the previous list instead of clearing it.
                    if (itemJsonArray.length() <= 0) return;
                    mListTiliBeans = mGson.fromJson(itemJsonArray.toString(), new TypeToken<List<TiliBean>>() {
                    }.getType());
                } else {
                    //相关特殊errno，需要进行提醒
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Builds the five-tab navigation bar over mFragments, wires the title rows to switch tabs, and
     * decides whether to show the channel activation overlay.
     */
    private void startMainPage() {
        // Labels and both icon arrays have five entries, one per fragment in mFragments.
        String[] tabText = {"背诵", "入门", "进阶", "高阶", "拓展"};
        //未选中icon
        int[] normalIcon = {R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj};
        //选中时icon
        int[] selectIcon = {R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj, R.mipmap.index_tab_on_sj};
        mEasyNatigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .setTabContentRule(-1)
                .tabTextSize(11)
                .iconSize(21)
                .setSelectIconSize(21)
                .setTabContentBottomMargin(5)
                .navigationHeight(0)
                .normalTextColor(Color.parseColor("#3d3d3d"))
                .selectTextColor(Color.parseColor("#3da477"))
                .canScroll(true)
                .smoothScroll(false)
                .fragmentList(mFragments)
                .fragmentManager(getSupportFragmentManager())
                .setiOnPageChangedListener(new EasyNavigationBar.iOnPageChangedListener() {
                    // Page changes reported by the bar, including swipes, since canScroll is true,
                    // keep the title strip highlight in step.
                    @Override
                    public void onChanged(int position) {
                        startMenuAnimator(position);
                    }
                })
                .build();
        mRealtiveKjbsTitle.setOnClickListener(mClickListener);
        mRealtiveRuMenTitle.setOnClickListener(mClickListener);
        mRealtiveJinJieTitle.setOnClickListener(mClickListener);
        mRealtiveGaoJieTitle.setOnClickListener(mClickListener);
        mRealtiveTuoZhanTitle.setOnClickListener(mClickListener);
        // The overlay is offered only when the manifest meta-data PCDD_CHANNEL_ID is 1 and config
        // force_active is "1". A missing meta-data bundle throws inside the try and leaves it
        // false.
        boolean addJiHuo = false;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int pcdd_channel_id = applicationInfo.metaData.getInt("PCDD_CHANNEL_ID");
            addJiHuo = (pcdd_channel_id == 1) && "1".equals(force_active);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //增加激活提示(渠道激活)
        FrameLayout mFrameJihuo = findViewById(R.id.fl_jihuo);
        ImageView jihuoIcon = findViewById(R.id.iv_jihuo);
        // Shown until the user taps it once. The activated flag is saved before the reward ad
        // plays, so the overlay stays hidden next time whether or not the ad succeeds.
        if (!SharedPreferencesUtil.getInstance(this).getJiHuoStatus() && addJiHuo) {
            mFrameJihuo.setVisibility(View.VISIBLE);
            jihuoIcon.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    mFrameJihuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    //处理激活奖励
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean bean) {
                            if (bean != null) {
                                String codeid = bean.getCodeid();
                                String type = bean.getType();
                                int clickCnt = bean.getClickCnt();
                                // Reports the reward under the tag "jh" together with the ad's
                                // type, code id and click count.
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {

                        }

                        @Override
                        public void playShow(AdShowBean bean) {

                        }
                    });
                }
            });
        } else {
            mFrameJihuo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键需要弹出提示界面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back must be pressed twice to exit. A press more than 2000 ms after the last toast
            // shows the toast again and restarts the window, and a press within 2000 ms finishes.
            // Example: presses at 10.0 s and 11.5 s exit, while 10.0 s and 12.5 s show the toast
            // twice. The back event is consumed either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击事件的处理
    private void onPageViewClick(View v) {
        // A click that mAntiShake.check flags as a rapid repeat is dropped before any branch runs.
        if (mAntiShake.check(v)) return;
        int viewId = v.getId();
        if (viewId == R.id.rl_kjbs_title) {
            // Each branch needs a finished login; before that, taps on these views are ignored.
            if (!mBoolenLoadSuccess) return;
            int indexCurrent = mEasyNatigationBar.getCurrentPosition();
            int indexDest = getPagePosition(FragmentKjbs.class);
            // Switches only when the target fragment is in the list and not already shown, and
            // updates the title highlight directly.
            if (indexDest >= 0 && (indexDest != indexCurrent)) {
                mEasyNatigationBar.selectTab(indexDest, true);
                startMenuAnimator(indexDest);
            }
        } else if (viewId == R.id.rl_rumen_title) {
            if (!mBoolenLoadSuccess) return;
            int indexCurrent = mEasyNatigationBar.getCurrentPosition();
            int indexDest = getPagePosition(FragmentRuMen.class);
            if (indexDest >= 0 && (indexDest != indexCurrent)) {
                mEasyNatigationBar.selectTab(indexDest, true);
                startMenuAnimator(indexDest);
            }
        } else if (viewId == R.id.rl_jinjie_title) {
            if (!mBoolenLoadSuccess) return;
            int indexCurrent = mEasyNatigationBar.getCurrentPosition();
            int indexDest = getPagePosition(FragmentJinJie.class);
            if (indexDest >= 0 && (indexDest != indexCurrent)) {
                mEasyNatigationBar.selectTab(indexDest, true);
                startMenuAnimator(indexDest);
            }
        } else if (viewId == R.id.rl_gaojie_title) {
            if (!mBoolenLoadSuccess) return;
            int indexCurrent = mEasyNatigationBar.getCurrentPosition();
            int indexDest = getPagePosition(FragmentGaoJie.class);
            if (indexDest >= 0 && (indexDest != indexCurrent)) {
                mEasyNatigationBar.selectTab(indexDest, true);
                startMenuAnimator(indexDest);
            }
        } else if (viewId == R.id.rl_tuozhan_title) {
            if (!mBoolenLoadSuccess) return;
            int indexCurrent = mEasyNatigationBar.getCurrentPosition();
            int indexDest = getPagePosition(FragmentTuoZhan.class);
            if (indexDest >= 0 && (indexDest != indexCurrent)) {
                mEasyNatigationBar.selectTab(indexDest, true);
                startMenuAnimator(indexDest);
            }
        } else if (viewId == R.id.fl_head) {
            if (!mBoolenLoadSuccess) return;
            Intent intent = new Intent(IndexActivity.this, SettingActivity.class);
            // Passes the share text from config, which is null if config never loaded.
            intent.putExtra("share_info", mStringShareInfo);
            startActivity(intent);
        } else if (viewId == R.id.iv_czvip) {
            if (!mBoolenLoadSuccess) return;
            // Clears any pending after-purchase task so a plain top-up does not run an earlier
            // one.
            setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(IndexActivity.this, clickBean);
        } else if (viewId == R.id.iv_print) {
            if (!mBoolenLoadSuccess) return;
            // objects[0] from the print selector is an int, forwarded to PrintActivity as mtype.
            FloatShowUtil.showPrintSelectFloat(IndexActivity.this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        int mtype = (int) objects[0];
                        Intent intent = new Intent(IndexActivity.this, PrintActivity.class);
                        intent.putExtra("mtype", mtype);
                        startActivity(intent);
                    }
                }
            });
        } else if (viewId == R.id.fl_ctb) {
            if (!mBoolenLoadSuccess) return;
            // Opening CtbActivity depends on VIP: VIP users go straight in, and everyone else sees
            // an unlock float whose button stores this task to run after a successful purchase.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(IndexActivity.this, CtbActivity.class);
                    startActivity(intent);
                }
            };
            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                //vip可用
                task.run();
                return;
            }
            FloatShowUtil.showVipUnLockFloat(IndexActivity.this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    //进入vip购买界面
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            task.run();
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(IndexActivity.this, clickBean);
                }
            });
        }
    }

    //开始导航栏动画
    private void startMenuAnimator(int position) {
        // Returns early if any title view is missing, so the strip is never left half updated.
        if (mViewKjbsTitleBg == null || mTextKjbsTitle == null || mImageKjbsTitleIcon == null ||
                mViewRuMenTitleBg == null || mTextRuMenTitle == null || mImageRuMenTitleIcon == null ||
                mViewJinJieTitleBg == null || mTextJinJieTitle == null || mImageJinJieTitleIcon == null ||
                mViewTuoZhanTitleBg == null || mTextTuoZhanTitle == null || mImageTuoZhanTitleIcon == null ||
                mViewGaoJieTitleBg == null || mTextGaoJieTitle == null || mImageGaoJieTitleIcon == null)
            return;
        // First resets all five rows to unselected (no background, no icon, text #b5e5f7, z 1),
        // then marks only the row at position; z 2 lifts it above its neighbours. A position
        // outside 0 to 4 leaves every row unselected.
        mViewKjbsTitleBg.setVisibility(View.GONE);
        mTextKjbsTitle.setTextColor(Color.parseColor("#b5e5f7"));
        mImageKjbsTitleIcon.setVisibility(View.GONE);
        mViewRuMenTitleBg.setVisibility(View.GONE);
        mTextRuMenTitle.setTextColor(Color.parseColor("#b5e5f7"));
        mImageRuMenTitleIcon.setVisibility(View.GONE);
        mViewJinJieTitleBg.setVisibility(View.GONE);
        mTextJinJieTitle.setTextColor(Color.parseColor("#b5e5f7"));
        mImageJinJieTitleIcon.setVisibility(View.GONE);
        mViewGaoJieTitleBg.setVisibility(View.GONE);
        mTextGaoJieTitle.setTextColor(Color.parseColor("#b5e5f7"));
        mImageGaoJieTitleIcon.setVisibility(View.GONE);
        mViewTuoZhanTitleBg.setVisibility(View.GONE);
        mTextTuoZhanTitle.setTextColor(Color.parseColor("#b5e5f7"));
        mImageTuoZhanTitleIcon.setVisibility(View.GONE);
        mRealtiveKjbsTitle.setZ(1);
        mRealtiveRuMenTitle.setZ(1);
        mRealtiveJinJieTitle.setZ(1);
        mRealtiveGaoJieTitle.setZ(1);
        mRealtiveTuoZhanTitle.setZ(1);
        int selectedTextColor = Color.parseColor("#f5f5f5");
        switch (position) {
            case 0:
                mViewKjbsTitleBg.setVisibility(View.VISIBLE);
                mTextKjbsTitle.setTextColor(selectedTextColor);
                mImageKjbsTitleIcon.setVisibility(View.VISIBLE);
                mRealtiveKjbsTitle.setZ(2);
                break;
            case 1:
                mViewRuMenTitleBg.setVisibility(View.VISIBLE);
                mTextRuMenTitle.setTextColor(selectedTextColor);
                mImageRuMenTitleIcon.setVisibility(View.VISIBLE);
                mRealtiveRuMenTitle.setZ(2);
                break;
            case 2:
                mViewJinJieTitleBg.setVisibility(View.VISIBLE);
                mTextJinJieTitle.setTextColor(selectedTextColor);
                mImageJinJieTitleIcon.setVisibility(View.VISIBLE);
                mRealtiveJinJieTitle.setZ(2);
                break;
            case 3:
                mViewGaoJieTitleBg.setVisibility(View.VISIBLE);
                mTextGaoJieTitle.setTextColor(selectedTextColor);
                mImageGaoJieTitleIcon.setVisibility(View.VISIBLE);
                mRealtiveGaoJieTitle.setZ(2);
                break;
            case 4:
                mViewTuoZhanTitleBg.setVisibility(View.VISIBLE);
                mTextTuoZhanTitle.setTextColor(selectedTextColor);
                mImageTuoZhanTitleIcon.setVisibility(View.VISIBLE);
                mRealtiveTuoZhanTitle.setZ(2);
                break;
            default:
                break;
        }
    }

    /**
     * Linear search by exact runtime class, so a subclass would not match; returns -1 when absent.
     * With the current list order, FragmentGaoJie.class gives 3.
     */
    private int getPagePosition(Class<?> target) {
        if (mFragments != null && target != null) {
            if (mFragments.size() > 0) {
                for (int i = 0; i < mFragments.size(); i++) {
                    Fragment fragment = mFragments.get(i);
                    if (fragment != null) {
                        Class<?> aClass = fragment.getClass();
                        if (target.equals(aClass)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        // ProcessLifecycleOwner lives as long as the process, so removing the observer stops
        // callbacks into this activity after destruction; removing an observer that was never
        // added has no effect.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    //处理登录和菜单跳转
    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this running instance can carry a type extra: "login" shows the
        // WeChat login overlay, "menu" switches tab using the tabid extra, and other types are
        // ignored.
        super.onNewIntent(intent);
        if (intent == null) return;
        String type = intent.getStringExtra("type");
        if ("login".equals(type)) {
            showLogin();
        } else if ("menu".equals(type)) {
            String tabid = intent.getStringExtra("tabid");
            String tagid = intent.getStringExtra("tagid");
            toMenuPage(tabid, tagid);
        }
    }

    //跳转到菜单页面
    private void toMenuPage(String tabid, String tagid) {
        // An unknown tabid leaves newIndex at -1 and nothing happens; switching to the tab already
        // shown is also skipped.
        if (TextUtils.isEmpty(tabid)) return;
        if (mEasyNatigationBar == null) return;
        int newIndex = -1;
        if (MENU_BEISONG.equals(tabid)) {
            newIndex = getPagePosition(FragmentKjbs.class);
        } else if (MENU_RUMEN.equals(tabid)) {
            newIndex = getPagePosition(FragmentRuMen.class);
        } else if (MENU_JINJIE.equals(tabid)) {
            newIndex = getPagePosition(FragmentJinJie.class);
        } else if (MENU_GAOJIE.equals(tabid)) {
            newIndex = getPagePosition(FragmentGaoJie.class);
        } else if (MENU_TUOZHAN.equals(tabid)) {
            newIndex = getPagePosition(FragmentTuoZhan.class);
        }
        if (newIndex >= 0) {
            int currentIndex = mEasyNatigationBar.getCurrentPosition();
            if (newIndex != currentIndex) {
                // Selects the tab with false as the second argument, where the title clicks pass
                // true.
                mEasyNatigationBar.selectTab(newIndex, false);
                startMenuAnimator(newIndex);
            }
        }
    }

    //加载微信登录界面
    private void showLogin() {
        // Only one overlay is shown at a time. Each fresh show resets the agreement checkbox to
        // unchecked and rewires every button.
        FrameLayout fl_wx_login_page = findViewById(R.id.fl_wx_login_page);
        if (fl_wx_login_page.getVisibility() == View.VISIBLE) return;
        fl_wx_login_page.setVisibility(View.VISIBLE);
        ImageView iv_check_box_login = findViewById(R.id.iv_check_box_login);
        iv_check_box_login.setImageResource(R.mipmap.mine_wxz);
        // The view tag holds the agreement state as a Boolean for the login buttons to read; it
        // starts false, matching the listener's own check field.
        iv_check_box_login.setTag(false);
        iv_check_box_login.setOnClickListener(new CustClickListener() {
            boolean check = false;

            @Override
            protected void onViewClick(View v) {
                if (check) {
                    iv_check_box_login.setImageResource(R.mipmap.mine_wxz);
                } else {
                    iv_check_box_login.setImageResource(R.mipmap.mine_xz);
                }
                check = !check;
                // Tag and field are flipped together so they stay in step.
                iv_check_box_login.setTag(check);
            }
        });
        TextView tv_yinsi_login = findViewById(R.id.tv_yinsi_login);
        tv_yinsi_login.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject configObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(configObject.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tv_xieyi_login = findViewById(R.id.tv_xieyi_login);
        tv_xieyi_login.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject configObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(configObject.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tv_login_index = findViewById(R.id.tv_login_index);
        tv_login_index.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Reads the Boolean tag set above; login is refused until the box is ticked.
                boolean check = (boolean) iv_check_box_login.getTag();
                if (!check) {
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // The install check runs here through package presence and again through the
                // WeChat API below, and both failures show the same toast.
                if (!ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm")) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                // The callback is registered before the login request is sent. On a result the
                // overlay closes; if the first login never succeeded, loadUser reruns the whole
                // login, and otherwise onResume refreshes avatar and VIP state.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean bean) {
                        fl_wx_login_page.setVisibility(View.GONE);
                        if (!mBoolenLoadSuccess) {
                            loadUser();
                            return;
                        }
                        onResume();
                    }
                });
                //调微信客户登录
                IWXAPI api = WXAPIFactory.createWXAPI(IndexActivity.this, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for profile access, and state is a fixed
                // string sent along with the request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
        // QR login uses the same agreement check and callback, but has no WeChat install check and
        // opens WxQrLoginActivity instead.
        findViewById(R.id.tv_login_index_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = (boolean) iv_check_box_login.getTag();
                if (!check) {
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean bean) {
                        fl_wx_login_page.setVisibility(View.GONE);
                        if (!mBoolenLoadSuccess) {
                            loadUser();
                            return;
                        }
                        onResume();
                    }
                });
                //微信扫码登录
                Intent intent = new Intent(IndexActivity.this, WxQrLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    //是否显示了登录的覆盖层
    public boolean isShowLogin() {
        // True while the WeChat login overlay is visible.
        FrameLayout fl_wx_login_page = findViewById(R.id.fl_wx_login_page);
        if (fl_wx_login_page.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Null until a login button in showLogin has been tapped.
     */
    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    /**
     * Passing null clears a pending task; onActivityResult runs a stored task at most once.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    //vip购买之后的界面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 with resultCode -1 (RESULT_OK) and paysuccess true runs the stored task
        // once and clears it; a cancelled or failed purchase keeps the task for a later success.
        if (data == null) return;
        if (1 == requestCode && -1 == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                //充值成功
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
