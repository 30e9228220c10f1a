/*
 * Snaps a horizontal list after it comes to rest. It finds the child whose midpoint is nearest the
 * list's centre and smooth-scrolls by that distance.
 */
package com.veltalin.chordcore.widgets.recyclerviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * When a horizontal scroll stops, scrolls the child nearest the centre into the centre.
 */
public class CenteringScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0)
            return;

        int centre = recyclerView.getWidth() / 2;
        int delta = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Signed distance of the child's midpoint from the centre. With width 1000 (centre
            // 500), a child spanning 520 to 720 gives 120, and scrolling by 120 moves it to the
            // centre.
            int d = (child.getLeft() + child.getRight()) / 2 - centre;
            if (Math.abs(d) < Math.abs(delta))
                delta = d;
        }
        // No scroll happens when the child is already centred, or when the list cannot move that
        // way, as at either end.
        if (delta != 0 && recyclerView.canScrollHorizontally(delta > 0 ? 1 : -1))
            recyclerView.smoothScrollBy(delta, 0);
    }
}
