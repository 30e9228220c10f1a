/*
 * Binds the six views that ChordFingeringsControllerFragment declares with Bind annotations, and
 * clears them again. bind looks each one up by its layout id in source, casts it to the field's
 * type and assigns it to target. unbind sets the same six fields back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltalin.chordfree.R;

public class ChordFingeringsControllerFragment$$ViewBinder<T extends ChordFingeringsControllerFragment> implements ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView fails when the layout has no view with the id, and castView
   * fails when the view is not of the field's type. Each error message quotes the field named in
   * the description string.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fingeringsRecyclerView, "field 'chordFingeringsRecyclerView'");
    target.chordFingeringsRecyclerView = finder.castView(view, R.id.fingeringsRecyclerView, "field 'chordFingeringsRecyclerView'");
    view = finder.findRequiredView(source, R.id.fingeringIndexTextView, "field 'fingeringIndexTextView'");
    target.fingeringIndexTextView = finder.castView(view, R.id.fingeringIndexTextView, "field 'fingeringIndexTextView'");
    view = finder.findRequiredView(source, R.id.favoriteButton, "field 'favoriteButton'");
    target.favoriteButton = finder.castView(view, R.id.favoriteButton, "field 'favoriteButton'");
    view = finder.findRequiredView(source, R.id.fingererParametersImageButton, "field 'fingererParametersImageButton'");
    target.fingererParametersImageButton = finder.castView(view, R.id.fingererParametersImageButton, "field 'fingererParametersImageButton'");
    // The id and the field name differ here, so the description names the field
    // diagramDotImageButton, not the id.
    view = finder.findRequiredView(source, R.id.diagramDotTypeImageButton, "field 'diagramDotImageButton'");
    target.diagramDotImageButton = finder.castView(view, R.id.diagramDotTypeImageButton, "field 'diagramDotImageButton'");
    view = finder.findRequiredView(source, R.id.filterFingeringsImageButton, "field 'filterFingeringsImageButton'");
    target.filterFingeringsImageButton = finder.castView(view, R.id.filterFingeringsImageButton, "field 'filterFingeringsImageButton'");
  }

  /**
   * After unbind the fragment's null checks, such as those in selectFingering, see the views as
   * absent.
   */
  @Override public void unbind(T target) {
    target.chordFingeringsRecyclerView = null;
    target.fingeringIndexTextView = null;
    target.favoriteButton = null;
    target.fingererParametersImageButton = null;
    target.diagramDotImageButton = null;
    target.filterFingeringsImageButton = null;
  }
}
