/*
 * Binds the views of a PromoActivityFragment: bind finds the required storeButton and recyclerView
 * views in the source and casts them into their fields, and unbind sets both fields back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltalin.chordfree.R;

public class PromoActivityFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.PromoActivityFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storeButton, "field 'storeButton'");
    target.storeButton = finder.castView(view, R.id.storeButton, "field 'storeButton'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.storeButton = null;
    target.recyclerView = null;
  }
}
