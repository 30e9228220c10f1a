/*
 * Binds the single diagram view of a NeckFragment: bind finds the required diagramView view in the
 * source and casts it into the target field, and unbind sets that field back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltalin.chordfree.R;

public class NeckFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.NeckFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
  }

  @Override public void unbind(T target) {
    target.diagramView = null;
  }
}
