/*
 * Fills the four view fields of one permutation cell holder from that cell's view hierarchy, and
 * clears them again on unbind.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFilteringVoicingsFragment$PermutationViewManager$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordFilteringVoicingsFragment.PermutationViewManager> implements ButterKnife.ViewBinder<T> {
  /**
   * The fragment calls this through ButterKnife.bind in the holder's constructor, and each lookup
   * fails, naming the field, if the cell layout lacks that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.centerTextView, "field 'centerTextView'");
    target.centerTextView = finder.castView(view, R.id.centerTextView, "field 'centerTextView'");
    view = finder.findRequiredView(source, R.id.bottomTextView, "field 'bottomTextView'");
    target.bottomTextView = finder.castView(view, R.id.bottomTextView, "field 'bottomTextView'");
    view = finder.findRequiredView(source, R.id.topTextView, "field 'topTextView'");
    target.topTextView = finder.castView(view, R.id.topTextView, "field 'topTextView'");
    view = finder.findRequiredView(source, R.id.circleImageView, "field 'circleImageView'");
    target.circleImageView = finder.castView(view, R.id.circleImageView, "field 'circleImageView'");
  }

  @Override public void unbind(T target) {
    target.centerTextView = null;
    target.bottomTextView = null;
    target.topTextView = null;
    target.circleImageView = null;
  }
}
