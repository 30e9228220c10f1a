/*
 * Finds the required noteListRecyclerView inside the source view, casts it and stores it in the
 * target fragment's recyclerView field on bind; unbind sets that field back to null.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TuningListFragment$$ViewBinder<T extends TuningListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noteListRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.noteListRecyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
