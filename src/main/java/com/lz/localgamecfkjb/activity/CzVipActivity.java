/*
 * Shows a VIP purchase page with up to three products and the user's current VIP state, and
 * handles buying one of them. onCreate binds three parallel sets of slot views, requests the
 * product list and, for WeChat-logged-in users, the VIP status, then shrinks the content when the
 * fixed design width exceeds three quarters of the screen. Product data lands in mListWares, which
 * the buy buttons index by slot. A purchase passes through login, can-buy and agreement checks
 * before a pay-type overlay opens in mFrameFloat. finish() always returns mBooleanIsVip to the
 * caller.
 */
package com.lz.localgamecfkjb.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.UserAccountBean;
import com.lz.localgamecfkjb.bean.VipInfoBean;
import com.lz.localgamecfkjb.bean.VipWaresBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.view.CheckBoxView;
import com.lz.localgamecfkjb.view.SelectPayTypeFloatView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值VIP页面
 */
public class CzVipActivity extends BaseActivity{
    private LinearLayout                 mLinearVipInfo;
    private TextView                     mTextVipInfo;
    /**
     * Slot containers 1 to 3; getVipWares hides the unused ones, and setWaresData shows a slot
     * only when its item is non-null.
     */
    private FrameLayout                   mFrameCz1;
    private FrameLayout                   mFrameCz2;
    private FrameLayout                   mFrameCz3;
    private TextView                     mTextNameCz1;
    private TextView                     mTextNameCz2;
    private TextView                     mTextNameCz3;
    private LinearLayout mLinearPriceCz1;
    private LinearLayout mLinearPriceCz2;
    private LinearLayout mLinearPriceCz3;
    private TextView                     mTextPriceCz1;
    private TextView                     mTextPriceCz2;
    private TextView                     mTextPriceCz3;
    private TextView                     mTextOldPriceCz1;
    private TextView                     mTextOldPriceCz2;
    private TextView                     mTextOldPriceCz3;
    /**
     * Currency-symbol views shown beside the struck-through old price; they are hidden when an
     * item has no old price.
     */
    private TextView                     mTextOldPriceFuHao1;
    private TextView                     mTextOldPriceFuHao2;
    private TextView                     mTextOldPriceFuHao3;
    private TextView                     mTextDesCz1;
    private TextView                     mTextDesCz2;
    private TextView                     mTextDesCz3;
    private TextView                     mTextBuy1;
    private TextView                     mTextBuy2;
    private TextView                     mTextBuy3;
    /**
     * Separators between slots: the first shows only with two or more items, the second only with
     * three or more.
     */
    private View                         mViewCzJianGe1;
    private View                         mViewCzJianGe2;
    /**
     * Agreement checkbox; it is shown and checked by startCz only when mStringShow_pay_confirm is
     * "1".
     */
    private CheckBoxView                 mImageCheckBox;

    /**
     * Product list from the last successful getVipWares response; slot n shows item n. It stays
     * null until that response arrives, and startCz does nothing while it is null or empty.
     */
    private List<VipWaresBean.ItemsBean> mListWares;

    /**
     * Shared overlay host for the customer-service, WeChat login and pay-type floats.
     */
    private FrameLayout  mFrameFloat;
    /**
     * Main-thread handler handed to the pay-type float; finish() clears anything still queued on
     * it.
     */
    private Handler      mHandler    = new Handler(Looper.getMainLooper());

    /**
     * Last VIP state reported by the server, or set by a payment on this page; returned to the
     * caller in finish().
     */
    private boolean      mBooleanIsVip;

    private String mStringShow_pay_confirm;// 1需要用户勾选同意协议，0或者为空则不需要

