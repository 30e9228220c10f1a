/*
 * Fills the four views of a tuning cell by resource id, which ButterKnife does when a tuning view
 * holder is created. In bind, each view is looked up with findRequiredView, so a layout lacking
 * any of these ids fails with an error naming the field. Each view is then cast to the field's
 * declared type. unbind nulls the same four fields so the holder stops referring to the cell's
 * views.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class HomeCollectionRecyclerAdapter$TuningViewHolder$$ViewBinder<T extends HomeCollectionRecyclerAdapter.TuningViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tuningNameTextView, "field 'tuningNameTextView'");
    target.tuningNameTextView = finder.castView(view, R.id.tuningNameTextView, "field 'tuningNameTextView'");
    view = finder.findRequiredView(source, R.id.tuningDetailTextView, "field 'tuningDetailTextView'");
    target.tuningDetailTextView = finder.castView(view, R.id.tuningDetailTextView, "field 'tuningDetailTextView'");
    view = finder.findRequiredView(source, R.id.tuningCapoTextView, "field 'tuningCapoTextView'");
    target.tuningCapoTextView = finder.castView(view, R.id.tuningCapoTextView, "field 'tuningCapoTextView'");
    view = finder.findRequiredView(source, R.id.instrumentImageView, "field 'instrumentImageView'");
    target.instrumentImageView = finder.castView(view, R.id.instrumentImageView, "field 'instrumentImageView'");
  }

  @Override public void unbind(T target) {
    target.tuningNameTextView = null;
    target.tuningDetailTextView = null;
    target.tuningCapoTextView = null;
    target.instrumentImageView = null;
  }
}
