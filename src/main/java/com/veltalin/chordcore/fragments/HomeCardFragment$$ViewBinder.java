/*
 * Connects HomeCardFragment's five view fields to the views with the matching ids in a given root,
 * and clears them again. bind must run after the layout is inflated and before any of these fields
 * are used, and unbind leaves every field null, so code touching them afterwards would fail.
 */
package com.veltalin.chordcore.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.veltalin.chordcore.widgets.NonSwipeableViewPager;
import com.veltalin.chordfree.R;

public class HomeCardFragment$$ViewBinder<T extends HomeCardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and castView throws when the view
   * found is not of the field's type, so a layout missing any of these five views fails here
   * rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.cardToolbar, "field 'toolbar'"), R.id.cardToolbar, "field 'toolbar'");
    target.tabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.cardTabLayout, "field 'tabLayout'"), R.id.cardTabLayout, "field 'tabLayout'");
    target.viewPager = (NonSwipeableViewPager) finder.castView((View) finder.findRequiredView(source, R.id.cardViewPager, "field 'viewPager'"), R.id.cardViewPager, "field 'viewPager'");
    target.floatingActionButton = (FloatingActionButton) finder.castView((View) finder.findRequiredView(source, R.id.floatingActionButton, "field 'floatingActionButton'"), R.id.floatingActionButton, "field 'floatingActionButton'");
    target.fullScreenButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.fullscreen, "field 'fullScreenButton'"), R.id.fullscreen, "field 'fullScreenButton'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.floatingActionButton = null;
    target.fullScreenButton = null;
  }
}
