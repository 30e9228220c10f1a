/*
 * Binds the capo editor's four required views by resource id: the capo label, the seek bar, the
 * fretboard diagram and its vertical scroll container. Each is cast to its field type. unbind
 * clears all four, so the fragment drops its references to the view hierarchy.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.widgets.ScrollNeckViewV;
import com.veltalin.chordfree.R;

// Generated code from Butter Knife. Do not modify!
public class TuningCapoEditFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.TuningCapoEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.capoTextView, "field 'capoTextView'");
    target.capoTextView = finder.castView(view, R.id.capoTextView, "field 'capoTextView'");
    view = finder.findRequiredView(source, R.id.capoSeekBar, "field 'capoSeekBar'");
    target.capoSeekBar = finder.castView(view, R.id.capoSeekBar, "field 'capoSeekBar'");
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
    // The layout id diagramScrollViewV fills the field scrollNeckViewV. The description string
    // names the field, not the id, for the finder's error when the view is missing.
    view = finder.findRequiredView(source, R.id.diagramScrollViewV, "field 'scrollNeckViewV'");
    target.scrollNeckViewV = finder.castView(view, R.id.diagramScrollViewV, "field 'scrollNeckViewV'");
  }

  @Override public void unbind(T target) {
    target.capoTextView = null;
    target.capoSeekBar = null;
    target.diagramView = null;
    target.scrollNeckViewV = null;
  }
}
