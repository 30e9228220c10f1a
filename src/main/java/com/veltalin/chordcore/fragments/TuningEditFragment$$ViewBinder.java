/*
 * Binds TuningEditFragment's five annotated view fields. bind resolves each id in the inflated
 * layout and casts the view to the field's type. unbind resets all five fields to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TuningEditFragment$$ViewBinder<T extends TuningEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id is required; capoDescriptionTextView uses the same id as in TuningDetailFragment,
    // so each of the two layouts must define it.
    view = finder.findRequiredView(source, R.id.tuningNameEditText, "field 'tuningNameEditText'");
    target.tuningNameEditText = finder.castView(view, R.id.tuningNameEditText, "field 'tuningNameEditText'");
    view = finder.findRequiredView(source, R.id.stringsLayout, "field 'stringsLayout'");
    target.stringsLayout = finder.castView(view, R.id.stringsLayout, "field 'stringsLayout'");
    view = finder.findRequiredView(source, R.id.noteListRecyclerView, "field 'noteListRecyclerView'");
    target.noteListRecyclerView = finder.castView(view, R.id.noteListRecyclerView, "field 'noteListRecyclerView'");
    view = finder.findRequiredView(source, R.id.instrumentSpinner, "field 'instrumentSpinner'");
    target.instrumentSpinner = finder.castView(view, R.id.instrumentSpinner, "field 'instrumentSpinner'");
    view = finder.findRequiredView(source, R.id.capoDescriptionTextView, "field 'capoDescriptionTextView'");
    target.capoDescriptionTextView = finder.castView(view, R.id.capoDescriptionTextView, "field 'capoDescriptionTextView'");
  }

  /**
   * Once the fields are cleared, getTuningName returns null, and displayTuning and updateTuning
   * skip drawing, since both test tuningNameEditText.
   */
  @Override public void unbind(T target) {
    target.tuningNameEditText = null;
    target.stringsLayout = null;
    target.noteListRecyclerView = null;
    target.instrumentSpinner = null;
    target.capoDescriptionTextView = null;
  }
}
