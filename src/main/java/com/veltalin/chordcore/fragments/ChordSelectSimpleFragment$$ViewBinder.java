/*
 * Connects a ChordSelectSimpleFragment to its layout. bind finds the root and bass buttons and the
 * chord RecyclerView by id, failing if any is absent, and casts each into its field. unbind sets
 * the three fields back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectSimpleFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordSelectSimpleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootButton, "field 'rootButton'");
    target.rootButton = finder.castView(view, R.id.rootButton, "field 'rootButton'");
    view = finder.findRequiredView(source, R.id.bassButton, "field 'bassButton'");
    target.bassButton = finder.castView(view, R.id.bassButton, "field 'bassButton'");
    // The description names the field recyclerView, not the simpleChordsRecyclerView id, so error
    // messages refer to the field.
    view = finder.findRequiredView(source, R.id.simpleChordsRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.simpleChordsRecyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.rootButton = null;
    target.bassButton = null;
    target.recyclerView = null;
  }
}
