/*
 * Binds the title TextView and the RecyclerView of ChordSuggestFragment from an inflated hierarchy
 * by id, casting each to its field type. unbind nulls both fields again.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSuggestFragment$$ViewBinder<T extends ChordSuggestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'titleTextView'");
    // A required lookup, so the layout must contain a recyclerView id or binding fails.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.recyclerView = null;
  }
}
