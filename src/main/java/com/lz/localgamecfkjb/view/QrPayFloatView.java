/*
 * Floating panel that shows a VIP item's prices and a payment QR code, then polls for payment.
 * setConfig stores the item, a caller-supplied Handler and a delegate, fills the price text and
 * posts a create-order form request. When the order returns a code URL, a pool thread renders the
 * QR bitmap, and the UI thread shows it, sets the expiry time from expire_min and starts polling.
 * startCheckPayResult reposts itself every second on the shared Handler until expiry, and sends a
 * query only when none is outstanding. A paid status marks the user VIP in shared preferences,
 * closes the panel and calls pay_success.
 */
package com.lz.localgamecfkjb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.VipWaresBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.JsonUtil;
import com.lz.localgamecfkjb.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class QrPayFloatView extends FrameLayout {

    /**
     * Receives close after a user close and pay_success after payment; may be null.
     */
    private IQrPayFloatDelegate delegate;
    private VipWaresBean.ItemsBean waresBean;
    /**
     * Supplied through setConfig and used for the one-second polling posts and for removing them.
     */
    private Handler mHandler;
    private TextView tv_nprice;
    private TextView tv_oprice;
    private TextView tv_waresname;
    private SVGAImageView svg_loading;
    private ImageView iv_qrcode;
    private TextView tv_msg;
    /**
     * Built on the first poll and then reused, so removeCallbacks can find the same instance.
     */
    private Runnable mRunnableCheckPayinfo;
    /**
     * Wall-clock milliseconds after which polling stops; 0 until a QR code is shown.
     */
    private long expire_timestamp;

    public QrPayFloatView(Context context) {
        this(context, null, 0);
    }

    public QrPayFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = View.inflate(getContext(), R.layout.view_float_qr_pay, null);
        addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Created before any click can arrive, since onPageViewClick calls check on it first.
        mAntiShake = new AntiShake();
        root.findViewById(R.id.iv_close).setOnClickListener(mClickListener);
        // findViewById on this view finds these because root was added just above.
        tv_nprice = (TextView) findViewById(R.id.tv_nprice);//支付价格
        tv_oprice = (TextView) findViewById(R.id.tv_oprice);//原价
        tv_waresname = (TextView) findViewById(R.id.tv_waresname);//会员类型
        svg_loading = (SVGAImageView) findViewById(R.id.svg_loading);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        // The QR image stays hidden until a bitmap has been generated.
        iv_qrcode.setVisibility(GONE);
        tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //等到原价的样式
        // 中划线
    }

    /**
     * A null item closes the panel at once and no order is created.
     */
    public void setConfig(VipWaresBean.ItemsBean itemsBean, Handler mHandler, IQrPayFloatDelegate delegate) {
        this.waresBean = itemsBean;
        this.mHandler = mHandler;
        this.delegate = delegate;

        if (itemsBean == null ) {
            Close();
            return;
        }
        String waresid = itemsBean.getWaresid();
        String waresname = itemsBean.getWaresname();
        // Names and prices are URL-decoded; null or empty values become "".
        waresname = TextUtils.isEmpty(waresname) ? "" : URLDecoder.decode(waresname);
        String nprice = itemsBean.getNprice();
        nprice = TextUtils.isEmpty(nprice) ? "" : URLDecoder.decode(nprice);
        String oprice = itemsBean.getOprice();
        oprice = TextUtils.isEmpty(oprice) ? "" : URLDecoder.decode(oprice);

        tv_nprice.setText(nprice);//现价
        // Only the original price gets the currency sign; the current price is shown as sent.
        tv_oprice.setText("¥" + oprice);
        tv_waresname.setText(waresname);
        CreateOrder(waresid);
    }

    /**
     * True while a pay-status query is in flight; it keeps the one-second ticks from stacking
     * requests.
     */
    private boolean isCheckPayinfo = false;

    private void CreateOrder(String waresid) {

        HashMap<String, String> mapCreateOrder = new HashMap<>();
        mapCreateOrder.put("waresid", waresid);

        HttpUtil.getInstance().postFormRequest(getContext(),
                "https://app.example//miniapp/com/vip/pay/wx/createOrder_qr.ashx", mapCreateOrder, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result))
                            return;
                        JSONObject json = new JSONObject(result);
                        // A missing status reads as -1, so only an explicit 0 counts as success.
                        int status = JsonUtil.getIntInJson(json, "status", -1);
                        if (status == 0) {
                            final String orderid = JsonUtil.getStringInJson(json,
                                    "orderid", "");
                            final String code_url = URLDecoder.decode(JsonUtil
                                    .getStringInJson(json, "code_url", ""));

                            // When the response has no expire_min, the code is treated as valid
                            // for 10 minutes.
                            int expire_min = JsonUtil.getIntInJson(json, "expire_min",
                                    10);
                            if (!TextUtils.isEmpty(code_url)) {
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The bitmap is built on a pool thread at a 200 dp square;
                                        // posting back below casts the context, so the panel must
                                        // be created with an Activity.
                                        int dimension = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 200f);

                                        final Bitmap qrcodebitmap = QRCodeUtil.createQRCodeBitmap(code_url,
                                                dimension, dimension, ErrorCorrectionLevel.H,
                                                0xff000000, 0xffffffff, null, 0, null);

                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null bitmap leaves the QR hidden and polling
                                                // never starts, but the loader is still hidden.
                                                if (qrcodebitmap != null) {
                                                    iv_qrcode.setImageBitmap(qrcodebitmap);
                                                    iv_qrcode.setVisibility(VISIBLE);
                                                    // With expire_min 10 this adds 10 * 60 * 1000 =
                                                    // 600000 ms; the product is computed in int before
                                                    // it is added to the long time.
                                                    expire_timestamp = System.currentTimeMillis() + expire_min * 60 * 1000;
                                                    Date date = new Date(expire_timestamp);
                                                    // The deadline is shown as local hours and minutes.
                                                    String time = new SimpleDateFormat("HH:mm").format(date);
                                                    tv_msg.setText(Html.fromHtml("请于 <font color=#ff7678>"
                                                            + time + "</font> 前付款"));
                                                    startCheckPayResult(orderid);
                                                }
                                                svg_loading.setVisibility(GONE);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // A successful order with an empty code URL still leaves the
                                // loader visible.
                                showMsg("支付二维码生成失败");
                            }
                        } else {
                            // A non-zero status hides the loader and hands the raw response to
                            // RequestFailStausUtil.
                            svg_loading.setVisibility(GONE);
                            RequestFailStausUtil.handlerRequestErrorStatus(getContext(),
                                    result, true);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A network failure hides the loader and shows a message on the panel and
                        // as a toast.
                        svg_loading.setVisibility(GONE);
                        showMsg("支付二维码生成异常");
                    }
                });
    }

    /**
     * Order matters: first the expiry check, then the next one-second tick is posted, then the
     * query is skipped if one is in flight. A slow reply therefore skips ticks; a reply taking 2.5
     * s lets two ticks pass without sending.
     */
    private void startCheckPayResult(final String orderid) {
        if (mRunnableCheckPayinfo == null) {
            mRunnableCheckPayinfo = new Runnable() {
                @Override
                public void run() {
                    startCheckPayResult(orderid);
                }
            };
        }
        long cur = System.currentTimeMillis();
        // Once past expiry, no further tick is posted, so polling ends after this message.
        if (cur > expire_timestamp) {
            showMsg("未查询到支付信息，请联系客服");
            return;
        }
        mHandler.postDelayed(mRunnableCheckPayinfo, 1000);

        if (isCheckPayinfo)
            return;
        isCheckPayinfo = true;
        HashMap<String, String> mapCheckPay = new HashMap<>();
        mapCheckPay.put("orderid", orderid);
        HttpUtil.getInstance().postFormRequest(getContext(),
                "https://app.example//miniapp/com/vip/pay/wx/queryOrder.ashx", mapCheckPay, "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The gate is cleared before parsing, so even an empty or unparseable
                        // reply lets the next tick query again.
                        isCheckPayinfo = false;
                        if (TextUtils.isEmpty(result))
                            return;
                        JSONObject json = new JSONObject(result);
                        // A reply without paystatus counts as unpaid; only the exact string "1"
                        // means paid.
                        String paystatus = json.has("paystatus") ? json.getString("paystatus") : "0";
                        if ("1".equals(paystatus)) {
                            SharedPreferencesUtil.getInstance(getContext()).setIsVip(true);
                            ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                            // Polling is stopped before Close, and the delegate hears pay_success,
                            // not close.
                            mHandler.removeCallbacks(mRunnableCheckPayinfo);
                            Close();
                            if (delegate != null)
                                delegate.pay_success();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failed query only frees the gate; the next tick retries.
                        isCheckPayinfo = false;
                    }
                });
    }

    /**
     * Shows the message both on the panel and as a short toast.
     */
    private void showMsg(String msg) {
        tv_msg.setText(msg);
        ToastUtils.showShortToast(msg);
    }

    /**
     * Stops polling, then hides and empties the parent container, which also detaches this panel.
     */
    private void Close() {
        if (mRunnableCheckPayinfo != null)
            mHandler.removeCallbacks(mRunnableCheckPayinfo);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.setVisibility(GONE);
            parent.removeAllViews();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    public AntiShake mAntiShake;

    private void onPageViewClick(View view) {
        // Taps that AntiShake rejects are dropped.
        if (mAntiShake.check(view))
            return;
        int id = view.getId();
        // A user close closes the panel and then tells the delegate.
        if (id == R.id.fl_root || id == R.id.iv_close) {
            Close();
            if (delegate != null)
                delegate.close();
        }
    }

    /**
     * Callbacks from the panel to its host.
     */
    public interface IQrPayFloatDelegate {
        void close();

        void pay_success();
    }

}
