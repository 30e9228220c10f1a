/*
 * Binds the eight views of the chord result card to ChordSelectResultFragment: the title and
 * detail text widgets, the card, the reverse search button, the progress bar, the diagram and the
 * two placeholder views. Each id is looked up as required, cast to the field's declared type and
 * assigned. unbind sets all eight fields back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectResultFragment$$ViewBinder<T extends ChordSelectResultFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * castView checks against the type of the target field, so a layout element of another class
   * fails here at bind time rather than when the field is first used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chordSelectResultChordTitleTitledTextView, "field 'titleInputLayout'");
    target.titleInputLayout = finder.castView(view, R.id.chordSelectResultChordTitleTitledTextView, "field 'titleInputLayout'");
    view = finder.findRequiredView(source, R.id.chordSelectResultChordDetailTitledTextView, "field 'detailInputLayout'");
    target.detailInputLayout = finder.castView(view, R.id.chordSelectResultChordDetailTitledTextView, "field 'detailInputLayout'");
    view = finder.findRequiredView(source, R.id.chordSelectResultCardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.chordSelectResultCardView, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.reverseChordSearchDisclosureButton, "field 'reverseDisclosureButton'");
    target.reverseDisclosureButton = finder.castView(view, R.id.reverseChordSearchDisclosureButton, "field 'reverseDisclosureButton'");
    view = finder.findRequiredView(source, R.id.tonicChordSearchProgressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.tonicChordSearchProgressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tonicChordSearchViewDiagram, "field 'viewDiagram'");
    target.viewDiagram = finder.castView(view, R.id.tonicChordSearchViewDiagram, "field 'viewDiagram'");
    view = finder.findRequiredView(source, R.id.resultPlaceholderImageView, "field 'placeHolderImageView'");
    target.placeHolderImageView = finder.castView(view, R.id.resultPlaceholderImageView, "field 'placeHolderImageView'");
    view = finder.findRequiredView(source, R.id.resultPlaceholderTextView, "field 'placeHolderTextView'");
    target.placeHolderTextView = finder.castView(view, R.id.resultPlaceholderTextView, "field 'placeHolderTextView'");
  }

  /**
   * Leaves every view field null; fragment code that runs later must check for null before
   * touching these views, as showFingerings does.
   */
  @Override public void unbind(T target) {
    target.titleInputLayout = null;
    target.detailInputLayout = null;
    target.cardView = null;
    target.reverseDisclosureButton = null;
    target.progressBar = null;
    target.viewDiagram = null;
    target.placeHolderImageView = null;
    target.placeHolderTextView = null;
  }
}
