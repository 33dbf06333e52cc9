package com.lz.localgamecfkjb.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * CardView's callbacks: bind a card, and hear which card is now current.
 */
public abstract class OnItemStatusChange {

    protected abstract void onCardItemConvert(ViewHolder holder, CardBean bean, int position);

    /**
     * @param isManualChoosePosition true when the code chose the card (scrollToPosition), false
     *                               when the user moved to it (swipe, lastPage, nextPage)
     */
    public void onItemPositionChanged(int position, boolean isManualChoosePosition) {
    }
}
