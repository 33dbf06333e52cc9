/*
 * A floating card that shows a ware's name and price and lets the user pick how to pay. setConfig
 * must run before any tap, since the click handler uses its delegate and hands the ware and
 * handler on. Picking a method swaps this view out of its parent for the matching pay view and
 * relays that view's pay_success and close to the delegate. The backdrop or the close button hides
 * the whole float and reports close.
 */
package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.VipWaresBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.FloatShowUtil;

import java.net.URLDecoder;

/**
 * Payment choice for one ware: WeChat (scan-to-pay QR, QrPayFloatView) or Alipay
 * (AliPayFloatView). The chosen view takes this view's place in the parent; its pay_success and
 * close are passed on to the delegate.
 */
public class SelectPayTypeFloatView extends FrameLayout {
    private VipWaresBean.ItemsBean mWaresBean;
    private Handler mHandler;
    private ISelectPayTypeFloatDelegate delegate;

    public interface ISelectPayTypeFloatDelegate {
        void pay_success();

        void close();
    }

    public SelectPayTypeFloatView(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.view_float_select_pay_type, this);
        // One listener serves all four targets and routes every tap through onPageViewClick.
        CustClickListener clickListener = new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                onPageViewClick(v);
            }
        };
        root.findViewById(R.id.fl_root).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        root.findViewById(R.id.ll_pay_wx).setOnClickListener(clickListener);
        root.findViewById(R.id.ll_pay_ali).setOnClickListener(clickListener);
    }

    public void setConfig(VipWaresBean.ItemsBean itemsBean, Handler handler, ISelectPayTypeFloatDelegate delegate) {
        this.mWaresBean = itemsBean;
        this.mHandler = handler;
        this.delegate = delegate;
        // Name and price are URL-decoded. An empty or null field shows as empty text, and a price
        // gets a ¥ prefix, so "9.9" shows as "¥9.9".
        String waresname = itemsBean.getWaresname();
        String nprice = itemsBean.getNprice();
        ((TextView) findViewById(R.id.tv_waresname)).setText(TextUtils.isEmpty(waresname) ? "" : URLDecoder.decode(waresname));
        ((TextView) findViewById(R.id.tv_nprice)).setText(TextUtils.isEmpty(nprice) ? "" : "¥" + URLDecoder.decode(nprice));
    }

    private void onPageViewClick(View v) {
        // The parent is read first, because after removeAllViews this view is detached and
        // getParent would no longer return it.
        ViewGroup parent = (ViewGroup) getParent();
        int id = v.getId();
        if (id == R.id.fl_root || id == R.id.iv_close) {
            FloatShowUtil.HideFC(parent);
            delegate.close();
        } else if (id == R.id.ll_pay_wx || id == R.id.ll_pay_ali) {
            // Clears every child of the parent, this view included, before the pay view is added.
            parent.removeAllViews();
            if (id == R.id.ll_pay_wx) {
                QrPayFloatView qrPayFloatView = new QrPayFloatView(getContext());
                // The pay view is shown first, then configured with the same ware and handler and
                // a delegate that only forwards.
                FloatShowUtil.ShowFC(parent, qrPayFloatView);
                qrPayFloatView.setConfig(mWaresBean, mHandler, new QrPayFloatView.IQrPayFloatDelegate() {
                    @Override
                    public void close() {
                        delegate.close();
                    }

                    @Override
                    public void pay_success() {
                        delegate.pay_success();
                    }
                });
            } else {
                AliPayFloatView aliPayFloatView = new AliPayFloatView(getContext());
                FloatShowUtil.ShowFC(parent, aliPayFloatView);
                aliPayFloatView.setConfig(mWaresBean, mHandler, new AliPayFloatView.IAliPayFloatDelegate() {
                    @Override
                    public void pay_success() {
                        delegate.pay_success();
                    }

                    @Override
                    public void close() {
                        delegate.close();
                    }
                });
            }
        }
    }
}
