/*
 * Binds the toolbar and the use-this-tuning floating action button of the activity by resource id,
 * requiring each view to exist; the quoted field name is used when findRequiredView reports a
 * missing view.
 */
package com.veltalin.chordcore.activities;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TuningDetailActivity$$ViewBinder<T extends TuningDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.floatingActionButton = finder.castView(finder.findRequiredView(source, R.id.useThisTuningFloatingActionButton, "field 'floatingActionButton'"), R.id.useThisTuningFloatingActionButton, "field 'floatingActionButton'");
  }

  /**
   * Clears both fields so the activity no longer refers to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.floatingActionButton = null;
  }
}
