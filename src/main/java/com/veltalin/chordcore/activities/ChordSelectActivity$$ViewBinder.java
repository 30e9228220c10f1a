/*
 * Binds the toolbar, tab layout and chord view pager of ChordSelectActivity's layout to its fields
 * by resource id, and clears the same three fields on unbind. findRequiredView fails when a view
 * is missing, and its message quotes the field description passed in.
 */
package com.veltalin.chordcore.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectActivity$$ViewBinder<T extends ChordSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.chordSelectViewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.chordSelectViewPager, "field 'viewPager'");
  }

  /**
   * Clears the three view references so they are not held after the views are gone.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
