/*
 * Finds the two views ChordInfoFragment needs in an inflated layout, casts each to its field's
 * type and assigns it. findRequiredView fails at bind time if an id is absent from the layout.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordcore.views.TonicChordFormulaView;
import com.veltalin.chordfree.R;

public class ChordInfoFragment$$ViewBinder<T extends ChordInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chordFingeringsChordNameTextView, "field 'chordNameTextView'");
    target.chordNameTextView = finder.castView(view, R.id.chordFingeringsChordNameTextView, "field 'chordNameTextView'");
    view = finder.findRequiredView(source, R.id.chordFingeringsChordFormulaView, "field 'chordFormulaView'");
    target.chordFormulaView = finder.castView(view, R.id.chordFingeringsChordFormulaView, "field 'chordFormulaView'");
  }

  /**
   * Nulls both fields so the fragment holds no views once its layout is gone.
   */
  @Override public void unbind(T target) {
    target.chordNameTextView = null;
    target.chordFormulaView = null;
  }
}
