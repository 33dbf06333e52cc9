/*
 * One row of the rhyme picker: it shows an item's equation and rhyme and colors itself by learning
 * status. The caller sets the item with setTiMuBean and the look with setItemStatus. The two are
 * independent, so the status must be set again whenever it changes.
 */
package com.lz.localgamecfkjb.activity.KjBs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.view.FitSizeLinearLayout;

/**
 * 成法口诀选择页Item
 */
public class CfkjBsSelectItemView extends FrameLayout {
    /**
     * Kept so the picker can read back, through getTiMuBean, which item this row stands for.
     */
    private TiMuBean tiMuBean;
    private ItemStatus itemStatus;

    private FitSizeLinearLayout ll_bg;
    private TextView tv_dengshi;
    private TextView tv_koujue;
    private FrameLayout fl_selected;

    public CfkjBsSelectItemView(Context context) {
        this(context, null);
    }

    public CfkjBsSelectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfkjBsSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = inflate(context, R.layout.view_cfkj_bs_select_item, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setClipChildren(false);

        ll_bg = rootView.findViewById(R.id.ll_bg);
        tv_dengshi = rootView.findViewById(R.id.tv_dengshi);
        tv_koujue = rootView.findViewById(R.id.tv_koujue);
        fl_selected = rootView.findViewById(R.id.fl_selected);
    }

    public TiMuBean getTiMuBean() {
        return tiMuBean;
    }

    /**
     * Requires a non-null item. The equation text is built as num1×num2=result; for example, 3, 4
     * and 12 give "3×4=12".
     */
    public void setTiMuBean(TiMuBean tiMuBean) {
        this.tiMuBean = tiMuBean;
        tv_dengshi.setText(tiMuBean.getNum1() + "×" + tiMuBean.getNum2() + "=" + tiMuBean.getResult());
        tv_koujue.setText(tiMuBean.getKoujue());
    }

    /**
     * Selected shows the marker. Finished and Normal hide it and differ only in background color.
     * A null status falls through to the Normal look.
     */
    public void setItemStatus(ItemStatus itemStatus) {
        this.itemStatus = itemStatus;
        if (itemStatus == ItemStatus.Selected) {
            ll_bg.setBackgroundColor(Color.parseColor("#73c2ff"));
            fl_selected.setVisibility(VISIBLE);
        } else if (itemStatus == ItemStatus.Finished) {
            ll_bg.setBackgroundColor(Color.parseColor("#7edaf3"));
            fl_selected.setVisibility(GONE);
        } else {
            ll_bg.setBackgroundColor(Color.parseColor("#7cacdd"));
            fl_selected.setVisibility(GONE);
        }
    }

    /**
     * Row states; only Selected displays the marker.
     */
    public enum ItemStatus {
        Normal,
        Finished,
        Selected;
    }
}
