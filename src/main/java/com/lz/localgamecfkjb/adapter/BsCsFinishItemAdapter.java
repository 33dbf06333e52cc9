/*
 * Binds each answered multiplication question to one row of a result list. Each row shows the
 * equation, a right or wrong icon and, for a wrong answer, the correct value. The row's bottom
 * view is shown only on the last item.
 */
package com.lz.localgamecfkjb.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BsCsFinishItemAdapter extends CommonAdapter<TiMuBean> {
    public BsCsFinishItemAdapter(Context context, int layoutId, List<TiMuBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TiMuBean tiMuBean, int i) {
        TextView tv_suanshi = holder.getView(R.id.tv_suanshi);
        LinearLayout ll_answer = holder.getView(R.id.ll_answer);
        TextView tv_result = holder.getView(R.id.tv_result);
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        View view_bottom = holder.getView(R.id.view_bottom);
        // The else branch matters because recycled holders keep the visibility they were last
        // given; without it the bottom view could show on middle rows.
        if (i == getItemCount() - 1) {
            view_bottom.setVisibility(View.VISIBLE);
        } else {
            view_bottom.setVisibility(View.GONE);
        }

        int result = tiMuBean.getResult();
        int clickOptionNum = tiMuBean.getClickOptionNum();
        // A chosen option equal to the result counts as correct. For example, num1 3, num2 4,
        // result 12 and chosen 12 renders "3 x 4 = 12" with the answer row hidden.
        if (result == clickOptionNum) {//对
            tv_suanshi.setText(tiMuBean.getNum1() + " x " + tiMuBean.getNum2() + " = " + result);
            ll_answer.setVisibility(View.GONE);
            tv_result.setText("");
            iv_icon.setImageResource(R.mipmap.bs_cs_right);
        } else {//错
            // A chosen value of 0 is treated as no answer, so the equation ends after "=". This
            // branch is reached only when the result is not 0.
            if (clickOptionNum == 0) {
                tv_suanshi.setText(tiMuBean.getNum1() + " x " + tiMuBean.getNum2() + " = ");
            } else {
                // The wrong choice is coloured through Html.fromHtml. For example, choosing 10 for
                // 3 x 4 shows "3 x 4 = 10" with 10 coloured, and tv_result then shows 12.
                tv_suanshi.setText(Html.fromHtml( tiMuBean.getNum1() + " x " + tiMuBean.getNum2() + " = <font color=#ff9777>" + clickOptionNum + "</font>"));
            }
            ll_answer.setVisibility(View.VISIBLE);
            tv_result.setText(result + "");
            iv_icon.setImageResource(R.mipmap.bs_cs_error);
        }
    }

}
