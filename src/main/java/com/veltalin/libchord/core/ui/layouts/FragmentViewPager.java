/*
 * A ViewPager whose swiping can be switched on or off at runtime. When it is off, onTouchEvent
 * returns false without passing the event to ViewPager. Both constructors register a
 * PageChangeAdapter built around this pager as its page change listener.
 */
package com.veltalin.libchord.core.ui.layouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FragmentViewPager extends ViewPager {
    boolean sweepingEnabled = true;
    ViewPager.OnPageChangeListener pageListener =
            new PageChangeAdapter(this);

    public FragmentViewPager(Context context) {
        super(context);

        setupListeners();
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupListeners();
    }

    private void setupListeners() {
        setOnPageChangeListener(this.pageListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        return this.sweepingEnabled && super.onTouchEvent(evt);
    }

    public void setSweepingEnabled(boolean enabled) {
        this.sweepingEnabled = enabled;
    }
}
