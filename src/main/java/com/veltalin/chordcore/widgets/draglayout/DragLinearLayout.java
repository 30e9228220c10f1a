/*
 * Touch handling runs in two paths. onInterceptTouchEvent watches gestures that begin over a child
 * and takes them over once movement passes the touch slop. onTouchEvent handles gestures that
 * reach the layout itself. Both share downChild and downPosition. startDrag creates dragItem, drag
 * reorders children as the finger moves, and drop hands the snapshot to settlingItem so
 * dispatchDraw keeps drawing its return animation above the children.
 */
package com.veltalin.chordcore.widgets.draglayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.WeakHashMap;

/**
 * A LinearLayout whose children added with addDragView can be reordered by dragging their handle
 * along the layout's orientation. A snapshot of the dragged child (DragSnapAnimator) follows the
 * finger; the child swaps places with a neighbour once the snapshot's centre passes the
 * neighbour's centre, and the listener hears of the start and of the drop.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewDragListener {
        void onViewDragStart(View view);

        void onViewDropped(View view);
    }

    /**
     * Multiplied by the display density in startDrag and passed to
     * DragSnapAnimator.setSpeedFactor.
     */
    private static final float NOMINAL_DISTANCE = 20;

    /**
     * Only children with an entry here can be dragged or swapped with; the weak keys let removed
     * children be collected.
     */
    private final WeakHashMap<View, View> dragHandles = new WeakHashMap<>();
    private OnViewDragListener listener;
    private DragSnapAnimator dragItem;
    private DragSnapAnimator settlingItem;
    /**
     * The child whose handle the gesture began on, or null; it is kept for the whole drag.
     */
    private View downChild;
    /**
     * The coordinate along the orientation at ACTION_DOWN, the zero point for both the slop test
     * and the drag offset.
     */
    private float downPosition;
    private int touchSlop;

    public DragLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.listener = listener;
    }

    public void addDragView(View child, View dragHandle) {
        addView(child);
        dragHandles.put(child, dragHandle);
    }

    private float position(MotionEvent event) {
        return getOrientation() == HORIZONTAL ? event.getX() : event.getY();
    }

    private View childWithHandleAt(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            View handle = dragHandles.get(child);
            if (handle == null)
                continue;
            // Handle bounds start in the handle's own coordinates; a nested handle is mapped into
            // this layout, while a child that is its own handle is shifted by its position. The
            // first match in child order wins.
            rect.set(0, 0, handle.getWidth(), handle.getHeight());
            if (handle != child)
                offsetDescendantRectToMyCoords(handle, rect);
            else
                rect.offset(child.getLeft(), child.getTop());
            if (rect.contains((int) x, (int) y))
                return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returns false so the down still reaches the children; the layout only remembers
                // where the gesture began.
                downChild = childWithHandleAt(event.getX(), event.getY());
                downPosition = position(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 16 px a move of 17 px from downPosition along the
                // orientation starts the drag.
                if (dragItem == null && downChild != null && Math.abs(position(event) - downPosition) > touchSlop)
                    startDrag();
                // Once dragging, returning true takes the rest of the gesture from the children,
                // and onTouchEvent receives it from then on.
                return dragItem != null;
            default:
                // Any other action before a drag began forgets the press.
                if (dragItem == null)
                    downChild = null;
                return dragItem != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downChild = childWithHandleAt(event.getX(), event.getY());
                downPosition = position(event);
                // Claiming the down only over a handle lets other touches pass on to the parent.
                return downChild != null;
            case MotionEvent.ACTION_MOVE:
                if (dragItem == null && downChild != null && Math.abs(position(event) - downPosition) > touchSlop)
                    startDrag();
                if (dragItem != null)
                    drag((int) (position(event) - downPosition));
                return downChild != null;
            // UP, CANCEL and every other action end the gesture, and a drag in progress is
            // dropped.
            default:
                if (dragItem != null)
                    drop();
                downChild = null;
                return true;
        }
    }

    private void startDrag() {
        dragItem = new DragSnapAnimator(getOrientation());
        dragItem.setSpeedFactor(NOMINAL_DISTANCE * getResources().getDisplayMetrics().density);
        dragItem.begin(downChild, indexOfChild(downChild));
        dragItem.animateEnter(this);
        // Keeps a scrolling parent from taking over the gesture once dragging has begun.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null)
            listener.onViewDragStart(downChild);
    }

    /**
     * offset: how far the finger has moved from where the drag began, along the orientation.
     */
    private void drag(int offset) {
        dragItem.setOffset(offset);
        int index = indexOfChild(downChild);
        // The snapshot's centre along the axis is its start plus the finger offset plus half its
        // size; for example, start 100, offset 70 and size 80 give 210.
        int centre = dragItem.getOriginOffset() + offset + dragItem.getOriginSize() / 2;
        View next = index + 1 < getChildCount() ? getChildAt(index + 1) : null;
        View previous = index > 0 ? getChildAt(index - 1) : null;
        // Only registered neighbours swap, and at most one swap happens per move event, so a child
        // without a handle entry blocks the drag from passing it.
        if (next != null && dragHandles.containsKey(next) && centre > centre(next)) {
            // the neighbour moves, so the dragged child stays attached
            removeViewAt(index + 1);
            addView(next, index);
            // Tells the snapshot the dragged child's new index after the swap.
            dragItem.setPosition(index + 1);
        } else if (previous != null && dragHandles.containsKey(previous) && centre < centre(previous)) {
            removeViewAt(index - 1);
            addView(previous, index);
            dragItem.setPosition(index - 1);
        }
        // Redraws so that dispatchDraw paints the moved snapshot.
        invalidate();
    }

    private int centre(View view) {
        return getOrientation() == HORIZONTAL ? (view.getLeft() + view.getRight()) / 2 : (view.getTop() + view.getBottom()) / 2;
    }

    private void drop() {
        View dropped = downChild;
        dragItem.updateDistance();
        dragItem.animateReturn(this);
        // Kept so that dispatchDraw still draws the returning snapshot after dragItem is cleared.
        settlingItem = dragItem;
        dragItem = null;
        if (listener != null)
            listener.onViewDropped(dropped);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the snapshot appears on top of them.
        if (dragItem != null)
            dragItem.draw(canvas);
        else if (settlingItem != null)
            settlingItem.draw(canvas);
    }
}
