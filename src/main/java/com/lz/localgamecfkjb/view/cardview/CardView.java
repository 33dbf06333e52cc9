/*
 * Hosts a horizontal RecyclerView with a PagerSnapHelper, so a fling settles on exactly one page.
 * mPosition is the current page; it starts at 0, and changePosition is the only writer, reporting
 * each change once. Swipes are picked up when scrolling goes idle. lastPage, nextPage and
 * scrollToPosition set the position at once, so the idle check that follows finds it unchanged and
 * stays silent. setAdapter must run before the paging methods or notifyDataSetChanged, which read
 * mData and the adapter.
 */
package com.lz.localgamecfkjb.view.cardview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A horizontal pager of cards, one centred card per page. Each card is inflated from the layout
 * its CardBean names and bound by OnItemStatusChange.onCardItemConvert. Whenever the current card
 * changes, onItemPositionChanged reports it (see there for the flag).
 */
public class CardView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private List<CardBean> mData;
    private OnItemStatusChange mCallback;
    private int mPosition;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The snapped view is the centred page; it is null when no child is laid out.
                    View snap = mSnapHelper.findSnapView(mLayoutManager);
                    if (snap != null) {
                        changePosition(mLayoutManager.getPosition(snap), false);
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param layouts the card layouts; a card is drawn with the one equal to its getResLayout()
     * @param data    kept, not copied: fill or change it, then call notifyDataSetChanged
     */
    public void setAdapter(final int[] layouts, List<CardBean> data, OnItemStatusChange callback) {
        mData = data;
        mCallback = callback;
        mRecyclerView.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // The layout resource id is the view type, so holders are reused only between
                // cards that share a layout.
                return mData.get(position).getResLayout();
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout page = new FrameLayout(getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Every entry equal to the type is inflated. With no match the page stays empty,
                // and a duplicate entry adds the card twice.
                for (int layout : layouts) {
                    if (layout == viewType) {
                        View card = LayoutInflater.from(getContext()).inflate(layout, page, false);
                        ((LayoutParams) card.getLayoutParams()).gravity = Gravity.CENTER;
                        page.addView(card);
                    }
                }
                return new ViewHolder(getContext(), page);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                mCallback.onCardItemConvert(holder, mData.get(position), position);
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        });
    }

    public void notifyDataSetChanged() {
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
        // Reported with true. A jump to the page that is already current reports nothing,
        // including a jump to 0 on first use.
        changePosition(position, true);
    }

    public void lastPage() {
        if (mPosition > 0) {
            mRecyclerView.smoothScrollToPosition(mPosition - 1);
            changePosition(mPosition - 1, false);
        }
    }

    public void nextPage() {
        // Stops at the last page. With an empty list, size minus 1 is -1, so nothing moves.
        if (mPosition < mData.size() - 1) {
            mRecyclerView.smoothScrollToPosition(mPosition + 1);
            changePosition(mPosition + 1, false);
        }
    }

    private void changePosition(int position, boolean isManualChoosePosition) {
        // Repeated positions are dropped, so the callback fires only on a real change.
        if (position != mPosition) {
            mPosition = position;
            mCallback.onItemPositionChanged(position, isManualChoosePosition);
        }
    }
}