    private boolean      isCreateOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_czvip);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);//状态栏字体颜色

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);

        mLinearVipInfo = findViewById(R.id.ll_vip_info);
        mTextVipInfo = findViewById(R.id.tv_vip_date);

        mFrameCz1 = findViewById(R.id.fl_ware_content1);
        mFrameCz2 = findViewById(R.id.fl_ware_content2);
        mFrameCz3 = findViewById(R.id.fl_ware_content3);

        mTextNameCz1 = findViewById(R.id.tv_ware_name1);
        mTextNameCz2 = findViewById(R.id.tv_ware_name2);
        mTextNameCz3 = findViewById(R.id.tv_ware_name3);

        mLinearPriceCz1 = findViewById(R.id.ll_ware_price1);
        mLinearPriceCz2 = findViewById(R.id.ll_ware_price2);
        mLinearPriceCz3 = findViewById(R.id.ll_ware_price3);

        mTextPriceCz1 = findViewById(R.id.tv_ware_price1);
        mTextPriceCz2 = findViewById(R.id.tv_ware_price2);
        mTextPriceCz3 = findViewById(R.id.tv_ware_price3);

        mTextOldPriceCz1 = findViewById(R.id.tv_ware_old_price1);
        mTextOldPriceCz2 = findViewById(R.id.tv_ware_old_price2);
        mTextOldPriceCz3 = findViewById(R.id.tv_ware_old_price3);

        mTextOldPriceFuHao1 = findViewById(R.id.tv_ware_old_price_fuhao1);
        mTextOldPriceFuHao2 = findViewById(R.id.tv_ware_old_price_fuhao2);
        mTextOldPriceFuHao3 = findViewById(R.id.tv_ware_old_price_fuhao3);

        mTextDesCz1 = findViewById(R.id.tv_ware_des1);
        mTextDesCz2 = findViewById(R.id.tv_ware_des2);
        mTextDesCz3 = findViewById(R.id.tv_ware_des3);

        // Old prices are drawn struck through; this is done once here because setWaresData only
        // changes their text.
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mViewCzJianGe1 = findViewById(R.id.view_ware_fengexian1);
        mViewCzJianGe2 = findViewById(R.id.view_ware_fengexian2);

        mTextBuy1 = findViewById(R.id.tv_buy1);
        mTextBuy2 = findViewById(R.id.tv_buy2);
        mTextBuy3 = findViewById(R.id.tv_buy3);

        ImageView iv_kefu = findViewById(R.id.iv_kefu);
        iv_kefu.setOnClickListener(mClickListener);

        // The request is sent before the pay-confirm flag and the VIP state are read; getVipWares
        // reads neither, so the order does not matter for its result.
        getVipWares();

        mFrameFloat = findViewById(R.id.fl_float);

        TextView tv_huiyuanxieyi = findViewById(R.id.tv_huiyuanxieyi);
        TextView tv_yonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        tv_huiyuanxieyi.setOnClickListener(mClickListener);
        tv_yonghuxieyi.setOnClickListener(mClickListener);

        mImageCheckBox = findViewById(R.id.cb_xieyi);
        // Starts unchecked so an agreement the user has not ticked on this visit cannot pass the
        // check in startCz.
        mImageCheckBox.setChecked(false);
        
        
        // 1需要用户勾选同意协议，0或者为空则不需要
        IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        // The flag comes from a live IndexActivity; if none exists it stays null, which counts as
        // "no confirmation needed".
        if( indexActivity != null ){
            mStringShow_pay_confirm = indexActivity.getmStringShow_pay_confirm();
        }

        if("1".equals(mStringShow_pay_confirm)){// 1需要用户勾选同意协议
            mImageCheckBox.setVisibility(View.VISIBLE);

        }else{// 0或者为空则不需要
            mImageCheckBox.setVisibility(View.GONE);
        }
        
        
        
        // VIP status is only fetched for WeChat-logged-in users; others see no VIP row until they
        // log in through startCz.
        boolean wxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if(wxLogin){
            getUserVipData();
        }else{
            mLinearVipInfo.setVisibility(View.INVISIBLE);
        }

        // 限制宽度不能超过屏幕四分之三
        final float conWidth = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 585);// 固定值
        // Example: with a fitted width of 1170 px on a 1080 px screen, maxWidth is 810, so rate is
        // about 0.692 and the content is scaled down.
        float maxWidth = ScreenUtils.getScreenWidth(this) * 0.75f ;
        if(conWidth > maxWidth){
            final float rate = maxWidth/conWidth;
            final FrameLayout fl_scroll_con = findViewById(R.id.fl_scroll_con);
            final LinearLayout ll_scroll_con = findViewById(R.id.ll_scroll_con);
            // Posted so the block runs after layout, when getHeight() returns the measured height
            // rather than 0.
            ll_scroll_con.post(new Runnable() {
                @Override
                public void run() {
                    int height = ll_scroll_con.getHeight();
                    ViewGroup.LayoutParams layoutParams = fl_scroll_con.getLayoutParams();
                    // Both containers are pinned to the measured height before scaling, because
                    // setScaleX/Y changes only drawing, not the size used in layout.
                    layoutParams.height = height;
                    fl_scroll_con.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams layoutParams2 = ll_scroll_con.getLayoutParams();
                    layoutParams2.height = height;
                    ll_scroll_con.setLayoutParams(layoutParams2);

                    ll_scroll_con.setScaleX(rate);
                    ll_scroll_con.setScaleY(rate);
                    // Scaling pivots on the top edge at half the design width, so the content
                    // shrinks toward the top.
                    ll_scroll_con.setPivotX(conWidth / 2);
                    ll_scroll_con.setPivotY(0);

                    // After scaling, the outer container is cut to the scaled height so no empty
                    // band is left under the content; e.g. 1500 px at rate 0.692 becomes 1038 px.
                    layoutParams.height = (int) (height * rate);
                    fl_scroll_con.setLayoutParams(layoutParams);

                    View v = findViewById(R.id.v_bg_con);
                    // The background view gets the same scale with a top pivot, and keeps its
                    // default horizontal pivot.
                    v.setScaleX(rate);
                    v.setScaleY(rate);
                    v.setPivotY(0);
                }
            });
        }
    }

    /**
     * Requests the product list and fills the slots on the callback; a non-zero status goes to the
     * shared error handler.
     */
    private void getVipWares(){
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("action","getVipWares");

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", map1, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }

                // An empty body or an unparsable result leaves every slot as laid out.
                VipWaresBean vipWaresBean = mGson.fromJson(result, VipWaresBean.class);
                if(vipWaresBean == null){
                    return;
                }

                int status = vipWaresBean.getStatus();
                if(status == 0){
                    mListWares = vipWaresBean.getItems();
                    if(mListWares == null || mListWares.size() <= 0){
                        return;
                    }

                    // A single item hides slots 2 and 3 and both separators.
                    if(mListWares.size() == 1){
                        mFrameCz2.setVisibility(View.GONE);
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe1.setVisibility(View.GONE);
                        mViewCzJianGe2.setVisibility(View.GONE);

                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1,mTextOldPriceFuHao1,mTextBuy1);

                    }else if(mListWares.size() == 2){
                        // Two items hide only slot 3; slot 2 becomes visible through setWaresData.
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe1.setVisibility(View.VISIBLE);
                        mViewCzJianGe2.setVisibility(View.GONE);

                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1,mTextOldPriceFuHao1,mTextBuy1);
                        setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2,mTextOldPriceFuHao2,mTextBuy2);

                    }else{
                        // Three or more items fill all three slots; any item past the third is
                        // never shown or buyable.
                        mViewCzJianGe1.setVisibility(View.VISIBLE);
                        mViewCzJianGe2.setVisibility(View.VISIBLE);

                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1,mTextOldPriceFuHao1,mTextBuy1);
                        setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2,mTextOldPriceFuHao2,mTextBuy2);
                        setWaresData(mListWares.get(2),mFrameCz3,mTextDesCz3,mTextNameCz3,mLinearPriceCz3,mTextPriceCz3,mTextOldPriceCz3,mTextOldPriceFuHao3,mTextBuy3);
                    }

                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Fills one slot from one item; each text field is URL-decoded before display, and an empty
     * field clears or hides its view so stale text from an earlier fill does not remain.
     */
    private void setWaresData(VipWaresBean.ItemsBean bean,FrameLayout frameCz,TextView textDesCz,TextView textNameCz,LinearLayout linearPriceCz,TextView textPriceCz,TextView textOldPriceCz,TextView textOldPriceFuHao,TextView textBuyCz){
        if(bean == null){
            frameCz.setVisibility(View.GONE);
            return;
        }else{
            frameCz.setVisibility(View.VISIBLE);
        }

        // The buy listener is attached only here, so a slot whose item is null has no buy action.
        textBuyCz.setOnClickListener(mClickListener);
        //价格描述
        String day_price_des = bean.getDay_price_des();
        if(!TextUtils.isEmpty(day_price_des)){
            textDesCz.setVisibility(View.VISIBLE);
            day_price_des = java.net.URLDecoder.decode(day_price_des);
            textDesCz.setText(day_price_des);
        }else{
            textDesCz.setText("");
            // INVISIBLE rather than GONE keeps the description's space, so slots with and without
            // a description line up.
            textDesCz.setVisibility(View.INVISIBLE);
        }

        //商品名称
        String waresname = bean.getWaresname();
        if(!TextUtils.isEmpty(waresname)){
            waresname = java.net.URLDecoder.decode(waresname);
            textNameCz.setText(waresname);
        }else{
            textNameCz.setText("");
        }

        //现价格
        String nprice = bean.getNprice();
        if(!TextUtils.isEmpty(nprice)){
            nprice = java.net.URLDecoder.decode(nprice);
            textPriceCz.setText(nprice);
            linearPriceCz.setVisibility(View.VISIBLE);
        }else{
            // Only the price row is hidden; the price text keeps whatever it held before.
            linearPriceCz.setVisibility(View.INVISIBLE);
        }

        //原价
        String oprice = bean.getOprice();
        if(!TextUtils.isEmpty(oprice)){
            textOldPriceFuHao.setVisibility(View.VISIBLE);
            oprice = java.net.URLDecoder.decode(oprice);
            textOldPriceCz.setText(oprice);
        }else{
            // GONE removes the symbol's space, while the old-price text is just cleared.
            textOldPriceFuHao.setVisibility(View.GONE);
            textOldPriceCz.setText("");
        }
    }

    /**
     * Fetches the user's VIP state, stores it in SharedPreferences and mBooleanIsVip, and shows
     * the expiry date only when isvip is "1"; also called again after login from startCz.
     */
    private void getUserVipData(){
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("action","getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", map1, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }

                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                int status = vipInfoBean.getStatus();
                if(status == 0){
                    String isvip = vipInfoBean.getIsvip();//1开通 其他没有开通
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));
                    // Any isvip other than "1", including null, counts as not VIP and resets
                    // mBooleanIsVip to false.
                    mBooleanIsVip = "1".equals(isvip);
                    if("1".equals(isvip)){
                        mLinearVipInfo.setVisibility(View.VISIBLE);
                        String expire_date = vipInfoBean.getExpire_date();
                        mTextVipInfo.setText(expire_date);
                    }else{
                        mLinearVipInfo.setVisibility(View.INVISIBLE);
                    }
                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * The result is always RESULT_OK. "paysuccess" carries mBooleanIsVip: true when the server
     * confirmed VIP while the page was open or a payment succeeded here.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("paysuccess",mBooleanIsVip);
        // The result is set before super.finish() so it is delivered to the caller.
        setResult(RESULT_OK,intent);
        super.finish();

        if(mHandler != null){
            // Clears all pending callbacks on the handler given to the pay-type float, so none of
            // them runs after the page closes.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v){
        // Clicks rejected by mAntiShake.check are dropped, so a fast double tap cannot, for
        // example, open two pay overlays.
        if (mAntiShake.check(v)) {
            return ;
        }
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();

        }else if(id == R.id.tv_buy1){
            // The buy button indices 0 to 2 match the slot order filled in getVipWares.
            startCz(0);

        }else if(id == R.id.tv_buy2){
            startCz(1);

        }else if(id == R.id.tv_buy3){
            startCz(2);

        } else if(id == R.id.iv_kefu){
            FloatShowUtil.showGoWxkfFloat(this,mFrameFloat);

        }else if(id == R.id.tv_huiyuanxieyi){
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject json = new JSONObject();
                // The member agreement opens through the generic click dispatcher as a "WebView"
                // action whose config JSON holds the page URL.
                clickBean.setMethod("WebView");
                json.put("url","https://app.example//miniapp/com/page/vip_fwxy.aspx?fit_ratio=30&text_color=c4edfe");
                clickBean.setConfig(json.toString());
                ClickUtil.click(this,clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(id == R.id.tv_yonghuxieyi){
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject json = new JSONObject();
                // The user agreement is a bundled asset page, opened as "WebViewWithoutParams".
                clickBean.setMethod("WebViewWithoutParams");
                json.put("url","file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(json.toString());
                ClickUtil.click(this,clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the purchase checks in order (valid index, logged in, purchasable, agreement ticked)
     * and opens the pay-type overlay only when all of them pass.
     */
    private void startCz(int position){//充值
        if(position < 0){
            return;
        }
        if(mListWares == null || mListWares.size() <= 0){
            return;
        }
        // Indices past the loaded list are ignored; e.g. with two items, tapping slot 3 (position
        // 2) does nothing.
        if(mListWares.size() <= position){
            return;
        }

        boolean wxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if(!wxLogin){
            // When the user is not logged in, only the login float is shown; after login it
            // closes, VIP data is refreshed, and the user must tap buy again.
            FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                @Override
                public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                    mFrameFloat.setVisibility(View.GONE);
                    mFrameFloat.removeAllViews();
                    getUserVipData();
                }
            });
            return;
        }

        VipWaresBean.ItemsBean bean = mListWares.get(position);
        if(bean == null){
            return;
        }

        String canbuy = bean.getCanbuy();//0表示不能买
        // Only canbuy "0" blocks the purchase; any other value, null included, lets it continue.
        // The decoded buymsg is toasted when present.
        if("0".equals(canbuy)){

            String buymsg = bean.getBuymsg();
            if(!TextUtils.isEmpty(buymsg)){
                buymsg = java.net.URLDecoder.decode(buymsg);
                ToastUtils.showShortToast(buymsg);
            }
            return;
        }

        // The agreement check applies only when the pay-confirm flag read in onCreate is "1".
        if("1".equals(mStringShow_pay_confirm)){// 1需要用户勾选同意协议
            boolean checked = mImageCheckBox.isChecked();
            if(!checked){
                ToastUtils.showShortToast("请先同意会员服务协议");
                return;
            }
        }

        SelectPayTypeFloatView payTypeFloatView = new SelectPayTypeFloatView(this);
        payTypeFloatView.setConfig(bean, mHandler, new SelectPayTypeFloatView.ISelectPayTypeFloatDelegate() {
            @Override
            public void pay_success() {
                // A successful payment marks the user VIP locally and closes the page, so the
                // caller receives "paysuccess" as true.
                SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                mBooleanIsVip = true;
                ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                finish();
            }

            @Override
            public void close() {

            }
        });
        FloatShowUtil.ShowFC(mFrameFloat, payTypeFloatView);
    }
}
