/*
 * Connects the three filter buttons of a ChordFingeringsFilteringFragment to views found in a
 * source by id. bind looks each view up as required, casts it to the field's type and uses the
 * quoted field name in lookup errors, and unbind clears the same three fields.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFingeringsFilteringFragment$$ViewBinder<T extends ChordFingeringsFilteringFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stringSetsButton, "field 'stringsSetButton'");
    target.stringsSetButton = finder.castView(view, R.id.stringSetsButton, "field 'stringsSetButton'");
    view = finder.findRequiredView(source, R.id.fretRangeButton, "field 'fretRangeButton'");
    target.fretRangeButton = finder.castView(view, R.id.fretRangeButton, "field 'fretRangeButton'");
    view = finder.findRequiredView(source, R.id.voicingsButton, "field 'voicingButton'");
    target.voicingButton = finder.castView(view, R.id.voicingsButton, "field 'voicingButton'");
  }

  /**
   * Nulls each bound field so the fragment keeps no button references once unbound.
   */
  @Override public void unbind(T target) {
    target.stringsSetButton = null;
    target.fretRangeButton = null;
    target.voicingButton = null;
  }
}
