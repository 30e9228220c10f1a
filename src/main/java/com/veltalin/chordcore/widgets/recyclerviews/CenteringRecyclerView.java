/*
 * Scrolls a list laid out by a LinearLayoutManager so that a chosen adapter position lands in the
 * middle. It does this by turning half of the spare width into a scroll offset.
 */
package com.veltalin.chordcore.widgets.recyclerviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal RecyclerView (LinearLayoutManager) that can bring an adapter position to its
 * centre.
 */
public class CenteringRecyclerView extends RecyclerView {

    public CenteringRecyclerView(Context context) {
        super(context);
    }

    public CenteringRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Items are taken to share one width: the first child's (0 before the first layout).
     */
    public void scrollToPositionCentered(int position) {
        // Worked offset: a list 1080 wide with a first child 200 wide gives (1080 - 200) / 2 =
        // 440, so the item spans 440 to 640. With no children the offset is half the width, which
        // puts the item's left edge at the centre. The cast throws if another layout manager is
        // set.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int itemWidth = child != null ? child.getWidth() : 0;
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, (getWidth() - itemWidth) / 2);
    }
}
