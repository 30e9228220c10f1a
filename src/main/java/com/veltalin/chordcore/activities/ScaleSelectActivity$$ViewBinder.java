/*
 * Wires the three views that ScaleSelectActivity marks with @Bind. bind looks each view up by
 * resource id in the source, casts it into the target's field, and fails with the quoted field
 * name if the view is missing or of the wrong type. unbind sets the same fields to null, so the
 * activity no longer holds its views.
 */
package com.veltalin.chordcore.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleSelectActivity$$ViewBinder<T extends ScaleSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.scaleSelectViewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.scaleSelectViewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'fab'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.viewPager = null;
    target.fab = null;
  }
}
