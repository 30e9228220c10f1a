/*
 * A SlidingDrawer that measures itself around its handle and content instead of filling the space
 * its parent offers. Each constructor reads the orientation and the topOffset dimension from the
 * layout attributes. onMeasure measures the handle first and gives the content whatever remains
 * along the sliding axis. Its own size is the sum of content, handle and topOffset along that
 * axis, and the larger of the two children across it.
 */
package com.veltalin.libchord.core.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrappingSlidingDrawer extends SlidingDrawer {

    private boolean vertical;
    private int topOffset;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1); // 1 = vertical, 0 = horizontal
        // topOffset is a dimension, which getAttributeIntValue does not read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.topOffset });
        topOffset = a.getDimensionPixelSize(0, 0);
        a.recycle();
        // Any orientation value other than 1 is treated as horizontal.
        vertical = orientation == 1;
    }

    public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1); // 1 = vertical, 0 = horizontal
        // The defStyle attribute is passed too, so topOffset can also come from a theme style.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.topOffset }, defStyle, 0);
        topOffset = a.getDimensionPixelSize(0, 0);
        a.recycle();
        vertical = orientation == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both dimensions are derived from the parent's size, so a spec with no size cannot be
        // measured.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int height;
        int width;
        if (vertical) {
            // The content gets the parent's height minus the handle and topOffset, in the parent's
            // mode. With height 600 AT_MOST, a 50 handle and offset 20, it gets 530 AT_MOST; if it
            // measures 300, the drawer becomes 370 tall.
            int contentHeightSpec = MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight()
                    - topOffset, heightSpecMode);
            content.measure(widthMeasureSpec, contentHeightSpec);
            height = content.getMeasuredHeight() + topOffset + handle.getMeasuredHeight();
            width = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }
        } else {
            // Horizontal case: the width left after the handle and topOffset goes to the content,
            // and the height is the taller of content and handle.
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth()
                    - topOffset, widthSpecMode);
            getContent().measure(contentWidthSpec, heightMeasureSpec);
            width = content.getMeasuredWidth() + handle.getMeasuredWidth() + topOffset;
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }
}
