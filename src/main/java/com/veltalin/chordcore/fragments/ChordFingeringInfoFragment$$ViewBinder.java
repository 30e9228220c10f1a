/*
 * Looks up three views in the info fragment's inflated layout and assigns them to its fields,
 * casting both diagram views to their types; unbind nulls all three, matching the null checks in
 * setChord and setChordFingering.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordcore.views.ChordFingeringDispatchView;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

public class ChordFingeringInfoFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordFingeringInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.arpeggioDiagramView, "field 'arpeggioDiagramView'");
    target.arpeggioDiagramView = finder.<FastDiagramView>castView(view, R.id.arpeggioDiagramView, "field 'arpeggioDiagramView'");
    // The field name differs from the view id chordFingeringsDispatchView, so a rename must keep
    // both in step.
    view = finder.findRequiredView(source, R.id.chordFingeringsDispatchView, "field 'dispatchView'");
    target.dispatchView = finder.<ChordFingeringDispatchView>castView(view, R.id.chordFingeringsDispatchView, "field 'dispatchView'");
    view = finder.findRequiredView(source, R.id.arpeggiosButtonLayout, "field 'arpeggiosButtonLayout'");
    // No cast is needed, since arpeggiosButtonLayout is a plain View used only for its background
    // color.
    target.arpeggiosButtonLayout = view;
  }

  @Override public void unbind(T target) {
    target.arpeggioDiagramView = null;
    target.dispatchView = null;
    target.arpeggiosButtonLayout = null;
  }
}
