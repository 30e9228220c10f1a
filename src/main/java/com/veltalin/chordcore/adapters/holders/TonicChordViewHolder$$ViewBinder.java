/*
 * Connects the holder's title text view and chord view to the row views with ids titleTextView and
 * chordView, and sets both fields back to null on unbind.
 */
package com.veltalin.chordcore.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicChordViewHolder$$ViewBinder<T extends TonicChordViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required and cast to the field's type, so a layout missing either id fails at
    // bind time.
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.chordView, "field 'chordView'");
    target.chordView = finder.castView(view, R.id.chordView, "field 'chordView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.chordView = null;
  }
}
