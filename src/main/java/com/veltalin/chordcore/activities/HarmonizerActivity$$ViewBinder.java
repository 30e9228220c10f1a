/*
 * Binds a HarmonizerActivity's toolbar and chord select view pager fields to their views through
 * ButterKnife's finder, and clears both on unbind.
 */
package com.veltalin.chordcore.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class HarmonizerActivity$$ViewBinder<T extends com.veltalin.chordcore.activities.HarmonizerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id; the quoted field name is used in that
    // error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.chordSelectViewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.chordSelectViewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the target's references to its views.
    target.toolbar = null;
    target.viewPager = null;
  }
}
