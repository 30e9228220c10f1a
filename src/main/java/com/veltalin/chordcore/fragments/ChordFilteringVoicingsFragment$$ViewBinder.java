/*
 * Looks up each required view of the voicing filter dialog by id in the given source and stores it
 * in the matching field of the target fragment, cast to that field's declared type. unbind clears
 * the same ten fields so the fragment no longer holds the views. bind has to run before any
 * fragment code reads these fields.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFilteringVoicingsFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordFilteringVoicingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails if the layout lacks the id, and the quoted field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    target.dialogTitleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    view = finder.findRequiredView(source, R.id.resetButton, "field 'resetButton'");
    target.resetButton = finder.castView(view, R.id.resetButton, "field 'resetButton'");
    // The id is omissionsLayout but the field it fills is omissionLayout, so the two names must be
    // kept paired when either is renamed.
    view = finder.findRequiredView(source, R.id.omissionsLayout, "field 'omissionLayout'");
    target.omissionLayout = finder.castView(view, R.id.omissionsLayout, "field 'omissionLayout'");
    view = finder.findRequiredView(source, R.id.inversionLayout, "field 'inversionLayout'");
    target.inversionLayout = finder.castView(view, R.id.inversionLayout, "field 'inversionLayout'");
    view = finder.findRequiredView(source, R.id.permutationLayout, "field 'permutationLayout'");
    target.permutationLayout = finder.castView(view, R.id.permutationLayout, "field 'permutationLayout'");
    view = finder.findRequiredView(source, R.id.permutationSwitch, "field 'permutationSwitch'");
    target.permutationSwitch = finder.castView(view, R.id.permutationSwitch, "field 'permutationSwitch'");
    view = finder.findRequiredView(source, R.id.anyPlaceholderTextView, "field 'placeHolderTextView'");
    // No cast here because the field is declared as a plain View.
    target.placeHolderTextView = view;
    view = finder.findRequiredView(source, R.id.drop2Button, "field 'drop2Button'");
    target.drop2Button = finder.castView(view, R.id.drop2Button, "field 'drop2Button'");
    view = finder.findRequiredView(source, R.id.drop3Button, "field 'drop3Button'");
    target.drop3Button = finder.castView(view, R.id.drop3Button, "field 'drop3Button'");
    view = finder.findRequiredView(source, R.id.drop24Button, "field 'drop24Button'");
    target.drop24Button = finder.castView(view, R.id.drop24Button, "field 'drop24Button'");
  }

  /**
   * Only the references are nulled; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.dialogTitleTextView = null;
    target.resetButton = null;
    target.omissionLayout = null;
    target.inversionLayout = null;
    target.permutationLayout = null;
    target.permutationSwitch = null;
    target.placeHolderTextView = null;
    target.drop2Button = null;
    target.drop3Button = null;
    target.drop24Button = null;
  }
}
