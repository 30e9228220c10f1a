/*
 * Binds the four views of ChordSelectSimpleResultFragment from an inflated hierarchy into its
 * package-visible fields, and clears them again. bind looks each id up as a required view and
 * casts it to the field's declared type; unbind sets every field back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectSimpleResultFragment$$ViewBinder<T extends ChordSelectSimpleResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so the
    // layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.chordSelectResultChordTitleTitledTextView, "field 'titleInputLayout'");
    target.titleInputLayout = finder.castView(view, R.id.chordSelectResultChordTitleTitledTextView, "field 'titleInputLayout'");
    view = finder.findRequiredView(source, R.id.reverseChordSearchDisclosureButton, "field 'reverseDisclosureButton'");
    target.reverseDisclosureButton = finder.castView(view, R.id.reverseChordSearchDisclosureButton, "field 'reverseDisclosureButton'");
    view = finder.findRequiredView(source, R.id.addChordToPoolButton, "field 'addChordButton'");
    target.addChordButton = finder.castView(view, R.id.addChordToPoolButton, "field 'addChordButton'");
  }

  /**
   * After this call, any fragment method that touches these fields throws a NullPointerException
   * until bind runs again.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.titleInputLayout = null;
    target.reverseDisclosureButton = null;
    target.addChordButton = null;
  }
}
