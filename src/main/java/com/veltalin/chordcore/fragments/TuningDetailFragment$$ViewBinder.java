/*
 * Binds TuningDetailFragment's six annotated view fields. bind looks up each id in the inflated
 * view, casts the view to the field's type and assigns it. unbind clears the same fields again.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TuningDetailFragment$$ViewBinder<T extends TuningDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing, so every id here
    // must exist in fragment_tuning_detail.
    view = finder.findRequiredView(source, R.id.tuningNameTextView, "field 'tuningNameTextView'");
    // castView converts to the field's declared type, so a layout view of another class fails here
    // at bind time rather than on first use.
    target.tuningNameTextView = finder.castView(view, R.id.tuningNameTextView, "field 'tuningNameTextView'");
    view = finder.findRequiredView(source, R.id.tuningDetailTextView, "field 'tuningDetailTextView'");
    target.tuningDetailTextView = finder.castView(view, R.id.tuningDetailTextView, "field 'tuningDetailTextView'");
    view = finder.findRequiredView(source, R.id.capoDescriptionTextView, "field 'capoDescriptionTextView'");
    target.capoDescriptionTextView = finder.castView(view, R.id.capoDescriptionTextView, "field 'capoDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.instrumentTextView, "field 'instrumentTextView'");
    target.instrumentTextView = finder.castView(view, R.id.instrumentTextView, "field 'instrumentTextView'");
    view = finder.findRequiredView(source, R.id.instrumentImageView, "field 'instrumentImageView'");
    target.instrumentImageView = finder.castView(view, R.id.instrumentImageView, "field 'instrumentImageView'");
    view = finder.findRequiredView(source, R.id.tagButton, "field 'tagButton'");
    target.tagButton = finder.castView(view, R.id.tagButton, "field 'tagButton'");
  }

  /**
   * After the fields are cleared, updateTuning draws nothing, because it tests tuningNameTextView
   * for null before touching the views.
   */
  @Override public void unbind(T target) {
    target.tuningNameTextView = null;
    target.tuningDetailTextView = null;
    target.capoDescriptionTextView = null;
    target.instrumentTextView = null;
    target.instrumentImageView = null;
    target.tagButton = null;
  }
}
