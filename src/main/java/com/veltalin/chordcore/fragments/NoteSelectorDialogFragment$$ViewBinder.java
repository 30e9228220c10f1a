/*
 * Binds the note selector of a NoteSelectorDialogFragment: bind finds the required
 * note_selector_layout view in the source and casts it into the noteSelector field, and unbind
 * sets that field back to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltalin.chordfree.R;

public class NoteSelectorDialogFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.NoteSelectorDialogFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.note_selector_layout, "field 'noteSelector'");
    target.noteSelector = finder.castView(view, R.id.note_selector_layout, "field 'noteSelector'");
  }

  @Override public void unbind(T target) {
    target.noteSelector = null;
  }
}
