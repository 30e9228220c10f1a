/*
 * Connects ScaleFingeringsActivity's four view fields to their layout ids, and clears them again.
 * ButterKnife.bind calls bind once the content view is set. findRequiredView fails when an id is
 * absent from the layout, and castView converts each view to its field's type.
 */
package com.veltalin.chordcore.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleFingeringsActivity$$ViewBinder<T extends ScaleFingeringsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.fullscreenFAB, "field 'fullscreenFAB'");
    target.fullscreenFAB = finder.castView(view, R.id.fullscreenFAB, "field 'fullscreenFAB'");
    view = finder.findRequiredView(source, R.id.lockFAB, "field 'lockFAB'");
    target.lockFAB = finder.castView(view, R.id.lockFAB, "field 'lockFAB'");
  }

  /**
   * Sets every bound field back to null so the views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.appbar = null;
    target.fullscreenFAB = null;
    target.lockFAB = null;
  }
}
