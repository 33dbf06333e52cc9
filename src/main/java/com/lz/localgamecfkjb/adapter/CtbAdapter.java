/*
 * Fills each row of a category list with its name, error count and total count. Tapping a row
 * opens CtExciseActivity with that category's mtype passed as the "mtype" extra.
 */
package com.lz.localgamecfkjb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.CtExciseActivity;
import com.lz.localgamecfkjb.bean.CtbItemBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CtbAdapter extends CommonAdapter<CtbItemBean> {
    public CtbAdapter(Context context, int layoutId, List<CtbItemBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CtbItemBean ctbItemBean, int i) {
        TextView tv_mtype_name = holder.getView(R.id.tv_mtype_name);
        tv_mtype_name.setText(ctbItemBean.getMtype_name());
        TextView tv_error_cnt = holder.getView(R.id.tv_error_cnt);
        // The counts are ints, so "" + turns them into text. An int passed straight to setText
        // would be read as a string resource id.
        tv_error_cnt.setText("" + ctbItemBean.getErrorCnt());
        TextView tv_total_cnt = holder.getView(R.id.tv_total_cnt);
        tv_total_cnt.setText("" + ctbItemBean.getTotalCnt());

        LinearLayout ll_item = holder.getView(R.id.ll_item);
        // A fresh listener is set on every bind, so a recycled row always launches with the mtype
        // of the bean it now shows.
        ll_item.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(mContext, CtExciseActivity.class);
                intent.putExtra("mtype", ctbItemBean.getMtype());
                mContext.startActivity(intent);
            }
        });
    }
}
