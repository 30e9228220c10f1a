/*
 * Connects the dialog fragment's widget fields to views found by id in its layout. bind looks up
 * each id in source and casts the result to the field's declared type, and unbind clears the same
 * fields. The generic target type lets one binder fill any subclass of the fragment. bind has to
 * run before the fragment touches any widget field, and after unbind every one of these fields
 * reads null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleFingeringsOptionsDialogFragment$$ViewBinder<T extends ScaleFingeringsOptionsDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root passed to ButterKnife.bind (the fragment's inflated view), and the finder
   * searches inside it. The quoted description only names the field in the error raised when an id
   * is missing or a view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its field before the
    // next search.
    View view;
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    // castView narrows the found View to the field's declared type, such as TextView,
    // SliderPreference, TogglePreference or Button. If the layout holds a different widget class
    // under this id, the cast fails here rather than at a later use.
    target.dialogTitleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    view = finder.findRequiredView(source, R.id.scalePreferenceSpan, "field 'scalePreferenceSpan'");
    target.scalePreferenceSpan = finder.castView(view, R.id.scalePreferenceSpan, "field 'scalePreferenceSpan'");
    view = finder.findRequiredView(source, R.id.scalePreferenceMinNotes, "field 'scalePreferenceMinNotes'");
    target.scalePreferenceMinNotes = finder.castView(view, R.id.scalePreferenceMinNotes, "field 'scalePreferenceMinNotes'");
    view = finder.findRequiredView(source, R.id.scalePreferenceMaxNotes, "field 'scalePreferenceMaxNotes'");
    target.scalePreferenceMaxNotes = finder.castView(view, R.id.scalePreferenceMaxNotes, "field 'scalePreferenceMaxNotes'");
    view = finder.findRequiredView(source, R.id.scalePreferenceMaxDelta, "field 'scalePreferenceMaxDelta'");
    target.scalePreferenceMaxDelta = finder.castView(view, R.id.scalePreferenceMaxDelta, "field 'scalePreferenceMaxDelta'");
    view = finder.findRequiredView(source, R.id.scalePreferenceParity, "field 'scalePreferenceParity'");
    target.scalePreferenceParity = finder.castView(view, R.id.scalePreferenceParity, "field 'scalePreferenceParity'");
    view = finder.findRequiredView(source, R.id.scalePreferenceMaxBackwardOffset, "field 'scalePreferenceMaxBackwardOffset'");
    target.scalePreferenceMaxBackwardOffset = finder.castView(view, R.id.scalePreferenceMaxBackwardOffset, "field 'scalePreferenceMaxBackwardOffset'");
    view = finder.findRequiredView(source, R.id.scalePreferenceMaxForwardOffset, "field 'scalePreferenceMaxForwardOffset'");
    target.scalePreferenceMaxForwardOffset = finder.castView(view, R.id.scalePreferenceMaxForwardOffset, "field 'scalePreferenceMaxForwardOffset'");
    view = finder.findRequiredView(source, R.id.scalePreferenceStatic, "field 'scalePreferenceStatic'");
    target.scalePreferenceStatic = finder.castView(view, R.id.scalePreferenceStatic, "field 'scalePreferenceStatic'");
    view = finder.findRequiredView(source, R.id.scalePreferenceDirection, "field 'scalePreferenceDirection'");
    target.scalePreferenceDirection = finder.castView(view, R.id.scalePreferenceDirection, "field 'scalePreferenceDirection'");
    view = finder.findRequiredView(source, R.id.scalePreferenceOctaveChanges, "field 'scalePreferenceOctaveChanges'");
    target.scalePreferenceOctaveChanges = finder.castView(view, R.id.scalePreferenceOctaveChanges, "field 'scalePreferenceOctaveChanges'");
    view = finder.findRequiredView(source, R.id.scalePreferenceFoldChord, "field 'scalePreferenceFoldChord'");
    target.scalePreferenceFoldChord = finder.castView(view, R.id.scalePreferenceFoldChord, "field 'scalePreferenceFoldChord'");
    // The two preset buttons are looked up and stored like the preference widgets. The fragment
    // attaches their click listeners only after this binding has filled the fields.
    view = finder.findRequiredView(source, R.id.scalePresetButton, "field 'scalePresetButton'");
    target.scalePresetButton = finder.castView(view, R.id.scalePresetButton, "field 'scalePresetButton'");
    view = finder.findRequiredView(source, R.id.arpeggiosPresetButton, "field 'arpeggiosPresetButton'");
    target.arpeggiosPresetButton = finder.castView(view, R.id.arpeggiosPresetButton, "field 'arpeggiosPresetButton'");
  }

  /**
   * unbind does no view lookups and only drops references. It can therefore run after the view
   * hierarchy is gone, and it leaves each field null, so any later widget access in the fragment
   * fails.
   */
  @Override public void unbind(T target) {
    target.dialogTitleTextView = null;
    target.scalePreferenceSpan = null;
    target.scalePreferenceMinNotes = null;
    target.scalePreferenceMaxNotes = null;
    target.scalePreferenceMaxDelta = null;
    target.scalePreferenceParity = null;
    target.scalePreferenceMaxBackwardOffset = null;
    target.scalePreferenceMaxForwardOffset = null;
    target.scalePreferenceStatic = null;
    target.scalePreferenceDirection = null;
    target.scalePreferenceOctaveChanges = null;
    target.scalePreferenceFoldChord = null;
    target.scalePresetButton = null;
    target.arpeggiosPresetButton = null;
  }
}
