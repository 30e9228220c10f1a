/*
 * Connects a ChordSelectReverseFragment to its inflated layout. bind looks up four required views
 * by resource id and stores them in the fragment's fields, casting each one except the toolbar.
 * unbind clears the same four fields so the fragment no longer holds the views.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectReverseFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordSelectReverseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView takes a description used in its error when the id is absent, so a missing
    // view fails at bind time instead of surfacing later as a null field.
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
    view = finder.findRequiredView(source, R.id.reverseSearchOmissionSwitch, "field 'omissionsSwitch'");
    target.omissionsSwitch = finder.castView(view, R.id.reverseSearchOmissionSwitch, "field 'omissionsSwitch'");
    view = finder.findRequiredView(source, R.id.bottomToolbar, "field 'bottomToolbar'");
    // bottomToolbar is declared as a plain View, so it is stored without a cast.
    target.bottomToolbar = view;
    view = finder.findRequiredView(source, R.id.playChord, "field 'playChordButton'");
    target.playChordButton = finder.castView(view, R.id.playChord, "field 'playChordButton'");
  }

  @Override
  public void unbind(T target) {
    target.diagramView = null;
    target.omissionsSwitch = null;
    target.bottomToolbar = null;
    target.playChordButton = null;
  }
}
