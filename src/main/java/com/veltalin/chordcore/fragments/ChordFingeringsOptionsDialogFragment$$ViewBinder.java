/*
 * Connects the ten view fields of a ChordFingeringsOptionsDialogFragment to views in a source: the
 * dialog title, two sliders, four checkboxes, two toggles and the reset image button. bind finds
 * each view by id as required, casts it to the declared field type and uses the quoted field name
 * in any lookup or cast error. unbind sets the same ten fields back to null so the dialog drops
 * its view references.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordcore.widgets.preferences.CheckboxPreference;
import com.veltalin.chordcore.widgets.preferences.SliderPreference;
import com.veltalin.chordcore.widgets.preferences.TogglePreference;
import com.veltalin.chordfree.R;

public class ChordFingeringsOptionsDialogFragment$$ViewBinder<T extends ChordFingeringsOptionsDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in declaration order, and a missing view stops the bind at that field, leaving the
   * later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    target.dialogTitleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    view = finder.findRequiredView(source, R.id.chordPreferenceFingers, "field 'chordPreferenceFingers'");
    target.chordPreferenceFingers = finder.castView(view, R.id.chordPreferenceFingers, "field 'chordPreferenceFingers'");
    view = finder.findRequiredView(source, R.id.chordPreferenceSpan, "field 'chordPreferenceSpan'");
    target.chordPreferenceSpan = finder.castView(view, R.id.chordPreferenceSpan, "field 'chordPreferenceSpan'");
    // Checkbox and toggle widgets are cast to the types declared on the dialog's fields, so a
    // layout element of another type fails at castView.
    view = finder.findRequiredView(source, R.id.chordPreferenceRootIsBass, "field 'chordPreferenceRootIsBass'");
    target.chordPreferenceRootIsBass = finder.castView(view, R.id.chordPreferenceRootIsBass, "field 'chordPreferenceRootIsBass'");
    view = finder.findRequiredView(source, R.id.chordPreferenceMissingNotes, "field 'chordPreferenceMissingNotes'");
    target.chordPreferenceMissingNotes = finder.castView(view, R.id.chordPreferenceMissingNotes, "field 'chordPreferenceMissingNotes'");
    view = finder.findRequiredView(source, R.id.chordPreferencePrimitiveOnly, "field 'chordPreferencePrimitiveOnly'");
    target.chordPreferencePrimitiveOnly = finder.castView(view, R.id.chordPreferencePrimitiveOnly, "field 'chordPreferencePrimitiveOnly'");
    view = finder.findRequiredView(source, R.id.chordPreferenceOpenStrings, "field 'chordPreferenceOpenStrings'");
    target.chordPreferenceOpenStrings = finder.castView(view, R.id.chordPreferenceOpenStrings, "field 'chordPreferenceOpenStrings'");
    view = finder.findRequiredView(source, R.id.chordPreferenceJumpedStrings, "field 'chordPreferenceJumpedStrings'");
    target.chordPreferenceJumpedStrings = finder.castView(view, R.id.chordPreferenceJumpedStrings, "field 'chordPreferenceJumpedStrings'");
    view = finder.findRequiredView(source, R.id.chordPreferenceBars, "field 'chordPreferenceBars'");
    target.chordPreferenceBars = finder.castView(view, R.id.chordPreferenceBars, "field 'chordPreferenceBars'");
    // The layout id resetButton feeds the field chordPresetButton, so renaming either side means
    // updating the id, the field and the quoted field name together.
    view = finder.findRequiredView(source, R.id.resetButton, "field 'chordPresetButton'");
    target.chordPresetButton = finder.castView(view, R.id.resetButton, "field 'chordPresetButton'");
  }

  /**
   * Clears every field that bind set, including the title view and the reset button, leaving the
   * dialog without references to the old view hierarchy.
   */
  @Override public void unbind(T target) {
    target.dialogTitleTextView = null;
    target.chordPreferenceFingers = null;
    target.chordPreferenceSpan = null;
    target.chordPreferenceRootIsBass = null;
    target.chordPreferenceMissingNotes = null;
    target.chordPreferencePrimitiveOnly = null;
    target.chordPreferenceOpenStrings = null;
    target.chordPreferenceJumpedStrings = null;
    target.chordPreferenceBars = null;
    target.chordPresetButton = null;
  }
}
