/*
 * Connects the holder's diagram field to the view with id diagram inside the row, and clears that
 * field again on unbind.
 */
package com.veltalin.chordcore.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicChordFingeringViewHolder$$ViewBinder<T extends TonicChordFingeringViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a layout without the diagram id fails here instead of leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.diagram, "field 'diagram'");
    target.diagram = finder.castView(view, R.id.diagram, "field 'diagram'");
  }

  @Override public void unbind(T target) {
    target.diagram = null;
  }
}
