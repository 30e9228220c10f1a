/*
 * Connects the holder's diagram field to the row view with id diagram, and clears that field on
 * unbind.
 */
package com.veltalin.chordcore.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicScaleFingeringViewHolder$$ViewBinder<T extends TonicScaleFingeringViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a layout without that id fails here.
    view = finder.findRequiredView(source, R.id.diagram, "field 'diagram'");
    target.diagram = finder.castView(view, R.id.diagram, "field 'diagram'");
  }

  @Override public void unbind(T target) {
    target.diagram = null;
  }
}
