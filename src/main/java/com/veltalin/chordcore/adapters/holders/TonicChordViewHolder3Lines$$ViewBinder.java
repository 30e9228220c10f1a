/*
 * Connects the holder's title, detail and sub-detail text fields to the row views with the
 * matching ids, then nulls all three on unbind. Each view is looked up as required and cast to the
 * field's type, so the layout must contain all three ids.
 */
package com.veltalin.chordcore.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicChordViewHolder3Lines$$ViewBinder<T extends TonicChordViewHolder3Lines> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.detailTextView, "field 'detailTextView'");
    target.detailTextView = finder.castView(view, R.id.detailTextView, "field 'detailTextView'");
    view = finder.findRequiredView(source, R.id.subDetailTextView, "field 'subDetailTextView'");
    target.subDetailTextView = finder.castView(view, R.id.subDetailTextView, "field 'subDetailTextView'");
  }

  /**
   * Clearing the fields drops the holder's references to the row views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.detailTextView = null;
    target.subDetailTextView = null;
  }
}
