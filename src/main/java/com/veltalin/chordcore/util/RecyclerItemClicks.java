/*
 * Reports taps and long presses on a RecyclerView's items as adapter positions, by putting shared
 * click listeners on each child view as it is attached. One instance is stored on the RecyclerView
 * under the item_click_support tag, so of() keeps returning it, and detach() removes both the
 * attach listener and the tag. Two static helpers also scroll horizontally to centre an item.
 */
package com.veltalin.chordcore.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltalin.chordfree.R;

public class RecyclerItemClicks {

    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * One listener shared by all children; getAdapterPosition can be RecyclerView.NO_POSITION (−1)
     * while adapter changes are pending, and that value is passed on unchanged.
     */
    private View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };
    private View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            // Returning false leaves the long press unconsumed when no long-click listener is set.
            return false;
        }
    };
    /**
     * Listeners are set only as children attach, so a listener registered while items are already
     * on screen reaches only children attached afterwards. The detach callback does nothing, so
     * child listeners remain after detach().
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(childClickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(childLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    /**
     * Tagging and registering here, with the constructor private, gives one instance per
     * RecyclerView as long as callers go through of().
     */
    private RecyclerItemClicks(RecyclerView view) {
        recyclerView = view;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static RecyclerItemClicks of(RecyclerView view) {
        RecyclerItemClicks support = (RecyclerItemClicks) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RecyclerItemClicks(view);
        }
        return support;
    }

    /**
     * When the item is laid out, smooth-scrolls by the gap between its centre and the
     * RecyclerView's centre. For example, an item spanning 300 to 500 in a view spanning 0 to 600
     * scrolls by 400 − 300 = 100. Otherwise it jumps to the item through the layout manager
     * without centring.
     */
    public static void centerOnPosition(RecyclerView recyclerView, int pos) {
        RecyclerView.ViewHolder holder=recyclerView.findViewHolderForAdapterPosition(pos);
        if(holder!=null) {
            View currentView=holder.itemView;
            int l=currentView.getLeft(), r=currentView.getRight();
            recyclerView.smoothScrollBy(((l+r)/2) - ((recyclerView.getLeft() + recyclerView.getRight()) / 2),0);
        } else {
            recyclerView.getLayoutManager().scrollToPosition(pos);
        }
    }
    /**
     * Same centring, for a child view the caller already holds.
     */
    public static void centerOnView(RecyclerView recyclerView, View currentView) {
            int l=currentView.getLeft(), r=currentView.getRight();
            recyclerView.smoothScrollBy(((l+r)/2) - ((recyclerView.getLeft() + recyclerView.getRight()) / 2),0);
    }

    /**
     * Returns the instance that was removed, or null when none was attached.
     */
    public static RecyclerItemClicks detach(RecyclerView view) {
        RecyclerItemClicks support = (RecyclerItemClicks) view.getTag(R.id.item_click_support);
        if (support != null) {
            support.unregister(view);
        }
        return support;
    }

    private void unregister(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.setTag(R.id.item_click_support, null);
    }

    /**
     * Returns this so both setters can be chained after of().
     */
    public RecyclerItemClicks setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public RecyclerItemClicks setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
