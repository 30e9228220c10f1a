/*
 * Connects the four view fields of a NamedColorViewHolder to views looked up by id under a given
 * root, and clears those fields again on unbind.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class MaterialColorsRecyclerAdapter$NamedColorViewHolder$$ViewBinder<T extends MaterialColorsRecyclerAdapter.NamedColorViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field name when the id is not found under source.
   * The three labels are cast to TextView, while cellLayout is kept as a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = (TextView) finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.familyTextView, "field 'familyTextView'");
    target.familyTextView = (TextView) finder.castView(view, R.id.familyTextView, "field 'familyTextView'");
    view = finder.findRequiredView(source, R.id.codeTextView, "field 'codeTextView'");
    target.codeTextView = (TextView) finder.castView(view, R.id.codeTextView, "field 'codeTextView'");
    view = finder.findRequiredView(source, R.id.cellLayout, "field 'cellLayout'");
    target.cellLayout = view;
  }

  /**
   * Nulls the same four fields that bind set, so the holder stops referencing those views.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.familyTextView = null;
    target.codeTextView = null;
    target.cellLayout = null;
  }
}
