/*
 * Finds the list view and the title text view in the dialog fragment's layout, casts each to its
 * field's type and assigns it; findRequiredView fails at bind time if either id is missing.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectDialogFragment$$ViewBinder<T extends ChordSelectDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chordSelectDialogListView, "field 'listView'");
    target.listView = finder.castView(view, R.id.chordSelectDialogListView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
    target.dialogTitleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
  }

  /**
   * Nulls both fields so the fragment keeps no views after its layout is gone.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.dialogTitleTextView = null;
  }
}
