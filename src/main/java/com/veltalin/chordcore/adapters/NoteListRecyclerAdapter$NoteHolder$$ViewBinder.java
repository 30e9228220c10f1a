/*
 * Wires a NoteHolder's textView field to the view with id textView inside the holder's layout when
 * bound. If that view is absent, the finder fails; unbind clears the field again.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class NoteListRecyclerAdapter$NoteHolder$$ViewBinder<T extends NoteListRecyclerAdapter.NoteHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
