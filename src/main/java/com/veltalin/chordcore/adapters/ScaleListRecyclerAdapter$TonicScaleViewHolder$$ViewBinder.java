/*
 * Binds a TonicScaleViewHolder's title and detail text views and its two accessory image views by
 * id, each required to exist in the cell layout. unbind nulls those four fields. The holder's
 * subDetailView is not handled here; the holder's constructor looks it up itself.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleListRecyclerAdapter$TonicScaleViewHolder$$ViewBinder<T extends ScaleListRecyclerAdapter.TonicScaleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.detailTextView = null;
    target.accessoryImageView = null;
    target.accessoryImageView2 = null;
  }
}
