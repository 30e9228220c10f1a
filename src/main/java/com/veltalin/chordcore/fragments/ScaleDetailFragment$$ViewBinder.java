/*
 * Connects the ten view fields of ScaleDetailFragment to views in a layout, and later disconnects
 * them. bind looks up each view id with findRequiredView, then casts it to the field's type with
 * castView; the quoted field description goes into the finder's error if the lookup or cast fails.
 * unbind sets the same ten fields back to null. Each field bound in bind must also be cleared in
 * unbind, so adding or removing a @Bind field in the fragment means changing both methods.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleDetailFragment$$ViewBinder<T extends ScaleDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scaleTitleView, "field 'scaleTitleView'");
    target.scaleTitleView = finder.castView(view, R.id.scaleTitleView, "field 'scaleTitleView'");
    // The id and the field name differ here: the scaleScaleView id fills the scaleView field, so a
    // rename must update both.
    view = finder.findRequiredView(source, R.id.scaleScaleView, "field 'scaleView'");
    target.scaleView = finder.castView(view, R.id.scaleScaleView, "field 'scaleView'");
    view = finder.findRequiredView(source, R.id.scaleScoreView, "field 'scoreView'");
    target.scoreView = finder.castView(view, R.id.scaleScoreView, "field 'scoreView'");
    view = finder.findRequiredView(source, R.id.scalePianoView, "field 'pianoView'");
    target.pianoView = finder.castView(view, R.id.scalePianoView, "field 'pianoView'");
    view = finder.findRequiredView(source, R.id.alternativeNamesTextView, "field 'alternativeNamesTextView'");
    target.alternativeNamesTextView = finder.castView(view, R.id.alternativeNamesTextView, "field 'alternativeNamesTextView'");
    view = finder.findRequiredView(source, R.id.scaleHarmonizationRecyclerView, "field 'scaleHarmonizationRecyclerView'");
    target.scaleHarmonizationRecyclerView = finder.castView(view, R.id.scaleHarmonizationRecyclerView, "field 'scaleHarmonizationRecyclerView'");
    // The three scaleInfo ids fill fields whose names drop the Info part.
    view = finder.findRequiredView(source, R.id.scaleInfoKeyTextView, "field 'scaleKeyTextView'");
    target.scaleKeyTextView = finder.castView(view, R.id.scaleInfoKeyTextView, "field 'scaleKeyTextView'");
    view = finder.findRequiredView(source, R.id.scaleInfoChordTextView, "field 'scaleChordTextView'");
    target.scaleChordTextView = finder.castView(view, R.id.scaleInfoChordTextView, "field 'scaleChordTextView'");
    view = finder.findRequiredView(source, R.id.scaleInfoNNotesTextView, "field 'scaleNNotesTextView'");
    target.scaleNNotesTextView = finder.castView(view, R.id.scaleInfoNNotesTextView, "field 'scaleNNotesTextView'");
    view = finder.findRequiredView(source, R.id.tagButton, "field 'tagButton'");
    target.tagButton = finder.castView(view, R.id.tagButton, "field 'tagButton'");
  }

  /**
   * Takes the same target that bind filled; after this call, reading any of these fields gives
   * null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.scaleTitleView = null;
    target.scaleView = null;
    target.scoreView = null;
    target.pianoView = null;
    target.alternativeNamesTextView = null;
    target.scaleHarmonizationRecyclerView = null;
    target.scaleKeyTextView = null;
    target.scaleChordTextView = null;
    target.scaleNNotesTextView = null;
    target.tagButton = null;
  }
}
