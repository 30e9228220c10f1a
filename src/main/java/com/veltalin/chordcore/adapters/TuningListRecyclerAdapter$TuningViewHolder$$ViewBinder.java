/*
 * ButterKnife binder for a tuning row holder: bind finds the title view, the detail view and both
 * accessory image views by id as required views and casts each into the matching holder field, so
 * a layout lacking any of the four ids fails at bind. Unbind sets all four fields back to null.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TuningListRecyclerAdapter$TuningViewHolder$$ViewBinder<T extends TuningListRecyclerAdapter.TuningViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.detailTextView, "field 'detailTextView'");
    target.detailTextView = finder.castView(view, R.id.detailTextView, "field 'detailTextView'");
    view = finder.findRequiredView(source, R.id.accessoryImageView, "field 'accessoryImageView'");
    target.accessoryImageView = finder.castView(view, R.id.accessoryImageView, "field 'accessoryImageView'");
    view = finder.findRequiredView(source, R.id.accessoryImageView2, "field 'accessoryImageView2'");
    target.accessoryImageView2 = finder.castView(view, R.id.accessoryImageView2, "field 'accessoryImageView2'");
  }

  /**
   * Nulling the fields drops the holder's references to the views of the unbound layout.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.detailTextView = null;
    target.accessoryImageView = null;
    target.accessoryImageView2 = null;
  }
}
