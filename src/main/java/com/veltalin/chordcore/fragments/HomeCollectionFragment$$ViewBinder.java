/*
 * Connects HomeCollectionFragment's placeholder image, text, container and list fields to their
 * ids in an inflated root, and nulls them on unbind.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class HomeCollectionFragment$$ViewBinder<T extends HomeCollectionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if its id is missing from source, and each cast throws if the view has
   * another type; placeHolder skips the cast, so any view type fits that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.imageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.placeholderImageView, "field 'imageView'"), R.id.placeholderImageView, "field 'imageView'");
    target.textView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.placeholderTextView, "field 'textView'"), R.id.placeholderTextView, "field 'textView'");
    target.placeHolder = (View) finder.findRequiredView(source, R.id.placeholder, "field 'placeHolder'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Nulls all bound views, so showPlaceholder and getItemCount must not rely on them until the
   * next bind.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.textView = null;
    target.placeHolder = null;
    target.recyclerView = null;
  }
}
