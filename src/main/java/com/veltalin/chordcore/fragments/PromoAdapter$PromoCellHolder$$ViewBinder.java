/*
 * Binds the views of a PromoAdapter.PromoCellHolder: bind finds the required textView and
 * imageView views in the source and casts them into their fields, and unbind sets both fields back
 * to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltalin.chordfree.R;

public class PromoAdapter$PromoCellHolder$$ViewBinder<T extends com.veltalin.chordcore.fragments.PromoAdapter.PromoCellHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imageView = null;
  }
}
