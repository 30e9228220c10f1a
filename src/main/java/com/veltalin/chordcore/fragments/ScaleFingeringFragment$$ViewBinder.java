/*
 * Connects ScaleFingeringFragment's diagramView field to the view with that id, failing with the
 * field description if it is missing or has the wrong type; unbind sets the field back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleFingeringFragment$$ViewBinder<T extends ScaleFingeringFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
  }

  @Override public void unbind(T target) {
    target.diagramView = null;
  }
}
