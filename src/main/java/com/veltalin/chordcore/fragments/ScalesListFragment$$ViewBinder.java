/*
 * Binds the scales list fragment's single required RecyclerView, found by resource id and cast,
 * into its field in bind, and nulls that field again in unbind.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

// Generated code from Butter Knife. Do not modify!
public class ScalesListFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ScalesListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field; the finder reports it when the view is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.scalesRecyclerView, "field 'scalesRecyclerView'");
    target.scalesRecyclerView = finder.castView(view, R.id.scalesRecyclerView, "field 'scalesRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.scalesRecyclerView = null;
  }
}
