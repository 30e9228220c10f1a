/*
 * Binds the activity's toolbar field to the required view with id toolbar, and unbind sets that
 * field back to null.
 */
package com.veltalin.chordcore.activities;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TuningListActivity$$ViewBinder<T extends TuningListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
