/*
 * Runs an Alipay purchase of one VIP item inside a host container. setConfig stores the item, a
 * Handler and a delegate, then asks the server to create an order. The returned order string goes
 * to the Alipay SDK on a worker thread, and the SDK result is handled back on the UI thread. On
 * the accepted status, a loading dialog appears and the order is polled through the Handler until
 * the server reports it paid or ten seconds pass. Close dismisses the dialog, stops polling, and
 * hides and empties the parent; this is how success, failure and timeout end. The Context is cast
 * to Activity for PayTask and runOnUiThread.
 */
package com.lz.localgamecfkjb.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.VipWaresBean;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.JsonUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class AliPayFloatView extends FrameLayout{
    /**
     * Only its waresid is sent to the server.
     */
    private VipWaresBean.ItemsBean waresBean;
    /**
     * Supplied by the caller; it carries the one-second polling ticks and must be non-null once
     * polling starts.
     */
    private Handler mHandler;
    private IAliPayFloatDelegate delegate;
    /**
     * Created only after the SDK reports the accepted status; Close dismisses it.
     */
    private Dialog mDialogLoading;
    /**
     * True while an order query is waiting for its response.
     */
    private boolean isCheckPayinfo;
    /**
     * Set when the SDK returns the accepted status; it is the base for the 10-second polling
     * limit.
     */
    private long startCheckTime;
    /**
     * Created lazily on the first accepted payment and reused for every later tick. Close removes
     * it from the Handler.
     */
    private Runnable mRunnableCheckPayinfo;

    public interface IAliPayFloatDelegate {
        /**
         * Called once the server reports the order paid, just before Close.
         */
        void pay_success();
        void close();
    }

    public AliPayFloatView(Context context) {
        this(context,null,0);
    }

    public AliPayFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null bean closes at once, without any request.
     */
    public void setConfig(VipWaresBean.ItemsBean bean, Handler mHandler, IAliPayFloatDelegate delegate){
        this.waresBean = bean;
        this.mHandler = mHandler;
        this.delegate = delegate;
        if (waresBean == null){
            Close();
            return;
        }
        CreateOrder(waresBean.getWaresid());
    }

    /**
     * Posts the item id. Status 0 with both orderid and orderStr starts the SDK payment. Any other
     * status goes to the shared error handler and then Close. A network failure closes silently.
     */
    private void CreateOrder(String waresid){
        HashMap<String, String> p = new HashMap<>();
        p.put("waresid", waresid);
        HttpUtil.getInstance().postFormRequest(getContext(), "https://pay.example//miniapp/com/vip/pay/alipay/createOrder.ashx", p, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)){
                    Close();
                    return;
                }
                JSONObject object = new JSONObject(result);
                // A missing status reads as -1 and takes the error branch.
                int status = JsonUtil.getIntInJson(object,"status",-1);
                if (status == 0){
                    String orderid = object.has("orderid") ? object.getString("orderid") : "";
                    String orderStr = object.has("orderStr") ? object.getString("orderStr") : "";
                    if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(orderStr)){
                        ToastUtils.showShortToast("支付订单创建失败，请稍后再试");
                        Close();
                        return;
                    }
                    // The order string is URL-decoded before it is handed to payV2.
                    String finalOrderStr = URLDecoder.decode(orderStr);
                    String finalOrderid = orderid;
                    // The Alipay SDK call blocks, so it runs off the UI thread.
                    Runnable payRunnable = new Runnable() {
                        @Override public void run() {
                            PayTask alipay = new PayTask((Activity)getContext());
                            Map<String, String> resultMap = alipay.payV2(finalOrderStr, true);

                            ((Activity)getContext()).runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // PayResult picks resultStatus, result and memo out of the
                                    // SDK's map.
                                    PayResult payResult = new PayResult(resultMap);
                                    payResult.getResult();
                                    String resultStatus = payResult.getResultStatus();
                                    // Only "9000" leads to server polling. Any other value,
                                    // including null when the map lacks the key, shows a toast and
                                    // closes.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        createProgressDialog();
                                        // The 10-second window counts from the SDK's return, not
                                        // from order creation.
                                        startCheckTime = System.currentTimeMillis();
                                        if (mRunnableCheckPayinfo == null){
                                            mRunnableCheckPayinfo = new Runnable() {
                                                @Override
                                                public void run() {
                                                    startCheckPayResult(finalOrderid);
                                                }
                                            };
                                        }
                                        // The first check runs at once; later checks come from the
                                        // runnable posted on each tick.
                                        startCheckPayResult(finalOrderid);
                                    } else {
                                        ToastUtils.showShortToast("支付失败");
                                        Close();
                                    }
                                }
                            });

                        }
                    };
                    new Thread(payRunnable).start();
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(),result,true);
                    Close();
                }
            }
            @Override public void requestFailure(Request request, IOException e) {
                Close();
            }
        });
    }

    // Polls the order status every second for up to 10 seconds.
    private void startCheckPayResult(String orderid){
        // After 10,000 ms, polling stops with a toast, and the view closes with its loading
        // dialog.
        if ((System.currentTimeMillis() - startCheckTime) > 1000*10){
            ToastUtils.showShortToast(getContext(),"未查询到支付信息，请联系客服");
            Close();
            return;
        }
        // Keeps at most one query in flight. Both callbacks clear the flag. A call made while a
        // query is pending sends nothing and only posts the next tick.
        if (isCheckPayinfo){
            mHandler.postDelayed(mRunnableCheckPayinfo,1000);
            return;
        }
        isCheckPayinfo = true;
        HashMap<String, String> p = new HashMap<>();
        p.put("orderid", orderid);
        HttpUtil.getInstance().postFormRequest(getContext(), "https://pay.example//miniapp/com/vip/pay/alipay/queryOrder.ashx", p, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Clearing the flag first lets the next tick query again after an empty or unpaid
                // reply.
                isCheckPayinfo = false;
                if (TextUtils.isEmpty(result)){
                    return;
                }
                JSONObject object = new JSONObject(result);
                // A missing paystatus counts as "0"; only "1" ends polling with success.
                String status = object.has("paystatus") ? object.getString("paystatus") : "0";
                if ("1".equals(status)){
                    if (delegate != null){delegate.pay_success();}
                    Close();
                }
            }
            @Override public void requestFailure(Request request, IOException e) {
                isCheckPayinfo = false;
            }
        });
        // Each call posts exactly one next tick, so the chain runs until the timeout branch or
        // Close removes the runnable.
        mHandler.postDelayed(mRunnableCheckPayinfo,1000);
    }

    /**
     * Each step checks for null, so Close also works before any dialog or runnable exists, as from
     * setConfig with a null bean.
     */
    private void Close(){
        if (mDialogLoading != null){
            mDialogLoading.dismiss();
        }
        if (mRunnableCheckPayinfo != null){
            mHandler.removeCallbacks(mRunnableCheckPayinfo);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null){
            // Hides the parent and removes all of its children, this view included.
            parent.setVisibility(GONE);
            parent.removeAllViews();
        }
    }

    /**
     * The window is sized and given its content only after show(). Setting it not cancelable keeps
     * back presses from dismissing it while polling runs.
     */
    private void createProgressDialog() {
        mDialogLoading = new AlertDialog.Builder(getContext(), R.style.AlertDialog).create();
        mDialogLoading.show();
        Window window = mDialogLoading.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getContext()));
        window.setContentView(R.layout.view_pay_loading);
        mDialogLoading.setCancelable(false);
    }


    /**
     * Wraps the map returned by payV2. A null map leaves all three fields null.
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            // Keys other than the three known ones are ignored.
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }
        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
        public String getResultStatus() {
            return resultStatus;
        }
        public String getMemo() {
            return memo;
        }
        public String getResult() {
            return result;
        }
    }

}
