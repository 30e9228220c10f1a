/*
 * Connects the holder's title and detail text fields to the row views with ids titleTextView and
 * detailTextView, and nulls both on unbind so the holder stops referring to those views.
 */
package com.veltalin.chordcore.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicChordViewHolder2Lines$$ViewBinder<T extends TonicChordViewHolder2Lines> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes this required lookup fail rather than bind null.
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.detailTextView, "field 'detailTextView'");
    target.detailTextView = finder.castView(view, R.id.detailTextView, "field 'detailTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.detailTextView = null;
  }
}
