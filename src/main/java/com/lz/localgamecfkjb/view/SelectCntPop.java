/*
 * Wraps a focusable PopupWindow built from view_select_cnt_pop, which is sized to the anchor's
 * width and dropped below it. Every child of that layout is a tappable TextView whose text is
 * parsed as an integer count. A tap reports that count and closes the list, and the dismiss
 * listener then reports 0.
 */
package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;

/**
 * The drop-down under the anchor that picks how many questions to print (the counts are the
 * texts of view_select_cnt_pop).
 */
public class SelectCntPop {
    private View mAnchor;
    private PopupWindow mPopupWindow;

    public interface PopWindowOnClickListener {
        // cnt = the chosen count; 0 each time the list closes (after a choice too)
        void onClick(int cnt);
    }

    public SelectCntPop(Context context, View anchor, final PopWindowOnClickListener listener) {
        mAnchor = anchor;
        LinearLayout content = (LinearLayout) View.inflate(context, R.layout.view_select_cnt_pop, null);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background together with setOutsideTouchable lets a touch outside close the list.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onClick(0);
            }
        });
        for (int i = 0; i < content.getChildCount(); i++) {
            // Each child must be a TextView holding digits only, or the cast or parseInt throws.
            final TextView item = (TextView) content.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(Integer.parseInt(item.getText().toString()));
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    public void showPop() {
        // The width is read at show time, when the anchor has already been laid out.
        mPopupWindow.setWidth(mAnchor.getWidth());
        mPopupWindow.showAsDropDown(mAnchor);
    }
}
