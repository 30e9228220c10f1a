/*
 * Binds the fragment's diagramView field to the layout view with id diagramView, and nulls it on
 * unbind, which the fragment's setters check before using the view.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

public class ChordFingeringFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordFingeringFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the inflated layout must contain
    // diagramView.
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
  }

  @Override public void unbind(T target) {
    target.diagramView = null;
  }
}
