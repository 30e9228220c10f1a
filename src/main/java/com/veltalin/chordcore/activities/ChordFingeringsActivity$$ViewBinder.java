/*
 * Connects the activity's toolbar field to the view with id toolbar when binding, failing if that
 * view is required but absent, and sets the field back to null when unbinding.
 */
package com.veltalin.chordcore.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFingeringsActivity$$ViewBinder<T extends com.veltalin.chordcore.activities.ChordFingeringsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
