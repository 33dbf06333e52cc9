/*
 * Shows a full-screen picker over a grid of 45 entries and two orientation options, then reports
 * the user's choice to a delegate and removes itself. The constructor inflates the layout,
 * highlights the option matching KjBsManager's stored mode, and pairs each grid cell with the
 * entry of the same index in TiMuUtil's list. Each cell is marked Selected, Finished or Normal
 * from KjBsManager's state. All clicks go through one listener into onPageViewClick, which filters
 * them with AntiShake, calls the delegate if one is set and then closes the view.
 */
package com.lz.localgamecfkjb.activity.KjBs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.view.FitSizeLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CfkjBsSelectView extends FrameLayout {

    private FitSizeLinearLayout cb_bg_bsmode_v;
    private FitSizeLinearLayout cb_bsmode_v;
    private TextView tv_bsmode_v;

    private FitSizeLinearLayout cb_bg_bsmode_h;
    private FitSizeLinearLayout cb_bsmode_h;
    private TextView tv_bsmode_h;

    /**
     * Callback for the picker's result: selectKj gets the chosen grid entry, and selectBsMode gets
     * 0 for the vertical option or 1 for the horizontal one.
     */
    public interface ICfkjBsSelectViewDelegate {
        void selectKj(TiMuBean bean);
        void selectBsMode(int mode);
    }
    /**
     * May stay null; clicks then still close the view but report nothing.
     */
    private ICfkjBsSelectViewDelegate delegate;
    public void setDelegate(ICfkjBsSelectViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Grid cells in the order they are added in the constructor; position i is bound to entry i of
     * TiMuUtil's list.
     */
    private List<CfkjBsSelectItemView> mListItemView = new ArrayList<>();

    public CfkjBsSelectView(Context context) {
        this(context, null);
    }

    public CfkjBsSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfkjBsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must be attached before the findViewById calls below, since they
        // search this view's children.
        addView(View.inflate(context, R.layout.view_cfkj_bs_select, null),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        findViewById(R.id.ll_bsmode_v).setOnClickListener(mClickListener);
        findViewById(R.id.ll_bsmode_h).setOnClickListener(mClickListener);

        cb_bg_bsmode_v = findViewById(R.id.cb_bg_bsmode_v);
        cb_bsmode_v = findViewById(R.id.cb_bsmode_v);
        tv_bsmode_v = findViewById(R.id.tv_bsmode_v);

        cb_bg_bsmode_h = findViewById(R.id.cb_bg_bsmode_h);
        cb_bsmode_h = findViewById(R.id.cb_bsmode_h);
        tv_bsmode_h = findViewById(R.id.tv_bsmode_h);

        // Only the option for the stored mode gets the highlight colours: mode 1 marks the
        // horizontal option, and any other value marks the vertical one.
        if (KjBsManager.getInstance(getContext()).getBsMode() == 1) {
            cb_bg_bsmode_h.setBackgroundColor(Color.parseColor("#f2ba69"));
            cb_bsmode_h.setBackgroundColor(Color.parseColor("#31558a"));
            tv_bsmode_h.setTextColor(Color.parseColor("#f2ba69"));
        } else {
            cb_bg_bsmode_v.setBackgroundColor(Color.parseColor("#f2ba69"));
            cb_bsmode_v.setBackgroundColor(Color.parseColor("#31558a"));
            tv_bsmode_v.setTextColor(Color.parseColor("#f2ba69"));
        }

        // The 45 cells run row by row, item_1_1 to item_1_9, then item_2_2 to item_2_9 and so on
        // down to item_9_9, so each row starts at its own row number.
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_1));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_2));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_3));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_4));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_5));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_6));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_1_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_2));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_3));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_4));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_5));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_6));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_2_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_3));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_4));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_5));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_6));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_3_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_4_4));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_4_5));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_4_6));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_4_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_4_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_4_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_5_5));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_5_6));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_5_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_5_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_5_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_6_6));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_6_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_6_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_6_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_7_7));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_7_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_7_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_8_8));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_8_9));
        mListItemView.add((CfkjBsSelectItemView) findViewById(R.id.item_9_9));


        // TiMuUtil's list must hold at least 45 entries, because list.get(i) is called for every
        // cell.
        List<TiMuBean> list = TiMuUtil.getInstance().getmListTiMus();
        TiMuBean curBsKj = KjBsManager.getInstance(getContext()).getCurBsKj();
        for (int i = 0; i < mListItemView.size(); i++) {
            CfkjBsSelectItemView view = mListItemView.get(i);
            view.setOnClickListener(mClickListener);

            TiMuBean bean = list.get(i);
            view.setTiMuBean(bean);
            // Compared by reference, so a cell is Selected only if it holds the very object
            // KjBsManager returns; in mode 1 that object comes from the horizontal list. Selected
            // takes precedence over Finished.
            if (curBsKj == bean) {
                view.setItemStatus(CfkjBsSelectItemView.ItemStatus.Selected);
            } else if (KjBsManager.getInstance(getContext()).hasBsKj(bean.getKoujue())) {
                view.setItemStatus(CfkjBsSelectItemView.ItemStatus.Finished);
            } else {
                view.setItemStatus(CfkjBsSelectItemView.ItemStatus.Normal);
            }
        }

        // On tablets the container gets a 60dp left margin and a 20dp right margin; other devices
        // keep the layout's own margins.
        if (ScreenUtils.isPad(getContext())) {
            FrameLayout fl_container = findViewById(R.id.fl_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)fl_container.getLayoutParams();
            params.leftMargin = ScreenUtils.dp2px(getContext(), 60);
            params.rightMargin = ScreenUtils.dp2px(getContext(), 20);
            fl_container.setLayoutParams(params);
        }
    }

    /**
     * Shared by every click on this view, so quick repeated taps can be dropped before they reach
     * the delegate.
     */
    public AntiShake mAntiShake = new AntiShake();
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Detaches this view from its parent and also hides that parent with GONE; if there is no
     * parent, it does nothing.
     */
    private void close() {
        if (this.getParent() == null) {
            return;
        }
        ViewGroup vg = (ViewGroup)getParent();
        if (vg != null) {
            vg.removeView(this);
        }
        vg.setVisibility(View.GONE);
    }

    private void onPageViewClick(View v) {
        // When the check reports true for this view, the click is ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        // Back only closes the view and sends nothing to the delegate.
        if (id == R.id.iv_back) {
            close();
        } else if (v.getClass() == CfkjBsSelectItemView.class) {
            CfkjBsSelectItemView view = (CfkjBsSelectItemView)v;
            if (delegate != null) {
                delegate.selectKj(view.getTiMuBean());
            }

            close();
        } else if (id == R.id.ll_bsmode_v) {
            if (delegate != null) {
                delegate.selectBsMode(0);
            }

            close();
        } else if (id == R.id.ll_bsmode_h) {
            if (delegate != null) {
                delegate.selectBsMode(1);
            }

            close();
        }
    }

}
