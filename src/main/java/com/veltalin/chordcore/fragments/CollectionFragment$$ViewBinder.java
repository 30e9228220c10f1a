/*
 * Binds the RecyclerView and the placeholder TextView of CollectionFragment by id from an inflated
 * hierarchy, casting each to its field type. unbind nulls both fields.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class CollectionFragment$$ViewBinder<T extends CollectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // A required lookup, so the layout must include placeholderTextView, which loadCollection
    // shows when the list is empty.
    view = finder.findRequiredView(source, R.id.placeholderTextView, "field 'placeholderTextView'");
    target.placeholderTextView = finder.castView(view, R.id.placeholderTextView, "field 'placeholderTextView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.placeholderTextView = null;
  }
}
