/*
 * Completion screen listing a set of questions. The constructor inflates a layout with a back
 * icon, two buttons, a count label and a container. setBsList fills the container with one tile
 * per TiMuBean, showing "num1xnum2=result" and its koujue text. Back finishes the host Activity,
 * and the two buttons forward to the delegate's reset and goLx; every click passes an AntiShake
 * check first.
 */
package com.lz.localgamecfkjb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CfkjBsFinishNewView extends FrameLayout{
    /**
     * When check returns true for a view, that click is dropped.
     */
    public AntiShake mAntiShake = new AntiShake();
    private TextView mTextBsCnt;
    private FrameLayout mFrameKjContainer;
    public interface ICfkjBsFinishViewDelegate{
        void goLx();
        void reset();
    }
    private ICfkjBsFinishViewDelegate delegate;
    public void setDelegate(ICfkjBsFinishViewDelegate delegate) {
        this.delegate = delegate;
    }

    public CfkjBsFinishNewView(Context context) {
        this(context,null);
    }

    public CfkjBsFinishNewView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CfkjBsFinishNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = View.inflate(context, R.layout.view_cfkj_bs_finish_new, null);
        addView(inflate,new LayoutParams(MATCH_PARENT,MATCH_PARENT));
        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
        inflate.findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        inflate.findViewById(R.id.btn_go_lx).setOnClickListener(mClickListener);
        inflate.findViewById(R.id.btn_reset).setOnClickListener(mClickListener);
        mTextBsCnt = inflate.findViewById(R.id.tv_bs_cnt);
        mFrameKjContainer = inflate.findViewById(R.id.fl_cfkj_container);
    }

    /**
     * Shared by all three controls; onPageViewClick tells them apart by view id.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    // Lays the items out in a grid of six per row.
    public void setBsList(List<TiMuBean> list){
        if (list == null){
            return;
        }
        // A null list returns early and keeps the previous contents. An empty list shows "0" and
        // clears all tiles.
        mTextBsCnt.setText(list.size() + "");
        int margin = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 4);
        int itemW = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 56);
        int itemH = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 31);
        // Old tiles are removed first, so repeated calls replace the grid rather than stacking on
        // it.
        mFrameKjContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TiMuBean bean = list.get(i);
            // x is the row and y is the column. For i = 7, the tile is at row 1, column 1.
            int x = (i / 6);
            int y = (i % 6);

            View itemView = View.inflate(getContext(), R.layout.item_bs_cfkj, null);
            TextView txtSuansu = itemView.findViewById(R.id.tv_suansu);
            txtSuansu.setText(bean.getNum1() + "x" + bean.getNum2() + "=" + bean.getResult());
            TextView txtKouJue = itemView.findViewById(R.id.tv_koujue);
            txtKouJue.setText(bean.getKoujue());
            LayoutParams params = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            // Tiles are placed by margins inside the FrameLayout. For i = 7, top is 1 × (31 + 4)
            // and left is 1 × (56 + 4), each in fitted dp-to-px units.
            params.topMargin = x * (itemH + margin);
            params.leftMargin = y * (itemW + margin);
            mFrameKjContainer.addView(itemView,params);
        }
    }

    private void onPageViewClick(View v){
        // A true result from check means a rapid repeat, and the click is ignored.
        if (mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        // Back casts the context to Activity, so the view must live in an Activity.
        if (id == R.id.iv_back) {
            ((Activity)getContext()).finish();
        } else if (id == R.id.btn_reset) {
            if (delegate != null){
                delegate.reset();
            }
        } else if (id == R.id.btn_go_lx) {
            if (delegate != null){
                delegate.goLx();
            }
        }
    }
}
