/*
 * Fills the four views of a diagram cell by resource id, which ButterKnife does when a diagram
 * view holder is created. In bind, each required view is looked up and cast to its field's type,
 * and a missing id fails with an error naming that field.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class HomeCollectionRecyclerAdapter$DiagramViewHolder$$ViewBinder<T extends HomeCollectionRecyclerAdapter.DiagramViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tuningDetailTextView, "field 'textView'");
    target.textView = finder.castView(view, R.id.tuningDetailTextView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
    view = finder.findRequiredView(source, R.id.warning_tuning, "field 'warningTuningImageView'");
    target.warningTuningImageView = finder.castView(view, R.id.warning_tuning, "field 'warningTuningImageView'");
  }

  /**
   * Clears every field set by bind so the holder stops referring to the cell's views.
   */
  @Override public void unbind(T target) {
    target.textView = null;
    target.diagramView = null;
    target.warningTuningImageView = null;
  }
}
