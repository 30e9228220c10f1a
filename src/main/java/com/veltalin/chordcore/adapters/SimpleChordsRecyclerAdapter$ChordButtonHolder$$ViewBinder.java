/*
 * ButterKnife binder that finds the required view with the button id, casts it into the holder's
 * button field on bind, and nulls that field on unbind.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class SimpleChordsRecyclerAdapter$ChordButtonHolder$$ViewBinder<T extends SimpleChordsRecyclerAdapter.ChordButtonHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
  }

  @Override public void unbind(T target) {
    target.button = null;
  }
}
