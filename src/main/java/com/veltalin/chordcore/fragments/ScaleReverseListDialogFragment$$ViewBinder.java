/*
 * Looks up the three required views of the reverse scale list dialog by resource id, casts each to
 * its field type and stores it in the target fragment in bind. unbind nulls the same three fields,
 * so the fragment no longer holds references into the view hierarchy.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

// Generated code from Butter Knife. Do not modify!
public class ScaleReverseListDialogFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ScaleReverseListDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the target field, which the finder puts in its error
    // when the id is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.placeHolderTextView, "field 'placeHolderTextView'");
    target.placeHolderTextView = finder.castView(view, R.id.placeHolderTextView, "field 'placeHolderTextView'");
    view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.placeHolderTextView = null;
    target.titleTextView = null;
    target.recyclerView = null;
  }
}
