/*
 * Binds the three views of the harmonization layout into the fragment's fields. bind looks up each
 * id in the source, fails if the view is missing, and casts it to the field's type. unbind sets
 * the same three fields back to null, so bind must run before the fragment uses its spinners or
 * chord list.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

// Generated code from Butter Knife. Do not modify!
public class ScaleHarmonizationFragment$$ViewBinder<T extends ScaleHarmonizationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView with castView on the same id, and the quoted field
   * description is what a failed lookup or cast reports; a layout without any of the three ids
   * stops binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.numberOfNotesSpinner, "field 'numberOfNotesSpinner'");
    target.numberOfNotesSpinner = finder.castView(view, R.id.numberOfNotesSpinner, "field 'numberOfNotesSpinner'");
    view = finder.findRequiredView(source, R.id.intervalSpinner, "field 'intervalSpinner'");
    target.intervalSpinner = finder.castView(view, R.id.intervalSpinner, "field 'intervalSpinner'");
    view = finder.findRequiredView(source, R.id.harmonizedChordsRecyclerView, "field 'harmonizedChordsRecyclerView'");
    target.harmonizedChordsRecyclerView = finder.castView(view, R.id.harmonizedChordsRecyclerView, "field 'harmonizedChordsRecyclerView'");
  }

  /**
   * After this, refreshChords sees a null recycler view and returns early instead of touching a
   * released view.
   */
  @Override public void unbind(T target) {
    target.numberOfNotesSpinner = null;
    target.intervalSpinner = null;
    target.harmonizedChordsRecyclerView = null;
  }
}
